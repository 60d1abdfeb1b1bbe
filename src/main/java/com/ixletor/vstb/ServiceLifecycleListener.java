/*
 * Callbacks that VstbService2 sends to each registered component: service start, service destroy,
 * association change and a request to wipe user data.
 */
package com.ixletor.vstb;

import android.content.Context;

import com.ixletor.vstb.exposed.model.library.Association;

public interface ServiceLifecycleListener {

	public void onServiceStarted(Context context);

	public void onServiceDestroyed();

	public void onAssociationChanged(Association oldAssociation, Association newAssociation);

	public void onWipeUserDataRequested();

}
