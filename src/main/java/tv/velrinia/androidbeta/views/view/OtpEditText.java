/*
 * OTP entry widget: a row of digitCount digit cells drawn as UnderlineTextViews, followed by one
 * transparent EditText that holds the real text. Touching the view focuses that hidden field and
 * opens the numeric keyboard, and the size is fixed from integer resources rather than taken from
 * the parent's specs. Child order matters: indices 0 to digitCount - 1 are the cells and index
 * digitCount is the input, and the layout, colour and border methods address children by those
 * indices. The typed text survives configuration changes through OtpSavedState.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbetaapp.R;

public class OtpEditText extends ViewGroup {
    EditText textInput;
    TextChangeListener onOtpEnteredListener;
    boolean acceptInput = true;
    int digitCount = 6;
    private int digitWidth;
    private int digitHeight;
    private int digitSpacing;
    int cellHeight;
    int spare;

    public OtpEditText(Context context) {
        this(context, null);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes come from integer dp resources converted to pixels and truncated to int; they must
        // be set before createViews, which sizes the cells with them.
        digitWidth = ((int) AppUtils.dpToPixels(getResources().getInteger(R.integer.otp_digit_width), context));
        digitHeight = ((int) AppUtils.dpToPixels(getResources().getInteger(R.integer.otp_digit_height), context));
        digitSpacing = ((int) AppUtils.dpToPixels(getResources().getInteger(R.integer.otp_digit_spacing), context));
        cellHeight = ((int) AppUtils.dpToPixels(getResources().getInteger(R.integer.otp_digit_height), context));
        createViews();
    }


    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Incoming specs are ignored: with digitWidth 40, spacing 8 and 6 digits the content is
        // 40*6 + 8*5 = 280 px wide, plus horizontal padding.
        int width = digitWidth * digitCount + (digitSpacing * (digitCount - 1));
        setMeasuredDimension(getPaddingLeft() + width + getPaddingRight(), digitHeight + getPaddingTop() + getPaddingBottom());
        int cellMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        // Every child, the hidden input included, is forced to digitWidth wide and to the full
        // measured height.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(digitWidth, MeasureSpec.EXACTLY), cellMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < digitCount; i++) {
            View cell = getChildAt(i);
            // Cell i starts at paddingLeft + i * (digitWidth + digitSpacing); with 40 and 8, cell
            // 2 spans paddingLeft + 96 to paddingLeft + 136.
            int ln1 = i * digitWidth;
            int ln2 = ln1 + (i > 0 ? (i * digitSpacing) : 0);

            int ln4 = ln2 + getPaddingLeft() + +digitWidth;

            cell.layout(ln2 + getPaddingLeft(), getPaddingTop(), ln4, getPaddingTop() + digitHeight);
        }
        // the hidden input field after the digit cells only gets a 1px wide strip
        getChildAt(digitCount).layout(0, 0, 1, getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        // Only ACTION_DOWN is consumed here; it moves focus to the hidden input and asks the input
        // method to show the keyboard for it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textInput, 0);
            handled = true;
        } else handled = super.onTouchEvent(event);

        return handled;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        OtpSavedState savedState = new OtpSavedState(superState);
        savedState.text = textInput.getText().toString();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState; the caret is put after the
        // restored text.
        OtpSavedState savedState = (OtpSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        textInput.setText(savedState.text);
        textInput.setSelection(savedState.text.length());
    }

    private void createViews() {
        for (int i = 0; i < digitCount; i++) {
            // Cells are added before the input so that they occupy indices 0 to digitCount - 1.
            UnderlineTextView textView = new UnderlineTextView(this, getContext());
            textView.setWidth(digitWidth);
            textView.setHeight(digitHeight);
            textView.setBackgroundResource(R.drawable.transparent_grey_border_background);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.otp_digit_fontsize));
            textView.setGravity(Gravity.CENTER);
            textView.setTf(5);
            addView(textView);
        }

        textInput = new EditText(getContext());

        // the real input stays invisible; the digit cells above show its text
        textInput.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textInput.setTextColor(getResources().getColor(android.R.color.transparent));
        textInput.setCursorVisible(false);
        // Input is numeric and capped at digitCount characters; longer text is cut to fit.
        textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digitCount)});
        textInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // keep the keyboard out of full-screen extract mode
        textInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        textInput.setOnFocusChangeListener(new CursorFocusListener(OtpEditText.this));
        textInput.addTextChangedListener(new TextWatcherHandler(OtpEditText.this));
        addView(textInput);
    }

    public void clearText() {
        textInput.setText("");
    }

    public void setText(String text) {
        textInput.setText(text);
    }

    public String getText() {
        // Falls back to an empty string when the input holds no Editable.
        return textInput.getText() != null ? textInput.getText().toString() : "";
    }

    public void setTextColor(int color) {
        // The colour and border setters touch only the digit cells, so the hidden input keeps its
        // transparent look.
        for (int i = 0; i < digitCount; i++)
            ((TextView) getChildAt(i)).setTextColor(color);
    }

    public void setBorderGrey() {
        for (int i = 0; i < digitCount; i++) {
            getChildAt(i).setBackgroundResource(R.drawable.transparent_grey_border_background);
        }
    }

    public void setBorderBlue() {
        for (int i = 0; i < digitCount; i++) {
            getChildAt(i).setBackgroundResource(R.drawable.transparent_blue_border_background);
        }
    }

    public void setBorderRed() {
        for (int i = 0; i < digitCount; i++) {
            getChildAt(i).setBackgroundResource(R.drawable.transparent_red_border_background);
        }
    }

    public void setOnOtpEnteredListener(TextChangeListener onOtpEnteredListener) {
        this.onOtpEnteredListener = onOtpEnteredListener;
    }
}
