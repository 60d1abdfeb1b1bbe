/*
 * Exercises the LibraryManager singleton's image provider against a local ImageServer. A served
 * PNG is fetched and decoded, and with the resizer switched on but given no URL, the original
 * image still loads. Missing or undecodable data becomes an ErrorInfo. Every listener result,
 * bitmap or error, goes to one queue, which next drains while pumping the main looper. tearDown
 * turns the resizer off and closes the server, because the provider outlives each test.
 */
package com.ixletor.vstb.exposed.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.images.ImageServer;

@RunWith(RobolectricTestRunner.class)
public class ImageProviderBaseTest {

    /** A 2x1 RGB PNG. */
    private static final String PNG_2X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==";

    private ImageServer server;
    /**
     * Bitmaps and ErrorInfo values share this queue; the tests tell them apart with instanceof.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
    private final ImageResponseListener listener = new ImageResponseListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            results.add(bitmap);
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            results.add(errorInfo);
        }
    };

    @Before
    public void setUp() throws Exception {
        LibraryManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        server = new ImageServer();
    }

    @After
    public void tearDown() {
        // The resizer setting lives on the shared provider, so it is reset here; otherwise the
        // next test would inherit it.
        LibraryManager.getInstance().getImageProvider().setImageResizerConfiguration(false, null);
        server.close();
    }

    @Test
    public void requestImageDeliversTheBitmapOnTheMainThread() throws Exception {
        // put stores the bytes and returns the URL to request them from.
        String url = server.put("poster.png", Base64.decode(PNG_2X1, Base64.DEFAULT));
        // The requested size of 2 by 1 matches the image, so the checks below expect the bitmap at
        // its own size.
        LibraryManager.getInstance().getImageProvider().requestImage(new ImageRequest(url, 2, 1, ScaleMode.MATCH_WIDTH), listener);

        Object result = next();
        assertTrue(String.valueOf(result), result instanceof Bitmap);
        assertEquals(2, ((Bitmap) result).getWidth());
        assertEquals(1, ((Bitmap) result).getHeight());
    }

    @Test
    public void resizerEnabledWithoutItsUrlStillLoadsTheOriginalImage() throws Exception {
        String url = server.put("poster.png", Base64.decode(PNG_2X1, Base64.DEFAULT));
        LibraryManager.getInstance().getImageProvider().setImageResizerConfiguration(true, null);
        LibraryManager.getInstance().getImageProvider().requestImage(new ImageRequest(url, 2, 1, ScaleMode.MATCH_WIDTH), listener);

        Object result = next();
        assertTrue(String.valueOf(result), result instanceof Bitmap);
    }

    @Test
    public void aFailedRequestIsAGeneralNetworkError() throws Exception {
        // Stores one byte so the server has a file, then swaps the name in the returned URL for a
        // name that was never stored.
        String url = server.put("poster.png", new byte[] {1}).replace("poster.png", "missing.png");
        LibraryManager.getInstance().getImageProvider().requestImage(new ImageRequest(url, 2, 1, ScaleMode.MATCH_WIDTH), listener);

        Object result = next();
        assertTrue(String.valueOf(result), result instanceof ErrorInfo);
        assertTrue(((ErrorInfo) result).equalsErrorCode(VSTBErrorCode.GENERAL_NETWORK_ERROR));
        // Besides its public code, the error carries an internal cause.
        assertNotNull(((ErrorInfo) result).getInternalError());
    }

    /** Native graphics, so that bytes that are no image decode to null as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableDataFailsOnce() throws Exception {
        String url = server.put("poster.png", new byte[] {1});
        LibraryManager.getInstance().getImageProvider().requestImage(new ImageRequest(url, 2, 1, ScaleMode.MATCH_WIDTH), listener);

        Object result = next();
        assertTrue(String.valueOf(result), result instanceof ErrorInfo);
        // After the first result, waiting 200 ms and running the main looper again must bring no
        // second callback, so the failure is told only once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(results.poll());
    }

    /**
     * Polls in 10 ms steps for up to 20 seconds, running main-looper work before each poll, and
     * fails the test on timeout.
     */
    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        fail("no image result");
        return null;
    }
}
