/*
 * Intercepts navigation on the payment page. Every URL is logged and loaded in the same WebView,
 * and a matching return URL schedules the payment check.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient {
        final PaymentFragment owner;

        PaymentWebViewClient(PaymentFragment _owner) {
            owner = _owner;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A Handler created this way binds to the current thread's looper, which is the UI
            // thread for WebView callbacks.
            final Handler handler = new Handler();
            Log.e("Payment", "RedirectUrl: " + url);
            // A match posts checkRunnable to run one second later. Returning true marks the URL as
            // handled by the app, so loadUrl is called explicitly.
            if(url.contains("streamapp.example")) {
                handler.postDelayed(owner.checkRunnable, 1000L);
            }
            view.loadUrl(url);
            return true;
        }
    }
