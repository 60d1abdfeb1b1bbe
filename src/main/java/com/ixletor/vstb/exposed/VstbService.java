package com.ixletor.vstb.exposed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.ixletor.vstb.VstbService2;

/**
 * The service must be included but can be extended to override callbacks
 */
public class VstbService extends VstbService2 {

	@Override
	public void onCreate() {
		// Every callback here only delegates. A subclass overriding one should still call super so
		// VstbService2 keeps running its handling.
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder from VstbService2 is returned unchanged.
		return super.onBind(intent); 
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// On Android, returning true makes later binds call onRebind instead of onBind.
		return super.onUnbind(intent);
	}

	/**
	 * This is called when the overall system is running low on memory, and would like 
	 * actively running processes to tighten their belts. While the service is running, 
	 * it will be called once when the device first transitions to a low memory state, and 
	 * not called again until it leaves that state and later returns to it. 
	 * More extended memory states can be found with the more robust onTrimMemory(int) call.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level) {
		// level is one of the ComponentCallbacks2 TRIM_MEMORY_ constants.
		super.onTrimMemory(level);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
