/*
 * Shows the tablet profile sections under a row of tab views. onCreateView binds the views with
 * ButterKnife and opens watch later first. Each load method builds a page and its arguments and
 * passes them, with that tab's views, to showPage. showPage marks only that tab's views as
 * selected and replaces the page in profileContent through the child fragment manager. reload does
 * nothing here.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;

import tv.velrinia.androidbeta.views.fragments.ProfileFragment;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.profile.TabletProfileItemFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.profile.TabletProfileNotifyFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * Tablet profile: a tab row (downloads, notifications, watch later, favourites, history) over the
 * chosen list, shown in the profileContent container.
 */
public class TabletProfileFragment extends TrackedFragment {

    static final int USERNAME_MAX_LENGTH = 20;

    TextView mTxtDownload;
    TextView mTxtWatchLater;
    TextView mTxtFavorite;
    TextView mTxtHistory;
    TextView mUsername;
    RelativeLayout mLayoutDownload;
    /**
     * The five nav lists come from ButterKnife binding and must not be null, because showPage
     * walks all of them on every call.
     */
    List<View> navNotification;
    List<View> navDownload;
    List<View> navWatchLater;
    List<View> navFavorite;
    List<View> navHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tablet_profile, container, false);
        ButterKnife.bind(this, rootView);
        loadWatchLaterPage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void reload() {
    }

    /** Shortens a long name to USERNAME_MAX_LENGTH characters with an ellipsis. */
    static String formatUsername(TabletProfileFragment fragment, String username) {
        // Example: a 25-character name becomes its first 20 characters plus an ellipsis, 21
        // characters in all; null and names of 20 characters or fewer come back unchanged.
        if (username == null || username.length() <= USERNAME_MAX_LENGTH) {
            return username;
        }
        return username.substring(0, USERNAME_MAX_LENGTH) + "\u2026";
    }

    final void loadDownloadPage() {
        Bundle args = new Bundle();
        args.putInt("choice", 1);
        showPage(new ProfileFragment(), args, navDownload);
    }

    final void loadNotificationPage() {
        showPage(new TabletProfileNotifyFragment(), new Bundle(), navNotification);
    }

    final void loadWatchLaterPage() {
        showItemPage(2, navWatchLater);
    }

    final void loadFavoritePage() {
        showItemPage(3, navFavorite);
    }

    final void loadHistoryPage() {
        showItemPage(4, navHistory);
    }

    private void showItemPage(int pageType, List<View> nav) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        showPage(new TabletProfileItemFragment(), args, nav);
    }

    private void showPage(Fragment page, Bundle args, List<View> nav) {
        page.setArguments(args);
        // Every tab view is set, and only the views in the list passed in are selected, so the
        // previous tab's highlight is cleared; the lists are compared by identity.
        for (List<View> item : new List[]{navNotification, navDownload, navWatchLater, navFavorite, navHistory}) {
            for (View view : item) {
                view.setSelected(item == nav);
            }
        }
        // replace removes the page that was in profileContent, so one section shows at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.profileContent, page).commit();
    }
}
