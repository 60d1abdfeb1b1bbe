/*
 * Shows one profile list chosen by the "choice" argument: 1 downloads, 2 watch later, 3
 * favourites, 4 history. Offline mode forces choice 1 and uses an offline header with a switch
 * instead of the normal header. reload drives loading. Downloads go through a DownloadPresenter
 * that calls back into the DownloadView methods; the other sections run a JsonLoadTask whose
 * callbacks fill items and the adapter. Edit mode shows a remove button and puts the adapter into
 * selection mode. confirmDelete opens a ProfileConfirmDialog, and onDialogResult then deletes the
 * selection or switches back online. The helper listeners in this package read and write the
 * package-private fields directly.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download2.DialogRequest;
import tv.velrinia.androidbeta.download2.DownloadPresenter;
import tv.velrinia.androidbeta.download2.ItemDownloadStatus;
import tv.velrinia.androidbeta.download2.DownloadView;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.activity.BaseNetworkActivity;
import tv.velrinia.androidbeta.views.adapters.DownloadsAdapter;
import tv.velrinia.androidbeta.views.adapters.PlaylistAdapter;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbeta.views.fragments.dialog.ConfirmDialogListener;
import tv.velrinia.androidbeta.views.fragments.dialog.ProfileConfirmDialog;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

public class ProfileFragment extends TrackedFragment implements DownloadView, ConfirmDialogListener {

    /**
     * Section titles indexed by choice. The array is static and is reloaded from resources in
     * every onCreateView, so it must have an entry at each index choice can take.
     */
    public static String[] titles = null;
    private View rootView;
    private Toolbar toolbar;
    TextView titleView;
    TextView cancelButton;
    private RelativeLayout removeButton;
    private ImageView upButton;
    private Switch offlineToggle;
    /**
     * Raised while the fragment itself changes offlineToggle, so that OfflineToggleListener skips
     * its dialog for that one change.
     */
    boolean suppressToggle = false;

    RecyclerView recyclerView;
    /**
     * The concrete type depends on choice: DownloadsAdapter for 1, SelectableAssetAdapter for 2
     * and 3, PlaylistAdapter for 4. Every cast in this class relies on that pairing.
     */
    RecyclerView.Adapter adapter;

    ViewCallback browseListener;
    private ProgressDialog progressDialog;
    RelativeLayout emptyStateContainer;
    EmptyStateView emptyView;
    /**
     * Accumulates parsed items across pages; PageLoaderCallback appends each response to it.
     */
    ArrayList<MediaItem2> items = new ArrayList<>();
    private ItemCallback pageLoader;
    /**
     * Next page to request. It starts at 1 and goes up by one after each successful page response.
     */
    int pageNumber = 1;
    int sortMode = 1;
    private JsonLoadTask loadTask;
    JsonLoadTask pendingTask;
    Activity activity;
    /**
     * Section id read from the arguments; it stays 0 until onCreateView runs.
     */
    int choice = 0;
    private RelativeLayout listContainer;
    private boolean offlineMode = false;
    /**
     * True from onPrepare until onDismiss or onSelect of the page callback.
     */
    boolean loading = false;
    boolean editMode = false;

    /**
     * Used only for downloads. reload creates and attaches it the first time; onDestroyView
     * detaches it and sets it to null.
     */
    private DownloadPresenter syncManager;
    boolean isTablet = false;

    /**
     * Browse button handler for the online empty states; it calls the host's onAction.
     */
    private View.OnClickListener emptyButtonListener = new BrowseClickListener(this);

    /**
     * Handler for the no-network empty view; it also ends in the host's onAction.
     */
    private View.OnClickListener offlineListener = new RefreshClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A "choice" int argument is required; the arguments Bundle must be set before the
        // fragment is shown.
        choice = getArguments().getInt("choice");
        activity = getActivity();
        offlineMode = getArguments().getBoolean("BUNDLE_KEY_IS_OFFLINE_MODE", false);
        // Offline mode can only list downloads, so it overrides the requested section.
        if(offlineMode){
            choice = 1;
        }
        CoreManager.aLog().d("isOfflineMode = %s", offlineMode);
        // Loaded before setHeaderMode, which indexes titles by choice.
        titles = activity.getResources().getStringArray(R.array.titles);
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.header);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        emptyStateContainer = (RelativeLayout) rootView.findViewById(R.id.emptyStateContainer);
        emptyStateContainer.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        listContainer = (RelativeLayout) rootView.findViewById(R.id.listviewContainer);
        removeButton = (RelativeLayout) rootView.findViewById(R.id.btnRemove);

        isTablet = ScreenUtils.isTablet(activity);
        // Needs rootView, removeButton and isTablet to be set already. It assigns titleView, which
        // the tablet block below uses.
        setHeaderMode(!offlineMode);

        if (isTablet){
            titleView.setGravity(Gravity.CENTER);
            listContainer.setPadding(0, 0, 0, 0);
        }

        // Only downloads and history get a vertical LinearLayoutManager at this point; sections 2
        // and 3 get none here.
        if (choice == 1 || choice == 4) {
            // Setup Recycler View as vertical list
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
        }

        return rootView;
    }

    /**
     * Finds both headers and shows exactly one of them. Online mode wires the remove, up and edit
     * buttons and sets the section title. Offline mode takes the title from the offline header and
     * wires the switch. onDialogResult calls this again when leaving offline mode, so the
     * listeners are attached again each time.
     */
    private void setHeaderMode(boolean onlineMode) {
        View headerView = rootView.findViewById(R.id.header);
        View offlineHeader = rootView.findViewById(R.id.header_offline);
        cancelButton = (TextView) headerView.findViewById(R.id.btnCancel);
        upButton = (ImageView) headerView.findViewById(R.id.btnUp);
        offlineToggle = (Switch) offlineHeader.findViewById(R.id.toggle_offline);


        if(onlineMode){
            titleView = (TextView) headerView.findViewById(R.id.title);
            removeButton.setOnClickListener(new DeleteClickListener(this));
            upButton.setOnClickListener(new RefreshClickListener(this));
            cancelButton.setOnClickListener(new EditClickListener(this));
            if (isTablet){
                titleView.setGravity(Gravity.CENTER);
            }
            // Requires titles to be loaded first, as onCreateView does.
            titleView.setText(titles[choice]);
            headerView.setVisibility(View.VISIBLE);
            offlineHeader.setVisibility(View.GONE);
        }else{
            titleView= (TextView) offlineHeader.findViewById(R.id.title_offline);
            offlineToggle.setOnCheckedChangeListener(new OfflineToggleListener(this));
            headerView.setVisibility(View.GONE);
            offlineHeader.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, because reload clears recyclerView and
        // emptyStateContainer.
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends (true, true) to the host when the fragment is destroyed; onResume sends (false,
        // false) while the fragment is showing.
        browseListener.onFlagsChanged(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTablet){
            // On tablets the remove button's bottom margin is forced to 0, keeping its other
            // margins.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) removeButton.getLayoutParams();
            int paddingB = 0;
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, paddingB);
            removeButton.setLayoutParams(lp);
        }
        browseListener.onFlagsChanged(false, false);
        AnalyticsEvent trackingEvent = null;
        // One page-load analytics event per section. Any other choice sends nothing, because the
        // event stays null.
        if (choice == 1){
            trackingEvent = new AnalyticsEvent("page_load_profiledownloads");
        }else if (choice == 2){
            trackingEvent = new AnalyticsEvent("page_load_profilewatchlater");
        }else if (choice == 3){
            trackingEvent = new AnalyticsEvent("page_load_profilefavourite");
        }
        else if (choice == 4){
            trackingEvent = new AnalyticsEvent("page_load_profilehistory");
        }

        if(trackingEvent != null){
            trackingEvent.setBehavior("profile");
            trackingEvent.setSource("page_load_profile");
            AnalyticsHelper.trackEvent(trackingEvent, AnalyticsHelper.identified);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped together with the view, so the next reload creates and attaches
        // a fresh one.
        if (syncManager != null) {
            syncManager.detachView(this);
            syncManager = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ViewCallback. If it does not, attaching fails with a
        // ClassCastException that names the activity.
        try {
            browseListener = (ViewCallback) activity;
        } catch (ClassCastException clse) {
            throw new ClassCastException(activity.toString()
                    + " must implement BrowseItemsListener");
        }
    }

    /**
     * PageResponseCallback wraps the paging callback. A new pair is built on every reload and
     * stored in pageLoader for executeLoad.
     */
    private void createPageLoader() {
        ItemCallback innerCallback = new PageLoaderCallback(this);
        pageLoader = new PageResponseCallback(this, innerCallback);
    }

    /**
     * Requires createPageLoader to have run first. A new JsonLoadTask is made for each load, with
     * three null Void parameters. When the task is an AsyncTask, it starts through New Relic's
     * instrumented execute; otherwise it starts directly.
     */
    final void executeLoad() {
        this.loadTask = new JsonLoadTask(this.pageLoader, activity);
        JsonLoadTask task = this.loadTask;
        Void[] params = {null, null, null};
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * Reserves 60 dp under the list for the visible remove button, then switches the adapter into
     * selection mode. A null or empty adapter is left alone, so in that case only this fragment's
     * flag and header change.
     */
    final void enterEditMode() {
        editMode = true;
        cancelButton.setText(activity.getResources().getString(R.string.buttonCancel));
        removeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        menuLayoutParams.setMargins(0, 0, 0, (int) AppUtils.dpToPixels(60, activity));
        if (adapter != null && adapter.getItemCount() > 0) {
            switch (choice) {
                case 1:
                    ((DownloadsAdapter) adapter).setEditMode(true);
                    break;
                case 2:
                case 3:
                    ((SelectableAssetAdapter) adapter).setSelectionMode(true);
                    break;
                case 4:
                    ((PlaylistAdapter) adapter).setSelectionMode(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reverses enterEditMode: hides the remove button, clears the list's bottom margin and turns
     * the adapter's edit or selection mode off. A null or empty adapter, or a choice outside 1 to
     * 4, leaves the adapter unchanged.
     */
    final void exitEditMode() {
        editMode = false;
        cancelButton.setText(activity.getResources().getString(R.string.buttonEdit));
        removeButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        menuLayoutParams.setMargins(0, 0, 0, 0);
        if (adapter != null && adapter.getItemCount() > 0){
            switch (choice){
                case 1:
                    ((DownloadsAdapter) adapter).setEditMode(false);
                    break;
                case 2:
                case 3:
                    ((SelectableAssetAdapter) adapter).setSelectionMode(false);
                    break;
                case 4:
                    ((PlaylistAdapter) adapter).setSelectionMode(false);
                    break;
            }
        }
    }

    /**
     * With a selection, the dialog carries only a plural delete message. With no selection, it
     * also gets the NOTHING_TO_DELETE message and an OK button, which lets onDialogResult ignore
     * that answer. Both dialogs use choice as the request code and the same tag.
     */
    final void confirmDelete(){
        int targetCount = countSelected();

        if (targetCount > 0){
            ProfileConfirmDialog dialog = new ProfileConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString(getResources().getString(R.string.bundleKeyFrom), getDeleteMessage(targetCount));
            dialog.setArguments(bundle);
            dialog.setTargetFragment(this, choice);
            dialog.show(getFragmentManager(), "confirmDialog");

        }else{
            ProfileConfirmDialog dialog = new ProfileConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString(getResources().getString(R.string.bundleKeyFrom), getString(R.string.please_select_an_item_from_list));
            bundle.putString(ProfileConfirmDialog.MESSAGE_KEY, getString(R.string.NOTHING_TO_DELETE));
            bundle.putString(ProfileConfirmDialog.BUTTON_KEY, getString(R.string.ok));
            dialog.setArguments(bundle);
            dialog.setTargetFragment(this, choice);
            dialog.show(getFragmentManager(), "confirmDialog");
        }
    }

    /**
     * Asks the section's adapter for its selection count. Any choice outside 1 to 4 returns 0.
     */
    private int countSelected() {
        int targetCount = 0;

        switch (choice){
            case 1:
                targetCount = ((DownloadsAdapter) adapter).getSelectedCount();
                break;
            case 2:
            case 3:
                targetCount = ((SelectableAssetAdapter) adapter).countSelected();
                break;
            case 4:
                targetCount = ((PlaylistAdapter) adapter).getSelectedCount();
                break;
        }

        return targetCount;
    }

    /**
     * The count picks the plural form and is also the first format argument; the section label is
     * the second. For example, 3 selected items in section 2 give the form for 3, filled with 3
     * and the watch-later label.
     */
    private String getDeleteMessage(int targetCount) {
        String targetLabel = "";
        switch (choice){
            case 1:
                targetLabel = activity.getResources().getString(R.string.btnDownloads);
                break;
            case 2:
                targetLabel = activity.getResources().getString(R.string.btnWatchLater);
                break;
            case 3:
                targetLabel = activity.getResources().getString(R.string.btnPlaylist);
                break;
            case 4:
                targetLabel = activity.getResources().getString(R.string.btnHistory);
                break;
        }
        return getResources().getQuantityString(R.plurals.textProfileDelete, targetCount, targetCount, targetLabel);
    }

    /**
     * Returns the selected ids as a JSONArray, or null for a choice outside 1 to 4. For watch
     * later and favourites it also removes those ids from the shared AppConfig id collections.
     * That happens here, before any delete request is sent.
     */
    private JSONArray getSelectedItems() {
        ArrayList<String> selectedIds = null;
        switch (choice){
            case 1:
                selectedIds = ((DownloadsAdapter) adapter).getSelectedIds();
                break;
            case 2:
                selectedIds = ((SelectableAssetAdapter) adapter).getSelectedIds();
                AppConfig.watchLaterIds.removeAll(selectedIds);
                break;
            case 3:
                selectedIds = ((SelectableAssetAdapter) adapter).getSelectedIds();
                AppConfig.favoriteIds.removeAll(selectedIds);
                break;
            case 4:
                selectedIds = ((PlaylistAdapter) adapter).getSelectedIds();
                break;
        }

        return selectedIds != null ? new JSONArray(selectedIds) : null;
    }

    @Override
    public void onOfflineModeEntered(String type) {
        if(getString(R.string.EXIT_OFFLINE_MODE).equalsIgnoreCase(type)){
            suppressToggle = true;
            offlineToggle.setChecked(true);
            suppressToggle = false;
        }
    }

    @Override
    public void onDialogResult(String type) {
        if(getString(R.string.EXIT_OFFLINE_MODE).equalsIgnoreCase(type)){

            CoreManager.aLog().d("switching to online");
            // The preference is stored as the string "false" under the offline-mode key.
            PrefsHelper.setAppPref(activity.getString(R.string.offlineModeKey), Boolean.FALSE.toString());
            offlineMode = false;
            // The online header is rebuilt and the list reloaded. choice keeps its value, which is
            // 1 after an offline start, so the downloads list loads again.
            setHeaderMode(true);
            reload();

            // update network state
            Activity activity = getActivity();
            if(activity instanceof BaseNetworkActivity && !activity.isFinishing()){
                ((BaseNetworkActivity) activity).updateConnectionState(true);
            }

            // The flag stays raised until the listener fires for this change and clears it. If the
            // switch is already off, no callback fires and the flag stays set until the next
            // change.
            suppressToggle = true;
            offlineToggle.setChecked(false);
        }else if(!getString(R.string.NOTHING_TO_DELETE).equalsIgnoreCase(type)){
            // These are the same steps as exitEditMode, except that the adapter's selection mode
            // is left alone, so the selected ids can still be read below.
            editMode = false;
            cancelButton.setText(activity.getString(R.string.buttonEdit));
            removeButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            menuLayoutParams.setMargins(0, 0, 0, 0);

            // Downloads are deleted locally through the presenter. The other sections send a
            // delete request only when at least one id is selected.
            if (choice != 1){
                JSONArray selectedIds = getSelectedItems();
                if (selectedIds != null && selectedIds.length() != 0){
                    deleteItems(selectedIds);
                }
            }else{
                deleteSelectedDownloads();
            }
            titleView.setText(titles[choice]);
        }
    }

    /**
     * Builds the section's removal request from the selected ids. It returns null for downloads
     * and for unknown choices.
     */
    String getListKey(JSONArray selectedIds) {
        String listKey = null;
        switch (choice){

            case 2:
                listKey = ApiRequestHelper.removeBookmarks(selectedIds);
                break;
            case 3:
                listKey = ApiRequestHelper.removeFavorites(selectedIds);
                break;
            case 4:
                listKey = ApiRequestHelper.removeHistory(selectedIds);
                break;
        }
        return listKey;
    }

    /**
     * The ids are read before exitEditMode switches the adapter out of edit mode. The presenter is
     * called only when at least one id is selected.
     */
    private void deleteSelectedDownloads() {
        ArrayList<String> assets = ((DownloadsAdapter) adapter).getSelectedIds();
        if (assets != null && assets.size() > 0){
            syncManager.deleteAssets(assets);
        }
        exitEditMode();
    }

    /**
     * Sends the removal request on a new JsonLoadTask, with DeleteResponseCallback handling the
     * reply. It starts the same way as executeLoad.
     */
    private void deleteItems(JSONArray selectedIds) {
        if (choice != 1) {

            ItemCallback callback = new DeleteResponseCallback(this, selectedIds);
            JsonLoadTask deleteTask = new JsonLoadTask(callback, activity);
            Void[] params = {null, null, null};
            if (!(deleteTask instanceof AsyncTask)) {
                deleteTask.execute(params);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) deleteTask, params);
            }
        }
    }

    /**
     * Hides the edit button and adds emptyView to the now visible container. Downloads always get
     * a browse view, with no button handler in offline mode. Other sections get a per-section view
     * only when a network is connected and loadEmptyState is true, and the retry view when there
     * is no network.
     */
    void showEmptyState(boolean loadEmptyState) {
        cancelButton.setVisibility(View.GONE);
        if (choice ==1){
            if (offlineMode){
                emptyView = new EmptyStateView(activity, ContextCompat.getDrawable(activity, R.drawable.icon_empty3), activity.getString(R.string.es_downloads_title), activity.getString(R.string.msg_my_download_offline), activity.getString(R.string.es_btn_browse), null);
            }else{
                emptyView = new EmptyStateView(activity, ContextCompat.getDrawable(activity, R.drawable.icon_empty3), activity.getString(R.string.es_downloads_title), activity.getString(R.string.es_downloads_desc), activity.getString(R.string.es_btn_browse), emptyButtonListener);
            }
        }else{
            if (AppUtils.isNetworkConnected(activity)) {

                if(loadEmptyState){
                    switch(choice){
                        case 2: // watch later
                            emptyView = new EmptyStateView(activity, ContextCompat.getDrawable(activity, R.drawable.icon_empty5), activity.getString(R.string.es_watch_later_title), activity.getString(R.string.es_watch_later_desc), activity.getString(R.string.es_btn_browse), emptyButtonListener);
                            break;
                        case 3: // playlist
                            emptyView = new EmptyStateView(activity, ContextCompat.getDrawable(activity, R.drawable.icon_empty2), activity.getString(R.string.es_watch_later_title), activity.getString(R.string.es_fav_desc), activity.getString(R.string.es_btn_browse), emptyButtonListener);
                            break;
                        case 4: // history
                            emptyView = new EmptyStateView(activity, ContextCompat.getDrawable(activity, R.drawable.icon_empty4), activity.getString(R.string.es_history_title), activity.getString(R.string.es_history_desc), activity.getString(R.string.es_btn_browse), emptyButtonListener);
                            break;
                    }
                }


            } else {
                // This view's button runs offlineListener, which calls the host's onAction.
                emptyView = new EmptyStateView(activity, offlineListener);
            }
        }
        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyStateContainer.addView(emptyView);
    }
    @Override
    public void showProgress() {

        CoreManager.aLog().d("Enter");

        Context context = getActivity();
        if(context == null){
            CoreManager.aLog().e("Invalid Context !");
            return;
        }

        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
        }

        if(!progressDialog.isShowing()){
            progressDialog.setMessage(context.getString(R.string.pleaseWait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {

        CoreManager.aLog().d("Enter");

        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showErrorMessage(String message) {

        // The toast uses VstbLibraryManager's context instead of the fragment's activity.
        AppUtils.makeErrorToastPlain(VstbLibraryManager.getContext(), message, Toast.LENGTH_SHORT, null).show();
    }

    @Override
    public void showMessage(String message) {
        // Uses the same error-style toast as showErrorMessage.
        AppUtils.makeErrorToastPlain(VstbLibraryManager.getContext(), message, Toast.LENGTH_SHORT, null).show();
    }


    @Override
    public void showItemStatus(String itemId, ItemDownloadStatus completed) {
    }

    @Override
    public void showTracks(List<ContentDownloadTask> tracks) {

        // Only a non-null empty list shows the empty state. A null list still goes to a new
        // DownloadsAdapter.
        if(tracks != null && tracks.size() == 0){
            showEmptyState(true);
        }else{
            adapter = new DownloadsAdapter(getContext(), tracks, getActivity());
            recyclerView.setAdapter(adapter);
            // The edit button is shown only once there is a list to edit; showEmptyState hides it.
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showItemProgress(String itemId, float progress) {

    }

    @Override
    public void showDialog(DialogRequest dialogRequest) {

    }

    @Override
    public void reload() {

        if(!isAdded() || isRemoving()){
            return;
        }

        recyclerView.setAdapter(null);
        emptyStateContainer.removeAllViews();
        emptyStateContainer.setVisibility(View.GONE);
        if (editMode){
            exitEditMode();
        }

        if (choice == 1){

            if (syncManager == null) {
                syncManager = new DownloadPresenter();
                syncManager.attachView(this);
            }else{
                syncManager.resetView();
            }
        } else {
            createPageLoader();
            executeLoad();
        }

    }
}
