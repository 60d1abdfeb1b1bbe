/*
 * Runs the tablet home screen: a fragment container switched by three bottom tabs (discover,
 * search, profile), a toolbar whose scrollable and sticky areas the hosted fragments fill, a
 * render area that holds the shared playback view, a right-side popup and a card area. Hosted
 * fragments drive it through the ViewCallback and MarkerCallback methods, which route into
 * showFragment, the toolbar setters, openTitleDetail and the dialog and progress helpers. Launch
 * and new-intent extras become handler messages: code 100 fetches a title and code 101 navigates
 * by a view name. currentTab records the chosen tab, is saved with the instance state and is
 * reloaded by restoreTab.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import java.util.List;

import okhttp3.Callback;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.callbacks.MarkerCallback;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ViewActions;
import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.views.activity.BaseActivity;
import tv.velrinia.androidbeta.views.activity.ProfileAccountActivity;
import tv.velrinia.androidbeta.views.activity.SignupUpdateActivity;
import tv.velrinia.androidbeta.views.activity.onboardscreens.BoardMainAcivity;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbeta.views.fragments.MeFragment;
import tv.velrinia.androidbeta.views.fragments.SupportFragment;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbeta.views.fragments.ProfileFragment;
import tv.velrinia.androidbeta.views.fragments.SettingsFragment;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletBrowseFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletDiscoverFragment;
import tv.velrinia.androidbetaapp.R;

public class TabletMainActivity extends BaseActivity implements  ViewCallback, MarkerCallback  {

    /**
     * sendMessage posts messages 100 and 101 here. onStop removes every pending message, so a
     * title open or navigation queued but not yet handled is lost when the activity stops.
     */
    private final MainHandler handler = new MainHandler(this);

    // view bind
    @Bind(R.id.my_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.toolbarTitle)        TextView mActionBarTitle;
    @Bind(R.id.toolbarContentLayout)        FrameLayout mToolbarContentLayout;
    @Bind(R.id.stickyContentLayout)         FrameLayout mToolbarStickyLayout;
    @Bind(R.id.mRenderArea)        FrameLayout mRenderArea;
    @Bind(R.id.dismiss)     ImageView dismissZone;
    @Bind(R.id.bottomNav)   LinearLayout mBottomNav;
    @Bind(R.id.fragment_container)  View anchor;
    @Bind(R.id.labelStartingLibrary)    TextView labelStartingLibrary;
    @Bind(R.id.cardButton)          ImageButton cardButton;
    @Bind(R.id.cardArea)            FrameLayout cardArea;
    @Bind(R.id.headerLogo)          ImageView headerLogo;
    @Bind(R.id.btnSearch)           RelativeLayout btnSearch;
    @Bind(R.id.backInMainActivity)  ImageView backInMainActivity;

    // locally binded view
    @Bind({R.id.imgDiscover, R.id.txtDiscover, R.id.discoverUnderline})
    List<View> navDiscover;
    @Bind({R.id.imgSearch, R.id.txtSearch, R.id.searchUnderline})
    List<View> navSearch;
    @Bind({R.id.imgProfile, R.id.txtProfile, R.id.profileUnderline})
    List<View> navProfile;

    /**
     * -1 means no tab has been chosen yet. loadDiscoverPage, loadSearchPage, loadProfilePage and
     * updateNavForFragment set it to 0, 1 or 2, and restoreTab switches on it.
     */
    private int currentTab = -1;
    private PlaybackSession playbackSession;
    /**
     * Set by hidePlayer so that the next onPause leaves playback running. onPause clears it every
     * time, so it covers a single pause.
     */
    private boolean suppressPause = false;
    boolean isActivityVisible = false;


    int lastX = 0;
    int lastY = 0;
    int dragStartX = 0;
    int dragStartY = 0;
    int dragOffsetX = 0;
    int dragOffsetY = 0;
    int maxItems = 10;

    // receivers
    private final BroadcastReceiver playerReceiver = new MainActivityReceiver(this);

    /**
     * The field is static, so a single popup reference is shared by all instances of this
     * activity. Each showPopup call replaces it, and dismissPopup acts only on the latest one.
     */
    private static PopupWindow popupWindow;

    //init
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, which looks up the layout's views by
        // id. Every setup step after bind reads bound fields. setupFragmentManager must run before
        // loadDiscoverPage or restoreTab, because both use the fragmentManager field it sets.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tablet_main);
        ButterKnife.bind(this);

        setupToolbar();
        registerReceivers();
        setupRenderArea();
        setupFragmentManager(savedInstanceState);
        setupNavPadding();
        loadReferences();
        restorePlayerView(savedInstanceState);
        hideStartingLabel();
        handleIntentExtras(getIntent().getExtras());

        // Only a fresh start opens discover here. On recreation, onRestoreInstanceState reads the
        // saved tab and restoreTab reopens that tab instead.
        if (savedInstanceState == null) {
            loadDiscoverPage();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);

        // The update-account flag reloads the account in the discover fragment, but only if that
        // fragment already exists.
        if (intent.getBooleanExtra(this.getResources().getString(R.string.bundleUpdateAccountMe), false)) {
            refreshDiscover();
        }

        handleIntentExtras(intent.getExtras());
    }

    /**
     * Null extras do nothing. Otherwise the bundle either opens one title by its collection id or
     * is passed whole to navigation.
     */
    private void handleIntentExtras(Bundle intentExtras) {
        if (intentExtras != null) {

            boolean isOpeningMovieTitle =
                    intentExtras.getBoolean(
                            this.getResources().getString(R.string.bundleOpenMovieTitle)
                            , false);


            // This is set for any non-null extras, whichever branch follows.
            AnalyticsHelper.lastEventName = "push_notification";

            if (isOpeningMovieTitle) {
                this.openTitleDetail(
                        intentExtras.getString(
                                this.getResources().getString(R.string.bundleKeyCollectionId)
                        )
                        , null);
            }
            else {
                // Sends the whole bundle as message 101, the code that handleMessage maps to
                // handleNavigation.
                sendMessage(101, intentExtras);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
    }


    private void restorePlayerView(Bundle savedInstanceState) {
        // Runs only on recreation while the player library is associated. The playback view is
        // reattached only if it is still held by some parent; attachPlaybackView then moves it
        // into this render area.
        if (savedInstanceState != null && VstbLibraryManager.getInstance().isAssociated()) {
            playbackSession = PlaybackSession.getInstance();
            if (playbackSession != null) {
                View view = playbackSession.getPlaybackView();
                if (view != null && view.getParent() != null) {
                    attachPlaybackView();
                }

            }
        }
    }

    private void hideStartingLabel() {
        labelStartingLibrary.setVisibility(View.GONE);

    }


    /**
     * Pins the view to one corner of its RelativeLayout parent with an 18 dp margin on the two
     * pinned sides. For example, isTop=true and isLeft=false gives top and right margins of 18 dp,
     * aligns the view top-right, and leaves the bottom and left margins at 0.
     */
    void positionView(View view, boolean isTop, boolean isLeft) {

        int dpValue = 18;
        float pixelDPValue = AppUtils.dpToPixels(dpValue, this);
        int pixelDPInt = (int)pixelDPValue;


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // reset old value
        params.bottomMargin = 0;
        // All four margins are cleared first, so a margin from an earlier corner cannot remain on
        // the side now left free.
        params.rightMargin = 0;
        params.topMargin = 0;
        params.leftMargin = 0;

        if (isTop) {
            params.topMargin = pixelDPInt;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Passing 0 removes the opposite alignment rule. Without this, a rule from an earlier
            // call would stay active alongside the new one.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } else {
            params.bottomMargin = pixelDPInt;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }

        if (isLeft) {
            params.leftMargin = pixelDPInt;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            params.rightMargin = pixelDPInt;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }

        view.setLayoutParams(params);

    }


    private void setupNavPadding() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        // Pads both sides of the nav bar. In portrait, for example 1200 x 1920, each side gets
        // 1200/4 = 300 px, leaving 600 px for the tabs. In landscape, for example 1920 x 1200,
        // each side gets 1920/3 = 640 px, leaving 640 px.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int padding;

        if (width < height) {
            padding = width / 4;
        } else {
            padding = width / 3;
        }

        mBottomNav.setPadding(padding, 0, padding, 0);

    }

    void updateNavForFragment(Fragment frag) {
        // Matches by simple class name. Discover and browse also clear the toolbar content, while
        // profile leaves it. Any other fragment leaves both the highlight and currentTab
        // unchanged.
        String name = frag.getClass().getSimpleName();

        if (name.equals(TabletDiscoverFragment.class.getSimpleName())) {
            currentTab = 0;
            highlightDiscover();
            clearToolbarContent();
        } else if (name.equals(TabletBrowseFragment.class.getSimpleName())) {
            highlightSearch();
            clearToolbarContent();
            currentTab = 1;
        } else if (name.equals(MeFragment.class.getSimpleName())) {
            highlightProfile();
            currentTab = 2;
        }
    }

    FragmentManager fragmentManager;

    private void setupFragmentManager(Bundle savedInstanceState) {
        this.fragmentManager = this.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new BackStackListener(this));
    }

    private void updateTitle(String name) {
        // Only the discover nav label swaps the text title for the header logo; any other name is
        // shown as text. The name must not be null.
        if (name.equals(getString(R.string.mainNavDiscover))) {
            headerLogo.setVisibility(View.VISIBLE);
            mActionBarTitle.setVisibility(View.GONE);
        } else {
            headerLogo.setVisibility(View.GONE);
            mActionBarTitle.setVisibility(View.VISIBLE);
            mActionBarTitle.setText(name);
        }
    }

    @Override
    public void onFlagsChanged(boolean shouldShowToolbar, boolean isLandscapeMode) {
        setBarsVisible(shouldShowToolbar, isLandscapeMode);
    }

    void setBarsVisible(boolean toolbar, boolean rotated) {
        // The toolbar and the bottom nav are switched independently. The nav is visible only when
        // the second flag (isLandscapeMode from onFlagsChanged) is true.
        if (toolbar) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }

        if (rotated) {
            mBottomNav.setVisibility(View.VISIBLE);
        } else {
            mBottomNav.setVisibility(View.GONE);
        }

    }

    void showFragment(Fragment fragment, boolean forcePush) {
        // No transaction is attempted once the activity is finishing or destroyed.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        try {
            // The class name serves as both the back-stack entry name and the fragment tag. This
            // matches the tags that the load methods, refreshDiscover and onOfflineMode look up.
            String tag = fragment.getClass().getName();

            FragmentManager fm = getSupportFragmentManager();
            // popBackStackImmediate with flag 0 pops every entry above the newest one named tag
            // and leaves that entry on top. It returns true only if something was popped. For
            // example, with the stack Discover, Browse, Collection, showing discover pops Browse
            // and Collection.
            boolean fragmentPopped = !forcePush && fm.popBackStackImmediate(tag, 0);

            //Check if the fragment exists in the manager or in the stack. If it does, do not add it to the
            //manager or the back stack again.
            if ((!forcePush && fragmentPopped) || fm.findFragmentByTag(tag) != null && !forcePush)
            {
                if (fragment instanceof TabletDiscoverFragment) {
                    TabletDiscoverFragment frag = ((TabletDiscoverFragment) fragment);
                    frag.scrollToTop();
                } else if (fragment instanceof TabletBrowseFragment) {
                    TabletBrowseFragment frag = ((TabletBrowseFragment) fragment);
                    frag.scrollToTop();
                }
            } else {
                // Replaces the container content and records the entry under the tag, so a later
                // pop by that name can return to it.
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment, tag);
                ft.addToBackStack(tag);
                ft.commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    // navigation
    private void highlightDiscover() {
        // Exactly one tab's three views are selected and the other two tabs are deselected.
        // highlightSearch and highlightProfile below follow the same pattern.
        ButterKnife.apply(navDiscover, ViewActions.selectAction);
        ButterKnife.apply(navSearch, ViewActions.deselectAction);
        ButterKnife.apply(navProfile, ViewActions.deselectAction);
    }

    private void highlightSearch() {
        ButterKnife.apply(navDiscover, ViewActions.deselectAction);
        ButterKnife.apply(navSearch, ViewActions.selectAction);
        ButterKnife.apply(navProfile, ViewActions.deselectAction);
    }

    private void highlightProfile() {
        ButterKnife.apply(navDiscover, ViewActions.deselectAction);
        ButterKnife.apply(navSearch, ViewActions.deselectAction);
        ButterKnife.apply(navProfile, ViewActions.selectAction);
    }

    private void refreshDiscover() {
        String name = TabletDiscoverFragment.class.getName();
        // Does nothing if no discover fragment has been created yet.
        TabletDiscoverFragment fragment = (TabletDiscoverFragment) fragmentManager.findFragmentByTag(name);

        if (fragment != null) {
            fragment.loadAccount();
        }
    }

    // Controls
    @OnClick(R.id.btnDiscover)
    public void loadDiscoverPage() {
        highlightDiscover();

        // Discover and search hide the back button and empty both toolbar areas before switching.
        backInMainActivity.setVisibility(ImageView.GONE);
        clearToolbarContent();

        String name = TabletDiscoverFragment.class.getName();
        // The existing instance is reused, so showFragment pops back to it instead of creating a
        // second discover page.
        TabletDiscoverFragment fragment = (TabletDiscoverFragment) fragmentManager.findFragmentByTag(name);

        if (fragment == null) {
            fragment = new TabletDiscoverFragment();
        }

        currentTab = 0;
        showFragment(fragment, false);
    }

    @OnClick(R.id.btnSearch)
    public void loadSearchPage() {
        highlightSearch();

        backInMainActivity.setVisibility(ImageView.GONE);
        clearToolbarContent();


        String name = TabletBrowseFragment.class.getName();
        TabletBrowseFragment fragment = (TabletBrowseFragment) fragmentManager.findFragmentByTag(name);

        if (fragment == null) {
            fragment = new TabletBrowseFragment();
        }

        currentTab = 1;
        showFragment(fragment, false);
    }

    @OnClick(R.id.btnProfile)
    public void loadProfilePage() {
        highlightProfile();

        // Highlighting runs before this check, so a repeated tap still reselects the profile
        // icons. The method returns here only while the profile fragment itself is showing.
        if (currentTab == 2 && fragmentManager.findFragmentById(R.id.fragment_container) instanceof MeFragment) {
            return;
        }

        // Unlike discover and search, this path leaves the back button's visibility as it is.
        clearToolbarContent();

        String name = MeFragment.class.getName();
        MeFragment fragment = (MeFragment) fragmentManager.findFragmentByTag(name);

        if (fragment == null) {
            fragment = new MeFragment();
        }

        currentTab = 2;
        showFragment(fragment, false);

    }

    @OnClick(R.id.cardButton)
    public void loadConciergeCard() {
        // A click is ignored unless the discover fragment exists and is attached, because that
        // fragment shows the concierge popup.
        String name = TabletDiscoverFragment.class.getName();
        TabletDiscoverFragment frag = (TabletDiscoverFragment) fragmentManager.findFragmentByTag(name);

        if (frag == null || !frag.isAdded()) {
            return;
        }

        frag.showConciergePopup();

    }

    public void hidePlayer() {
        // Acts only while a controller exists. suppressPause stops the pause that onPause would
        // otherwise make next, and the render area is emptied and hidden.
        if (playbackSession != null && playbackSession.getPlaybackController() != null) {
            playbackSession.startPlayback(this, true);
            suppressPause = true;

            if (mRenderArea != null) {
                mRenderArea.removeAllViews();
                mRenderArea.setVisibility(View.GONE);
            }
        }
    }

    // lifecycle
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that registerReceivers added in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
    }

    /** Holds the current tab so we can restore it when the activity is recreated */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // getInt returns 0 when the key is absent, which restoreTab treats as discover.
        currentTab = savedState.getInt("currentTab");
        restoreTab();
    }

    private void restoreTab() {
        // For example, a saved 2 calls loadProfilePage. If the restored container already shows
        // MeFragment, that call returns early after highlighting. A saved -1 matches no case and
        // loads nothing.
        switch (currentTab) {
            case(0):
                loadDiscoverPage();
                break;
            case(1):
                loadSearchPage();
                break;
            case(2):
                loadProfilePage();
                break;
        }
    }

    // toolbar contents

    private void setScrollableToolbarContent(View aView) {
        // Passing null just empties the scrollable area. A non-null view is added to it, so that
        // view must not already have a parent.
        mToolbarContentLayout.removeAllViews();

        if (aView != null) mToolbarContentLayout.addView(aView);
    }

    private void setStickyToolbarContent(View aView) {
        // The sticky area is also hidden when empty and shown when it holds a view, unlike the
        // scrollable area.
        mToolbarStickyLayout.removeAllViews();

        if (aView != null) {
            mToolbarStickyLayout.addView(aView);
            mToolbarStickyLayout.setVisibility(View.VISIBLE);
        } else {
            mToolbarStickyLayout.setVisibility(View.GONE);
        }
    }

    private void clearToolbarContent() {
        setScrollableToolbarContent(null);
        setStickyToolbarContent(null);
    }

    // receivers
    private void registerReceivers() {
        IntentFilter playerReceiverFilter = new IntentFilter();
        // Listens for three action strings from resources: minimize player, display error and show
        // paywall. LocalBroadcastManager delivers them only from within this process.
        playerReceiverFilter.addAction(this.getResources().getString(R.string.actionMinimizePlayer));
        playerReceiverFilter.addAction(this.getResources().getString(R.string.actionDisplayError));
        playerReceiverFilter.addAction(this.getResources().getString(R.string.actionShowPaywall));

        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, playerReceiverFilter);
    }

    // playback

    boolean dragging;
    int downX;
    int downY;
    int deltaX;
    int deltaY;
    int touchSlop;
    private int rotation;
    private void setupRenderArea() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Stores the display rotation at creation time. onPause compares against it to recognise a
        // rotation-driven pause.
        rotation = wm.getDefaultDisplay().getRotation();

        // touchSlop is the scaled distance in pixels a touch must move before it counts as a drag
        // rather than a tap.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mRenderArea.setOnTouchListener(new DragTouchListener(this));

    }

    void fadeIn(ImageView aIcon) {
        // Fades the icon in from transparent to opaque over 500 ms. fadeOut below does the reverse
        // over 300 ms, and both hand the icon to their own animation listener.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new ShowImageListener(this, aIcon));

        aIcon.startAnimation(fadeIn);
    }

    void fadeOut(ImageView aIcon) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new HideImageListener(this, aIcon));

        aIcon.startAnimation(fadeOut);
    }

    final void attachPlaybackView() {
        if (mRenderArea == null) {
            return;
        }

        // Reads the session singleton again, so the field reflects the current session even if
        // restorePlayerView never set it.
        playbackSession = PlaybackSession.getInstance();
        if (playbackSession == null) {
            return;
        }

        View playbackView = playbackSession.getPlaybackView();
        if (playbackView != null) {
            // A view can have only one parent, and addView throws otherwise, so the playback view
            // is first removed from wherever it sits.
            ViewGroup owner = (ViewGroup) playbackView.getParent();
            if (owner != null) {
                owner.removeView(playbackView);
            }
            mRenderArea.addView(playbackView);
            mRenderArea.setVisibility(View.VISIBLE);
        }
    }

    final void detachPlaybackView() {
        if (mRenderArea == null) {
            return;
        }

        // Empties and hides the render area and stops playback using the application context.
        mRenderArea.removeAllViews();
        if (playbackSession != null) {
            playbackSession.stopPlayback(getApplicationContext());
        }

        mRenderArea.setVisibility(View.GONE);
    }

    // helper

    private void openTitleDetail(String titleId, String detailId) {
        // Stores the title id under "title" and the optional detail id under "url". These are the
        // two keys that case 100 reads back.
        Bundle args = new Bundle();

        // A null or empty title id does nothing: no spinner and no message. The id travels under "title" to
        // case 100 of handleMessage.
        if (!TextUtils.isEmpty(titleId)) {
            showProgress(true);
            args.putString("title", titleId);
            if (detailId != null) {
                args.putString("url", detailId);
            }

            sendMessage(100, args);
        }

    }

    // navigation from push notification
    private void handleNavigation(Bundle args) {
        // Chooses a destination from the view-name extra. An empty or unknown name does nothing.
        String viewName = args.getString(getString(R.string.bkView));

        Fragment f = null;
        if (!TextUtils.isEmpty(viewName)) {
            if (viewName.equals(getString(R.string.bvCollection))) {
                String cId = args.getString(getString(R.string.bkCid));
                Bundle bundle = new Bundle();
                bundle.putBoolean(this.getString(R.string.bundleKeyIsTablet), true);
                bundle.putString(this.getString(R.string.bundleKeyCollectionId), cId);

                CollectionFragment collectionFragment = new CollectionFragment();
                collectionFragment.setArguments(bundle);

                // forcePush gives each collection its own entry, even when a collection page is
                // already on the stack.
                showFragment(collectionFragment, true);

            } else if (viewName.equals(getString(R.string.bvBrowse))) {
                // Runs the click listener that bind set on btnSearch, which is the same path as a
                // tap on the search tab.
                btnSearch.callOnClick();
            } else if (viewName.equals(getString(R.string.bvSubscription))) {
                Intent paywall = new Intent(this, ProfileAccountActivity.class);
                paywall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(paywall);
            } else if (viewName.equals(getString(R.string.bvFavorite)) ||
                    viewName.equals(getString(R.string.bvDownloads)) ||
                    viewName.equals(getString(R.string.bvWatchLater)) ) {
                // The choice value depends on the view name: downloads gives 1, watch later gives
                // 2 and favorite gives 3. The arguments go to a new ProfileFragment.
                f = new ProfileFragment();

                Bundle bundle = new Bundle();
                if (viewName.equals(getString(R.string.bvDownloads))) {
                    bundle.putInt("choice", 1);
                } else if (viewName.equals(getString(R.string.bvWatchLater))) {
                    bundle.putInt("choice", 2);
                } else if (viewName.equals(getString(R.string.bvFavorite))) {
                    bundle.putInt("choice", 3);
                }

                f.setArguments(bundle);

            } else if (viewName.equals(getString(R.string.bvSettings))) {
                f = new SettingsFragment();
            } else if (viewName.equals(getString(R.string.bvSupport))) {
                f = new SupportFragment();
            }

        }

        // Pushes without forcePush. If a fragment with the same tag is already on the stack,
        // showFragment returns to it and this new instance with its arguments is not added.
        if (f != null) {
            showFragment(f, false);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (playbackSession != null && playbackSession.getPlaybackController() != null)
        {
            // Only a PAUSED controller is restarted, unless its player finished with it; every other state is left alone.
            if(playbackSession.getPlaybackController().getState().equals(PlaybackControllerState.PAUSED) && !playbackSession.isFinished())
            {
                playbackSession.getPlaybackController().play();
            }
            // the small player holds the running playback's view alone: a view another title's playback has replaced goes, and the area with it when none is left
            if (mRenderArea.getChildCount() > 0 && mRenderArea.getChildAt(0) != playbackSession.getPlaybackView()) {
                mRenderArea.removeViewAt(0);
                mRenderArea.setVisibility(mRenderArea.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // If the rotation differs from the one captured in setupRenderArea, for example created at
        // ROTATION_0 and now at ROTATION_90, playback is left running across the recreation.
        // Otherwise a STARTED controller is paused.
        int newVal = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (newVal == rotation)
        {
            if (playbackSession != null && playbackSession.getPlaybackController() != null)
            {
                if(playbackSession.getPlaybackController().getState().equals(PlaybackControllerState.STARTED) && !suppressPause)
                {
                    playbackSession.getPlaybackController().pause();
                }
            }
        }

        // Cleared after every pause, so the suppression requested by hidePlayer covers one pause
        // only.
        suppressPause = false;
    }

    public void showPopup(View priceTagLayout)
    {
        // Wraps the view at full window height and makes it focusable. The background is set along
        // with outside-touchable so that a tap outside the popup closes it.
        popupWindow = new PopupWindow(priceTagLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Shows the popup against the right edge of the window that holds the anchor view.
        popupWindow.showAtLocation(this.anchor, Gravity.RIGHT, 0, 0);
    }

    public void dismissPopup()
    {
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    // view callback
    @Override
    public void onFragmentShown(Fragment fragment) {
        showFragment(fragment, false);
        // Only the settings fragment shows the back button, and the load methods and onBackPressed
        // hide it again.
        if (fragment instanceof SettingsFragment) {
            backInMainActivity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowPopup(View aView) {
        showPopup(aView);
    }

    @Override
    public void onShowDetailPopup(View aView) {

    }

	@Override
	public void onHide()
	{
		dismissPopup();
	}

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onOfflineMode() {
        // Stops the player, then opens the downloads list (choice 1) flagged as offline.
        detachPlaybackView();
        FragmentManager fmgr = getSupportFragmentManager();
        ProfileFragment f = new ProfileFragment();

        Bundle args = new Bundle();
        args.putInt("choice", 1);
        args.putBoolean("BUNDLE_KEY_IS_OFFLINE_MODE", true);
        f.setArguments(args);
        // Pops any existing profile entry together with everything above it, so that the forced
        // push below adds the one carrying the offline arguments.
        if (fmgr.findFragmentByTag(f.getClass().getName()) != null) {
            fmgr.popBackStackImmediate(f.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        showFragment(f, true);
    }

	@Override
	public void onPopupVisibility(boolean showCard, boolean isBig, View aView)
	{
		// Large mode adds the given view to the card area without clearing it first. Small mode
		// empties and hides the card area. In both modes the card button follows showCard.
		if(isBig)
		{
			if(showCard)
				this.cardButton.setVisibility(View.VISIBLE);
			else
				this.cardButton.setVisibility(View.GONE);


			if(aView != null)
				this.cardArea.addView(aView);

			this.cardArea.setVisibility(View.VISIBLE);
		}
		else
		{
			this.cardArea.removeAllViews();
			this.cardArea.setVisibility(View.GONE);

			if(showCard)
				this.cardButton.setVisibility(View.VISIBLE);
			else
				this.cardButton.setVisibility(View.GONE);
		}
	}

    public void onScrollableToolbarUpdate(View aView) {
        setScrollableToolbarContent(aView);
    }

    public void onStickyToolbarUpdate(View aView) {
        setStickyToolbarContent(aView);
    }

    @Override
    public void onNamedValue(String title, String thumbnail){
        openTitleDetail(title, thumbnail);
    }

    @Override
    public void onPairSet(String tag, String title) {
        openTitleDetail(tag, title);
    }


    @Override
    public void onTitleChanged(String tag) {
        updateTitle(tag);
    }

    @Override
    public void onReset() {
        // Pops the top entry asynchronously, so the back stack changes only after the current call
        // returns.
        this.fragmentManager.popBackStack();
    }

    @Override
    public void onStatesChanged(boolean signedIn, boolean isPopupRequired) {
        if( signedIn )
        {
            // When signed in, progress is shown with the given popup flag. When signed out, any
            // progress is hidden.
            this.showProgress(isPopupRequired);
        }
        else
        {
            this.hideProgress();
        }
    }

    @Override
    public void showMessage(String from) {
        this.onPairShown(from, null);
    }

    @Override
    public void onPairShown(String from, String errorMessage) {
        // Passes the source under one key and the message under the type key. showMessage sends
        // null as the message.
        InfoConfirmDialog dlg = new InfoConfirmDialog();

        Bundle args = new Bundle();
        args.putString(this.getResources().getString(R.string.bundleKeyFrom), from);
        args.putString(this.getResources().getString(R.string.bundleKeyType), errorMessage);

        dlg.setArguments(args);
        dlg.show(this.getSupportFragmentManager(), "confirmDialog");
    }

    @Override
    public void onAction() {
        // Reloads the fragment currently in the container, but only if it is a TrackedFragment.
        Fragment current = fragmentManager.findFragmentById(R.id.fragment_container);
        if (current instanceof TrackedFragment) {
            ((TrackedFragment) current).reload();
        }
    }

    @Override public void onLoad()
    {
        // Switches to the loading activity and finishes this one, so back does not return here.
        Intent tabletLoading = new Intent(this, TabletLoadingActivity.class);
        startActivity(tabletLoading);
        finish();
    }

    /**
     * Starts the activity that matches the concierge value in the bundle, passing the bundle on.
     * @param extras
     */
    @Override
    public void onPageRequest(Bundle extras) {
        Intent intent = null;
        // A concierge value of 1 opens the account screen with the paywall flag set, and 2 opens
        // onboarding. Any other value, including a missing key (getInt gives 0), opens signup
        // update. All extras are passed on to the started activity.
        int conciergeBundleKey = extras.getInt(this.getResources().getString(R.string.bundleKeyConcierge));
        switch (conciergeBundleKey)
        {
            case 1:
                intent = new Intent(this, ProfileAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(this.getResources().getString(R.string.paywall_bundle_key), true);
                break;
            case 2:
                intent = new Intent(this, BoardMainAcivity.class);
                break;
            default:
                intent = new Intent(this, SignupUpdateActivity.class);
                break;
        }
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    // message handling
    private void sendMessage(int what, Bundle args) {
        Message msg = new Message();
        msg.what = what;
        // With null args the message carries only its code.
        if (args != null) msg.setData(args);
        handler.sendMessage(msg);
    }


    // 100 opens a title, 101 navigates based on intent extras
    void handleMessage(Message message){
        switch(message.what) {
            // Case 100 fetches the title's details only when the id is non-empty. The "url" value
            // is read but not used here.
            case 100: {
                Bundle data = message.getData();
                String titleId = data.getString("title");
                String thumbnail = data.getString("url");
                if (titleId != null && !titleId.isEmpty()) {
                    this.openTitle(titleId);
                }
                break;
            }
            case 101:
                handleNavigation(message.getData());
                break;

        }
    }

    private void openTitle(String titleId) {
        // The result comes back through searchCallback.
        ApiRequestHelper.getTitleDetail(titleId, this.searchCallback);
    }

    // server calls
    private Callback searchCallback = new SearchCallback(this);
    /**
     * searchCallback and browseCallback are field initializers, so they are set during
     * construction and are ready before onCreate calls this.
     */
    private void loadReferences() {
        ApiRequestHelper.getReferences( browseCallback );
    }

    // Listener for reference callback
    private Callback browseCallback = new BrowseCallback(this);


    @Override
    public void onBackPressed() {
        // super.onBackPressed pops the top fragment entry.
        backInMainActivity.setVisibility(ImageView.GONE);
        super.onBackPressed();
        // With the stack Discover, Browse, one back press leaves Discover. A second press empties
        // the stack, so playback is stopped and the activity finishes.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            if (playbackSession != null) {
                playbackSession.stopPlayback(this.getApplicationContext());
            }
            finish();
        }
    }

    @OnClick(R.id.backInMainActivity)
    public void backInMainActivityClick(View view){
        // A tap on the toolbar back button behaves exactly like the system back key.
        onBackPressed();
    }
}
