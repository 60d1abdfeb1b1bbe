/*
 * Carries the outcome of one license removal as an optional message, where null means success.
 * Static helpers inspect a map from DRM scheme UUID to arrays of such results.
 */
package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public final class LicenseRemovalChecker {

  /**
   * The message is null here; the helpers treat null and empty messages alike as no error.
   */
  public static LicenseRemovalChecker createEmpty() {
    return new LicenseRemovalChecker(null);
  }

  public static LicenseRemovalChecker createWithError(String message) {
    return new LicenseRemovalChecker(message);
  }

  private LicenseRemovalChecker(String message) {
    this.message = message;
  }

  /**
   * Returns true only when some non-null checker in some array has a non-empty message. A null or
   * empty map, null arrays and null entries all count as no error.
   */
  public static boolean hasErrors(HashMap<UUID, LicenseRemovalChecker[]> result) {

    boolean isHasErrors = true;
    if (result != null) {

      boolean hasResultAdded = false;
      for (UUID uuid : result.keySet()) {
        LicenseRemovalChecker[] checkers = result.get(uuid);
        if (checkers != null) {
          boolean isExists = false;
          for (LicenseRemovalChecker checker : checkers) {
            if (checker == null) {
              continue;
            }

            boolean isItemInError = !TextUtils.isEmpty(checker.getMessage());
            if (isItemInError) {
              isExists = true;
            }
          }

          if (isExists) {
            hasResultAdded = true;
            break;
          }

        }
      }

      isHasErrors = hasResultAdded;

    } else {
      isHasErrors = false;
    }

    return isHasErrors;
  }

  /**
   * For each UUID, appends that array's error messages, each ending in a newline, and then one
   * more newline. With two UUIDs, one holding errors "a" and "b" and one holding none, the text is
   * "a\nb\n" and "\n" joined in HashMap iteration order.
   */
  public static String joinAllMessages(HashMap<UUID, LicenseRemovalChecker[]> result) {

    StringBuilder resultBuilder = new StringBuilder();

    if (result == null) {
      return resultBuilder.toString();
    }

    for (UUID uuid : result.keySet()) {

      LicenseRemovalChecker[] checkers = result.get(uuid);

      String errorMsg = joinMessages(checkers);
      resultBuilder.append(errorMsg).append("\n");

    }

    return resultBuilder.toString();
  }

  private static String joinMessages(LicenseRemovalChecker[] checkers) {

    StringBuilder resultBuilder = new StringBuilder();

    if (checkers == null) {
      return resultBuilder.toString();
    }

    for (LicenseRemovalChecker checker : checkers) {
      if (checker == null) {
        continue;
      }

      boolean isItemInError = !TextUtils.isEmpty(checker.getMessage());
      if (isItemInError) {
        resultBuilder.append(checker.getMessage()).append("\n");
      }
    }

    return resultBuilder.toString();
  }

  public final String getMessage() {
    return message;
  }

  private String message;

}
