/*
 * Registers the application with LibraryManager, finds the DRM agent service manager whose agent
 * is the clear DRM plugin, and drives it through one request: pre-requested license, association,
 * open and shutdown. A listener turns each callback into an Object[] whose first entry names it.
 * next() takes those entries in order, waiting up to 10 seconds for each, so the assertions also
 * fix the order in which the manager reports.
 */
package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.ClearDRMAgentPlugin;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManager;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManagerListener;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The clear DRM agent the player plugin manager registers, driven through its DRM agent service
 * manager: pre-requested license, association, open, and close on shutdown.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackClearDrmAgentTest {
    /**
     * Callbacks in arrival order; extra entries carry the callback's argument, such as the service
     * or the error.
     */
    final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

    private Object[] next() throws InterruptedException {
        Object[] event = events.poll(10, TimeUnit.SECONDS);
        assertTrue("no DRM agent event", event != null);
        return event;
    }

    @Test
    public void clearAgentAssociatesOpensAndClosesOnShutdown() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Registers the application first, before the plugin manager is asked for its DRM agent
        // managers and players.
        LibraryManager.getInstance().registerContext(app);
        DRMAgentServiceManager manager = null;
        // If more than one manager has the clear plugin, the last one found is kept.
        for (DRMAgentServiceManager candidate : PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers()) {
            if (candidate.getAgentPluginInterface() instanceof ClearDRMAgentPlugin) {
                manager = candidate;
            }
        }
        // The first registered player is handed to the request and to the open call.
        final PlayerPluginInterface player = PlayerPluginManager.getInstance().getRegisteredPlayers().get(0);
        final PlaybackItem item = new PlaybackUrlItem("http://127.0.0.1:1/clear.m3u8");
        // The request asks for the license ahead of association, which is why the license event is
        // expected before associated.
        DRMAgentServiceRequest request = new DRMAgentServiceRequest() {
            @Override public Context getContext() { return app; }
            @Override public PlaybackItem getPlaybackItem() { return item; }
            @Override public PlayerPluginInterface getPlayerPluginInterface() { return player; }
            @Override public boolean getShouldPreRequestLicense() { return true; }
        };
        manager.setListener(new DRMAgentServiceManagerListener() {
            @Override public void onDrmAgentReloadRequired(DRMAgentServiceRequest r) { events.add(new Object[]{"reload"}); }
            @Override public void onDrmAgentAssociated(DRMAgentServiceRequest r, DRMAgentService s) { events.add(new Object[]{"associated", s}); }
            @Override public void onDrmAgentAssociationFailed(DRMAgentServiceRequest r, VSTBErrorInfo e) { events.add(new Object[]{"failed", e}); }
            @Override public void onDrmAgentLicenseRequested(DRMAgentServiceRequest r) { events.add(new Object[]{"licenseRequested"}); }
            @Override public void onDrmAgentLicenseRetrieved(DRMAgentServiceRequest r, MediaCacheItemState.LicenseState l) { events.add(new Object[]{"license", l}); }
            @Override public void onDrmAgentOpened(DRMAgentServiceRequest r, Object handle) { events.add(new Object[]{"opened"}); }
            // Completes done at once; the disassociated event that follows shows the close went on
            // after it.
            @Override public void onDrmAgentWillClose(DRMAgentServiceRequest r, VSTBErrorInfo e, FutureWaitHandler<Void> done) {
                events.add(new Object[]{"willClose"});
                done.complete(null);
            }
            @Override public void onDrmAgentDisassociated(DRMAgentServiceRequest r, VSTBErrorInfo e) { events.add(new Object[]{"disassociated", e}); }
            @Override public void onShutdown() { events.add(new Object[]{"shutdown"}); }
        });

        manager.requestDrmAgentService(request);
        Object[] license = next();
        assertEquals("license", license[0]);
        // The clear agent reports its license as Valid.
        assertEquals(MediaCacheItemState.LicenseState.Valid, license[1]);
        Object[] associated = next();
        assertEquals("associated", associated[0]);
        // The service is kept from the association event so its state can be read after open and
        // after shutdown.
        DRMAgentService service = (DRMAgentService) associated[1];

        // Opening with the same request and player, and a null third argument, moves the service
        // to Opened.
        manager.requestDrmAgentServiceOpen(request, player, null);
        assertEquals("opened", next()[0]);
        assertSame(DRMAgentService.State.Opened, service.getState());

        // Shutdown reports willClose, then disassociates with no error and leaves the service
        // Closed.
        manager.shutdownDrmAgent(request);
        assertEquals("willClose", next()[0]);
        Object[] gone = next();
        assertEquals("disassociated", gone[0]);
        assertNull(gone[1]);
        assertSame(DRMAgentService.State.Closed, service.getState());
    }
}
