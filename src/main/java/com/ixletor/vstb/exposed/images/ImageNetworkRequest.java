/*
 * Turns an HTTP response into a Bitmap and reports the outcome to an ImageResponseListener on the
 * Android main thread. The constructor passes the url to the base request and installs a nested
 * listener that wraps the caller's listener. When the network layer finishes, that listener
 * decodes the bytes, then calls onSuccess or onFail with InvalidDataError. A network failure is
 * reported through onFail as a general network error.
 */
package com.ixletor.vstb.exposed.images;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.impl.NetworkResponseListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

public class ImageNetworkRequest extends NetworkRequest {

	public ImageNetworkRequest(String url,
			ImageResponseListener imageResponseListener) {
		super(url);
		setResponseListener(new ImageNetworkResponseListener(this,
				imageResponseListener));
	}

	final static class ImageNetworkResponseListener extends
			NetworkResponseListenerModel {
		final ImageNetworkRequest request;
		ImageResponseListener listener;

		/**
		 * @param request
		 *            Request making use of this listener
		 * @param listener
		 *            Listener to call when operation concludes
		 */
		private ImageNetworkResponseListener(ImageNetworkRequest request,
				ImageResponseListener listener) {
			this.request = request;
			this.listener = listener;
		}

		@Override
		public final void onFinished(NetworkRequest request,
				NetworkResponse response) {
			byte[] bytes = response.getResponseBytes();
			// decodeByteArray returns null when the bytes do not form a decodable image, so a null
			// bitmap is what selects the failure branch below.
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);

			boolean success = bitmap != null;
			if (success) {
				
				Runnable task = new Runnable() {
					@Override
					public void run() {
                        listener.onSuccess(bitmap);
					}
				};
                // Posting to a handler on the main looper makes the caller's listener run on the
                // UI thread, whatever thread invoked onFinished. A fresh handler is created for
                // each callback.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(task);
			} else {
				
				Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(new InvalidDataError());
                    }
                };
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(task);
			}
		}

		@Override
		public final void onError(NetworkRequest request, NetworkErrorInfo info) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The network layer's error info is attached as the internal error, so the
                    // caller gets a general network error code while keeping the original details.
                    listener.onFail(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_NETWORK_ERROR).setErrorDescription("Server Request Failed").setInternalError(info).build());
                }
            };
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(task);
		}
		
	}
}
