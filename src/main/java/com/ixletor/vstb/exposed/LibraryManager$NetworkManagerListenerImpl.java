package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;

/**
 * Added and removed only when AUTO_ONLINE_TRANSITION is set.
 */
final class NetworkManagerListenerImpl implements NetworkManagerListener {

    public final void onNetworkStatusChanged(final NetworkStatus pNewStatus) {
        // network status changes are not acted upon
    }
}
