/*
 * Shows download-capable items in a RecyclerView and acts as the display side of a
 * DownloadPresenter that each instance owns. Installing a SelectableAdapter attaches this view to
 * the presenter and routes item taps to onItemSelected, which picks start, pause or resume from
 * the asset's current status; any other adapter detaches it. The presenter calls back through the
 * DownloadView methods for progress dialogs, toasts, list refreshes and dialogs. A dialog request
 * is held in dialogParams until it is answered, then handed back through onDialogResult.
 */
package tv.velrinia.androidbeta.views.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ixletor.core.config.exposed.CoreManager;

import java.util.List;

import tv.velrinia.androidbeta.content.UserContentItemFactory;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download2.DialogRequest;
import tv.velrinia.androidbeta.download2.DownloadPresenter;
import tv.velrinia.androidbeta.download2.ItemDownloadStatus;
import tv.velrinia.androidbeta.download2.DownloadView;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public class DownloadableListView extends RecyclerView
        implements RecyclerView.RecyclerListener, DownloadView, QualitySelectionListener, ItemSelectionListener {
    /**
     * One presenter per view instance; attachView and detachView in setAdapter decide whether it
     * reports to this view.
     */
    final DownloadPresenter downloadController = new DownloadPresenter();
    private ProgressDialog progressDialog;
    /**
     * Pending dialog request, set by showDialog and cleared once it is handed back to the
     * presenter, so only one request is tracked at a time.
     */
    DialogRequest dialogParams;

    public DownloadableListView(Context context) {
        this(context, null);
    }

    public DownloadableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRecyclerListener(this);
    }

    /**
     * A literal null argument resolves to this overload, being the more specific parameter type,
     * and so detaches the presenter; attachView is only called from the Adapter overload, which
     * casts and delegates here.
     */
    public void setAdapter(SelectableAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.setItemListener(this);
        } else {
            downloadController.detachView(this);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only a SelectableAdapter is given this view as its item listener, so the presenter is
        // detached for any other adapter.
        if (adapter instanceof SelectableAdapter) {
            downloadController.attachView(this);
            setAdapter((SelectableAdapter) adapter);
        } else {
            super.setAdapter(adapter);
            downloadController.detachView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        CoreManager.aLog().d("Enter");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        CoreManager.aLog().d("Enter");
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
    }

    @Override
    public void showProgress() {
        CoreManager.aLog().d("Enter");
        // A single dialog is created lazily and reused; the isShowing check keeps repeated calls
        // from showing it again, and setCancelable(false) leaves hideProgress as the way to remove
        // it.
        if (progressDialog == null) progressDialog = new ProgressDialog(getContext());
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getContext().getString(R.string.pleaseWait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        CoreManager.aLog().d("Enter");
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void showErrorMessage(String s) {
        // Errors and plain messages both end up as a long error toast, and nothing is shown when
        // there is no context.
        if (getContext() != null) AppUtils.makeErrorToastPlain(getContext(), s, Toast.LENGTH_LONG, null).show();
    }

    @Override
    public void showMessage(String message) {
        showErrorMessage(message);
    }

    @Override
    public void showItemStatus(String assetId, ItemDownloadStatus status) {
        // The status and asset id are not used; any change triggers a full notifyDataSetChanged
        // through showTracks, as showItemProgress does for progress.
        showTracks((List<ContentDownloadTask>) null);
    }

    @Override
    public void showTracks(List<ContentDownloadTask> list) {
        android.support.v7.widget.RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void showItemProgress(String assetId, float percentage) {
        showTracks((List<ContentDownloadTask>) null);
    }

    @Override
    public void showDialog(DialogRequest request) {
        // Stored first so that the answer, which arrives later in onQualitySelected, can be
        // attached to this same request.
        this.dialogParams = request;

        switch (request.type) {
            case TRACK_SELECTION:
                showTrackSelection();
                break;

            case CELLULAR_NETWORK_ALERT:
                Context ctx = getContext();
                InfoConfirmDialog alertDialog = new InfoConfirmDialog();
                Bundle alertDialogArguments = new Bundle();
                alertDialogArguments.putString(ctx.getString(R.string.bundleKeyFrom), ctx.getString(R.string.prefDataTitle));
                alertDialogArguments.putString(ctx.getString(R.string.bundleKeyType), ctx.getString(R.string.prefDataStreamDesc));
                alertDialog.setArguments(alertDialogArguments);
                alertDialog.setConfirmClickListener(new SelectionClickListener(this, alertDialog));

                // DialogFragment needs a FragmentManager, which is only reachable when the view
                // was created with a FragmentActivity context.
                if (ctx instanceof FragmentActivity) {
                    alertDialog.show(((FragmentActivity) ctx).getSupportFragmentManager(), "confirmDialog");
                } else {
                    // without an activity no dialog can be shown, so report the request back unanswered
                    CoreManager.aLog().e("ListView Not Created with Activity Context :/");
                    downloadController.onDialogResult(dialogParams);
                    dialogParams = null;
                }

                break;

            default:
                break;
        }
    }

    private void showTrackSelection() {
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog(getContext());
        trackSelectionDialog.setSelectionListener(this);
        trackSelectionDialog.show();
    }

    @Override
    public void onItemSelected(MediaItem2 content, DownloadRecord item) {
        CoreManager.aLog().d("Enter %s %s", content.getTitle(), item != null ? item.getFileName() : null);

        String assetId = null;

        // The asset id comes from the download record when there is one, otherwise from
        // content.getDirector(); a null or empty id ends the call without touching the presenter.
        if (item != null) assetId = item.getAssetId();
        else assetId = content.getDirector();

        if (assetId == null || assetId.isEmpty()) {
            CoreManager.aLog().w("Invalid assetID %s", assetId);
            return;
        }

        ItemDownloadStatus status = downloadController.getDownloadStatus(assetId);

        // A tap toggles by status: NONE starts a new download, DOWNLOADING pauses, and FAILED,
        // PAUSED or ENQUEUED resume, so a second tap on a downloading row pauses it and a third
        // resumes it.
        switch (status) {
            case NONE:
                UserContentItem userContentItem;
                // With a record the item is built from it, otherwise from the catalog entry; both
                // factories get true as their last argument.
                if (item != null)
                    userContentItem = UserContentItemFactory.fromDownloadItem(content, item, true);
                else
                    userContentItem = UserContentItemFactory.fromCatalogItem(content, true);

                downloadController.startDownload(userContentItem);
                break;

            case DOWNLOADING:
                downloadController.pauseDownload(assetId);
                break;

            case FAILED:
            case PAUSED:
            case ENQUEUED:
                downloadController.resumeDownload(assetId);
                break;

            default:
                CoreManager.aLog().w("No action for state %s", status);
                break;
        }
    }

    @Override
    public void onQualitySelected(int quality) {
        // Clearing dialogParams after the hand-off means a second selection for the same request
        // is only logged, not delivered twice.
        if (dialogParams != null) {
            dialogParams.setResult(new Integer(quality));
            downloadController.onDialogResult(dialogParams);
            dialogParams = null;
        } else {
            CoreManager.aLog().w("Selection Failed as dialogueParams is null ! Dev Bug !");
        }
    }
}
