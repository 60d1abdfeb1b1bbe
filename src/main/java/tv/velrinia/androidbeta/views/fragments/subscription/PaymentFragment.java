/*
 * Shows the payment provider's page in a WebView and checks the payment at a verification URL.
 * onCreateView reads both URLs from the arguments, creates the PaymentCheckRunnable and gives this
 * fragment to the WebView and Chrome clients. checkPayment sends a GET of verifyUrl through the
 * shared Retrofit client's call factory and hands the reply to a PaymentVerifyCallback. The
 * activity is kept on attach, and panelCallback only when the host implements FragmentCallback.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import okhttp3.Request;

import tv.velrinia.androidbeta.data.FragmentCallback;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbetaapp.R;

/**
 * The payment provider's page (paymentUrl). Once it redirects back to the app, the payment is
 * checked at verifyUrl until it is reported paid.
 */
public class PaymentFragment extends Fragment {
    Activity activity;
    FragmentCallback panelCallback;
    Runnable checkRunnable;
    private String verifyUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (context instanceof FragmentCallback) {
            panelCallback = (FragmentCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The argument keys are string resources, so the caller must store both URLs under the
        // same resource strings.
        verifyUrl = args.getString(getString(R.string.verifyUrl));
        checkRunnable = new PaymentCheckRunnable(this);
        WebView web = (WebView) view.findViewById(R.id.paymentWebView);
        web.setWebViewClient(new PaymentWebViewClient(this));
        web.setWebChromeClient(new PaymentWebChromeClient(this));
        String paymentUrl = args.getString(getString(R.string.paymentUrl));
        // Without a payment URL nothing is loaded and the WebView stays blank.
        if (paymentUrl != null) {
            web.loadUrl(paymentUrl);
        }
        return view;
    }

    /** Asks verifyUrl whether the payment went through. */
    void checkPayment() {
        // A check that runs with no verify URL, or after the fragment has been detached or is
        // being removed, returns without sending a request.
        if (verifyUrl == null || !isAdded() || isRemoving()) {
            return;
        }
        // A plain OkHttp request goes through Retrofit's call factory rather than a Retrofit
        // service, so its reply reaches PaymentVerifyCallback on OkHttp's thread, not the UI
        // thread.
        RetrofitClient.getRetrofit().callFactory()
                .newCall(new Request.Builder().url(verifyUrl).build())
                .enqueue(new PaymentVerifyCallback(this));
    }
}
