package com.ixletor.vstb.hidden.download.v3.policy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.appstate.ApplicationStateListener;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.policy.DownloadPolicyValidator;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.hidden.download.v3.ValidationReason;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * Network, app-state and broadcast triggers all feed one listener model. getDownloadPolicyState
 * reports only the first failing check, in a fixed order.
 */
public class DefaultDownloadPolicyValidator implements DownloadPolicyValidator {

    /** Encoded form of the strings used by this class. */
    private static final byte[] ENCODED_DATA = {13, -81, 11, -31, 32, -20, 16, 1, -12, 4, -8, -72, 83, -6, -80, 76, 1, -2, -6, 10,
            -6, 2, -83, 64, 14, -1, -81, 82, 0, -20, 18, -16, -4, 9, 0, -16, 8, -10, 12, 12, -11, 13, -4, -7, -6, -55,
            58, 4, 5, -16, 8, 5, -71, 50, 1, 16, -12, 5, -2, -65, 19, -2, 18, -1, -16, 12, 6, 5, -29, 4, -8, 12, -8, -3,
            -2, 11, -2, 5, -16, 18, -5, -8, 16, -18, 6, -17, -3, 10, -8, -5, 8, -15, -1, -3, -2, 32, -80, 75, 2, -2, -8,
            -3, 12, -83, 76, 1, -2, -6, 10, -6, 2, -10, 4, -8, -72, 64, 14, -1, -81, 82, 0, -20, 18, -16};

    /** Mask source for the arguments of {@link #decodeString(short, int, short)}. */
    private static int keySeed = 157;
    
    /** The Android {@link Context} associated with the validator */
    private final Context context;
   
    /**
     * Responsible for notifying all listeners of changes to the state
     * of download policy validation.
     */
    private final DownloadPolicyListenerModel listenerModel = new DownloadPolicyListenerModel();
    
    /** Listener which is notified of changes to the network state */
    private final NetworkManagerListener networkListener;
    
    /** Listener which is notified of changes to the application state */
    private final ApplicationStateListener appStateListener;

    /** Receiver which is notified of system trigger broadcasts */
    private BatteryLevelReceiver batteryReceiver;
    

    /**
     * Constructs a new validator without any listeners.
     * 
     * @param context - the Android {@link Context} relative to the application (must not be <tt>null</tt>)
     */
    public DefaultDownloadPolicyValidator(Context context) {
        byte offset = (byte) -ENCODED_DATA[5];
        // A null context fails here with NullPointerException, before any later registerReceiver
        // call could fail on it.
        Validate.notNull(context, decodeString(offset, (byte) (offset | 0xa), (byte) (keySeed & 0x77)));
        
        this.context =  context;
        // All three sources share listenerModel, so listeners added through addListener hear every
        // trigger. The byte argument only selects the package constructor.
        this.networkListener = new DefaultDownloadPolicyValidator$NetworkManagerListenerImpl(listenerModel, (byte) 0);
        this.appStateListener = new DefaultDownloadPolicyValidator$ApplicationStateListenerImpl(listenerModel, (byte) 0);
        this.batteryReceiver = new BatteryLevelReceiver(listenerModel);
    }

    @Override
    public void startMonitoringAppState() {
    	
    	// The decoded message is not used further
    	decodeString((short) 91, (byte) ENCODED_DATA[36], (byte) ENCODED_DATA[48]);
    	        
        // 0. Network manager for validating cell and wifi service change
        CoreManager.aNetworkManager().addNetworkManagerListener(this.networkListener);

        // 1. Specific listener for standby listener
        CoreManager.aCore().getAppBackgroundStateManager().addListener(this.appStateListener);
        
        // 2. Listen for system broadcasts
        batteryReceiver.registerBatteryReceiver(context);
    }
    
    /**
     * The receiver step ignores a missing registration, so calling this without
     * startMonitoringAppState does not throw from that step.
     */
    @Override
    public void stopMonitoringAppState() {
    	
    	// 0. Network manager for validating cell and wifi service change
        CoreManager.aNetworkManager().removeNetworkManagerListener(this.networkListener);

        // 1. Specific listener for standby listener
        CoreManager.aCore().getAppBackgroundStateManager().removeListener(this.appStateListener);
        
        // 2. Stop listening for system broadcasts
        batteryReceiver.unregisterBatteryReceiver(context);
        
        // The decoded message is not used further
        decodeString((byte) ENCODED_DATA[28], (byte) -ENCODED_DATA[43], (byte) ENCODED_DATA[28]);
    }

    /**
     * The branch order sets precedence: internal suspension first, then a custom validator, power
     * source, battery, background state, and finally network. Any policy that has a custom
     * validator gets CUSTOM_POLICY_FAIL here, and that validator is not called.
     */
    @Override
    public DownloadSuspendReason getDownloadPolicyState(ValidationReason reason, DownloadTask task) {
    	
    	DownloadSuspendReason suspendReason = DownloadSuspendReason.NONE;
    	
    	// A null task or null policy ends in NullPointerException.
    	DownloadPolicy downloadPolicy = task.getDownloadPolicy();
    	
    	// 0. Task suspended internally
    	if (task.isInternallySuspended()) {
    		suspendReason = DownloadSuspendReason.RESOURCE_CONTENTION;
    	}
    	
    	// 1. Custom policy failure
    	else if (downloadPolicy.getCustomDownloadPolicyValidator() != null) {
    		suspendReason = DownloadSuspendReason.CUSTOM_POLICY_FAIL;
    	}
    	
    	else {
    		
    		// 2. Power requirements not met if enabled
    		boolean isPowerSourceConditionMet = true;
    		boolean requiresPowerSource = downloadPolicy.isPowerSourceRequired();
    		
    		if (requiresPowerSource) {
    			int powerState = -1;
    			// With a null receiver, registerReceiver registers nothing and returns the current
    			// sticky intent, or null if there is none. A missing intent or extra leaves -1,
    			// which fails the requirement.
    			Intent intent = context.registerReceiver(null,
    					new IntentFilter(decodeString((short) 56, (byte) ENCODED_DATA[28], (byte) ENCODED_DATA[60])));
    			if (intent != null) {
    				byte offset = (byte) ENCODED_DATA[66];
    				byte size = (byte) (offset | 0x18);
    				powerState = intent.getIntExtra(decodeString(offset, size, (byte) (size + 4)), -1);
    			}
    			// Only the states 2 and 1 satisfy the requirement
    			isPowerSourceConditionMet = powerState == 2 || powerState == 1;
    		}
    		
    		// 3. Power requirements not met
    		if (!isPowerSourceConditionMet) {
    			suspendReason = DownloadSuspendReason.POWER_SOURCE_REQUIRED;
    		}
    		
    		// 4. Battery power requirements not met
    		else if (!isBatteryConditionMet(downloadPolicy)) {
    			suspendReason = DownloadSuspendReason.BATTERY_POWER_LOW;
    		}
    		
    		// 5. Application is backgrounded and download not allowed in background state
    		else if (!isBackgroundStatusValid(downloadPolicy)) {
    			suspendReason = DownloadSuspendReason.APPLICATION_BACKGROUNDED;
    		}
    		
    		// 6. Network connectivity fails download constraints
    		else if (LibraryManager.getInstance().getAssociation() != null
    				&& LibraryManager.getInstance().getAssociation().getMode() != Mode.Offline) {
    			
    			NetworkStatus connectedTo = getCurrentNetworkStatus();
    			
    			// NO_NETWORK_ACCESS suspends even if the allowed set contains it. Any status other
    			// than cell, wifi or none leaves NONE.
    			Set<NetworkStatus> allowedNetworks = downloadPolicy.getAllowedNetworkStates();
    			
    			// 7. Not allowed on cell network
    			if (connectedTo == NetworkStatus.CELL_NETWORK_ACCESS
    					&& !allowedNetworks.contains(NetworkStatus.CELL_NETWORK_ACCESS))
    			{
    				suspendReason = DownloadSuspendReason.NOT_ALLOWED_ON_CELL_NETWORK;
    			}
    			
    			// 8. Not allowed on Wifi network
    			else if (connectedTo == NetworkStatus.WIFI_NETWORK_ACCESS
    					&& !allowedNetworks.contains(NetworkStatus.WIFI_NETWORK_ACCESS))
    			{
    				suspendReason = DownloadSuspendReason.NOT_ALLOWED_ON_WIFI_NETWORK;
    			}
    			
    			// 9. Network access lost
    			else if (connectedTo == NetworkStatus.NO_NETWORK_ACCESS)
    			{
    				suspendReason = DownloadSuspendReason.NO_NETWORK_ACCESS;
    			}
    		}
    		
    		// Offline or not associated
    		else {
    			suspendReason = DownloadSuspendReason.NO_NETWORK_ACCESS;
    		}
    	}
    	
        // NONE is returned only when every check passed.
        return suspendReason;
    }

    @Override
    public void addListener(DownloadPolicyListener listener) {
        byte offset = (byte) (ENCODED_DATA[23] - 1);
        byte size = (byte) -ENCODED_DATA[68];
        // A null listener is rejected with NullPointerException; removeListener has no such check.
        Validate.notNull(listener, decodeString(offset, size, (byte) (size + 1)));
        this.listenerModel.addListener(listener);
    }

    @Override
    public void removeListener(DownloadPolicyListener listener) {
        this.listenerModel.removeListener(listener);
    }
    
    /* ======================================================
     * Pieces of the policy that can be overriden or mocked
     * ======================================================
     */
    
    /**
     * Retrieves the current status of network access.
     * 
     * @return current status of the devices access to Wifi or cell networks
     */
    protected NetworkStatus getCurrentNetworkStatus() {
        // This is protected so a subclass or test can supply a fixed status.
        return CoreManager.aNetworkManager().getNetworkStatus();
    }
    
    /**
     * Retrieves the current state of the battery with respect to the user
     * specified minimum level and power source requirements.
     * 
     * @param policy the policy to verify against
     * @return {@code true} if the power state is 2 or 1, or if no power source is required
     * and the battery level is greater or equal to the minimum level required
     */
    private boolean isBatteryConditionMet(DownloadPolicy policy) {
        
        // The sticky intent is read again here, independently of the read in
        // getDownloadPolicyState.
        Intent intent = context.registerReceiver(null,
                new IntentFilter(decodeString((short) 56, (byte) ENCODED_DATA[28], (byte) ENCODED_DATA[60])));
        
        int status = -1;
        if (intent != null) {
            byte offset = (byte) ENCODED_DATA[66];
            byte size = (byte) (offset | 0x18);
            status = intent.getIntExtra(decodeString(offset, size, (byte) (size + 4)), -1);
        }
 	    
  	    // This maps state 2 to 1, state 1 to 2 and everything else to 0. Both 1 and 2 return true,
  	    // so these states skip the level check. Other states fail when a power source is required
  	    // and otherwise fall through to the level check.
  	    switch ((status == 2 ? 1 : status == 1 ? 2 : 0)) {
			
  	    	case 2:
  	    		return !(policy.isPowerSourceRequired() ) ? true : true;
			
  	    	case 1:
	  	    	return !(policy.isPowerSourceRequired()) ? true : true;
	  	    			
  	    	default:
  	    		if (policy.isPowerSourceRequired()) {
  	    			return false;
  	    		}
		    }

	    boolean batteryOK = false;
        
        // Pull out current battery level
        byte levelOffset = (byte) ENCODED_DATA[24];
        byte levelSize = (byte) ENCODED_DATA[4];
        // Without an intent, level 0 over scale 100 gives 0, which fails any positive minimum.
        int currentBatteryLevel = intent != null ? intent.getIntExtra(decodeString(levelOffset, levelSize, (byte) (levelSize - 2)), 0) : 0;
        
        byte scaleOffset = (byte) ENCODED_DATA[19];
        byte scaleSize = (byte) ENCODED_DATA[4];
        int maxBatteryLevel = intent != null ? intent.getIntExtra(decodeString(scaleOffset, scaleSize, (byte) (scaleSize + 5)), 100) : 100;
        
        // The ratio is a fraction, for example 45 / 100 = 0.45, so the minimum uses the same 0 to
        // 1 scale. A scale of 0 gives Infinity, which passes, or NaN for 0/0, which fails.
        if (batteryOK || (float) currentBatteryLevel / maxBatteryLevel >= policy.getMinimumBatteryLevel()) {
        	batteryOK = true;
        }
        
        return batteryOK;
    }
    
    /**
     * Checks whether the background state of the application allows downloading.
     * 
     * @param policy the policy to verify against
     * @return {@code true} if background downloads are allowed or the application is in the foreground
     */
    protected boolean isBackgroundStatusValid(DownloadPolicy policy) {
        // The foreground state is consulted only when background downloads are not allowed.
        return policy.isBackgroundDownloadAllowed() || CoreManager.aCore().getAppBackgroundStateManager().isAppInForeground();
                
    }

    /**
     * Rebuilds one of the strings stored in {@link #ENCODED_DATA}.
     */
    private static String decodeString(short offset, int size, short seed) {
        // The result has 37 - size bytes, so size must stay below 37. Each byte is the previous
        // one plus the next table entry plus 1; for example, 100 followed by entry 4 gives 105.
        int value = seed + 78;
        int index = 94 - offset;
        int length = 37 - size;
        byte[] result = new byte[length];
        int position = 0;
        while (true) {
            index++;
            result[position] = (byte) value;
            position++;
            if (position == length) {
                return new String(result, 0).intern();
            }
            value = ENCODED_DATA[index] + value + 1;
        }
    }
    

    /**
     * Declares no members and no behaviour.
     */
    static class ConstructorAccessTag {
    }
}
