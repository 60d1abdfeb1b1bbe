/*
 * One-shot layout listener for a TextView. Once the view has been laid out, it truncates or
 * completes the text, appends a read-more style suffix, and passes the result to the fragment's
 * buildReadMoreText to make the suffix clickable.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class ReadMoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TabletTitleDetailFragment fragment;
    final TextView textView;
    final boolean expanded;
    final int maxLines;
    final String suffix;

    ReadMoreLayoutListener(TabletTitleDetailFragment fragment, TextView textView, boolean expanded, int maxLines, String suffix) {
        this.fragment = fragment;
        this.textView = textView;
        this.expanded = expanded;
        this.maxLines = maxLines;
        this.suffix = suffix;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver obs = textView.getViewTreeObserver();
        // Unregistering first keeps the setText calls below, which cause another layout pass, from
        // running this listener again.
        obs.removeGlobalOnLayoutListener(this);
        if (expanded) {
            // Text that already fits within maxLines is left untouched and gets no suffix.
            if (textView.getLineCount() <= maxLines) {
                return;
            }
            // Cuts at the end of line maxLines, backed off by the suffix length minus one, to
            // leave room for the space and suffix: with a line end of 120 and a 9-character
            // suffix, 112 characters are kept.
            int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
            String text = textView.getText().subSequence(0, lineEndIndex - suffix.length() + 1) + " " + suffix;
            textView.setText(text);
            // LinkMovementMethod lets the clickable span built below receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(fragment.buildReadMoreText(Html.fromHtml(textView.getText().toString()), textView, maxLines, suffix, expanded),
                    TextView.BufferType.SPANNABLE);
        } else {
            // This branch keeps the text up to the end of its last laid-out line and adds the
            // suffix after it.
            int lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
            String text = textView.getText().subSequence(0, lineEndIndex) + " " + suffix;
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(fragment.buildReadMoreText(Html.fromHtml(textView.getText().toString()), textView, maxLines, suffix, expanded),
                    TextView.BufferType.SPANNABLE);
        }
    }
}
