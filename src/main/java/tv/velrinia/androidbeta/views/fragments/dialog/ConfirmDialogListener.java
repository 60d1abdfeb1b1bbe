package tv.velrinia.androidbeta.views.fragments.dialog;

/**
 * Target of a ProfileConfirmDialog that wants the dialog's type back: on confirm, and on cancel.
 */
public interface ConfirmDialogListener {
    void onDialogResult(String type);

    void onOfflineModeEntered(String type);
}
