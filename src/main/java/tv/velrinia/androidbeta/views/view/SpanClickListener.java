/*
 * When tapped, restores the view's full text and calls setSeeMore again with the opposite label
 * and mode. So each tap switches between the collapsed and the expanded text. The link is drawn in
 * the app's magenta colour resource without an underline.
 */
package tv.velrinia.androidbeta.views.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

/**
 * The "see more" / "see less" link: puts back the full text and lays it out the other way.
 */
class SpanClickListener extends ClickableSpan {
    final TitleDetailPopup host;
    final boolean shouldShowMoreAnimation;
    final TextView textView;
    final int limit;

    SpanClickListener(TitleDetailPopup host, boolean shouldShowMoreAnimation, TextView textView, int limit) {
        this.host = host;
        this.shouldShowMoreAnimation = shouldShowMoreAnimation;
        this.textView = textView;
        this.limit = limit;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textView.getResources().getColor(R.color.hooqMagenta));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The view's tag is read as the full text; a null tag would throw here.
        textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
        textView.invalidate();
        // A tap on "see more" (true) asks for the expanded layout with "see less"; a tap on "see
        // less" goes back to the collapsed form.
        if (shouldShowMoreAnimation) {
            host.setSeeMore(textView, limit, textView.getResources().getString(R.string.see_less_info), false);
        } else {
            host.setSeeMore(textView, limit, textView.getResources().getString(R.string.see_more_info), true);
        }
    }
}
