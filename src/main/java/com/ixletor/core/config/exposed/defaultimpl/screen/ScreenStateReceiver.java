/*
 * Registers itself with the context for screen-on and screen-off broadcasts as soon as it is
 * constructed, and forwards each broadcast to the subclass's screenTurnedOn or screenTurnedOff.
 * cleanup unregisters it, and nothing else here does so.
 */
package com.ixletor.core.config.exposed.defaultimpl.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself for screen on/off broadcasts when created and calls the matching method;
 * cleanup unregisters it.
 */
public abstract class ScreenStateReceiver extends BroadcastReceiver {

    private final Context mContext;
    private boolean mRegistered;

    public ScreenStateReceiver(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(this, filter);
        mRegistered = true;
    }

    public abstract void screenTurnedOn();

    public abstract void screenTurnedOff();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenTurnedOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenTurnedOff();
        }
    }

    public synchronized void cleanup() {
        // The flag makes a second cleanup do nothing, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }
}
