/*
 * Connects TabletMainActivity to its layout. bind looks up each required view in the source by id,
 * casts it to the type of the matching field and stores it in the target. It also wires five click
 * listeners, and each one forwards an accepted click to one of the activity's navigation or back
 * methods. unbind later clears the same fields so the activity stops pointing at its views. A
 * missing id makes the lookup throw, and the quoted description in the error names the field or
 * method that needed it.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.velrinia.androidbetaapp.R;

public class TabletMainActivity$$ViewBinder<T extends TabletMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup must succeed, so the activity's layout has to contain every id listed here before
   * bind runs. Because `view` is reused, each listener goes onto the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.my_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'mActionBarTitle'");
    target.mActionBarTitle = finder.castView(view, R.id.toolbarTitle, "field 'mActionBarTitle'");
    view = finder.findRequiredView(source, R.id.toolbarContentLayout, "field 'mToolbarContentLayout'");
    target.mToolbarContentLayout = finder.castView(view, R.id.toolbarContentLayout, "field 'mToolbarContentLayout'");
    view = finder.findRequiredView(source, R.id.stickyContentLayout, "field 'mToolbarStickyLayout'");
    target.mToolbarStickyLayout = finder.castView(view, R.id.stickyContentLayout, "field 'mToolbarStickyLayout'");
    view = finder.findRequiredView(source, R.id.mRenderArea, "field 'mRenderArea'");
    target.mRenderArea = finder.castView(view, R.id.mRenderArea, "field 'mRenderArea'");
    view = finder.findRequiredView(source, R.id.dismiss, "field 'dismissZone'");
    target.dismissZone = finder.castView(view, R.id.dismiss, "field 'dismissZone'");
    view = finder.findRequiredView(source, R.id.bottomNav, "field 'mBottomNav'");
    target.mBottomNav = finder.castView(view, R.id.bottomNav, "field 'mBottomNav'");
    // anchor is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'anchor'");
    target.anchor = view;
    view = finder.findRequiredView(source, R.id.labelStartingLibrary, "field 'labelStartingLibrary'");
    target.labelStartingLibrary = finder.castView(view, R.id.labelStartingLibrary, "field 'labelStartingLibrary'");
    // One lookup serves both the field and the click method, and the description names both. A
    // missing id therefore reports the field and the method together.
    view = finder.findRequiredView(source, R.id.cardButton, "field 'cardButton' and method 'loadConciergeCard'");
    target.cardButton = finder.castView(view, R.id.cardButton, "field 'cardButton'");
    view.setOnClickListener(new ConciergeClickListener(target));
    view = finder.findRequiredView(source, R.id.cardArea, "field 'cardArea'");
    target.cardArea = finder.castView(view, R.id.cardArea, "field 'cardArea'");
    view = finder.findRequiredView(source, R.id.headerLogo, "field 'headerLogo'");
    target.headerLogo = finder.castView(view, R.id.headerLogo, "field 'headerLogo'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'loadSearchPage'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view.setOnClickListener(new SearchClickListener(target));
    view = finder.findRequiredView(source, R.id.backInMainActivity, "field 'backInMainActivity' and method 'backInMainActivityClick'");
    target.backInMainActivity = finder.castView(view, R.id.backInMainActivity, "field 'backInMainActivity'");
    view.setOnClickListener(new BackClickListener(target));
    // btnDiscover and btnProfile have no fields; the found views only receive click listeners.
    view = finder.findRequiredView(source, R.id.btnDiscover, "method 'loadDiscoverPage'");
    view.setOnClickListener(new DiscoverClickListener(target));
    view = finder.findRequiredView(source, R.id.btnProfile, "method 'loadProfilePage'");
    view.setOnClickListener(new ProfileClickListener(target));
    // Each tab list holds three views in the order image, text, underline. The highlight methods
    // then apply one select or deselect action to all three at once.
    target.navDiscover = finder.listOf(
        finder.<View>findRequiredView(source, R.id.imgDiscover, "field 'navDiscover'"),
        finder.<View>findRequiredView(source, R.id.txtDiscover, "field 'navDiscover'"),
        finder.<View>findRequiredView(source, R.id.discoverUnderline, "field 'navDiscover'")
    );
    target.navSearch = finder.listOf(
        finder.<View>findRequiredView(source, R.id.imgSearch, "field 'navSearch'"),
        finder.<View>findRequiredView(source, R.id.txtSearch, "field 'navSearch'"),
        finder.<View>findRequiredView(source, R.id.searchUnderline, "field 'navSearch'")
    );
    target.navProfile = finder.listOf(
        finder.<View>findRequiredView(source, R.id.imgProfile, "field 'navProfile'"),
        finder.<View>findRequiredView(source, R.id.txtProfile, "field 'navProfile'"),
        finder.<View>findRequiredView(source, R.id.profileUnderline, "field 'navProfile'")
    );
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on their views, and each
   * listener still holds the target.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mActionBarTitle = null;
    target.mToolbarContentLayout = null;
    target.mToolbarStickyLayout = null;
    target.mRenderArea = null;
    target.dismissZone = null;
    target.mBottomNav = null;
    target.anchor = null;
    target.labelStartingLibrary = null;
    target.cardButton = null;
    target.cardArea = null;
    target.headerLogo = null;
    target.btnSearch = null;
    target.backInMainActivity = null;
    target.navDiscover = null;
    target.navSearch = null;
    target.navProfile = null;
  }

  /**
   * Keeps the activity passed in at bind time. The debouncing base class hands accepted clicks to
   * doClick, which forwards them to loadConciergeCard.
   */
  public static class ConciergeClickListener extends DebouncingOnClickListener {
    private TabletMainActivity target;

    ConciergeClickListener(TabletMainActivity target) {
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.loadConciergeCard();
    }
  }

  /**
   * Forwards an accepted click on btnSearch to loadSearchPage. handleNavigation reaches this same
   * path through btnSearch.callOnClick().
   */
  public static class SearchClickListener extends DebouncingOnClickListener {
    private TabletMainActivity target;

    SearchClickListener(TabletMainActivity target) {
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.loadSearchPage();
    }
  }

  /**
   * Unlike the other listeners, this one passes the clicked view on, because
   * backInMainActivityClick takes a View.
   */
  public static class BackClickListener extends DebouncingOnClickListener {
    private TabletMainActivity target;

    BackClickListener(TabletMainActivity target) {
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.backInMainActivityClick(view);
    }
  }

  /**
   * Forwards an accepted click on btnDiscover to loadDiscoverPage.
   */
  public static class DiscoverClickListener extends DebouncingOnClickListener {
    private TabletMainActivity target;

    DiscoverClickListener(TabletMainActivity target) {
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.loadDiscoverPage();
    }
  }

  /**
   * Forwards an accepted click on btnProfile to loadProfilePage.
   */
  public static class ProfileClickListener extends DebouncingOnClickListener {
    private TabletMainActivity target;

    ProfileClickListener(TabletMainActivity target) {
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.loadProfilePage();
    }
  }
}
