package com.ixletor.vstb.exoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaDrm;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchExoStubTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final List<String> events = new ArrayList<>();

    at listener = new at() {
        public void onPlayerStateChanged(boolean p, int s) { events.add("state" + s); }
        public void onPlayWhenReadyCommitted() { events.add("pwr"); }
        public void onPlayerError(l e) { events.add("error:" + e.getCause()); }
    };

    void waitFor(String ev) throws Exception {
        for (int i = 0; i < 200 && !events.contains(ev); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertTrue(events.toString(), events.contains(ev));
    }

    @Test public void mp4() throws Exception {
        String uri = Uri.fromFile(ExoTestMedia.mp4(tmp.getRoot(), 60000)).toString();
        m player = o.a(4, 1000, 5000);
        player.a(listener);
        com.google.android.exoplayer.e.h src = new com.google.android.exoplayer.e.h(Uri.parse(uri),
            new com.google.android.exoplayer.j.p(RuntimeEnvironment.getApplication(), "ua"), new com.google.android.exoplayer.j.l(65536), 1, 0);
        Handler h = new Handler(Looper.getMainLooper());
        bi[] r = { new ap(RuntimeEnvironment.getApplication(), src, aa.a, 1, 5000, h, null, 50), new v(src, aa.a, null, true, h, null, null, 3), new com.google.android.exoplayer.i.j(src, null, Looper.getMainLooper()), new k_2() };
        player.a(r);
        waitFor("state4");
        assertEquals(60000, player.e());
        assertEquals(1, player.a(0)); assertEquals(1, player.a(1)); assertEquals(0, player.a(2));
        player.a(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000, player.f());
        player.a(59000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.toString(), events.contains("state5"));
        player.d();
    }

    @Test public void hls() throws Exception {
        String uri = Uri.fromFile(ExoTestMedia.hls(tmp.getRoot(), 10, 10, 4.5)).toString();
        com.google.android.exoplayer.f.o pl = new com.google.android.exoplayer.f.p().a(uri, new java.io.FileInputStream(Uri.parse(uri).getPath()));
        assertTrue(pl instanceof com.google.android.exoplayer.f.k);
        com.google.android.exoplayer.j.p ds = new com.google.android.exoplayer.j.p(RuntimeEnvironment.getApplication(), "ua");
        com.google.android.exoplayer.f.c_2 cs = new com.google.android.exoplayer.f.c_2(true, ds, pl, com.google.android.exoplayer.f.b_2.a(RuntimeEnvironment.getApplication()), new com.google.android.exoplayer.j.m(), new com.google.android.exoplayer.f.aa(), 1);
        com.google.android.exoplayer.f.r src = new com.google.android.exoplayer.f.r(cs, new g_2(new com.google.android.exoplayer.j.l(1)), 1, null, null, 0);
        m player = o.a(4, 1000, 5000); player.a(listener);
        Handler h = new Handler(Looper.getMainLooper());
        player.a(new bi[] { new ap(RuntimeEnvironment.getApplication(), src, aa.a, 1, 5000, h, null, 50), new v(src, aa.a, null, true, h, null, null, 3), new k_2(), new k_2() });
        waitFor("state4");
        assertEquals(24500, player.e());
        assertEquals(2, player.a(0)); assertEquals(800000, player.a(0, 0).c);
    }

    @Test public void dashDrmError() throws Exception {
        String uri = Uri.fromFile(ExoTestMedia.widevineMpd(tmp.getRoot(), 30)).toString();
        com.google.android.exoplayer.j.p ds = new com.google.android.exoplayer.j.p(RuntimeEnvironment.getApplication(), "ua");
        com.google.android.exoplayer.k.k<com.google.android.exoplayer.c.a.d_2> f = new com.google.android.exoplayer.k.k<>(uri, ds, new com.google.android.exoplayer.c.a.e_2());
        final byte[][] seen = new byte[1][];
        com.google.android.exoplayer.d.h drm = new com.google.android.exoplayer.d.h(com.google.android.exoplayer.d.h.a, null, new com.google.android.exoplayer.d.g() {
            public byte[] executeProvisionRequest(UUID u, MediaDrm.ProvisionRequest r) { return null; }
            public byte[] executeKeyRequest(UUID u, MediaDrm.KeyRequest r) throws Exception { seen[0] = r.getData(); throw new java.io.IOException("refused"); }
        }, null, null, null);
        com.google.android.exoplayer.c.a_2 cs = new com.google.android.exoplayer.c.a_2(f, com.google.android.exoplayer.c.k.a(null, true, false), ds, null, 30000, 0, null, null, 0);
        com.google.android.exoplayer.b.g src = new com.google.android.exoplayer.b.g(cs, null, 1, null, null, 0);
        m player = o.a(4, 1000, 5000); player.a(listener);
        player.a(new bi[] { new ap(RuntimeEnvironment.getApplication(), src, aa.a, 1, 5000, drm, true, null, null, 50), new k_2(), new k_2(), new k_2() });
        waitFor("state1");
        assertTrue(events.toString(), events.contains("error:java.io.IOException: refused"));
        assertEquals(4, seen[0].length);
    }
}
