/*
 * Prepares a DASH stream only far enough to read its Widevine initialization data, and hands that
 * data or a failure message to the license callback. prepare first tries to restore a stored
 * license for the content id and stops early if that works. Otherwise it downloads and parses the
 * manifest on the calling thread, builds chunkSource, and starts a dedicated HandlerThread on
 * which sampleSource is created. DashLoadListener then reports the scheme data through
 * setMediaFormat or an error through setUrl, and each reporting path calls release to tear down
 * sampleSource and the thread.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer.b.g;
import com.google.android.exoplayer.b.n;
import com.google.android.exoplayer.b.r;
import com.google.android.exoplayer.c.a.d_2;
import com.google.android.exoplayer.c.a_2;
import com.google.android.exoplayer.c.e_2;
import com.google.android.exoplayer.d.c_2;
import com.google.android.exoplayer.e.c.p;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.j.ae;
import com.google.android.exoplayer.j.j;
import com.google.android.exoplayer.j.k;
import com.google.android.exoplayer.j.l;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Is responsible for manage the parsing of mpd, creation of ChunkSampleSource and detection if the content
 * is licensed or not.
 *
 * The {@link g} is created on a new thread with a dedicated {@link Looper} and {@link Handler}.
 */
public final class DashSampleLoader
 {
 g sampleSource;
 a_2 chunkSource;
 Handler handler;
 private Looper looper;
 /**
  * Wall-clock time at which prepare begins fetching the manifest; it stays zero when a license is
  * restored.
  */
 private long startTimeMs = 0;
 final LicenseKeySetCallback callback;

 private DashSampleLoader(LicenseKeySetHandler licenseKeySetHandler)
  {
  this.callback = licenseKeySetHandler;
  }

 public static DashSampleLoader create(LicenseKeySetHandler licenseKeySetHandler)
  {
  return new DashSampleLoader(licenseKeySetHandler);
  }

 public final void prepare(Context context, String contentUrl, String contentId) throws IOException
  {
  // A restored Widevine license ends preparation through callback.stop, so no manifest is fetched
  // and no thread is started.
  DrmLicenseManager drm = DrmLicenseManager.createWithDefaultStore(DrmSchemeIds.WIDEVINE_UUID);
  if ( drm.restoreLicense(contentId) == true )
   {
   this.callback.stop();
   return;
   }

  this.startTimeMs = System.currentTimeMillis();

  com.google.android.exoplayer.c.a.e_2 mpdParser = new com.google.android.exoplayer.c.a.e_2();
  String userAgent = UserAgentProvider.getUserAgent(context);
  ae mpdDataSource = new com.google.android.exoplayer.j.p(context, userAgent);
  k mpdDataSpec = new k(Uri.parse(contentUrl), 1);
  j mpdInputStream = new j(mpdDataSource, mpdDataSpec);
  d_2 manifest = null;
  // Any exception while opening or parsing leaves manifest null, which is reported below as "Can
  // not fetch MPD"; the finally block still closes the stream.
  try
   {
   mpdInputStream.a();
   manifest = mpdParser.a(mpdDataSource.b(), mpdInputStream);
   }
  catch ( Exception botheration )
   {
  //Do nothing
   }
  finally
   {
   mpdInputStream.close();
   }

  new StringBuilder("MPD:").append(manifest);

  if ( manifest == null )
   {
   this.callback.setUrl("Can not fetch MPD");
   // release only logs a warning here because sampleSource has not been created yet.
   this.release();
   return;
   }

  com.google.android.exoplayer.j.p contentDataSource = new com.google.android.exoplayer.j.p(context, null, userAgent);

  com.google.android.exoplayer.c.k factory = com.google.android.exoplayer.c.k.a(context, true, false);
  this.chunkSource = new a_2(manifest, factory, contentDataSource, null);
  for ( int streamElementIndex = 0; streamElementIndex < manifest.b(); streamElementIndex++)
   {
   factory.a(manifest, streamElementIndex, this.chunkSource);
   }

  // When chunkSource.c() returns zero after the per-element loop, preparation ends with the "zero
  // tracks" error before any thread is created.
  if ( this.chunkSource.c() == 0 )
   {
   this.callback.setUrl("Chunk source contains zero tracks");
   this.release();
   return;
   }

  this.chunkSource.b(0);

  // The sample source is built on a new HandlerThread; its looper is kept so release can quit the
  // thread, and the same handler is passed to the sample source.
  HandlerThread thread = new HandlerThread(DashSampleLoader.class.getSimpleName());
  thread.start();
  this.looper = thread.getLooper();
  this.handler = new Handler(looper);

  handler.post(
          new WeakRunnable(this)
   {
   @Override
   protected final void safeRun(Object target)
    {
    DashSampleLoader owner = (DashSampleLoader) target;
    g_2 allocator = new g_2(new l(65536));
    // The listener is built with this loader, so its completion and error events can reach
    // callback and release.
    owner.sampleSource = new g(owner.chunkSource, allocator, 65536, owner.handler, new DashLoadListener(owner, (byte) 0), 0);
    owner.sampleSource.c_();
    owner.sampleSource.a(0L);
    owner.sampleSource.a(0, 0L);
    owner.sampleSource.b(0, 0L);

    owner.sampleSource.hashCode();
    }
   });
  }

 final void release()
  {
  // Because sampleSource is cleared at the end, a second call only logs the warning and does not
  // touch the looper or handler again.
  if ( this.sampleSource == null )
   {
   CoreManager.aLog().w("ChunkSampleSource reference is null");
   }
  else
   {
   this.sampleSource.hashCode();
   this.sampleSource.c(0);
   this.sampleSource.e();

   if ( this.looper != null)
    {
    this.looper.quit();
    }

   if ( this.handler != null )
    {
    this.handler.removeCallbacksAndMessages(null);
    }

   this.sampleSource = null;
   }
  }

 /**
  * Gets load events through a weak reference to the loader, so a loader that has been collected
  * only produces a warning; only completion and error events act.
  */
 private static final class DashLoadListener implements n
  {
  private WeakReference<DashSampleLoader> ownerRef;

 @Override
  public final void onLoadStarted(int sourceId, long length, int type, int trigger, r format, long mediaStartTimeMs, long mediaEndTimeMs)
   {
   }

 @Override
  public final void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, r format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs)
   {
   DashSampleLoader owner = this.ownerRef.get();
   if (owner == null)
    {
    CoreManager.aLog().w("Can not process listener, reference is null");
    }
   else
    {
    // Each missing step, whether period, DRM init data or Widevine scheme data, reports its own
    // message and releases the loader.
    e_2 loadedPeriod = owner.chunkSource.b(0L);

    if ( loadedPeriod == null )
     {
     owner.callback.setUrl("PeriodHolder is null");
     owner.release();
     }
    else
     {
     com.google.android.exoplayer.d.a_2 drmInitData = loadedPeriod.e();
     if ( drmInitData == null )
      {
      owner.callback.setUrl("DrmInitData is null");
      owner.release();
      }
     else
      {
      c_2 schemeInitData = drmInitData.a(DrmSchemeIds.WIDEVINE_UUID);
      if ( schemeInitData == null )
       {
       owner.callback.setUrl("SchemeInitData is null");
       owner.release();
       }
      else
       {
       // Below Android 5.0 (API 21), the scheme data's payload is passed through p.a with the
       // Widevine UUID and replaced only when that returns non-null.
       if (AndroidApiLevelUtils.getApiLevel() < Build.VERSION_CODES.LOLLIPOP)
        {
        byte[] data = p.a(schemeInitData.b, DrmSchemeIds.WIDEVINE_UUID);
        if ( data != null)
         {
         schemeInitData = new c_2(schemeInitData.a, data);
         }
        }

       // Delivering the scheme data ends the loader's work, so it is released right after.
       owner.callback.setMediaFormat(schemeInitData);

       owner.release();
       }
      }
     }
    }
   }

 @Override
  public final void onDownstreamFormatChanged(int sourceId, r format, int trigger, long length)
   {
   }

 @Override
  public final void onLoadError(int sourceId, IOException e)
   {
   DashSampleLoader owner = this.ownerRef.get();
   if (owner == null)
    {
    CoreManager.aLog().w("Can not process listener, reference is null");
    }
   else
    {
    // The full stack trace of the load error is sent as the message text.
    owner.callback.setUrl("Load error:"+Log.getStackTraceString(e));
    owner.release();
    }
   }

 @Override
  public final void onLoadCanceled(int sourceId, long bytesLoaded)
   {
   }

 @Override
  public final void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs)
   {
   }

  private DashLoadListener(DashSampleLoader owner)
   {
   this.ownerRef = new WeakReference<DashSampleLoader>(owner);
   }

  /**
   * Package-level constructor used by safeRun; the byte argument is ignored.
   */
  DashLoadListener(DashSampleLoader owner, byte b)
   {
   this(owner);
   }
  }
 }
