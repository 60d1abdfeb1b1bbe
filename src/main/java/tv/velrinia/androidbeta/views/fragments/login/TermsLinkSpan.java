/*
 * Clickable text span for a terms link that draws in a bold typeface loaded from the app's assets,
 * in white and without underline, and on click opens its url in a web browser fragment on the UI
 * thread.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class TermsLinkSpan extends ClickableSpan {
    final UserPhoneSignupFragment fragment;
    String url;
    String from;

    TermsLinkSpan(UserPhoneSignupFragment fragment, String url, String from) {
        this.fragment = fragment;
        this.url = url;
        this.from = from;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setTypeface(Typeface.createFromAsset(fragment.context.getAssets(), "fonts/Proxima-Nova-Soft-Bold.otf"));
        ds.setColor(Color.WHITE);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Clicks are ignored when the url is null or empty, or when the fragment has no activity.
        if(url != null && url.length() > 0 && fragment.activity != null) {
            fragment.activity.runOnUiThread(new OpenWebBrowserRunnable(this));
        }
    }
}
