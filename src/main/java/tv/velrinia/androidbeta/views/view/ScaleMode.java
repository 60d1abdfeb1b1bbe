/*
 * Three scale options; only the constants are defined here.
 */
package tv.velrinia.androidbeta.views.view;

public enum ScaleMode {
  CENTER_CROP,
  TOP,
  BOTTOM
}
