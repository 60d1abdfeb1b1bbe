/*
 * Manages a bounded pool of media players for callers by wrapping each PlayerRequest in a
 * PlayerStateTracker that moves through four lists: queued requests, starting trackers waiting for
 * the plugin to supply a player, associated trackers whose player was handed to the listener, and
 * disassociated trackers whose player is being torn down. The plugin's simultaneous-instance limit
 * caps the last three lists together, so requestPlayer may evict the oldest associated player, and
 * startPendingPlayers fills free slots in arrival order. releaseTracker is the central removal
 * path: depending on which list holds a tracker and what state its player is in, it reports a
 * failure, waits for the player to close, or removes the tracker and starts queued requests.
 * shutdown refuses new requests and flushes every list, and onShutdown goes out once the starting,
 * associated and disassociated lists are all empty. All log and error-description text is built at
 * run time by decodeString from the class's byte table.
 */
package com.ixletor.vstb.hidden.player.v4.manager.player;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo$Builder;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * The tracker lists are plain ArrayLists changed without any locking. In the shown methods, each
 * transition removes a tracker from one list as it adds it to another, so a tracker sits in at
 * most one list at a time. Requests are matched to trackers by reference identity.
 */
public class PlayerRequestManager {

    /**
     * Supplies the simultaneous-instance limit, which is read again on every slot computation. It
     * also creates new players, and its string form prefixes every warning message.
     */
    private final PlayerPluginInterface pluginInterface;
    
    /**
     * Several paths (the refusal in requestPlayer, queue trimming, association failures, shutdown
     * flushing) call this listener without a null check, so it must be set before requests arrive.
     * Only notifyDisassociated and checkShutdownComplete tolerate null.
     */
    PlayerRequestManagerListener listener;
    final SerialThreadPool       threadPool;
    /**
     * First-in first-out queue of trackers that have no slot yet. It is not counted against the
     * limit, but startPendingPlayers trims it to the limit.
     */
    private final List<PlayerStateTracker> requestedTrackers;
    /**
     * Trackers for which the plugin was asked to create a player that has not been delivered yet.
     * Each one occupies a slot.
     */
    final List<PlayerStateTracker> startingTrackers;
    /**
     * Trackers holding a delivered player that was reported through onPlayerAssociated. New
     * entries go at the end, so index 0 is the oldest association and is the one evicted when
     * slots run out.
     */
    final List<PlayerStateTracker> associatedTrackers;
    /**
     * Trackers that were released but still occupy a slot until their player is CLOSED or the
     * tracker is finally removed by releaseTracker. This includes starting trackers whose player
     * never arrived.
     */
    final List<PlayerStateTracker> disassociatedTrackers;
    
    /** Keeps track of whether or not the {@link #shutdown()} method has already been called. */
    private boolean acceptingRequests;
	
    
    /**
     * Creates a new {@link PlayerRequestManager} instance.
     */
    public PlayerRequestManager(final PlayerPluginInterface pluginInterface, final SerialThreadPool threadPool) {
        // Validate.isTrue throws IllegalArgumentException when the limit is zero or negative, so a
        // new manager always starts with at least one free slot. Calling through a null
        // pluginInterface throws NullPointerException here.
        Validate.isTrue(pluginInterface.getNumberOfSimultaneousPlayerInstancesAllowed() > 0);
        
        this.threadPool = threadPool;
        this.pluginInterface = pluginInterface;
        this.requestedTrackers = new ArrayList<PlayerStateTracker>();
        this.startingTrackers = new ArrayList<PlayerStateTracker>();
        this.associatedTrackers = new ArrayList<PlayerStateTracker>();
        this.disassociatedTrackers = new ArrayList<PlayerStateTracker>();
        // Only shutdown sets this to false, and nothing sets it back, so a manager cannot be
        // restarted.
        this.acceptingRequests = true;
    }
    
    
    /**
     * Returns the {@link PlayerPluginInterface} managed by this instance of {@link PlayerRequestManager}.
     * 
     * @return The {@link PlayerPluginInterface} managed by this instance of {@link PlayerRequestManager}.
     */
    public PlayerPluginInterface getPlayerPluginInterface() {
        return this.pluginInterface;
    }
    
    /**
     * Registers the {@link PlayerRequestManagerListener} with this instance.
     * 
     * @param listener
     */
    public void setListener(final PlayerRequestManagerListener listener) {
        this.listener = listener;
    }
    
    /**
     * Returns the currently registered {@link PlayerRequestManagerListener}.
     * 
     * @return The currently registered {@link PlayerRequestManagerListener}.
     */
    public PlayerRequestManagerListener getListener() {
        return this.listener;
    }
    
    
    /**
     * Requests a {@link PlayerInterface} instance to be associated with the specified {@link PlayerRequest} object.
     * 
     * @param request The {@link PlayerRequest} object that encapsulates all the essential information needed to
     *                  associate a {@link PlayerInterface} instance.
     */
    public void requestPlayer(final PlayerRequest request) {
        this.logDebug(decodeString((short) 1595, 127, encodedBytes[18]) + request);
        
        // After shutdown, the request is refused at once with PLAYER_UNKNOWN_ERROR. No tracker is
        // created, so the request never enters any list.
        if (!this.acceptingRequests) {
            String errorDescription = decodeString((short) 715, 124, encodedBytes[192]) + request + decodeString((short) 1306, 118, encodedBytes[34]);
            CoreManager.aLog().e(this.pluginInterface + decodeString((short) 2379, 137, encodedBytes[890]) + errorDescription);

            this.listener.onPlayerAssociationFailed(request, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 1698, (short) encodedBytes[144], encodedBytes[0])).build());
                        
            return;
        }
        
        
        // Add this request to the list of pending player requests, and make room for it if no slot is available.
        final PlayerStateTracker requestTracker = new PlayerStateTracker(request);
        // The request is queued before the capacity check, so it stays pending even if no slot
        // frees up during this call.
        this.requestedTrackers.add(requestTracker);
        
        
        // Example: the limit is 2 and the associated list is [A, B], so slots = 0. A gets a
        // PLAYER_MAX_PLAYER_COUNT_REACHED error and is released. If A's player is still active, it
        // moves to disassociated and is aborted, so the slot stays taken and the new request waits
        // until a later startPendingPlayers sweep finds A CLOSED. If only starting or
        // disassociated trackers fill the slots, nothing is evicted.
        if (this.getAvailableSlots() == 0) {
            PlayerStateTracker trackerToRemove = this.associatedTrackers.size() > 0 ? this.associatedTrackers.get(0) : null;
            
            if (trackerToRemove != null) {
                this.logWarning(decodeString((short) 432, 125, encodedBytes[10]) + trackerToRemove + decodeString((short) 589, 107, encodedBytes[34]));
                // The error is set before release so that releaseTracker, which keeps an existing
                // error, reports this one when A is finally removed.
                trackerToRemove.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_MAX_PLAYER_COUNT_REACHED).setErrorDescription(decodeString((short) 1005, (short) encodedBytes[145], encodedBytes[0])).build());
                
                this.releaseTracker(trackerToRemove);
            }
        }
        
        
        // Go ahead and try to start the player now.
        this.startPendingPlayers();
    }
    
    
    /**
     * Requests the specified {@link PlayerInterface} instance associated with the specified {@link PlayerRequest} object
     * to be prepared.
     * 
     * @param request The object that encapsulates all the essential information needed to identify the association
     *                  of a {@link PlayerInterface} instance.
     */
    public void requestPlayerPrepare(final PlayerRequest request) {
        // Confirm that a player was actually previously associated with this request.
        PlayerStateTracker tracker = null;
        
        // Snapshot of all four lists in the order starting, requested, associated, disassociated,
        // so the first identity match wins. Releasing a tracker below does not disturb this copy.
        final List<PlayerStateTracker> associatedTrackersCopy = new ArrayList<PlayerStateTracker>();
        associatedTrackersCopy.addAll(this.startingTrackers);
        associatedTrackersCopy.addAll(this.requestedTrackers);
        associatedTrackersCopy.addAll(this.associatedTrackers);
        associatedTrackersCopy.addAll(this.disassociatedTrackers);
        
        for (final PlayerStateTracker currentTracker : associatedTrackersCopy) {
            // Uses reference comparison, so a distinct but equal PlayerRequest object does not
            // match.
            if (currentTracker.getRequest() == request) {
                tracker = currentTracker;
                
                break;
            }
        }
        
        
        // If no associated request exists, then post an immediate error message.
        if (tracker == null) {
            this.logWarning(decodeString((short) 2159, 110, (byte) (encodedBytes[124] - 1)) + request + decodeString((short) 1631, 102, encodedBytes[34]));
            
            this.notifyDisassociated(
                request, 
                new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION)
                    .setErrorDescription(decodeString((short) 206, (short) -encodedBytes[2695], encodedBytes[0]))
                    .build()
            );
            
            // We're done going any further.
            return;
        }
        
        
        // The matched tracker is not currently associated with a player.
        if (!this.associatedTrackers.contains(tracker)) {
            this.logWarning(decodeString((short) 2159, 110, (byte) (encodedBytes[124] - 1)) + request + decodeString((short) 1999, 99, encodedBytes[34]));
            
        	// The error is set only if none exists, so an earlier error, such as one set by
        	// eviction or shutdownPlayer, is the one reported.
        	if (tracker.getDisassociationError() == null) {
                final short seed = (short) encodedBytes[162];
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString(seed, (short) (seed & 0x1f7), encodedBytes[0])).build());
            }
            
            this.releaseTracker(tracker);
            
            // We're done going any further.
            return;
        }
        
        
        // Everything's a-okay, so lets...
        final PlayerInterface playerInterface = tracker.getPlayerInterface();
        
        // An associated tracker without a player skips both player-state branches in
        // releaseTracker and is removed at once.
        if (playerInterface == null) {
            this.logWarning(decodeString((short) 2159, 110, (byte) (encodedBytes[124] - 1)) + request + decodeString((short) 2483, 99, encodedBytes[34]));
            
            if (tracker.getDisassociationError() == null) {
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString((short) 2378, 59, encodedBytes[0])).build());
            }
    		
            this.releaseTracker(tracker);
            
            // We're done going any further.
            return;
        }
        
        
        // ... preroll the playback stream.
        this.logDebug(decodeString((short) 1846, 103, encodedBytes[10]) + request);
        
        // The listener is registered before prepare(), so any listener call made from within
        // prepare() already finds it. It receives this manager and the tracker.
        playerInterface.addListener(new PlayerInterfaceListenerImpl(this, tracker));
        playerInterface.prepare();
    }
    
    
    /**
     * Requests the specified {@link PlayerInterface} instance associated with the specified {@link PlayerRequest} object
     * to be shutdown.
     * 
     * @param request The object that encapsulates all the essential information needed to identify the association
     *                  of a {@link PlayerInterface} instance.
     */
    public void shutdownPlayer(final PlayerRequest request) {
        // Confirm that a player was actually previously associated with this request.
        PlayerStateTracker tracker = null;
        
        // The search runs through requested, then starting, then associated. For the first two
        // lists, any earlier disassociation error is overwritten with PLAYER_UNKNOWN_ERROR plus
        // the request text, which releaseTracker then reports.
        for (final PlayerStateTracker currentTracker : this.requestedTrackers) {
            if (currentTracker.getRequest() == request) {
                currentTracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 2615, (short) encodedBytes[141], (byte) (encodedBytes[107] - 1)) + request).build());
                tracker = currentTracker;
                
                break;
            }
        }
        
        
        // If this player request has NOT yet been queued, check the list of starting trackers.
        if (tracker == null) {
            for (final PlayerStateTracker currentTracker : this.startingTrackers) {
                if (currentTracker.getRequest() == request) {
                    currentTracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 1129, (short) encodedBytes[8], (byte) (encodedBytes[107] - 1)) + request).build());
                    tracker = currentTracker;
                    
                    break;
                }
            }
        }
        
        
        // Then check the list of associated trackers.
        if (tracker == null) {
            // An associated tracker keeps its existing error, which may be null. In that case,
            // final removal calls onPlayerDisassociated with a null error.
            for (final PlayerStateTracker currentTracker : this.associatedTrackers) {
                if (currentTracker.getRequest() == request) {
                    tracker = currentTracker;
                    
                    break;
                }
            }
        }
        
        
        // If no tracker matched, only report whether the request is still being disassociated.
        if (tracker == null) {
            // When no active tracker matches, nothing is released and no listener call is made.
            // Only a warning is logged, and it differs depending on whether the request is already
            // being torn down.
            boolean beingDisassociated = false;
            
            for (final PlayerStateTracker currentTracker : this.disassociatedTrackers) {
                if (currentTracker.getRequest() == request) {
                    this.logWarning(decodeString((short) 419, 111, encodedBytes[10]) + request + decodeString((short) 831, 129, encodedBytes[34]));
                    beingDisassociated = true;
                    
                    break;
                }
            }
            
            if (!beingDisassociated) {
                this.logWarning(decodeString((short) 822, 120, encodedBytes[10]) + request + decodeString((short) 1459, (short) encodedBytes[55], encodedBytes[34]));
            }
            
            return;
        }
        
        
        // At this point, the player request tracker should be safely inside one of the lists.
        this.releaseTracker(tracker);
    }
    
    
    /**
     * Shuts down this instance of the {@link PlayerRequestManager} so that any player requests that come in after this
     * method is called will not be processed.
     */
    public void shutdown() {
        // This is set first so that requestPlayer refuses new work, and so that releaseTracker, on
        // final removal, checks for shutdown completion instead of starting queued players.
        this.acceptingRequests = false;
        
        this.logDebug(decodeString((short) (seedValue << 1), 113, encodedBytes[10]) + this.startingTrackers.size() + 
             decodeString((short) 2444, 129, encodedBytes[102]) + this.associatedTrackers.size() + decodeString((short) 275, (short) (seedValue & 0x3e0), encodedBytes[102]) + this.disassociatedTrackers.size() + decodeString((short) 2378, 138, encodedBytes[103]));
        
        
        // Clear out all the queued requests first.
        this.requestedTrackers.clear();
        
        
        // Start flushing out all the existing player requests with an error code.
        for (final PlayerStateTracker tracker : this.startingTrackers) {
            final PlayerRequest request = tracker.getRequest();
            
            this.listener.onPlayerAssociationFailed(
            	request, 
            	new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
            	    .setErrorDescription(decodeString((short) 1584, (short) encodedBytes[12], (byte) (encodedBytes[107] - 1)) + request)
            	    .build()
            );
        }
        
        this.disassociatedTrackers.addAll(this.startingTrackers);
        this.startingTrackers.clear();
        
        
        // Then make sure all associated players get stopped as well.
        for (final PlayerStateTracker tracker : this.associatedTrackers) {
            final PlayerInterface playerInterface = tracker.getPlayerInterface();
            // The player is expected to be non-null here, because handlePlayerCreated sets it
            // before adding a tracker to associatedTrackers.
            playerInterface.close();
            
            final PlayerRequest request = tracker.getRequest();
            final short seed = (short) encodedBytes[578];
            this.notifyDisassociated(
                request, 
                new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
                    .setErrorDescription(decodeString((short) 1960, seed, (byte) (seed << 1)) + request)
                    .build()
            );
        }
        
        this.disassociatedTrackers.addAll(this.associatedTrackers);
        this.associatedTrackers.clear();
        
        
        // Run the check so that the final shutdown notification can go out if nothing is left.
        this.checkShutdownComplete();
    }
    
    
    /**
     * Returns the number of available slots in which a new player object can be initialized.  Available slots are 
     * calculated with the following formula:<br>
     * <br>
     * [Available Slots] = [Allowed Simultaneous Players] - ([Starting Trackers] + [Associated Trackers] + [Disassociated Trackers])<br>
     * <br>
     * The {@link #requestedTrackers} are not included in this equation.
     * 
     * @return The number of available slots in which a new player object can be initialized.
     */
    private int getAvailableSlots() {
        // Example: limit 3 with one starting, one associated and no disassociated tracker gives 3
        // - 1 - 1 - 0 = 1 free slot. The limit is read fresh on every call and is not validated
        // here.
        return this.getPlayerPluginInterface().getNumberOfSimultaneousPlayerInstancesAllowed() - 
               this.startingTrackers.size() - this.associatedTrackers.size() - this.disassociatedTrackers.size();
    }
    
    /**
     * Takes any pending player requests and requests a new {@link PlayerInterface} instance for each of them.  If there
     * are multiple requests, they are serviced in a first come, first serve basis.  There is no guarantee that all
     * player requests will be able to be fulfilled in a single pass.
     */
    private void startPendingPlayers() {
        // Look for any player trackers that are still being disassociated but have transitioned into a CLOSED state.
        final List<PlayerStateTracker> closedTrackers = new ArrayList<PlayerStateTracker>();
        
        // Disassociated trackers whose player reached CLOSED are reported with a null error,
        // meaning no error. They are collected and removed after the loop, because removing from
        // the list being iterated would throw ConcurrentModificationException.
        for (final PlayerStateTracker tracker : this.disassociatedTrackers) {
            final PlayerRequest request = tracker.getRequest();
            
            // If the player has reached a closed state, then notify the request that the player has finally been disassociated.
            if (tracker.getPlayerInterface().getState() == PlayerInterface.State.CLOSED) {
                this.logWarning(decodeString((short) (seedValue | 0x929), 126, encodedBytes[10]) + request + decodeString((short) (seedValue | 0x461), 94, encodedBytes[34]));
                
                closedTrackers.add(tracker);
                
                this.notifyDisassociated(request, null);
            }
        }
        
        this.disassociatedTrackers.removeAll(closedTrackers);
        
        
        // Get rid of any extra values.
        int allowedMaxPlayerInstanceCount = this.getPlayerPluginInterface().getNumberOfSimultaneousPlayerInstancesAllowed();
        
        // The queue length is compared with the whole limit, not with the free slots. Example:
        // limit 2 and three queued requests means the oldest one is rejected with
        // PLAYER_MAX_PLAYER_COUNT_REACHED, leaving two.
        while (this.requestedTrackers.size() > allowedMaxPlayerInstanceCount) {
            final PlayerStateTracker tracker = this.requestedTrackers.get(0);
            final PlayerRequest request = tracker.getRequest();
            
            this.requestedTrackers.remove(tracker);
            
            this.logWarning(decodeString((short) 107, 112, encodedBytes[460]) + request + decodeString((short) 1160, 107, encodedBytes[34]));
            
            final short seed = (short) encodedBytes[102];
            this.listener.onPlayerAssociationFailed(request, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_MAX_PLAYER_COUNT_REACHED).setErrorDescription(decodeString((short) 558, seed, (byte) (seed << 2))).build());
        }
        
        this.logDebug(decodeString((short) 1746, 104, encodedBytes[884]) + this.getAvailableSlots() + decodeString((short) 2131, 126, encodedBytes[34]) + this.requestedTrackers.size() + decodeString((short) 2378, 138, encodedBytes[103]));
        
        
        // Start any new players... as long as there are requests to fulfill.
        while (this.getAvailableSlots() > 0 && this.requestedTrackers.size() > 0) {
            // Get the next player request in the list and remove it from the list.
            final PlayerStateTracker tracker = this.requestedTrackers.get(0);
            // The tracker is removed before validation, so a rejected request does not stay in the
            // queue.
            this.requestedTrackers.remove(tracker);
            
            
            final PlaybackItem initialPlaybackItem = tracker.getRequest().getPlaybackItem();
            final Context context = tracker.getRequest().getContext();
            
            // A request without a playback item or a context is rejected.
            if (initialPlaybackItem == null || context == null) {
                final PlayerRequest request = tracker.getRequest();
                
                this.logWarning(decodeString((short) encodedBytes[40], (short) (seedValue & 0x3eb), encodedBytes[192]) + tracker.getRequest() + decodeString((short) 1227, (short) encodedBytes[144], encodedBytes[34]));
                
                final short seed = (short) encodedBytes[34];
                this.listener.onPlayerAssociationFailed(request, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString(seed, seed, encodedBytes[460]) + request).build());
                
                continue;
            }
            
            this.logDebug(decodeString((short) 2193, 104, encodedBytes[10]) + tracker);
            // Adding to starting before calling the plugin reserves the slot. It also means that
            // if the plugin delivers the player synchronously, handlePlayerCreated already finds
            // the tracker in starting.
            this.startingTrackers.add(tracker);
            
            
            // Actually create a new player to associate with the player request.
            this.pluginInterface.requestPlayer(context, initialPlaybackItem, tracker.getRequest().getPreparingViewGroup(), new PlayerPluginInterfaceListenerImpl(this, tracker));
        }
    }
    
    
    /**
     * Broadcasts a call to {@link PlayerRequestManagerListener#onShutdown()} if all the objects managed
     * by the {@link PlayerRequestManager} have been flushed out.
     */
    private void checkShutdownComplete() {
        this.logDebug(decodeString((short) 1811, 106, encodedBytes[884]) + this.startingTrackers.size() + decodeString((short) 2444, 129, encodedBytes[102]) + this.associatedTrackers.size() + 
            decodeString((short) 275, (short) (seedValue & 0x3e0), encodedBytes[102]) + this.disassociatedTrackers.size() + decodeString((short) 2378, 138, encodedBytes[103]));
        
        // Queued requests are not part of this check. If the listener is null, nothing is sent,
        // and this call does not retry.
        if (this.startingTrackers.size() == 0 && this.associatedTrackers.size() == 0 && this.disassociatedTrackers.size() == 0) {
            if (this.listener != null) {
                this.logDebug(decodeString((short) 2435, 122, encodedBytes[10]));
                this.listener.onShutdown();
            }
        }
    }
    
    /**
     * Moves a starting tracker whose player could not be provided to the disassociated list and releases it with the
     * specified error.
     */
    void handleAssociationFailure(final PlayerStateTracker tracker, final VSTBErrorInfo errorInfo) {
        // Trace: the tracker leaves starting and enters disassociated, and then the error is set.
        // Because it has no player, releaseTracker skips both player-state branches, removes it,
        // reports onPlayerAssociationFailed (it was never associated) and starts pending players.
        this.startingTrackers.remove(tracker);
        this.disassociatedTrackers.add(tracker);
        tracker.setDisassociationError(errorInfo);
        this.releaseTracker(tracker);
    }
    
    /**
     * Associates a newly provided {@link PlayerInterface} with its starting tracker, or releases the tracker if it is
     * no longer starting.
     */
    void handlePlayerCreated(final PlayerStateTracker tracker, final PlayerInterface playerInterface) {
        // A player delivered after the tracker left starting, for example through shutdownPlayer
        // or shutdown, is not attached to the tracker. The tracker is released instead.
        if (this.startingTrackers.contains(tracker)) {
            this.logDebug(decodeString((short) 1712, 124, (byte) 48) + tracker.getRequest() + decodeString((short) 2299, 97, encodedBytes[34]));
            tracker.setPlayerInterface(playerInterface);
            // markAssociated makes isAssociated() true. releaseTracker later uses this to choose
            // onPlayerDisassociated over onPlayerAssociationFailed.
            tracker.markAssociated();
            this.startingTrackers.remove(tracker);
            this.associatedTrackers.add(tracker);
            // The listener learns of the player only after the tracker is in associatedTrackers,
            // so a shutdownPlayer call made from inside this callback can find it.
            this.listener.onPlayerAssociated(tracker.getRequest(), tracker.getPlayerInterface());
        } else {
            this.logWarning(decodeString((short) 1712, 124, (byte) 48) + tracker.getRequest() + decodeString((short) 2419, 98, encodedBytes[34]));
            this.releaseTracker(tracker);
        }
    }
    
    /**
     * Checks, in order: queued, starting, unknown, player preparing, player still active, and
     * finally removable. Only the first three return without looking at the player. Starting,
     * preparing and active trackers end up in disassociated and need a later release to be
     * removed.
     */
    final void releaseTracker(final PlayerStateTracker tracker) {
        // A queued tracker never got a slot, so it is dequeued and reported as an association
        // failure. An existing error is kept, otherwise PLAYER_UNKNOWN_ERROR is used.
        if (this.requestedTrackers.contains(tracker)) {
            final PlayerRequest request = tracker.getRequest();
            this.logDebug(decodeString((short) 804, 97, encodedBytes[808]) + request);
            
            if (tracker.getDisassociationError() == null) {
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 265, (short) encodedBytes[166], encodedBytes[460]) + request).build());
            }
            
            this.requestedTrackers.remove(tracker);
            
            this.listener.onPlayerAssociationFailed(tracker.getRequest(), tracker.getDisassociationError());
            
            return;
        }
        
        
        // A starting tracker is parked in disassociated without any callback, because its player
        // may still arrive. The error is stored for the report made at final removal.
        if (this.startingTrackers.contains(tracker)) {
            final PlayerRequest request = tracker.getRequest();
            this.logDebug(decodeString((short) 636, 91, encodedBytes[808]) + request);
            
            if (tracker.getDisassociationError() == null) {
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 392, (short) encodedBytes[18], encodedBytes[460]) + request).build());
            }
            
            this.startingTrackers.remove(tracker);
            this.disassociatedTrackers.add(tracker);
            
            return;
        }
        
        
        // A tracker in no list changes nothing. The request only gets onPlayerDisassociated with a
        // new PLAYER_UNKNOWN_ERROR.
        if (!this.associatedTrackers.contains(tracker) && !this.disassociatedTrackers.contains(tracker)) {
            final PlayerRequest request = tracker.getRequest();
            
            this.logWarning(decodeString((short) 877, 92, (byte) (encodedBytes[124] - 1)) + request);
            
            this.notifyDisassociated(
            	request,
            	new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
            	    .setErrorDescription(decodeString((short) 701, (short) encodedBytes[162], encodedBytes[460]) + request)
            	    .build()
            );
            
            return;
        }
        
        
        final PlayerInterface playerInterface = tracker.getPlayerInterface();
        // A player that is still PREPARING is not aborted. The tracker only moves to disassociated
        // and keeps its slot.
        if (playerInterface != null && playerInterface.getState() == PlayerInterface.State.PREPARING) {
            this.logDebug(decodeString((short) 1779, 105, (byte) 33) + tracker + decodeString((short) 763, 90, encodedBytes[34]));
            
            if (this.associatedTrackers.contains(tracker)) {
                this.associatedTrackers.remove(tracker);
                this.disassociatedTrackers.add(tracker);
            }
            
            return;
        }
        
        // Any state other than CLOSED or NOT_RUNNING counts as active. The tracker moves to
        // disassociated, and the player is aborted with PLUGIN_PLAYER_VSTB_FORCED_SHUTDOWN unless
        // it is already CLOSING, so a second release does not abort it twice.
        if (playerInterface != null && playerInterface.getState() != PlayerInterface.State.CLOSED
                && playerInterface.getState() != PlayerInterface.State.NOT_RUNNING) {
            if (this.associatedTrackers.contains(tracker)) {
                this.associatedTrackers.remove(tracker);
                this.disassociatedTrackers.add(tracker);
            }
            
            if (tracker.getPlayerInterface().getState() != PlayerInterface.State.CLOSING) {
                tracker.getPlayerInterface().abortPlaybackWithError(new PluginPlayerErrorInfo$Builder(PluginPlayerErrorCode.PLUGIN_PLAYER_VSTB_FORCED_SHUTDOWN).setErrorDescription(decodeString((short) 2119, (short) encodedBytes[141], encodedBytes[10])).build());
            }
            
            // Don't do anything else... just make sure the player actually gets shutdown first.
            return;
        }
        
        // Reached when the player is null, CLOSED or NOT_RUNNING. Removing from both lists is
        // harmless for the list that does not hold the tracker.
        this.logDebug(decodeString((short) 1779, 105, (byte) 33) + tracker + decodeString((short) 2258, (short) encodedBytes[162], encodedBytes[34]));
        
        this.associatedTrackers.remove(tracker);
        this.disassociatedTrackers.remove(tracker);
        
        // A tracker that was never associated is reported through onPlayerAssociationFailed, with
        // a default error if none was set. An associated one is reported through
        // onPlayerDisassociated, with its error, which may be null.
        if (!tracker.isAssociated()) {
            if (tracker.getDisassociationError() == null) {
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 1409, (short) encodedBytes[177], encodedBytes[460]), String.valueOf(tracker.getRequest())).build());
            }
            
            this.listener.onPlayerAssociationFailed(tracker.getRequest(), tracker.getDisassociationError());
        } else {
            this.notifyDisassociated(tracker.getRequest(), tracker.getDisassociationError());
        }
        
        // During shutdown, final removal only checks whether every list is empty, so no queued
        // player is started.
        if (!this.acceptingRequests) {
            this.checkShutdownComplete();
            
            // Don't bother starting other players up if we're already in the process of shutting down.
            return;
        }
        
        // A slot was just freed, so queued requests get a chance to start.
        this.startPendingPlayers();
    }

    /**
     * Unlike most listener calls in this class, this one checks for null and logs a warning
     * instead of throwing.
     */
    private void notifyDisassociated(final PlayerRequest request, final VSTBErrorInfo errorInfo) {
        if (this.listener != null) {
            this.listener.onPlayerDisassociated(request, errorInfo);
        } else {
            CoreManager.aLog().w(decodeString((short) 1286, 123, (byte) -encodedBytes[2352]));
        }
    }
    
    
    final void logDebug(final String message) {
        // Debug output is disabled; the message is only assembled.
        new StringBuilder().append(this.pluginInterface).append(decodeString((short) 2379, 137, encodedBytes[890])).append(message);
    }
    
    /**
     * Every warning is prefixed with the plugin interface's string form and a separator from the
     * byte table, so messages from different managers can be told apart.
     */
    final void logWarning(final String message) {
        CoreManager.aLog().w(this.pluginInterface + decodeString((short) 2379, 137, encodedBytes[890]) + message);
    }
    

    /**
     * Shared table from which decodeString derives every log and error-description string. Each
     * entry after a run's first is added to the running value, so changing or reordering any entry
     * alters every string whose range covers it.
     */
    static final byte[] encodedBytes = {38, -45, 68, 116, 29, -10, 25, -19, 14, -81, 51, 20, 13, 5, -15, 15, 2, -83, 46, 21, 14,
            -12, 7, -1, 14, -81, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 85, -11, -2, -68, 81, -3, -10, 25, -19, 14, -81,
            83, -12, 13, 5, -15, 15, 2, -83, 88, -14, 2, 4, -6, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 67, 4, -1,
            -1, 21, -1, -13, -68, 85, -11, -2, -68, 81, -3, -10, 25, -19, 14, -81, 74, 11, -82, 84, -10, 14, 0, 1, -10,
            6, -6, -70, 69, 12, 9, -8, -63, -13, 49, 29, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 30,
            -28, 34, -18, 12, -6, -68, 49, 29, -10, 25, -19, 14, -81, 81, 3, -12, 12, -14, 18, -12, -68, 71, 10, 4, -81,
            66, -64, 81, -3, -10, 25, -19, 14, -81, 85, -11, -6, 20, -83, 73, -6, 19, -82, 79, 2, -78, 81, -3, -10, 25,
            -19, 14, -11, 34, 35, 18, -10, 14, -16, -42, -25, 22, 14, 0, -15, 12, 9, -8, -77, 36, 45, -1, 4, -3, -6, 16,
            -14, 36, 45, -1, 4, -3, -6, 16, -14, 0, -67, 42, 38, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -77,
            71, 10, 4, -81, 69, 2, -3, 4, -67, 81, -3, -10, 25, -19, 14, -25, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83,
            -12, 13, 5, -15, 15, 2, -83, 81, -3, -10, 25, -19, 14, -81, 81, 3, -12, 12, -14, 18, -12, -68, 67, 4, -1,
            -1, 21, -1, -13, -68, 85, -11, -2, -68, 81, -3, -10, 25, -19, 14, -81, 88, -21, 19, -82, 79, 2, 6, -83, 71,
            10, 7, -6, -9, -67, 74, 6, -77, 85, -11, -2, -68, 83, -12, 13, 5, -15, 15, 2, 73, -6, 19, -82, 81, 3, -12,
            12, -14, 18, -12, 0, -67, 81, -3, -10, 25, -19, 14, -81, 66, 14, -9, -67, 74, 11, -82, 79, 2, 9, -86, 66,
            19, 1, -3, -11, 7, -7, 20, -14, 0, 88, -14, 2, 4, -6, -68, 68, 10, 4, 5, -13, 0, -67, 80, 4, -81, 79, 2, 6,
            -83, 83, 4, -6, 1, -4, 6, -6, -70, 14, -12, 81, -10, 14, -11, 10, 4, -4, -3, 6, -6, -70, 74, 5, 1, -7, 0, 6,
            -7, 20, -14, -68, 69, 6, 11, -17, 19, 1, -3, -11, 7, -7, 20, -10, 7, 0, 34, -18, 18, 3, -10, 6, -6, -70, 49,
            29, -10, 25, -19, 14, -81, 74, 6, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -77, 71, 10, 4, -81, 52,
            1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 83, -12, 13, 5, -15, 15, 2, -83, 81, -3, -10, 25, -19, 14,
            -81, 16, -14, 83, -12, 13, 5, -15, 15, 2, 0, -56, -25, 22, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, -77,
            81, -3, -10, 25, -19, 14, -81, 66, 19, -82, 66, -64, 79, -8, 19, -86, 81, -3, -10, 25, -19, 14, -81, 83,
            -12, 13, 5, -15, 15, 2, -83, 73, -6, 19, -82, 68, 13, -1, -7, -68, 74, 6, -77, 66, 14, -9, -67, 88, -17,
            -68, 73, -6, 22, -16, -68, 83, -12, -3, 3, 6, -2, 0, -67, 78, -11, 24, -14, 5, 9, -7, -76, 79, 8, -7, -10,
            4, 14, -81, 80, -8, -69, 68, 13, 0, -10, 19, -2, 1, -12, 10, 7, -83, 81, -3, -10, 25, -19, 14, 2, -82, 66,
            12, 1, 4, 9, -17, 0, 81, 3, -12, 12, -14, 18, -12, -68, 71, 10, 4, -81, 66, -64, 81, -3, -10, 25, -19, 14,
            -81, 85, -11, -6, 20, -83, 74, 11, -82, 79, 2, 6, -83, 66, 3, 18, -10, 14, -16, 29, -10, 25, -19, 14, -81,
            51, 20, 13, 5, -15, 15, 2, -83, 46, 21, 14, -12, 7, -1, 14, -81, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 85,
            -11, 2, 11, -82, 66, 3, 18, -10, 14, -16, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2,
            -83, 67, 4, -1, -1, 21, -1, -13, -68, 85, -11, -2, -68, 78, -11, 14, -12, 7, -1, 14, -81, 74, 11, -82, 84,
            -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, -63, -13, 49, 29, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15,
            15, 2, -83, 30, -28, 34, -18, 18, 3, -10, 6, -6, -70, 49, 29, -10, 25, -19, 14, -81, 49, 35, -12, 12, -14,
            18, -12, -68, 71, 10, 4, -81, 83, -12, 13, 5, -15, 15, 2, -83, 50, -20, 12, 10, -19, 20, -10, 6, -6, -70,
            52, 22, 14, 0, -15, 12, 9, -8, -77, 52, 34, -18, 20, -14, -68, 9, 34, 38, -4, 12, -57, -25, 52, 1, -14, 9,
            4, 5, -10, 6, -6, -70, 85, -4, -78, 36, 42, 4, 5, -13, -68, 34, 35, 18, -10, 14, -16, -68, 49, 29, -10, 25,
            -19, 14, -81, 50, -20, 12, 10, -19, 20, -10, 6, -6, -70, 50, 37, -15, 17, -15, -68, 9, 26, 54, -20, 9, 4,
            -10, 2, 11, -6, -68, 52, 26, 4, 6, 0, -56, -25, 29, -10, 25, -19, 14, -81, 51, 20, 13, 5, -15, 15, 2, -83,
            28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 13, 5, -15, 15, 2, -83, 49, 29, -10, 25, -19, 14, -81, 67, 4,
            -1, -1, 21, -1, -13, -68, 49, 29, -10, 25, -22, 0, 3, 9, -74, 46, 21, 14, -12, 7, -1, 14, -81, 73, -6, 19,
            -82, 67, 4, 1, 10, -77, 84, -10, 14, 0, -15, 12, 9, -8, -63, 81, 3, -12, 12, -14, 18, -12, -68, 66, -64, 81,
            -3, -10, 25, -19, 14, -81, 85, -11, -6, 20, -83, 69, 12, -9, 15, -82, 79, 2, 6, -83, 70, 20, -14, 11, 2, 24,
            19, -86, 83, -12, 13, 5, -15, 15, 2, -83, 29, -10, 25, -19, 14, -81, 51, 20, 13, 5, -15, 15, 2, -83, 46, 21,
            14, -12, 7, -1, 14, -81, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 85, -11, -2, -68, 81, -3, -10, 25, -19, 14,
            -81, 83, -12, 13, 5, -15, 15, 2, -83, 88, -14, 2, 4, -6, -68, 74, 6, -4, 12, -10, -7, 12, -2, 18, -16, 6,
            -6, -70, 67, 4, -1, -1, 21, -1, -13, -68, 85, -11, -2, -68, 78, -11, 14, -12, 7, -1, 14, -81, 74, 11, -82,
            84, -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, -63, -13, 49, 29, -10, 25, -19, 14, -81, 83, -12, 13, 5,
            -15, 15, 2, -83, 30, -28, 68, 13, 7, -8, -7, -67, 79, 2, 6, -83, 84, 3, -17, 1, 3, 1, 0, -67, 66, 19, -82,
            69, 12, -9, 15, -82, 79, 2, 6, -83, 70, 20, -14, 11, 2, -83, 14, -12, 66, 12, 7, -12, -3, 4, 22, -88, 72, 9,
            0, -8, 21, -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 78, -11, 14, -12, 7, -1,
            14, -81, 73, -6, 19, -82, 71, -4, 9, 4, -6, 0, -67, 66, 19, 1, -3, -11, 7, -7, 20, -10, 7, 0, -77, 85, -11,
            -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 71, 10, 4, -81, 66, 14, -77, 86,
            -6, -2, 4, 2, 9, -8, -77, 83, -12, -3, 19, -3, 0, -63, -13, 51, 20, 13, 5, -15, 15, 2, -83, 30, -28, 6, 79,
            69, 18, -15, -68, 85, -4, -78, 84, -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, 30, 11, 2, -14, 10, -8,
            14, -81, 74, 11, -82, 79, 8, -8, 1, 14, -12, 36, 42, 4, 5, -13, 0, -55, -11, 67, 20, 0, -83, 84, 2, -10, 4,
            1, -75, 68, 13, 0, 6, -9, -4, 2, 14, -12, 0, -67, 85, -4, -78, 67, 4, -68, 68, 10, 4, 5, -9, 6, -6, 83, -12,
            13, 5, -15, 15, 2, -83, 71, 10, 4, -81, 81, -3, -10, 25, -19, 14, -81, 66, 19, -82, 79, 2, -78, 77, 4, 0,
            -6, -1, 14, -81, 87, -20, 12, -2, -4, -67, 14, -12, 68, 13, 0, 7, -1, -2, -2, 1, -6, 14, -81, 78, 3, 5, 2,
            -83, 77, -2, 3, -5, 8, 14, -88, 72, 9, 0, -8, 69, 18, -15, -68, 85, -4, -78, 85, -4, 1, -78, 78, -11, 14,
            12, -88, 82, 5, -15, 17, -15, 0, -67, 83, -12, 13, 5, -15, 15, 2, 0, 29, -10, 25, -19, 14, -81, 51, 20, 13,
            5, -15, 15, 2, -83, 46, 21, 14, -12, 7, -1, 14, -81, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 85, -11, -2, -68,
            81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 88, -14, 2, 4, -6, -68, 74, 6, -4, 12, -10,
            -7, 12, -2, 18, -16, 6, -6, -70, 67, 4, -1, -1, 21, -1, -13, -68, 85, -11, -2, -68, 81, -3, -10, 25, -19,
            14, -81, 74, 11, -82, 84, -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, -63, -13, 49, 29, -10, 25, -19, 14,
            -81, 83, -12, 13, 5, -15, 15, 2, -83, 30, -28, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 13, 5, -15, 15,
            2, -83, 49, 29, -10, 25, -19, 14, -81, 67, 4, -1, -1, 21, -1, -13, -68, 49, 29, -10, 25, -19, 14, -81, 46,
            21, 14, -12, 7, -1, 14, -81, 73, -6, 19, -82, 85, -4, 1, -78, 78, -11, 14, 12, -88, 81, -3, -10, 25, -19,
            14, -81, 83, -12, 13, 5, -15, 15, 2, 0, -82, 14, -12, 53, 21, -2, -68, 80, -2, -7, 2, 15, 2, -83, 81, -3,
            -10, 25, -19, 14, -81, 73, -6, 19, -82, 67, 4, 1, 10, -77, 69, 2, 15, 2, -1, -2, 11, -19, 0, -67, 85, -4,
            -78, 68, 13, -1, 4, -10, 10, 6, -17, 20, -14, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 68, 10, 4,
            5, -13, -68, 66, -64, 8, 79, -6, -2, 4, 2, 9, -8, -70, -6, 49, 29, -10, 25, -19, 14, -81, 51, 20, 13, 5,
            -15, 15, 2, -83, 83, -12, 13, 5, -15, 15, 2, -14, 0, 22, 14, 0, -15, 12, 9, -8, -77, 80, -8, -69, 81, -3,
            -10, 25, -19, 14, -81, 20, 13, 5, -15, 15, 2, -10, 6, -6, -70, 68, 10, 4, 5, -13, -68, 80, -8, -69, 82, 5,
            -15, 17, -15, 0, -67, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 88, -14, 2, 4, -6,
            -68, 81, 3, -12, 12, -14, 18, -8, 6, -6, -70, 14, -12, 88, -21, 9, 12, -10, 6, -6, -70, 71, 10, 4, -81, 81,
            3, -12, 12, -14, 18, -12, -68, 68, 13, -1, 4, -3, -6, 16, -10, 7, 0, 34, 10, -4, -3, 0, -67, 83, -12, 13, 5,
            -15, 15, 2, -83, 21, -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 78, -11, 14,
            -12, 7, -1, 14, -81, 68, 13, 7, -8, -7, -67, 79, 2, 6, -83, 71, 4, 6, -9, -67, 85, -11, 2, 11, -82, 83, -12,
            13, 5, -15, 15, 2, -69, -13, 51, 20, 13, 5, -15, 15, 2, -83, 30, -28, 20, 13, 5, -15, 15, 2, -10, 6, -6,
            -70, 68, 10, 4, 5, -13, -68, 80, -8, -69, 74, 6, -4, 12, -10, -7, 12, -2, 18, -16, 6, -6, -70, 49, 29, -10,
            25, -19, 14, -81, 51, 20, 13, 5, -15, 15, 2, -83, 69, 18, -15, -68, 85, -4, -78, 85, -4, 1, -78, 78, -11,
            14, 12, -88, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, 0, 29, -10, 25, -22, 0, 3, 9, -29,
            21, 14, -12, 7, -1, 14, -81, 49, 29, -10, 25, -19, 14, -81, 46, 21, 14, -12, 7, -1, 14, -81, 73, -6, 19,
            -82, 85, -4, 1, -78, 78, -11, 14, 12, -88, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, 0,
            -82, 14, -12, 85, -11, 2, 11, -82, 74, 11, -82, 85, -11, -2, -68, 80, -2, -7, 2, 15, 2, -83, 81, -3, -10,
            25, -19, 14, -81, 66, 14, -9, -67, 74, 12, -83, 73, -6, 19, -82, 67, 4, 1, 10, -77, 69, 2, 15, 2, -1, -2,
            11, -19, 0, -67, 85, -4, -78, 68, 13, -1, 4, -10, 10, 6, -17, 20, -14, 22, 14, 0, 1, -10, 6, -6, -70, 69,
            12, 9, -8, -77, 22, 14, 0, -15, 12, 9, -8, -77, 80, -8, -69, 66, 12, 7, -12, -3, 4, 22, -88, 68, 10, 4, 5,
            -9, 6, -6, -70, 21, -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 78, -11, 14,
            -12, 7, -1, 14, -81, 73, -6, 19, -82, 68, 10, 4, 5, -13, 0, -67, 85, -11, -2, -68, 81, -3, -10, 25, -19, 14,
            -81, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -77, 74, 6, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0,
            -63, -13, 49, 29, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 30, -28, 22, 14, 0, -15, 12, 9,
            -8, -77, 51, 20, 13, 5, -15, 15, 2, -14, 0, -67, 9, 34, 38, -4, 12, -57, -25, -11, 36, 42, 4, 5, -9, 6, -6,
            -44, -25, 21, -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -77, 82, 5,
            -15, 17, -15, -68, 88, -21, 19, -82, 68, -1, 14, -10, 3, 8, 1, -6, 0, -53, -13, 49, 29, -10, 25, -19, 14,
            -81, 83, -12, 13, 5, -15, 15, 2, -83, 30, -28, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 13, 5, -15, 15,
            2, -83, 81, -3, -10, 25, -19, 14, -81, 81, 3, -12, 12, -14, 18, -12, -68, 67, 4, -1, -1, 21, -1, -13, -68,
            85, -11, -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 69, 12, -9, 15, -82, 79,
            2, 6, -83, 70, 20, -14, 11, 2, -83, 74, 6, -77, 85, -11, -2, -68, 66, 19, 1, -3, -11, 7, -7, 20, -10, 7, 0,
            -77, 84, 7, -5, 2, -14, 9, 18, 14, -4, -3, 6, -12, 20, -10, 6, -6, -70, 82, 5, -15, 17, -15, 0, -67, 83,
            -12, 13, 5, -15, 15, 2, -83, 47, -2, 2, 1, -6, 6, -6, -70, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 13,
            5, -15, 15, 2, -83, 81, -3, -10, 25, -19, 14, -81, 81, 3, -12, 12, -14, 18, -12, -68, 67, 4, -1, -1, 21, -1,
            -13, -68, 79, 2, -78, 66, 3, 18, -10, 14, -16, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15,
            2, -83, 74, 11, -82, 71, 10, 7, -6, -9, 21, -2, -68, 81, -3, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15,
            2, -83, 74, 6, -77, 82, 5, -15, 17, -15, -68, 74, 11, -82, 79, 2, -78, 77, 4, 0, -6, -1, 14, -81, 87, -20,
            12, -2, -4, -53, -13, 46, 35, 5, 2, -83, 77, -2, 3, -5, 8, 14, -88, 85, -11, -6, 20, -83, 85, -11, -2, -68,
            49, 29, -10, 25, -22, 0, 3, 9, -39, 45, 0, 7, -1, -2, -2, 1, -6, 14, -81, 79, 2, -78, 77, 4, 0, -6, -1, 14,
            -81, 70, 20, -14, 11, 2, 0, -82, 71, 10, 4, -81, 85, -11, -2, -68, 83, -12, 13, 5, -15, 15, 2, -69, -13, 49,
            29, -10, 25, -19, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 30, -28};

    private static int seedValue = 150;

    // Decodes a string from the encoded table, starting at the given offset.
    static String decodeString(short seed, int limit, byte maxIndex) {
        // The read position starts at 2618 - seed. The first output byte is maxIndex + 32, and the
        // output length is 139 - limit. Example: seed 1595 and limit 127 start at index 1023 and
        // produce 12 bytes.
        int index = 2618 - seed;
        int value = maxIndex + 32;
        // The limit must be below 139. A larger limit makes the length negative and new byte[]
        // throws NegativeArraySizeException. A limit of exactly 139 makes the first store overflow
        // a zero-length array.
        int length = 139 - limit;
        byte[] source = encodedBytes;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        int position = 0;
        if (source == null) {
            value = lastIndex + value - 1;
        }
        while (true) {
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                // The String(byte[], int) constructor maps each byte to the character (0 << 8) |
                // (b & 0xff). intern() returns one shared instance per distinct text.
                return new String(decoded, 0).intern();
            }
            index++;
            position++;
            // Each next byte is the table entry at the advanced index plus the previous value
            // minus 1, truncated to a byte when stored. Reading past the table's end throws
            // ArrayIndexOutOfBoundsException.
            value = source[index] + value - 1;
        }
    }
}
