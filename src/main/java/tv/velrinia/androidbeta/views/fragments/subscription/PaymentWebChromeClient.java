/*
 * WebChromeClient for the payment WebView. It passes progress changes to the default handling and
 * keeps a reference to its PaymentFragment.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PaymentWebChromeClient extends WebChromeClient {
        final PaymentFragment owner;

        PaymentWebChromeClient(PaymentFragment _owner) {
            owner = _owner;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }
    }
