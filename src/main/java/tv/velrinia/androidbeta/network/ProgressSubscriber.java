/*
 * Wraps an RxJava subscription in a progress dialog. The dialog is shown when the subscription
 * starts and dismissed on completion or error, and each emitted item is forwarded to the
 * ValueCallback. The ProgressDialogHandler receives this object as its RefreshCallback, so a
 * cancel through the dialog unsubscribes the request.
 */
package tv.velrinia.androidbeta.network;

import android.content.Context;

import rx.Subscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import tv.velrinia.androidbeta.util.ProgressDialogHandler;
import tv.velrinia.androidbeta.data.RefreshCallback;
import tv.velrinia.androidbeta.data.ValueCallback;

/**
 * <p>
 * 带进度对话框的 Subscriber
 * 在请求网络加一个等待进度条
 * <p/>
 *
 */

public  class ProgressSubscriber<T> extends Subscriber<T> implements RefreshCallback{
    private ValueCallback listener ;
    private Context context;
    private ProgressDialogHandler progressHandler;

    public ProgressSubscriber(ValueCallback valueCallback, Context context, boolean showDialog){
        this.listener = valueCallback;
        this.context = context;
        // With showDialog false no handler is created, so the show and hide steps do nothing.
        if ( showDialog){
            progressHandler = new ProgressDialogHandler(this.context, this, true);
        }
    }

    public ProgressSubscriber(ValueCallback valueCallback, Context context){
        this.listener = valueCallback;
        this.context = context;

        progressHandler = new ProgressDialogHandler(this.context, this, true);
    }

    private void showProgress(){
        if (progressHandler != null){
            // 1: show the progress dialog
            progressHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void hideProgress() {
        if ( progressHandler != null){
            // 2: dismiss the progress dialog
            progressHandler.obtainMessage(2).sendToTarget();
            // Clearing the handler turns later hide calls into no-ops, so the dismiss message goes
            // out at most once.
            progressHandler = null;
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onCompleted() {
        hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException || !(e instanceof ConnectException)) {
            // no error-specific handling
        }
        hideProgress();
    }

    @Override
    public void onNext(T t) {
        // With a null callback, items are dropped.
        if ( listener != null){
            listener.onValue(t);
        }
    }

    @Override
    public void onCancel() {
        // Skips the unsubscribe when the subscription has already ended.
        if (!isUnsubscribed()){
            this.unsubscribe();
        }

    }
}
