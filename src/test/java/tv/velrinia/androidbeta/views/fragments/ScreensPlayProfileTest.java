/*
 * Robolectric tests of the phone profile screen. setUp opens a SignedInScreens session and seeds
 * two favourites, one bookmark and a play position through ApiRequestHelper. It then builds
 * MainActivity and taps the profile button, so every test starts on MeFragment. Each test opens
 * one profile row through openRow and drives the fragment it shows. It then waits with await on
 * adapter state, the session's request record or the access token. The looper is paused, so each
 * tap is followed by idle() to run posted work before anything is checked, and tearDown closes the
 * session.
 */
package tv.velrinia.androidbeta.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.SignedInScreens.await;
import static tv.velrinia.androidbeta.views.SignedInScreens.idle;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.SignedInScreens;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

/** The phone profile: its lists with delete, the settings screen, and logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class)
public class ScreensPlayProfileTest {
    /**
     * Shared by setUp, the tests and tearDown; the tests ask it through requested(...) whether a
     * given backend call was made.
     */
    private SignedInScreens session;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new SignedInScreens("90000021");
        // The seeded data fixes the list lengths that deleteFirst expects: favourites 2, watch
        // later 1, and history 1 from the single play position below.
        ApiRequestHelper.addFavorite("t-1001");
        ApiRequestHelper.addFavorite("t-1002");
        ApiRequestHelper.addBookmark("t-2001");
        // A position of 600 of 6120 on t-1002 is what gives the history list its one entry.
        ApiRequestHelper.updatePlayPosition("t-1002", 600, 6120);
        // setup() drives the activity through create, start and resume; with the paused looper,
        // the idle() after it runs the work those steps posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // After this tap the container holds MeFragment, which openRow casts to.
        tap(activity.findViewById(R.id.btnProfile));
        idle();
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /**
     * The fragment now in the main container, or null if none is attached; callers cast it to the
     * screen they expect.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A row not yet laid out by the profile's RecyclerView is not found by findViewById, so the
     * list is scrolled to its last item before the tap; this assumes such rows sit at the end and
     * that the profile list is on show.
     */
    private void openRow(int rowId) {
        if (activity.findViewById(rowId) == null) {
            RecyclerView rows = ((MeFragment) current()).mRecyclerListView;
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            idle();
        }
        tap(activity.findViewById(rowId));
        idle();
    }

    private void confirmDialog() {
        // Finds the dialog by its "confirmDialog" tag, fails if absent, and presses its positive
        // button; this only works while the fragment's dialog is an AlertDialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        assertNotNull(dialog);
        tap(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
    }

    /** Opens a list, checks its length, selects its first row in edit mode, removes it and goes back. */
    private void deleteFirst(int rowId, final int count, String deleteRequest) throws Exception {
        openRow(rowId);
        final ProfileFragment list = (ProfileFragment) current();
        // Waiting for the adapter to hold count items first means the list's load has been
        // answered before the edit controls are touched.
        await(() -> list.adapter != null && list.adapter.getItemCount() == count);
        tap(list.getView().findViewById(R.id.btnCancel));
        idle();
        final RecyclerView rows = list.recyclerView;
        // The laid-out children must match count before getChildAt(0) is used; a child count still
        // at zero would make the tap fail.
        await(() -> rows.getChildCount() == count);
        tap(rows.getChildAt(0));
        tap(list.getView().findViewById(R.id.btnRemove));
        idle();
        confirmDialog();
        // Both conditions are needed: the DELETE call reaching the backend and the adapter
        // shrinking by one, e.g. favourites going from 2 to 1.
        await(() -> session.requested(deleteRequest) && list.adapter.getItemCount() == count - 1);
        // Back returns to MeFragment, which the next openRow relies on.
        activity.onBackPressed();
        idle();
    }

    @Test
    public void listsDeleteSelectedTitles() throws Exception {
        // Favourites, then watch later, then history. The last two lists hold one title each, so
        // each ends empty.
        deleteFirst(R.id.profileBtnFavorites, 2, "DELETE playlist/favorites");
        deleteFirst(R.id.profileBtnWatchLater, 1, "DELETE playlist/bookmark");
        deleteFirst(R.id.profileBtnHistory, 1, "DELETE playlist/history");
        // The check on the server's favourites shows that the first favourites row was t-1001, the
        // one removed, while t-1002 stays.
        String favourites = ApiRequestHelper.getFavorites(1);
        assertFalse(favourites, favourites.contains("t-1001"));
        assertTrue(favourites, favourites.contains("t-1002"));
    }

    @Test
    public void settingsKeepChoicesAndALanguageChangeRestartsTheApp() throws Exception {
        openRow(R.id.profileBtnSettings);
        SettingsFragment settings = (SettingsFragment) current();
        ListPreference quality = (ListPreference) settings.findPreference(activity.getString(R.string.playbackQualityKey));
        ListPreference language = (ListPreference) settings.findPreference(activity.getString(R.string.languageKey));
        ListPreference audio = (ListPreference) settings.findPreference(activity.getString(R.string.audioKey));
        String[] languages = activity.getResources().getStringArray(R.array.languageOption);
        // a first opening shows and stores the defaults that the app reads
        assertEquals(languages[0], language.getSummary().toString());
        assertEquals(languages[0], audio.getSummary().toString());
        assertEquals(activity.getResources().getStringArray(R.array.languageOptions_iso3)[0],
                PreferenceManager.getDefaultSharedPreferences(activity).getString(audio.getKey(), ""));
        assertEquals(activity.getResources().getStringArray(R.array.downloadOption)[0], quality.getSummary().toString());
        // Picks the second entry value; callChangeListener returns the listener's verdict, and
        // true means the choice is both shown as the summary and written to the default shared
        // preferences.
        String choice = quality.getEntryValues()[1].toString();
        assertTrue(quality.callChangeListener(choice));
        assertEquals(choice, quality.getSummary().toString());
        assertEquals(choice, PreferenceManager.getDefaultSharedPreferences(activity).getString(quality.getKey(), ""));

        // the language in use again: no restart
        assertTrue(language.callChangeListener(languages[0]));
        idle();
        // Choosing the language already in use opens no confirm dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirmDialog"));
        // A different language instead brings up an InfoConfirmDialog under the same tag, titled
        // with the restart text.
        assertTrue(language.callChangeListener(language.getEntryValues()[1].toString()));
        idle();
        InfoConfirmDialog restart = (InfoConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        assertEquals(activity.getString(R.string.prefRestartTitle),
                ((TextView) restart.getView().findViewById(R.id.dialogTitle)).getText().toString());
        tap(restart.getView().findViewById(R.id.btnConfirm));
        idle();
        // Confirming the restart starts TabletLoadingActivity and finishes this activity.
        assertEquals(TabletLoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyListRefilledOnReloadHidesItsEmptyState() throws Exception {
        // With the only bookmark removed, watch later opens empty and its empty-state container
        // gets one child.
        ApiRequestHelper.removeBookmark("t-2001");
        openRow(R.id.profileBtnWatchLater);
        final ProfileFragment list = (ProfileFragment) current();
        await(() -> list.emptyStateContainer.getChildCount() == 1);
        ApiRequestHelper.addBookmark("t-2001");
        // After the bookmark is re-added, reload fills the list with one title and the empty state
        // is hidden with GONE.
        list.reload();
        await(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        assertEquals(View.GONE, list.emptyStateContainer.getVisibility());
    }

    @Test
    public void supportOpensUnderItsTitleAndBackCloses() throws Exception {
        openRow(R.id.profileBtnSupport);
        SupportFragment support = (SupportFragment) current();
        TextView title = (TextView) support.getView().findViewById(R.id.title);
        assertEquals(activity.getString(R.string.support), title.getText().toString());
        // The title must be laid out with a real height, not only present in the view tree.
        assertTrue(title.isShown() && title.getHeight() > 0);
        // The up button returns to MeFragment.
        tap(support.getView().findViewById(R.id.btnUp));
        idle();
        assertTrue(current() instanceof MeFragment);
    }

    @Test
    public void logoutEndsTheSessionAndRestarts() throws Exception {
        openRow(R.id.profileBtnLoginOut);
        confirmDialog();
        // Logout counts as done once the logout call was made and the stored access token is
        // empty; the idle() after it runs the restart that follows.
        await(() -> session.requested("POST auth/logout") && TextUtils.isEmpty(AppConstants.accessToken));
        idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabletLoadingActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
