/*
 * After every edit, each cell shows the matching character of the hidden input's value. The whole
 * value then goes to the listener, if one is set.
 */
package tv.velrinia.androidbeta.views.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows each typed digit of the hidden input in its cell and tells the listener the whole value.
 */
class TextWatcherHandler implements TextWatcher {
    final OtpEditText editText;

    TextWatcherHandler(OtpEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // Assumes the first digitCount children are TextViews. Example: digitCount 6 and value
        // "123" fill cells 0–2 and blank cells 3–5. Characters past digitCount are not shown but
        // are still sent.
        for (int i = 0; i < editText.digitCount; i++) {
            ((TextView) editText.getChildAt(i)).setText(i < value.length() ? String.valueOf(value.charAt(i)) : "");
        }
        if (editText.onOtpEnteredListener != null) {
            editText.onOtpEnteredListener.onValueChanged(value);
        }
    }
}
