package tv.velrinia.androidbeta.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.SignedInScreens.await;
import static tv.velrinia.androidbeta.views.SignedInScreens.idle;
import static tv.velrinia.androidbeta.views.ScreensStartRig.texts;

import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import java.util.Collections;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.download.DownloadManager;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.views.StartedLibrary;
import tv.velrinia.androidbeta.views.view.TrackSelectionDialog;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.SignedInScreens;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbetaapp.R;

/**
 * Downloads: a title's detail starts one through the library (rights, details, quality choice, the record
 * with the backend), resumes it, and the profile's downloads list shows and deletes it; offline mode opens the
 * downloads list alone until its switch leads back online; a series' episode row asks for its episode's download.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class, shadows = ShadowWidevineMediaDrm.class)
public class ScreensPlayDownloadsTest {
    private SignedInScreens session;

    @Before
    public void setUp() throws Exception {
        session = new SignedInScreens("90000051");
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void offlineModeShowsDownloadsOnlyUntilSwitchedBackOnline() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // the user chose offline mode earlier
        PrefsHelper.setAppPref(activity.getString(R.string.offlineModeKey), Boolean.TRUE.toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof ProfileFragment);
        ProfileFragment downloads = (ProfileFragment) shown;
        assertEquals(1, downloads.choice);
        View root = downloads.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.header_offline).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.header).getVisibility());
        // the downloads this device holds, or the offline empty state when it holds none
        assertEquals(DownloadManager.getInstance().getItems().isEmpty() ? View.VISIBLE : View.GONE,
                downloads.emptyStateContainer.getVisibility());

        ((Switch) root.findViewById(R.id.toggle_offline)).setChecked(false);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        assertNotNull(dialog);
        tap(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertEquals("false", PrefsHelper.getAppPref(activity.getString(R.string.offlineModeKey)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.header).getVisibility());
        assertEquals(activity.getResources().getStringArray(R.array.titles)[1],
                ((TextView) root.findViewById(R.id.title)).getText().toString());
    }

    private static CachedState stateOf(ContentDownloadTask task) {
        return task.getCacheItem() == null ? null : task.getCacheItem().getState();
    }

    /** Closes the title detail and opens the profile's downloads list, holding one download. */
    private static ProfileFragment downloadsList(MainActivity activity, View detail) throws Exception {
        tap(detail.findViewById(R.id.btnClose));
        tap(activity.findViewById(R.id.btnProfile));
        idle();
        await(() -> activity.findViewById(R.id.profileBtnDownload) != null);
        tap(activity.findViewById(R.id.profileBtnDownload));
        idle();
        final ProfileFragment list = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        return list;
    }

    @Test
    public void downloadFromTitleDetailResumesAndShowsInTheProfileList() throws Exception {
        OpenVideoServer video = new OpenVideoServer(RuntimeEnvironment.getApplication().getFilesDir());
        video.addWidevineDashContent("a-1001", "The Lantern Road", "/movies", new byte[64 * 1024]);
        video.addWidevineDashContent("a-2001-1", "Opening Night", "/series", new byte[64 * 1024]);
        try (StartedLibrary library = new StartedLibrary(video)) {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // the title's detail, as a row tap opens it
            MediaJsonParser.loadWithConnectionCheck(activity, activity, "t-1001", null, activity, false);
            final View detail = activity.findViewById(R.id.titleDetailPopupContainer);
            await(() -> detail.findViewById(R.id.btnDownload) != null);
            tap(detail.findViewById(R.id.btnDownload));

            // the backend allows it, the library takes the download rights from the OpenVideo stand-in,
            // and the download's details lead to the quality choice
            await(() -> ShadowDialog.getLatestDialog() instanceof TrackSelectionDialog);
            assertTrue(session.requested("GET download/able/t-1001"));
            assertTrue(video.getActions().toString(), video.getActions().contains("100"));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.selection_done));

            // enqueued and recorded with the backend; the licence stand-in refuses the key, so the
            // download fails and the detail offers to resume it
            final DownloadManager downloads = DownloadManager.getInstance();
            await(() -> downloads.getItems().size() == 1 && stateOf(downloads.getItems().get(0)) == CachedState.Failed);
            assertTrue(session.requested("PUT download/title"));
            final TextView status = (TextView) detail.findViewById(R.id.btnDownloadText);
            await(() -> activity.getString(R.string.resume_download).equals(status.getText().toString()));
            final int rightsAsked = Collections.frequency(video.getActions(), "100");
            tap(detail.findViewById(R.id.btnDownload));
            await(() -> Collections.frequency(video.getActions(), "100") > rightsAsked
                    && stateOf(downloads.getItems().get(0)) == CachedState.Failed);

            // the detail closes, and the profile's downloads list holds it
            final String cacheId = downloads.getItems().get(0).getCacheId();
            final ProfileFragment list = downloadsList(activity, detail);
            // the film's row reads its running time
            assertTrue(texts(list.recyclerView.getChildAt(0)).toString(), texts(list.recyclerView.getChildAt(0)).contains("90 min"));

            // edit, select it, remove, confirm: it leaves the list, the app's items and the library
            tap(list.cancelButton);
            tap(list.recyclerView.getChildAt(0));
            tap(list.getView().findViewById(R.id.btnRemove));
            idle();
            DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
            tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            await(() -> downloads.getItems().isEmpty() && list.emptyStateContainer.getVisibility() == View.VISIBLE);
            assertTrue(session.requested("DELETE download/title/t-1001"));
            assertNull(downloads.getMediaDownloadManager2().getMediaCacheItem(cacheId));
            // back from the list to the profile, whose bar is shown again
            activity.onBackPressed();
            idle();

            // a series' episode row shows its running time and number, and its download button asks
            // the backend for the episode's download, which is queued as the movie's was
            MediaJsonParser.loadWithConnectionCheck(activity, activity, "t-2001", null, activity, false);
            await(() -> detail.findViewById(R.id.seasonBtn) != null);
            tap(detail.findViewById(R.id.seasonBtn));
            RecyclerView episodes = (RecyclerView) detail.findViewById(R.id.mSeasonRecyclerListView);
            await(() -> episodes.getLayoutManager().findViewByPosition(0) != null);
            View row = episodes.getLayoutManager().findViewByPosition(0);
            assertEquals("S1E1", ((TextView) row.findViewById(R.id.count)).getText().toString());
            assertEquals("45m", ((TextView) row.findViewById(R.id.duration)).getText().toString());
            // swiped up as the user does, the poster gives way to the episodes
            ((AppBarLayout) detail.findViewById(R.id.appBarLayout)).setExpanded(false, false);
            tap(row.findViewById(R.id.download));
            await(() -> ShadowDialog.getLatestDialog() instanceof TrackSelectionDialog);
            assertTrue(session.requested("GET download/able/e-2001-1"));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.selection_done));
            await(() -> downloads.getItems().size() == 1 && "a-2001-1".equals(downloads.getItems().get(0).getContentId()));
            // the downloads list's row reads the episode's own name, number and running time
            View episodeRow = downloadsList(activity, detail).recyclerView.getChildAt(0);
            assertTrue(texts(episodeRow).toString(), texts(episodeRow).containsAll(
                    java.util.Arrays.asList("Night Market/Opening Night\nSeason 1, episode 1", "45 min")));
        }
    }
}
