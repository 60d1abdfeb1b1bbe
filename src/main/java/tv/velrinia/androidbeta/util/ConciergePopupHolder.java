/*
 * Holds the single instance, created when this class is first initialised through getInstance().
 */
package tv.velrinia.androidbeta.util;

class ConciergePopupHolder {
    static final ConciergePopup instance = new ConciergePopup();
}
