package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.i.j;
import com.google.android.exoplayer.l;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity utilized to detect whether the provided Exception may represent Decoder specific error
 */
public final class DecoderErrorDetector {

  /**
   * Set only at creation, this value represents the actual exception to be analyzed
   */
  private final l exception;

  /**
   * Default constructor of the detector. Only way to create a new instance of the detector is through the static helper method
   * @param exception Exception value to be analyzed
   */
  private DecoderErrorDetector(final l exception) {
    this.exception = exception;
  }

  /**
   * Check the stack trace of the provided {@code @Exception} and verify if any of the stack cause may represent MediaCodec specific error or not
   * @return TRUE if exception thrown is consistent with the known MediaCodec errors, FALSE otherwise
   */
  public boolean isMediaCodecError() {
    // The whole trace is searched, including nested causes. A null exception gives an empty
    // string, and the method then returns false.
    final String stackTraceText = Log.getStackTraceString(this.exception);

    // Any crypto exception in the trace rules out a codec error, even if codec methods also appear
    // in it.
    if (stackTraceText.contains("CryptoException")) {
      return false;
    }

    final Pattern mediaCodecMethodsPattern = Pattern.compile("(dequeueOutputBuffer|dequeueInputBuffer|queueOutputBuffer|queueInputBuffer|queueSecureOutputBuffer|dequeueSecureOutputBuffer|queueSecureInputBuffer|dequeueSecureInputBuffer)");
    final Matcher mediaCodecMethodsMatcher = mediaCodecMethodsPattern.matcher(stackTraceText);
    // Both conditions are tested on the whole text, so the class name and the method name may come
    // from different frames.
    return StringUtils.contains(stackTraceText, "android.media.MediaCodec") && mediaCodecMethodsMatcher.find();
  }

  /**
   * Check if provided {@code Exception} has been thrown directly by {@code j} class
   * @return TRUE if exception description points at source of origin to the j, FALSE otherwise
   */
  public boolean isThrownByExoPlayerComponent() {
    // Only the topmost frame is examined. A null exception or an empty trace gives false.
    StackTraceElement decoderGeneratingErrorElement = null;

    if (this.exception != null) {
      StackTraceElement[] stackTraceElements = this.exception.getStackTrace();
      if (stackTraceElements != null && stackTraceElements.length != 0) {
        decoderGeneratingErrorElement = stackTraceElements[0];
      }
    }

    return decoderGeneratingErrorElement != null && TextUtils.equals(decoderGeneratingErrorElement.getClassName(), j.class.getName());

  }

  /**
   * Static constructor helper responsible for creation of the particular stack trace based exception detector instance
   * @param exception Exception to be analyzed by created detector
   * @return DecoderErrorDetector instance able to verify individual types of the exception
   */
  public static DecoderErrorDetector create(final l exception) {
    // A null exception is accepted here.
    return new DecoderErrorDetector(exception);
  }
}
