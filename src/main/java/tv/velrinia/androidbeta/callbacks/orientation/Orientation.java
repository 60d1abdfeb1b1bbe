/*
 * Three constants without fields; their ordinals follow declaration order: portrait, landscape,
 * square.
 */
package tv.velrinia.androidbeta.callbacks.orientation;

public enum Orientation {

    PORTRAIT,

    LANDSCAPE,

    SQUARE
}
