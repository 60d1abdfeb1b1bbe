package com.ixletor.vstb;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;

import java.util.Date;

import org.json.JSONObject;

public class JsonMediaLicense implements CacheMetadata {
   private static final byte[] encodedBytes = {92, -33, -1, 42, -8, 11, 33, -28, -18, 16, 0, 20, -16, -1, 49, -28, -18, 16, 4, 7, -1, -8, -4, 15, 19, -32, 20, -18, 16, -11, 2, -5, 16, -8, -5, 48, -50, 9, 8, -8, -6};
   private static int decodeIndex = 242;
   private static int decodeState = 0;
   private static int decodeCounter = 1;
   private final JSONObject json;

   public JsonMediaLicense(JSONObject json) {
      this.json = json;
   }

   @Override
   public MediaCacheItemState.LicenseState getState() {
      String key = decodeString((byte)(-encodedBytes[31]), (byte)encodedBytes[19], (byte)encodedBytes[5]);
      return MediaCacheItemState.LicenseState.valueOf(this.json.optString(key.intern(), MediaCacheItemState.LicenseState.Unknown.name()));
   }

   @Override
   public Date getCreationDate() {
      String key = decodeString((byte)(-encodedBytes[40]), (byte)encodedBytes[9], (byte)encodedBytes[10]);
      Long value = this.json.optLong(key.intern(), 0L);
      Date date;
      if (value != 0L) {
         int counter = decodeCounter + 57;
         decodeState = counter % 128;
         date = new Date(value);
      } else {
         date = null;
      }

      return date;
   }

   @Override
   public Date getExpirationDate() {
      String key = decodeString((byte)encodedBytes[30], (byte)encodedBytes[10], (byte)encodedBytes[24]);
      Long value = this.json.optLong(key.intern(), 0L);
      Date date;
      if (value != 0L) {
         int counter = decodeCounter + 87;
         decodeState = counter % 128;
         date = new Date(value);
      } else {
         date = null;
      }

      return date;
   }

   @Override
   public Date getLastAccessDate() {
      JSONObject source = this.json;
      byte first = (byte)encodedBytes[10];
      String key = decodeString(first, (byte)(first | '\u000e'), (byte)25);
      Long value = source.optLong(key.intern(), 0L);
      Date date;
      if (value != 0L) {
         int counter = decodeState + 55;
         decodeCounter = counter % 128;
         date = new Date(value);
      } else {
         date = null;
      }

      return date;
   }

   @Override
   public JSONObject getJson() {
      return this.json;
   }

   // Decodes a string from encodedBytes, one byte per character.
   private static String decodeString(int numChars, short charMod, byte initOffset) {
      int state = 28 - initOffset;
      int inputIndex = 115 - charMod;
      int len = numChars + 7;
      byte[] newArray = new byte[len];
      int decodeIndex = 0;
      byte[] inputArray = encodedBytes;
      len--;

      if (inputArray == null) {
         inputIndex = -len + state + 1;
      }

      while(true) {
         newArray[decodeIndex] = (byte) inputIndex;
         if (decodeIndex == len) {
            return new String(newArray, 0);
         }

         state += 1;
         decodeIndex += 1;
         inputIndex = inputIndex + -inputArray[state] + 1;
      }
   }
}
