/*
 * Checks how the download presenter maps library cached states to the statuses and progress it
 * shows. Also checks that a deletion failure reported off the main thread still hides progress on
 * the main thread. A recording view stores what the presenter sends, keyed by asset id. It also
 * stores the thread of each hideProgress call, which the second test compares with the main
 * looper's thread.
 */
package tv.velrinia.androidbeta.download2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadPresenterTest {

    /**
     * Keeps only what the tests assert: statuses by asset id in arrival order, progress as
     * asset=value strings, and the thread that ran each hideProgress.
     */
    static final class RecordingView implements DownloadView {
        final Map<String, ItemDownloadStatus> statuses = new LinkedHashMap<>();
        final List<String> progress = new ArrayList<>();
        final List<Thread> hideThreads = new ArrayList<>();

        @Override public void showProgress() { }
        @Override public void showItemProgress(String assetId, float value) { progress.add(assetId + "=" + value); }
        @Override public void showItemStatus(String assetId, ItemDownloadStatus status) { statuses.put(assetId, status); }
        @Override public void showTracks(List<ContentDownloadTask> wrappers) { }
        @Override public void showDialog(DialogRequest request) { }
        @Override public void showErrorMessage(String message) { }
        @Override public void hideProgress() { hideThreads.add(Thread.currentThread()); }
        @Override public void showMessage(String message) { }
    }

    @Test
    public void cachedStatesMapToDownloadStatus() {
        VstbLibraryManager.setContext(RuntimeEnvironment.getApplication());
        DownloadPresenter presenter = new DownloadPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        // Two parallel arrays: the state at index i must map to expected[i]. Deleted, Missing and
        // null all map to NONE.
        CachedState[] states = {CachedState.Queued, CachedState.Downloading, CachedState.Paused, CachedState.Failed,
                CachedState.Downloaded, CachedState.Deleted, CachedState.Missing, null};
        ItemDownloadStatus[] expected = {ItemDownloadStatus.ENQUEUED, ItemDownloadStatus.DOWNLOADING, ItemDownloadStatus.PAUSED,
                ItemDownloadStatus.FAILED, ItemDownloadStatus.DOWNLOADED, ItemDownloadStatus.NONE, ItemDownloadStatus.NONE, ItemDownloadStatus.NONE};
        for (int i = 0; i < states.length; i++) {
            // Each state gets its own asset id, a-0 to a-7, so no status overwrites another in the
            // map.
            UserContentItem item = new ContentItemBuilder().userId("u-1").contentAssetId("a-" + i).build();
            presenter.onContentItemStateChanged(item, states[i]);
            assertEquals(String.valueOf(states[i]), expected[i], view.statuses.get("a-" + i));
        }
        presenter.onContentItemProgress(new ContentItemBuilder().contentAssetId("a-1").build(), 0.5f);
        // The float is joined with Java's default formatting, so 0.5f gives "a-1=0.5".
        assertEquals("a-1=0.5", view.progress.get(0));
    }

    @Test
    public void deletionEndedOnAnotherThreadHidesProgressOnTheMainThread() throws Exception {
        VstbLibraryManager.setContext(RuntimeEnvironment.getApplication());
        DownloadPresenter presenter = new DownloadPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        AssetDeleteCallback callback = new AssetDeleteCallback(presenter, new ArrayList<String>());
        // The failure is raised on a separate thread that is joined before the main looper is
        // idled. A hide call only reaches the view once that idle runs the posted work.
        Thread removal = new Thread(() -> callback.onContentItemRemoveFailed(null, 1, null));
        removal.start();
        removal.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The first hideProgress call must have run on the main looper's thread, not on the
        // removal thread.
        assertEquals(Looper.getMainLooper().getThread(), view.hideThreads.get(0));
    }
}
