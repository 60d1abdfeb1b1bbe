/*
 * Clickable span for the read-more suffix of a title detail TextView. It draws the suffix in the
 * hooqMagenta color with a bold font asset and no underline. A click restores the full text from
 * the view's tag and calls toggleReadMore with the opposite label and mode, so taps alternate
 * between see less and see more.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

class SeeMoreSpan extends ClickableSpan {

    final TabletTitleDetailFragment fragment;
    final boolean expanded;
    final TextView textView;
    final int maxLines;

    SeeMoreSpan(TabletTitleDetailFragment fragment, boolean expanded, TextView textView, int maxLines) {
        super();
        this.fragment = fragment;
        this.expanded = expanded;
        this.textView = textView;
        this.maxLines = maxLines;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(fragment.context,R.color.hooqMagenta));
        ds.setUnderlineText(false);
        // The typeface is loaded from assets each time the span's draw state is updated.
        Typeface typeFace = Typeface.createFromAsset(fragment.context.getAssets(), "fonts/Proxima-Nova-Soft-Bold.otf");
        ds.setTypeface(typeFace);
    }

    @Override
    public void onClick(View widget) {
        if (expanded) {
            textView.setLayoutParams(textView.getLayoutParams());
            // The tag must hold the full untruncated text; toString is called on it, so a null tag
            // throws.
            textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
            textView.invalidate();
            // A span created with expanded true passes false with the see-less label; the other
            // branch passes true with see-more.
            fragment.toggleReadMore(textView, maxLines, fragment.context.getString(R.string.see_less_info), false);
        } else {
            textView.setLayoutParams(textView.getLayoutParams());
            textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
            textView.invalidate();
            fragment.toggleReadMore(textView, maxLines, fragment.context.getString(R.string.see_more_info), true);
        }
    }
}
