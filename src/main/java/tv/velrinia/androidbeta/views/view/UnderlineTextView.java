/*
 * A text view tied to an OtpEditText. It draws a filled bar, cellHeight tall and in the field's
 * spare color, along its bottom edge when it is selected or when the field does not accept input.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import tv.velrinia.androidbeta.views.view.HooqFont.HooqTextView;

class UnderlineTextView extends HooqTextView {
    final OtpEditText editText;
    private Paint paint = new Paint();

    public UnderlineTextView(OtpEditText otpEditText, Context context) {
        this(otpEditText, context, null);
    }

    public UnderlineTextView(OtpEditText otpEditText, Context context, AttributeSet attributeset) {
        this(otpEditText, context, attributeset, 0);
    }

    public UnderlineTextView(OtpEditText otpEditText, Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        editText = otpEditText;
        paint.setStyle(Paint.Style.FILL);
        // The color is read once here, so later changes to the field's spare value do not reach
        // this paint.
        paint.setColor(otpEditText.spare);
    }

    // Draws the underline when selected or while the field does not accept input.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar spans the full width; with a height of 100 and a cellHeight of 4, it covers y
        // from 96 to 100.
        if(isSelected() || !editText.acceptInput)
            canvas.drawRect(0F, getHeight() - editText.cellHeight, getWidth(), getHeight(), paint);
    }
}
