/*
 * On any focus change, gaining or losing, this moves the cursor of the OTP field's text input to
 * the end of its current text.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

class CursorFocusListener implements View.OnFocusChangeListener {
    final OtpEditText editText;

    CursorFocusListener(OtpEditText otpEditText) {
        editText = otpEditText;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        int len = (editText.textInput.getText()).length();
        (editText.textInput).setSelection(len);
    }
}
