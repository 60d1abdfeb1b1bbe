/*
 * Declares an empty package-private class with no fields or methods.
 */
package tv.velrinia.androidbeta.qpimplementations;

class EmptyMarker {
}
