/*
 * Hosts the main screen: a toolbar, a bottom bar of three tabs, a fragment container, a
 * full-screen detail popup container and a small player render area. Every screen switch goes
 * through showFragment, which names back stack entries and fragment tags by the fragment's simple
 * class name, so going to a screen already on the stack pops back to it instead of stacking a
 * copy. Child screens call back through the ViewCallback methods to show popups, change the title,
 * hide the bars, open dialogs and drive the shared PlaybackSession player. Launch extras and later
 * intents both pass through handleIntentBundle to open a collection, a tab, a profile list,
 * settings or support. Playback is paused in onPause and resumed in onResume, unless suppressPause
 * is set for that one pause.
 */
package tv.velrinia.androidbeta.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.activity.onboardscreens.BoardMainAcivity;
import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;
import tv.velrinia.androidbeta.views.fragments.BrowseLandingFragment;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbeta.views.fragments.DiscoverFragment;
import tv.velrinia.androidbeta.views.fragments.MeFragment;
import tv.velrinia.androidbeta.views.fragments.ProfileFragment;
import tv.velrinia.androidbeta.views.fragments.SettingsFragment;
import tv.velrinia.androidbeta.views.fragments.SupportFragment;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.fragments.dialog.ShareAppDialog;
import tv.velrinia.androidbeta.views.view.TitleDetailPopup;
import tv.velrinia.androidbetaapp.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewCallback {

    int discoverTapCount = 0;
    int searchTapCount = 0;
    int profileTapCount = 0;
    int settingsTapCount = 0;
    int supportTapCount = 0;
    int downloadsTapCount = 0;

    int retryLimit = 10;

    /**
     * Set in onCreate to 18dp converted to pixels for this device.
     */
    int defaultPaddingPx;
    Fragment discoverFragment;
    Fragment pendingFragment;

    private ImageView searchIcon;
    private ImageView profileIcon;
    private RelativeLayout discoverButton;
    private RelativeLayout searchButton;
    private RelativeLayout profileButton;
    private TextView discoverLabel;
    private TextView searchLabel;
    private TextView profileLabel;
    private View discoverUnderline;
    private View searchUnderline;
    private View profileUnderline;

    ImageView dismissButton;
    ImageView backButton;

    int screenWidth;
    int screenHeight;
    int statusBarHeight;

    FragmentManager fragmentManager;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    private TextView startingLibraryLabel;

    private View bottomNav;
    private PopupWindow popupWindow;
    private View popupAnchor;

    FrameLayout renderArea;

    /**
     * Filled from PlaybackSession.getInstance() each time showPlayerView runs; stays null until
     * then, so the player checks elsewhere skip their work before any playback has been shown
     * here.
     */
    PlaybackSession player;
    /**
     * Only ever set to false here, by minimizePlayer.
     */
    boolean expanded;

    private RelativeLayout detailPopupContainer;
    private TitleDetailPopup detailPopupView;
    /**
     * True only while a TitleDetailPopup sits in the detail container; onBackPressed then hands
     * back presses to that popup, and onResume leaves the bars hidden.
     */
    private boolean detailPopupShowing;
    /**
     * Whether the toolbar was visible when the detail popup opened, so hideDetailPopup brings the
     * bars back only if the popup was the one that hid them.
     */
    private boolean toolbarVisible;
    boolean pendingRefresh = false;
    /**
     * When true, the next onPause leaves a running playback playing; onPause then clears it, so it
     * covers a single pause.
     */
    boolean suppressPause = false;

    private Context appContext;

    private final BroadcastReceiver actionReceiver = new MainActivityBroadcastReceiver(this);

    private ViewGroup fragmentContainer;

    private View.OnClickListener navClickListener = new NavigationClickListener(this);

    TextView toolbarTitle;
    private ImageView headerLogo;

    /**
     * The Discover title shows the logo in place of text, matched without case; any other title is
     * shown in upper case, e.g. "browse" becomes "BROWSE". t must not be null, as it is
     * upper-cased.
     */
    private void setToolbarTitle(String t) {
        if (appContext.getResources().getString(R.string.discover_small).equalsIgnoreCase(t))     {
            headerLogo.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.GONE);
        }
        else {
            headerLogo.setVisibility(View.GONE);
            String str = t.toUpperCase();
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(str);
        }
    }

    /**
     * Greys every tab and hides every underline; the select methods only light their own tab, so
     * this must run first or two tabs stay lit.
     */
    final void resetBottomNav() {
        discoverIcon.setImageResource(R.drawable.main_nav_discover);
        searchIcon.setImageResource(R.drawable.main_nav_search);
        profileIcon.setImageResource(R.drawable.main_nav_profile);
        discoverLabel.setTextColor(getResources().getColor(R.color.lightGrey));
        searchLabel.setTextColor(getResources().getColor(R.color.lightGrey));
        profileLabel.setTextColor(getResources().getColor(R.color.lightGrey));
        discoverUnderline.setVisibility(View.INVISIBLE);
        searchUnderline.setVisibility(View.INVISIBLE);
        profileUnderline.setVisibility(View.INVISIBLE);
    }

    final void selectDiscoverTab() {
        setToolbarTitle(appContext.getResources().getString(R.string.discover_small));
        discoverIcon.setImageResource(R.drawable.main_nav_discover_active);
        discoverLabel.setTextColor(getResources().getColor(R.color.hooqPurple));
        discoverUnderline.setVisibility(View.VISIBLE);
    }

    final void selectSearchTab() {
        setToolbarTitle(appContext.getResources().getString(R.string.es_btn_browse));
        searchIcon.setImageResource(R.drawable.main_nav_search_active);
        searchLabel.setTextColor(getResources().getColor(R.color.hooqPurple));
        searchUnderline.setVisibility(View.VISIBLE);
    }

    final void selectProfileTab() {
        setToolbarTitle(getResources().getString(R.string.mainNavMe));
        profileIcon.setImageResource(R.drawable.main_nav_profile_active);
        profileLabel.setTextColor(getResources().getColor(R.color.hooqPurple));
        profileUnderline.setVisibility(View.VISIBLE);
    }

    /**
     * Fragments are matched by simple class name, the same string used as their back stack name
     * and tag; any fragment other than these three leaves the bar as it is.
     */
    void updateNavForFragment(Fragment f) {
        String fragmentName = f.getClass().getSimpleName();
        if (fragmentName.equals(DiscoverFragment.class.getSimpleName())) {
            resetBottomNav();
            selectDiscoverTab();
        } else if (fragmentName.equals(BrowseLandingFragment.class.getSimpleName())) {
            resetBottomNav();
            selectSearchTab();
        } else if (fragmentName.equals(MeFragment.class.getSimpleName())) {
            resetBottomNav();
            selectProfileTab();
        }
    }

    /**
     * With addToBackStack true the fragment is always pushed, after popping the top entry when it
     * already has the same name, so pushing the same screen twice in a row leaves one entry, not
     * two.
     */
    private void showFragment(Fragment f, boolean addToBackStack) {

        String fragmentName = f.getClass().getSimpleName();
        if (addToBackStack) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            if (backStackCount > 0) {
                FragmentManager.BackStackEntry e = fragmentManager.getBackStackEntryAt(backStackCount - 1);
                if (e != null && fragmentName.equals(e.getName())) {
                    fragmentManager.popBackStackImmediate();
                }
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, f, fragmentName);
            ft.addToBackStack(fragmentName);
            ft.commit();
        } else {
            // Taken before popping, so a screen already on top (which the pop below leaves alone)
            // is still recognised by its tag.
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
            try {
                // Pops everything above the newest entry with this name and returns true when
                // something was popped. Example: with stack Discover, Browse, Collection, asking
                // for Browse pops Collection and returns true; asking for Browse when it is
                // already on top pops nothing and returns false, which is why the tag check
                // follows.
                boolean didPop = fragmentManager.popBackStackImmediate(fragmentName, 0);
                if (didPop || (currentFragment != null && fragmentName.equals(currentFragment.getTag()))) {
                    //make sure the appbar scroll behaviour is reset
                    if (f instanceof DiscoverFragment) {
                        resetAppBarScroll();
                        ((DiscoverFragment) f).scrollToTop();
                    }
                    else if (f instanceof BrowseLandingFragment) {
                        resetAppBarScroll();
                        ((BrowseLandingFragment) f).scrollToTop();
                    }
                } else {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.fragment_container, f, fragmentName);
                    ft.addToBackStack(fragmentName);
                    ft.commit();
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Reuses the stack entry for this screen type when there is one, otherwise pushes it; see
     * showFragment.
     */
    void showFragmentNoStack(Fragment f) {
        showFragment(f, false);
    }

    /**
     * An offset of zero moves the app bar back to fully expanded. The app bar's layout params must
     * be CoordinatorLayout params, or the cast throws.
     */
    private void resetAppBarScroll() {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }
    }

    /**
     * Builds a new focusable full-screen window each time and keeps only the newest, so
     * dismissPopup and onBackPressed can close only the last one shown.
     */
    private void showPopup(View view) {
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(popupAnchor, Gravity.FILL, 0, 0);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Any view is added to the container, but only a TitleDetailPopup is recorded for back-press
     * handling and for the showing flag. The bars are hidden only when the toolbar was visible,
     * and that visibility is saved for hideDetailPopup.
     */
    private void showDetailPopup(View popupView) {
        if (popupView instanceof TitleDetailPopup) {
            detailPopupView = (TitleDetailPopup) popupView;
            detailPopupShowing = true;
        }
        detailPopupContainer.setVisibility(View.VISIBLE);
        detailPopupContainer.addView(popupView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        toolbarVisible = (toolbar.getVisibility() == View.VISIBLE);
        if (toolbarVisible) {
            onFlagsChanged(false, false);
        }
    }

    /**
     * Drops every child of the container, so any popup view added since showDetailPopup goes too.
     */
    private void hideDetailPopup() {
        detailPopupContainer.removeAllViews();
        detailPopupContainer.setVisibility(View.GONE);
        detailPopupShowing = false;
        if (toolbarVisible) {
            onFlagsChanged(true, true);
        }
    }

    /**
     * A view can have only one parent, so the player's view is detached from wherever it sits
     * before it is added here; addView would throw otherwise.
     */
    final void showPlayerView() {
        renderArea.setVisibility(View.VISIBLE);
        if (renderArea != null) {
            player = PlaybackSession.getInstance();
            if (player != null) {
                View playView = player.getPlaybackView();
                if (playView != null) {
                    ViewGroup parent = (ViewGroup) playView.getParent();
                    if (playView.getParent() != null) {
                        parent.removeView(playView);
                    }
                    // the small player shows the running playback alone: a view another title's has replaced goes
                    renderArea.removeAllViews();
                    renderArea.addView(playView);
                    renderArea.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Opens the episode's details and plays it.
    void playEpisode(String episodeId) {
        MediaJsonParser.loadWithConnectionCheck(this, this, episodeId, null, this, true);
    }

    // Loads the screen on show again, after a failed request.
    void retry() {
        Fragment f = fragmentManager.findFragmentById(R.id.fragment_container);
        if (f instanceof TrackedFragment) {
            ((TrackedFragment) f).reload();
        }
    }

    // The player dialog was cancelled: playback stops; leaving full screen also hides the player.
    void exitPlayback(boolean isExitFullscreen) {
        if (isExitFullscreen) {
            stopPlayer();
        } else if (player != null) {
            player.stopPlayback(getApplicationContext());
        }
    }

    // The player dialog was confirmed: a paused playback goes on.
    void continuePlayback() {
        if (player != null && player.getPlaybackController() != null
                && player.getPlaybackController().getState().equals(PlaybackControllerState.PAUSED)) {
            player.getPlaybackController().play();
        }
    }

    // Back from full screen: the player goes on in the small render area.
    final void minimizePlayer() {
        expanded = false;
        showPlayerView();
    }

    /**
     * Only clears the area; playback itself goes on. stopPlayer stops it first.
     */
    final void hidePlayerView() {
        renderArea.removeAllViews();
        renderArea.setVisibility(View.GONE);
    }

    /**
     * Stops playback only when it is not already stopped, but clears the area either way.
     */
    final void stopPlayer() {
        if (player != null) {
            if (!player.isPlaybackStopped()) {
                player.stopPlayback(this.getApplicationContext());
            }
        }
        hidePlayerView();
    }


    /**
     * Runs the load off the main thread through the instrumentation wrapper; MainActivityCallback
     * gets the result.
     */
    private void startConfigLoad() {
        MainActivityCallback cb = new MainActivityCallback(this);
        JsonLoadTask jlt = new JsonLoadTask(cb, this);
        AsyncTaskInstrumentation.execute(jlt);
    }

    /**
     * Needs the layout inflated, as it measures the bottom bar. Example: a 1080 by 1920 display
     * with a 168px bottom bar gives screenWidth 1080 and screenHeight 1752.
     */
    private void readScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        // the small player's area ends above the bottom bar: its foot stands for the screen's in the drag and snap sums
        screenHeight = size.y - findViewById(R.id.bottomNav).getLayoutParams().height;
        // Asks the platform's own dimension resource; when it is missing, the identifier is 0 and
        // statusBarHeight keeps its default of 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
    }




    /**
     * 300ms fade that speeds up as it goes; HideAnimationListener receives the end of the
     * animation with the view.
     */
    void fadeOutView(ImageView v) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new HideAnimationListener(this, v));
        v.startAnimation(animation);
    }


    /**
     * 100ms fade, a third of the fade-out's length; ShowAnimationListener receives the end of the
     * animation with the view.
     */
    void fadeInView(ImageView v) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f); // Change alpha from fully invisible to visible
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(100);
        animation.setAnimationListener(new ShowAnimationListener(this, v));
        v.startAnimation(animation);
    }

    private void setRenderAreaTouchListener() {
        renderArea.setOnTouchListener(new PictureInPictureTouchListener(this));
    }

    private ImageView discoverIcon;
    /**
     * Needs fragmentManager set, since it shows the Discover screen as the first entry. The
     * Discover tab is lit directly here rather than through selectDiscoverTab; the title was
     * already set in onCreate.
     */
    private void bindBottomNav() {
        bottomNav = findViewById(R.id.bottomNav);
        discoverButton = (RelativeLayout) bottomNav.findViewById(R.id.btnDiscover);
        searchButton = (RelativeLayout) bottomNav.findViewById(R.id.btnSearch);
        profileButton = (RelativeLayout) bottomNav.findViewById(R.id.btnProfile);
        discoverIcon = (ImageView) bottomNav.findViewById(R.id.imgDiscover);
        searchIcon = (ImageView) bottomNav.findViewById(R.id.imgSearch);
        profileIcon = (ImageView) bottomNav.findViewById(R.id.imgProfile);
        discoverLabel = (TextView) bottomNav.findViewById(R.id.txtDiscover);
        searchLabel = (TextView) bottomNav.findViewById(R.id.txtSearch);
        profileLabel = (TextView) bottomNav.findViewById(R.id.txtProfile);
        discoverUnderline = bottomNav.findViewById(R.id.discoverUnderline);
        searchUnderline = bottomNav.findViewById(R.id.searchUnderline);
        profileUnderline = bottomNav.findViewById(R.id.profileUnderline);

        // Buttons turned off by config are only hidden; they still get the click listener below.
        if (!AppConfig.discoverEnabled) discoverButton.setVisibility(View.GONE);
        if (!AppConfig.searchEnabled) searchButton.setVisibility(View.GONE);
        if (!AppConfig.profileEnabled) profileButton.setVisibility(View.GONE);

        discoverFragment = new DiscoverFragment();
        showFragmentNoStack(discoverFragment);
        discoverButton.setOnClickListener(navClickListener);
        searchButton.setOnClickListener(navClickListener);
        profileButton.setOnClickListener(navClickListener);
        discoverIcon.setImageResource(R.drawable.main_nav_discover_active);
        discoverLabel.setTextColor(getResources().getColor(R.color.hooqPurple));
        discoverUnderline.setVisibility(View.VISIBLE);
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Makes getIntent return this newest intent rather than the one that first launched the
        // activity.
        this.setIntent(intent);

        intent.getBooleanExtra("isOffline", false);
        // Defaults to true, so an intent without this extra reloads the Discover feed whenever
        // that screen is attached.
        boolean needRefresh = intent.getBooleanExtra("needRefresh", true);
        if (needRefresh) {
            if (discoverFragment.isAdded()) {
                DiscoverFragment f = (DiscoverFragment) discoverFragment;
                f.loadFeed();
            }
        }
        handleIntentBundle(intent.getExtras());
    }

    /**
     * Valid only with exactly five dash-separated parts: "a-b-c-d-e" passes, "a-b" gives two parts
     * and fails, and an empty or dash-free id fails at once. split drops trailing empty parts, so
     * "a-b-c-d-" gives four and fails.
     */
    private boolean isValidCollectionId(String cid) {
        if (TextUtils.isEmpty(cid) || !cid.contains("-")) return false;

        String[] parts = cid.split("\\-");
        boolean isValid = parts.length == 5;
        return isValid;
    }

    /**
     * The open-movie flag takes precedence over the view key. Any non-null bundle, launcher extras
     * included, sets the last analytics event to the push notification name.
     */
    private void handleIntentBundle(Bundle b) {
        if (b != null) {
            boolean shouldOpenMovie = b.getBoolean(getResources().getString(R.string.bundleOpenMovieTitle), false);

            AnalyticsHelper.lastEventName = "push_notification";
            if (shouldOpenMovie) {
                String collectionId = b.getString(getResources().getString(R.string.bundleKeyCollectionId));
                // Loads the collection's data through the connection check; the result comes back
                // through this activity's callbacks.
                openCollection(collectionId);
            } else {
                String view = b.getString(getString(R.string.bkView));
                Fragment fragment = null;
                if (!TextUtils.isEmpty(view)) {
                    if (view.equals(getString(R.string.bvCollection))) {
                        Bundle bundle = new Bundle();
                        String cid = b.getString(getString(R.string.bkCid));
                        // An empty or malformed collection id leaves the current screen as it is.
                        if (!TextUtils.isEmpty(cid) && isValidCollectionId(cid)) {
                            bundle.putBoolean(appContext.getResources().getString(R.string.bundleKeyIsTablet), false);
                            bundle.putString(appContext.getResources().getString(R.string.bundleKeyCollectionId), cid);

                            CollectionFragment cf = new CollectionFragment();
                            cf.setArguments(bundle);
                            showFragmentNoStack(cf);
                            selectSearchTab();
                        }
                    }
                    else {
                        if (view.equals(getString(R.string.bvBrowse))) {
                            // Fires the search button's click listener, so the same path as a user
                            // tap handles it.
                            searchButton.callOnClick();
                        }
                        else if (view.equals(getString(R.string.bvSubscription))) {
                            Intent i = new Intent(this, ProfileAccountActivity.class);
                            // Started as a new task, so the account screen is not placed in this
                            // activity's task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                        else if (view.equals(getString(R.string.bvFavorite)) ||
                                view.equals(getString(R.string.bvDownloads)) ||
                                view.equals(getString(R.string.bvWatchLater))) {
                            // The list to open is passed as a number: downloads gives 1, watch
                            // later 2 and favorite 3.
                            fragment = new ProfileFragment();
                            Bundle args = new Bundle();
                            if (view.equals(getString(R.string.bvDownloads))) {
                                args.putInt("choice", 1);
                            } else if (view.equals(getString(R.string.bvWatchLater))) {
                                args.putInt("choice", 2);
                            } else if (view.equals(getString(R.string.bvFavorite))) {
                                args.putInt("choice", 3);
                            }
                            fragment.setArguments(args);
                        } else {
                            if (view.equals(getString(R.string.bvSettings))) {
                                // Settings highlights the Profile tab, while support leaves the
                                // bar as it is.
                                fragment = new SettingsFragment();
                                selectProfileTab();
                            } else if (view.equals(getString(R.string.bvSupport))) {
                                fragment = new SupportFragment();
                            }
                        }
                        // Stays null for subscription, browse, collection and unknown views, which
                        // either handled themselves above or do nothing.
                        if (fragment != null) {
                            showFragmentNoStack(fragment);
                        }
                    }
                }
            }
        }
    }

    private void openCollection(String collectionId) {
        MediaJsonParser.loadWithConnectionCheck(this, this, collectionId, null, this, false);
    }

    /**
     * The order matters: the layout is inflated before any view is looked up, appContext is set
     * before setToolbarTitle uses it, and fragmentManager is set before bindBottomNav shows the
     * first screen. bindBottomNav also runs before handleIntentBundle, which uses the search
     * button and the screen switching.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultPaddingPx = (int) AppUtils.dpToPixels(18f, this);

        setContentView(R.layout.activity_main);

        backButton = (ImageView) findViewById(R.id.backInMainActivity);
        backButton.setOnClickListener(this);

        fragmentContainer = ((ViewGroup) findViewById(R.id.fragment_container));
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        renderArea = (FrameLayout) findViewById(R.id.mRenderArea);

        dismissButton = (ImageView) findViewById(R.id.dismiss);
        popupAnchor = findViewById(R.id.fragment_container);
        detailPopupContainer = (RelativeLayout) findViewById(R.id.titleDetailPopupContainer);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        startingLibraryLabel = ((TextView) findViewById(R.id.labelStartingLibrary));

        headerLogo = (ImageView) findViewById(R.id.headerLogo);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        appContext = getApplicationContext();
        readScreenMetrics();
        setRenderAreaTouchListener();
        setToolbarTitle(appContext.getResources().getString(R.string.discover_small));
        setSupportActionBar(toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        fragmentManager = getSupportFragmentManager();
        // BackStackChangedListener receives every change to the back stack.
        fragmentManager.addOnBackStackChangedListener(new BackStackChangedListener(this));
        bindBottomNav();
        registerActionReceiver();
        startConfigLoad();
        // Hidden before any intent is handled.
        startingLibraryLabel.setVisibility(View.GONE);
        handleIntentBundle(getIntent().getExtras());

    }

    /**
     * Resumes a paused playback unless it has finished; onPause marks a playback it pauses as not
     * finished, so playback paused by leaving the screen picks up again on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && player.getPlaybackController() != null &&
                player.getPlaybackController().getState().
                equals(PlaybackControllerState.PAUSED)) {
            if (!player.isFinished())
                player.getPlaybackController().play();
        }
        // the small player's area goes when it holds no running playback's view: its player was closed, or another title's replaced it
        if (player != null && renderArea.getChildAt(0) != player.getPlaybackView()) {
            hidePlayerView();
        }
        // The bars stay hidden while the detail popup is open, since that popup hid them.
        if (!detailPopupShowing) {
            onFlagsChanged(true, true);
        }

    }

    /**
     * Only a STARTED playback is paused. suppressPause is reset here on every pause, whether or
     * not it was used.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.getPlaybackController() != null &&
                player.getPlaybackController().getState().
                        equals(PlaybackControllerState.STARTED) && !suppressPause) {
            player.getPlaybackController().pause();
            player.setFinished(false);
        }
        suppressPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerActionReceiver, called from onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    /**
     * First undoes the settings layout: hides the back button and gives the title 15dp of left
     * padding again. Then the newest popup window is closed, else the detail popup handles the
     * press, else the fragment stack is popped; when that empties the stack, playback stops and
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        backButton.setVisibility(View.GONE);
        toolbarTitle.setPadding(ScreenUtils.dpToPx(this, 15f), 0, 0, 0);
        Log.i("MainActivity", "onBackPressed");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (detailPopupShowing) {
            // The detail popup's own handling decides whether it closes; when it does, it comes
            // back through onDismiss.
            detailPopupView.onBackPressed();
        } else {
            super.onBackPressed();
            int backStackCount = fragmentManager.getBackStackEntryCount();
            if (backStackCount == 0) {
                if (player != null) {
                    player.stopPlayback(this.getApplicationContext());
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.backInMainActivity)
            onBackPressed();
    }


    @Override
    protected void onOfflineMode() {
        // Logged through the core library's logger.
        CoreManager.aLog().d("Enter");
        //this dismisses playback view if it is used.
        dismissPopup();
        // Safe to call when no detail popup is open: it only clears an empty container and resets
        // the flag, and restores the bars only if the last popup hid them.
        hideDetailPopup();
        stopPlayer();

        ProfileFragment profile = new ProfileFragment();
        Bundle args = new Bundle();
        // Choice 1 is the same downloads list that handleIntentBundle opens; the offline flag goes
        // with it. This screen is always pushed, even when it is already on the stack.
        args.putInt("choice", 1);
        args.putBoolean("BUNDLE_KEY_IS_OFFLINE_MODE", true);
        profile.setArguments(args);
        showFragment(profile, true);
    }

    /**
     * The three actions are received by MainActivityBroadcastReceiver through the app-local
     * broadcast manager; registered in onCreate, removed in onDestroy.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.actionMinimizePlayer));
        filter.addAction(getResources().getString(R.string.actionDisplayError));
        filter.addAction(getResources().getString(R.string.actionShowPaywall));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }


    @Override
    public void onFragmentShown(Fragment f) {


        showFragmentNoStack(f);
        // Settings takes the whole screen below the toolbar: the back button shows, the title
        // loses its left padding and the bottom bar hides. onBackPressed gives back the button and
        // padding.
        if(f instanceof SettingsFragment){
            backButton.setVisibility(View.VISIBLE);
            toolbarTitle.setPadding(0, 0, 0, 0);
            bottomNav.setVisibility(View.GONE);
        }

    }

    @Override
    public void onShowPopup(View popupView) {
        showPopup(popupView);
    }

    @Override
    public void onHide() {
        dismissPopup();
    }

    @Override
    public void onShowDetailPopup(View popupView) {
        showDetailPopup(popupView);
    }

    @Override
    public void onPopupVisibility(boolean isFlip, boolean isVisible, View flipView) {
        // Only a hide with no flip view reaches the Discover screen; isFlip is not read. Discover
        // is found by its tag, which showFragment sets to its simple class name.
        if (!isVisible && flipView == null) {
            String tag = DiscoverFragment.class.getSimpleName();
            DiscoverFragment dFragment = (DiscoverFragment) fragmentManager.findFragmentByTag(tag);
            if (dFragment != null && dFragment.isAdded()) dFragment.onVisibilityChanged(isVisible, flipView);
        }
    }

    @Override
    public void onDismiss() {
        Log.i("MainActivity", "onDismissDetailPopup");
        // The Discover list is refreshed before the detail popup is removed.
        if (discoverFragment instanceof DiscoverFragment) {
            ((DiscoverFragment) discoverFragment).refreshAdapter();
        }
        hideDetailPopup();
    }

    @Override
    public void onFlagsChanged(boolean showTopAndBottom, boolean animation) {
        resetAppBarScroll();
        if (showTopAndBottom) {
            int margin = (int) AppUtils.dpToPixels(60f, appContext);
            fragmentContainer.setPadding(0, 0, 0, margin);
            toolbar.setVisibility(View.VISIBLE);
            bottomNav.setVisibility(View.VISIBLE);
        } else {
            fragmentContainer.setPadding(0, 0, 0, 0);
            toolbar.setVisibility(View.GONE);
            bottomNav.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPairSet(String collectionKey, String collectionId) {
    }

    @Override
    public void onTitleChanged(String str) {
        setToolbarTitle(str);
    }

    @Override
    public void onReset() {
        onBackPressed();
    }

    /**
     * Opens the share dialog; the code argument is stored under the URL key.
     */
    @Override
    public void onNamedValue(String from, String code) {
        ShareAppDialog fragment = new ShareAppDialog();
        Bundle args = new Bundle();
        args.putString(getResources().getString(R.string.bundleKeyFrom), from);
        args.putString(getResources().getString(R.string.bundleKeyUrl), code);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "shareAppDialog");
    }

    /**
     * Opens the confirm dialog; the code argument is stored under the type key.
     */
    @Override
    public void onPairShown(String from, String code) {
        InfoConfirmDialog fragment = new InfoConfirmDialog();
        Bundle args = new Bundle();
        args.putString(getResources().getString(R.string.bundleKeyFrom), from);
        args.putString(getResources().getString(R.string.bundleKeyType), code);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "confirmDialog");
    }

    @Override
    public void onStatesChanged(boolean cancelled, boolean isExitFullscreen) {
        if (cancelled) {
            exitPlayback(isExitFullscreen);
        } else {
            continuePlayback();
        }
    }

    public void onEpisodeSelected(String episodeId) {
        playEpisode(episodeId);
    }

    @Override
    public void showMessage(String message) {
        // The message goes in as the dialog's source, with no type.
        onPairShown(message, null);
    }

    @Override
    public void onAction() {
        retry();
    }

    /**
     * Value 1 opens the account screen in paywall mode as a new task, 2 opens BoardMainAcivity,
     * and any other value goes to the signup update screen; a missing key reads as 0 and takes
     * that last branch. The whole bundle is then copied into the intent's extras.
     */
    @Override
    public void onPageRequest(Bundle bundle) {
		
		Intent intent;
        switch (bundle.getInt(getResources().getString(R.string.bundleKeyConcierge))) {
            case 1:
                intent = new Intent(this, ProfileAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(getResources().getString(R.string.paywall_bundle_key), true);
                break;
            case 2:
                intent = new Intent(this, BoardMainAcivity.class);
                break;
            default:
                intent = new Intent(this, SignupUpdateActivity.class);
                break;
        }

        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        startActivity(new Intent(this, TabletLoadingActivity.class));
        finish();
    }

}
