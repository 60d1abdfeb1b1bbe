/*
 * Runs once per registration, since it removes itself first. Without that, the setText calls below
 * would start a new layout and append the link again each time.
 */
package tv.velrinia.androidbeta.views.view;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * After layout, cuts the text to limit lines and appends the clickable "see more" (or, once
 * expanded, appends "see less" to the full text).
 */
class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TitleDetailPopup host;
    final TextView textView;
    final boolean shouldShowMoreAnimation;
    final int limit;
    final String seeMore;

    LayoutChangeListener(TitleDetailPopup host, TextView textView, boolean shouldShowMoreAnimation, int limit, String seeMore) {
        this.host = host;
        this.textView = textView;
        this.shouldShowMoreAnimation = shouldShowMoreAnimation;
        this.limit = limit;
        this.seeMore = seeMore;
    }

    @Override
    public void onGlobalLayout() {
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // With no layout yet there are no line ends to measure, so the text is left alone.
        if (textView.getLayout() == null) {
            return;
        }
        String text;
        if (shouldShowMoreAnimation) {
            // Text that already fits in limit lines gets no link.
            if (textView.getLineCount() <= limit) {
                return;
            }
            int lineEndIndex = textView.getLayout().getLineEnd(limit - 1);
            int end = Math.max(0, lineEndIndex - seeMore.length() + 1);
            text = textView.getText().subSequence(0, end) + " " + seeMore;
        } else {
            // When expanded, the whole laid-out text is kept and the link is appended after it.
            int lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
            text = textView.getText().subSequence(0, lineEndIndex) + " " + seeMore;
        }
        textView.setText(text);
        // LinkMovementMethod lets taps reach the ClickableSpan that buildSpannable adds.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The plain string just set is parsed as HTML before buildSpannable makes the link
        // clickable.
        textView.setText(host.buildSpannable(Html.fromHtml(textView.getText().toString()), textView, limit, seeMore,
                shouldShowMoreAnimation), TextView.BufferType.SPANNABLE);
    }
}
