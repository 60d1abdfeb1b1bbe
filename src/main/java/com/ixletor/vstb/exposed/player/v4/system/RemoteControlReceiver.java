/*
 * Turns media button broadcasts into player command intents for use inside the app. For each
 * ACTION_MEDIA_BUTTON broadcast it reads the attached KeyEvent and maps the key code to an intent
 * built by RemoteControlReceiverListener. It then sends that intent again through
 * LocalBroadcastManager, which delivers it only to receivers registered in this app's process.
 * Other actions are ignored, and key codes with no mapping are logged.
 */
package com.ixletor.vstb.exposed.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.hidden.player.v4.system.RemoteControlReceiverListener;

public final class RemoteControlReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Calling equals on the constant means a broadcast with no action is skipped without a
		// NullPointerException.
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			// A button press sends both ACTION_DOWN and ACTION_UP, so acting only on release sends
			// one command per press; an intent without a key event is ignored.
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				int keyCode = event.getKeyCode();
				Intent actionIntent = null;
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					actionIntent = RemoteControlReceiverListener
					.makePlayIntent();
					break;
				
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					actionIntent = RemoteControlReceiverListener
					.makePauseIntent();
					break;
				// The headset hook falls through to the play/pause toggle, so a single headset
				// button switches between playing and paused.
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					actionIntent = RemoteControlReceiverListener
					.makePlayPauseIntent();
					break;
				
				case KeyEvent.KEYCODE_MEDIA_STOP:
					actionIntent = RemoteControlReceiverListener.makeStopIntent();
					break;

				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					actionIntent = RemoteControlReceiverListener.makeFastForwardIntent();
					break;

				case KeyEvent.KEYCODE_MEDIA_REWIND:
					actionIntent = RemoteControlReceiverListener.makeRewindIntent();
					break;

				default:
				    CoreManager.aLog().w("Unhandled key code:"+keyCode);
					break;
				}
				
				// Keys that reach the default case leave actionIntent null, so nothing is sent for
				// them.
				if(actionIntent != null){
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
					manager.sendBroadcast(actionIntent);
				}
			}
		}
	}
}
