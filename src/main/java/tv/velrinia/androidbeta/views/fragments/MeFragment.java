/*
 * Shows the Me menu as a RecyclerView of MeListItem rows: fixed shortcuts plus a login or logout
 * row chosen from the stored session. MeAdapter reports taps through IntCallback. onIntValue turns
 * a number into a screen shown through the host's ViewCallback, and onNamedIntValue handles the
 * login/logout row by its label. Logout first asks in a ProfileConfirmDialog, whose confirmation
 * comes back through onDialogConfirmed; login goes straight to reloadProfile. On tablets the list
 * is inset by a ninth of the screen width on each side.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.data.IntCallback;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MeListItem;
import tv.velrinia.androidbeta.views.activity.BaseActivity;
import tv.velrinia.androidbeta.views.activity.ProfileAccountActivity;
import tv.velrinia.androidbeta.views.adapters.MeAdapter;
import tv.velrinia.androidbeta.views.fragments.dialog.DialogResultListener;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.fragments.dialog.ProfileConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public class MeFragment extends TrackedFragment
        implements IntCallback, DialogResultListener {

    private Activity activity;
    private Context context;
    private ViewCallback listener;
    private MeAdapter adapter;
    /**
     * Set in onCreateView once the tablet padding has been applied.
     */
    private boolean isTablet = false;

    /**
     * Null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.listLayout)
    LinearLayout listLayout;
    @Bind(R.id.discover_feed_list)
    RecyclerView mRecyclerListView;

    public MeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        context = getContext();

        View rootView = inflater.inflate(R.layout.fragment_tablet_me, container, false);
        // Must run before setupRecycler and setupAdapter, which both use mRecyclerListView.
        ButterKnife.bind(this, rootView);

        setupRecycler();
        setupAdapter();

        if (ScreenUtils.isTablet(context)) {
            int panel = ScreenUtils.getScreenWidth(activity);
            // A zero or negative width leaves the padding untouched.
            if (panel > 0) {
                // Integer division: a width of 1800 gives 200 on each side, and 1000 gives 111
                // with the remainder dropped; the top gets 10 and the bottom 0.
                int side = (panel / 9);
                listLayout.setPadding(side, 10, side, 0);
            }
            isTablet = true;
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ViewCallback, or attaching throws a
            // ClassCastException naming the activity.
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BrowseItemsListener");
        }
    }

    public void onPageTitle(String pageTitle) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The title and both flags are sent again on every resume, not only when the view is
        // created.
        if (listener != null) {
            listener.onTitleChanged(getResources().getString(R.string.mainNavMe));
        }
        if (listener != null) {
            listener.onFlagsChanged(true, true);
        }
    }

    @Override
    public void reload() {

    }

    private void setupRecycler() {
        // Tells RecyclerView that adapter content changes don't alter its own size, so it can skip
        // a full relayout.
        mRecyclerListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerListView.setLayoutManager(llm);
    }

    private void setupAdapter() {
        List<MeListItem> profileItems = buildMenuItems();
        adapter = new MeAdapter(context, profileItems, this);
        mRecyclerListView.setAdapter(adapter);
    }

    /**
     * Row order matters: onIntValue's case numbers match these indexes, 0 downloads, 1 watch
     * later, 2 favorites, 3 history, 4 separator, 5 settings, 6 subscription, 7 support, 8
     * login/logout.
     */
    private List<MeListItem> buildMenuItems() {
        List<MeListItem> profileItems = new ArrayList<>();
        final Resources resources = getResources();

        // Each menu row takes an id, the value 2, a label and an icon; the login row below passes
        // 1 instead.
        profileItems.add(new MeListItem(R.id.profileBtnDownload, 2, resources.getString(R.string.btnDownloads), ResourcesCompat.getDrawable(resources, R.drawable.icon_medownload, null)));
        profileItems.add(new MeListItem(R.id.profileBtnWatchLater, 2, resources.getString(R.string.btnWatchLater), ResourcesCompat.getDrawable(resources, R.drawable.icon_watchlater, null)));
        profileItems.add(new MeListItem(R.id.profileBtnFavorites, 2, resources.getString(R.string.btnPlaylist), ResourcesCompat.getDrawable(resources, R.drawable.icon_favourites, null)));
        profileItems.add(new MeListItem(R.id.profileBtnHistory, 2, resources.getString(R.string.btnHistory), ResourcesCompat.getDrawable(resources, R.drawable.icon_history, null)));
        // Row with 0 and two nulls between the first four shortcuts and the rest; it lands at
        // index 4, which onIntValue has no case for.
        profileItems.add(new MeListItem(0, null, null));

        profileItems.add(new MeListItem(R.id.profileBtnSettings, 2, resources.getString(R.string.action_settings), ResourcesCompat.getDrawable(resources, R.drawable.icon_setgs, null)));
        profileItems.add(new MeListItem(R.id.profileBtnSubscription, 2, resources.getString(R.string.subscription), ResourcesCompat.getDrawable(resources, R.drawable.icon_subscription, null)));
        profileItems.add(new MeListItem(R.id.profileBtnSupport, 2, resources.getString(R.string.support), ResourcesCompat.getDrawable(resources, R.drawable.icon_support, null)));

        // login/logout item
        SignInStatus sessionType = SessionManager.getSignInStatus(context);
        String sessionInfo = SessionManager.getAccountIdentifier(sessionType);
        String loginUser = "";

        // With no account identifier, loginUser stays empty; otherwise the identifier is formatted
        // into R.string.loginUser.
        if (!TextUtils.isEmpty(sessionInfo)) {
            loginUser = context.getString(R.string.loginUser, sessionInfo);
        }

        String loginButton;
        // The choice tests the formatted loginUser, so the row reads logout only when an
        // identifier was found.
        if (!TextUtils.isEmpty(loginUser)) {
            loginButton = resources.getString(R.string.logout);
        } else {
            loginButton = resources.getString(R.string.login);
        }
        // onNamedIntValue compares its action with R.string.login and R.string.logout, so the
        // label chosen here decides which branch a tap takes.
        profileItems.add(new MeListItem(R.id.profileBtnLoginOut, 1, loginButton, loginUser, null));
        return profileItems;
    }

    private void reloadProfile() {
        // Skipped entirely when no listener is attached; the activity must extend BaseActivity, or
        // the cast throws. The direct login tap and a confirmed logout both end up here.
        if (listener != null) {
            ((BaseActivity) activity).postLogoutRequest();
            listener.onStatesChanged(true, false);
        }
    }

    // IntCallback
    @Override
    public void onIntValue(int optionChoice) {
        // Unmatched values, including 4 and 8, do nothing.
        switch (optionChoice) {
            case 0: {
                // With downloads turned off, an info dialog is shown instead of ProfileFragment.
                if (AppConfig.downloadsDisabled) {
                    // show dialog instead
                    InfoConfirmDialog menuDialog = new InfoConfirmDialog();
                    Bundle args = new Bundle();
                    args.putString(getResources().getString(R.string.bundleKeyFrom), getResources().getString(R.string.comingSoon));
                    args.putString(getResources().getString(R.string.bundleKeyType), getResources().getString(R.string.downloadComingSoon));
                    menuDialog.setArguments(args);
                    // Lets the dialog report back to this fragment with request code 1.
                    menuDialog.setTargetFragment(this, 1);
                    menuDialog.show(getFragmentManager(), "confirmDialog");
                } else {
                    ProfileFragment fragInfo = new ProfileFragment();
                    Bundle choiceBundle = new Bundle();
                    // Cases 0 to 3 each open ProfileFragment with choice one above the case, so
                    // case 2 passes 3.
                    choiceBundle.putInt("choice", 1);
                    fragInfo.setArguments(choiceBundle);
                    if (listener != null) {
                        listener.onFragmentShown(fragInfo);
                    }
                }
            }
            break;
            case 1: {
                ProfileFragment fragInfo = new ProfileFragment();
                Bundle choiceBundle = new Bundle();
                choiceBundle.putInt("choice", 2);
                fragInfo.setArguments(choiceBundle);

                if (listener != null) {
                    listener.onFragmentShown(fragInfo);
                }
            }
            break;
            case 2: {
                ProfileFragment fragInfo = new ProfileFragment();
                Bundle choiceBundle = new Bundle();
                choiceBundle.putInt("choice", 3);
                fragInfo.setArguments(choiceBundle);

                if (listener != null) {
                    listener.onFragmentShown(fragInfo);
                }
            }
            break;
            case 3: {
                ProfileFragment fragInfo = new ProfileFragment();
                Bundle choiceBundle = new Bundle();
                choiceBundle.putInt("choice", 4);
                fragInfo.setArguments(choiceBundle);
                if (listener != null) {
                    listener.onFragmentShown(fragInfo);
                }
            }
            break;
            case 5: {
                if (listener != null) {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    listener.onFragmentShown(settingsFragment);
                    // The settings title is set after the fragment is shown.
                    listener.onTitleChanged(getString(R.string.settings_caps));
                }
            }
            break;
            case 6: {
                // The account screen is a separate activity started directly, not a fragment shown
                // through the listener.
                Intent intentAcc = new Intent(getContext(), ProfileAccountActivity.class);
                intentAcc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentAcc);
            }
            break;
            case 7: {
                // The support row opens SupportFragment through the listener when one is attached.
                SupportFragment fragSubs = new SupportFragment();
                if (listener != null) {
                    listener.onFragmentShown(fragSubs);
                }
            }
        }
    }

    @Override
    public void onNamedIntValue(String action, int optionChoice) {
        // A null or empty action is ignored, and so is any text other than the two localized
        // labels.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(getResources().getString(R.string.login))) {
                // Login needs no confirmation.
                reloadProfile();
            } else if (action.equals(getResources().getString(R.string.logout))) {
                // Logout is only carried out after the dialog's confirmation arrives in
                // onDialogConfirmed.
                ProfileConfirmDialog menuDialog = new ProfileConfirmDialog();
                Bundle args = new Bundle();
                args.putString(ProfileConfirmDialog.ARG_TITLE, getResources().getString(R.string.logout));
                args.putString(ProfileConfirmDialog.ARG_BUTTON, getResources().getString(R.string.logout));
                args.putString(getResources().getString(R.string.bundleKeyFrom), getResources().getString(R.string.logoutAccount));
                menuDialog.setArguments(args);
                // Makes this fragment the dialog's target with request code 1, so the result comes
                // back here.
                menuDialog.setTargetFragment(this, 1);
                menuDialog.show(getFragmentManager(), "confirmDialog");
            }
        }
    }

    // DialogResultListener
    @Override
    public void onDialogConfirmed(String fromFragment) {
        // fromFragment is not examined, so any confirmation delivered here reloads the profile.
        reloadProfile();
    }
}
