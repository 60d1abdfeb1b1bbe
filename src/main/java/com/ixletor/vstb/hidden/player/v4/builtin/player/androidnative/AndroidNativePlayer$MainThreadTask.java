/*
 * Connects the player's surfaceListener to a display surface, then begins media preparation. When
 * a surface holder already exists, it is registered and applied as the display. Otherwise a
 * SurfaceViewWrapper is created and stored on the player. decodeString rebuilds text from the
 * encodedData delta table.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

class AndroidNativePlayer$MainThreadTask extends AndroidNativePlayer$PlayerRunnable {
   /**
    * Player whose surface fields and media player this task uses. The second constructor argument
    * goes to PlayerRunnable.
    */
   final AndroidNativePlayer player;

   AndroidNativePlayer$MainThreadTask(AndroidNativePlayer player, AndroidNativePlayer owner) {
      super(owner, (byte)0);
      this.player = player;
   }

   @Override
   public void execute() throws Exception {
      // With an existing holder, the listener is attached to it. Otherwise a new
      // SurfaceViewWrapper, built with secureSurface, carries the listener. Both paths then set
      // screen-on and call prepareMediaPlayer.
      if(this.player.surfaceHolder != null) {
         byte key = (byte) encodedData[33];
         decodeString(key, (byte) key, (byte) encodedData[17]).intern();
         this.player.surfaceHolder.addCallback(this.player.surfaceListener);
         // The callback is registered before applyDisplay runs, so surfaceListener is attached by
         // the time the holder is applied to the player.
         AndroidNativePlayer.applyDisplay(this.player, this.player.surfaceHolder);
         int counter = phase + 125;
         cursor = counter % 128;
      } else {
         decodeString((byte) encodedData[33], (byte) encodedData[17], (byte) encodedData[33]).intern();
         // The wrapper is built from the player's context and its secureSurface flag. It is then
         // kept in player.surfaceView.
         this.player.surfaceView = new SurfaceViewWrapper(this.player.mContext, this.player.secureSurface);
         this.player.surfaceView.setSurfaceHolderListener(this.player.surfaceListener);
         int counter = phase + 47;
         cursor = counter % 128;
      }
      this.player.mediaPlayer.setScreenOnWhilePlaying(true);
      // Runs last, after a surface path has been set up on either branch.
      AndroidNativePlayer.prepareMediaPlayer(this.player);
   }

   private static final byte[] encodedData = {104, -88, -66, -35, -30, -27, -12, -1, -17, -5, 59, -49, -63, -8, 3, -25, -8, 1,
         -23, 64, -62, -31, -21, -2, -13, -25, -3, -17, -5, 59, -63, -46, -9, 0, -7, -14, -14, -30, -27, -12, -1,
         -17, -5, 59, -51, -42, -21, -3, -25, 5, -31, 3, -11, 56, -62, -31, -21, -2, -13, -25, -3, -17, -5, 59, -63,
         -46, -9, 0, -7, -14, -14};
   private static int phase = 1;
   private static int offset = 148;
   private static int cursor = 0;

   // Decodes an obfuscated string from encodedData.
   private static String decodeString(byte start, short seed, int lengthSeed) {
      // With seed -4 the result has 30 bytes. A length of 0 or less makes the first write or the
      // allocation throw.
      int length = seed + 34;
      int value = start * 3 + 83;
      // index is incremented before each read, so the first delta comes from encodedData[37 -
      // lengthSeed * 33].
      int position = 36 - lengthSeed * 33;
      byte[] source = encodedData;
      byte[] result = new byte[length];
      int index;
      int count;
      if (source == null) {
         int counter = phase + 115;
         cursor = counter % 128;
         index = position;
         count = 0;
         value = -value + position - 12;
      } else {
         index = position;
         count = 0;
      }
      while (true) {
         index++;
         int next = count + 1;
         result[count] = (byte) value;
         if (next == length) {
            return new String(result, 0);
         }
         byte delta = source[index];
         count = next;
         // Each byte is the previous value minus the delta minus 12. For example, 100 with delta
         // -20 gives 108.
         value = -delta + value - 12;
      }
   }
}
