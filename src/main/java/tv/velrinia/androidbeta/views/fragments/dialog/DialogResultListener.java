package tv.velrinia.androidbeta.views.fragments.dialog;

/**
 * Target of a ProfileConfirmDialog told only that the dialog was confirmed.
 */
public interface DialogResultListener {
    void onDialogConfirmed(String fromFragment);
}
