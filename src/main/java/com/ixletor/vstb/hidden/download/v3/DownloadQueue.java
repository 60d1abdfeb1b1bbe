/*
 * Schedules downloads from an ordered queuedTasks list, writing each task's list index back as its
 * cache item's priority. Tasks whose cancel was issued while queued move into completedTasks until
 * their cancellation is reported as Deleted. Most public methods post their work to the
 * SerialThreadPool given to the constructor; getters, reorderTasks, clearQueue and the limit field
 * act on the caller's thread. onReevaluationRequired is the hub: outside Stopping and Stopped it
 * runs a TaskEvaluator over a snapshot of the queue, and otherwise it suspends downloads and
 * completes the stop. Per-task events return through DownloadQueue$DownloadTaskListenerImpl, and
 * policy changes arrive through DownloadPolicyListener.
 */
package com.ixletor.vstb.hidden.download.v3;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.device.DeviceSecurityResults;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.exposed.download.v3.policy.DownloadPolicyValidator;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.hidden.download.v3.core.CacheItemInternal;
import com.ixletor.vstb.hidden.download.v3.core.DownloadStatusInternal;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.hidden.download.v3.policy.DefaultDownloadPolicyValidator;
import com.ixletor.vstb.hidden.download.v3.policy.DownloadPolicyListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Validate;

public class DownloadQueue implements DownloadPolicyListener {

	/**
	 * Copies the current list for listeners, then sets each task's priority to its index and
	 * collects only the tasks whose value changed. For example, [A,B,C] holding priorities 0,2,1
	 * sets B to 1 and C to 2 and reports [B,C]. Tasks without a download status are skipped and
	 * never reported.
	 */
	final void updateTaskPriorities() {
		// A synchronized list uses itself as the mutex, so holding it keeps the index loops
		// consistent with the other locked users of queuedTasks.
		synchronized (queuedTasks) {
			final List<IDownloadTask> oldQueue = new ArrayList<IDownloadTask>();
			for (int i = 0; i < queuedTasks.size(); i++) {
				oldQueue.add(queuedTasks.get(i));
			}
			List<IDownloadTask> changedItemsQueue = new ArrayList<IDownloadTask>();
			
			for (int i = 0; i < queuedTasks.size(); i++) {
				DownloadTask dt = queuedTasks.get(i);
				CacheItemInternal item = queuedTasks.get(i).getCacheItem();
				DownloadStatusInternal status = item.getDownloadStatus();
				if (status != null) {
					if(status.getPriority() != i){
						item.getDownloadStatus().setPriority(i);
						changedItemsQueue.add(dt);
					}
				}
			}

			listenerModel.onTaskPrioritiesUpdated(oldQueue, Collections.unmodifiableList(changedItemsQueue));
		}
	}
	
	/**
	 * Starting value of maxConcurrentDownloads, which is handed to each TaskEvaluator.
	 */
	public static final int DEFAULT_MAX_CONCURRENT_DOWNLOADS = 5;
				
	final DownloadQueueListenerModel listenerModel = new DownloadQueueListenerModel();
	DownloadPolicyValidator policyValidator;
			
	private final Postable postable;
	
	/**
	 * List order is the download priority order; compound reads and writes lock on the list
	 * itself.
	 */
	List<DownloadTask> queuedTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
	/**
	 * Its size is the pending-cancellation count that must reach zero before a stop can complete
	 * and before a cancel-all is announced.
	 */
	Set<DownloadTask> completedTasks = Collections.synchronizedSet(new HashSet<DownloadTask>());
	volatile int maxConcurrentDownloads = DEFAULT_MAX_CONCURRENT_DOWNLOADS;
		
	volatile DownloadQueueState state = DownloadQueueState.Stopped;
	/**
	 * Set by cancelAllDownloadTasks and cleared either at once for an empty queue or by the
	 * listener when completedTasks drains.
	 */
	volatile boolean cancellingAll = false;
	/**
	 * Records a start requested while Stopping; the stop completion re-issues the start, and
	 * stopDownloadQueue clears the flag.
	 */
	volatile boolean resumeOnStart = false;
		
	public DownloadQueue(Context context, SerialThreadPool nonUIPredicateEvalThread) {
		super();
								
		this.postable = nonUIPredicateEvalThread;
		policyValidator = new DefaultDownloadPolicyValidator(context);
		// Registering here routes validator notifications into onReevaluationRequired.
		policyValidator.addListener(this);		
		
	}
		
	public void addListener(DownloadQueueListener listener) {
		byte valueKey = (byte) encodedStrings[117];
		// Validate.notNull throws NullPointerException for a null listener, using the decoded text
		// as the message.
		Validate.notNull(listener, decodeString(55, valueKey, (short) (valueKey | 0xc8)));
		listenerModel.addListener(listener);
	}
	
	public void removeListener(DownloadQueueListener listener) {
		listenerModel.removeListener(listener);
	}
	
	/**
	 * The weak runnable lets a queue that is no longer referenced be skipped instead of kept alive
	 * by pending work.
	 */
	public void forceQueueEvalaution() {
		postable.post(new WeakRunnable<DownloadQueue>(new WeakReference<DownloadQueue>(this)) {
			@Override
			protected void safeRun(DownloadQueue hardRef) {
				if (hardRef != null) {
					hardRef.onReevaluationRequired(ValidationReason.DownloadPolicyUpdate);
				}
			}
		});
		
	}
	
	public void startDownloadQueue() {
		this.postable.post(new Runnable() {
			@Override
			public void run() {				
				// Already Started does nothing, Stopping only schedules a restart, and any other
				// state starts the queue. State changes before the posted re-evaluation, so that
				// run sees Started and evaluates tasks.
				if (state != DownloadQueueState.Started) {
					if (state != DownloadQueueState.Stopping) {
						decodeStartString((byte) 107, (byte) startStrings[78], (byte) startStrings[35]).intern();
						state = DownloadQueueState.Started;
						
						onReevaluationRequired(ValidationReason.QueueUpdateVerification);
						
						policyValidator.startMonitoringAppState();
						
						listenerModel.onDownloadQueueStarted();
					} else {
						byte valueKey = (byte) startStrings[78];
						decodeStartString((byte) 31, valueKey, (byte) (valueKey | 0x1a)).intern();
						resumeOnStart = true;
					}
				} else {
					decodeStartString((byte) startStrings[7], (byte) startStrings[35], (byte) startStrings[54]).intern();
				}
			}
		});
	}

	public void stopDownloadQueue() {
		this.postable.post(new Runnable() {
			@Override
			public void run() {
				// Clearing this first cancels any restart queued during a Stopping phase.
				resumeOnStart = false;
				// From Started it only moves to Stopping; Stopped is reached later in
				// onReevaluationRequired once downloads and cancellations drain. A repeated stop
				// while Stopped re-notifies listeners, and one while Stopping adds nothing.
				if (state == DownloadQueueState.Started) {
					decodeStopString((byte) stopStrings[7], (byte) stopStrings[74], (byte) stopStrings[7]).intern();
					state = DownloadQueueState.Stopping;
					policyValidator.stopMonitoringAppState();
					onReevaluationRequired(ValidationReason.QueueUpdateVerification);					
				} else {
					decodeStopString((byte) stopStrings[74], (byte) stopStrings[7], (byte) stopStrings[74]).intern();
					if (state == DownloadQueueState.Stopped) {
						listenerModel.onDownloadQueueStopped();
					}
				}
			}
		});		
	}
	
	public DownloadQueueState getDownloadQueueState() {
		return this.state;
	}

	public void enqueueDownloadTask(final DownloadRequest request, final DownloadTask task) {		
		this.postable.post(new WeakRunnable<DownloadQueue>(this) {
			@Override protected void safeRun(DownloadQueue hardRef) {
			    try {
                    // Boolean.parseBoolean yields false for null or anything other than "true"
                    // ignoring case, so the device check applies only when the parameter is
                    // explicitly true.
                    boolean isDeviceSecurityRequired = Boolean.parseBoolean(LibraryManager.getInstance().getConfiguration()
                            .getStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE));
                    final DeviceSecurityResults securityResults = CoreManager.aCore().getDeviceInfo().getDeviceSecurityResults();
                    if (isDeviceSecurityRequired && !securityResults.isSecure()) {
                        byte contextKey = (byte) enqueueStrings[23];
                        listenerModel.onTaskEnqueueFailed(request, 
                                new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_DEVICE_NOT_SECURE)
                                        .setErrorDescription(decodeEnqueueString((byte) enqueueStrings[63], (byte) enqueueStrings[18], (byte) 48).intern())
                                        .setContextData(decodeEnqueueString((byte) (enqueueStrings[63] - 1), contextKey, (byte) (contextKey + 1)).intern(),
                                                securityResults.getDeviceSecurityFailures())
                                        .build());                        
                        return;
                    } else {
                        boolean alreadyQueued = false;
                        // Duplicates are detected by cache-item equality under the list lock, so
                        // the same item cannot be queued twice through this path.
                        synchronized (queuedTasks) {
                            for (DownloadTask queued : queuedTasks) {
                                if (queued.getCacheItem().equals(task.getCacheItem())) {
                                    alreadyQueued = true;
                                    break;
                                }
                            }
                        }
    
                        if (alreadyQueued) {
                            byte valueKey = (byte) enqueueStrings[63];
                            listenerModel.onTaskEnqueueFailed(request, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_QUEUED)
                                .setErrorDescription(decodeEnqueueString(valueKey, (byte) (valueKey | 0x4c), (byte) (enqueueSeed | 0x27)).intern())
                                .build());
                            return;
                        }
                        
                        // Each enqueue attaches a fresh listener bound weakly to hardRef. The task
                        // is then appended last, which gives it the lowest priority, and the new
                        // order is renumbered before the InitialStart re-evaluation.
                        task.addListener(new DownloadQueue$DownloadTaskListenerImpl(hardRef, (byte) 0));
                        queuedTasks.add(task);
                        listenerModel.onTaskEnqueued(request, task);
                        updateTaskPriorities();
                        hardRef.onReevaluationRequired(ValidationReason.InitialStart);
                        return;
                    }
			    } catch (RuntimeException e) {
                    byte valueKey = (byte) enqueueStrings[63];
                    listenerModel.onTaskEnqueueFailed(request, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR)
                              .setErrorDescription(decodeEnqueueString(valueKey, (byte) (valueKey | 0x4c), (byte) (enqueueSeed | 0x27)).intern())
                              .setException(e).build()); 
                    return;
                }				
			}
		});
	}
	
	/**
	 * No queue bookkeeping happens here; the resulting task events return through the listener and
	 * trigger re-evaluation there.
	 */
	public void resumeDownloadTask(final DownloadTask task) {
		postable.post(new Runnable() {
			@Override
			public void run() {
				task.start();
			}
		});
	}

	public void pauseDownloadTask(final DownloadTask task) {
		postable.post(new Runnable() {
			@Override
			public void run() {
				task.pause();
			}
		});
	}
	
	public void cancelDownloadTask(final DownloadTask task) {
		postable.post(new Runnable() {
			@Override
			public void run() {
				task.cancel();
				// Only a task that was actually queued becomes a pending cancellation, so
				// cancelling an unqueued task cannot hold up a stop.
				if (queuedTasks.remove(task)) {
					completedTasks.add(task);
				}								
			}
		});
	}
	
	public void cancelAllDownloadTasks(final String userId) {
	    
		postable.post(new Runnable() {
			@Override
			public void run() {
			    DownloadQueue.this.cancellingAll = true;
				// Iterating a copy lets the loop remove tasks from queuedTasks without disturbing
				// the iteration.
				List<DownloadTask> tasksCurrentlyInQueue = getQueuedDownloadTasks();
				for (DownloadTask task : tasksCurrentlyInQueue) {
					task.setUserId(userId);
					task.cancel();
					if (queuedTasks.remove(task)) {
						completedTasks.add(task);
					}
				}
				
				// With nothing queued no cancel callback will arrive, so the completion is
				// announced here. Otherwise it waits until completedTasks drains, and that also
				// includes tasks left over from earlier single cancels.
				if (tasksCurrentlyInQueue.size() == 0) {
				    cancellingAll = false;
				    listenerModel.onAllTasksCancelled(userId);
				}
			}
		});
	}
	
	public void updateDownloadPolicy(final DownloadTask task, final DownloadPolicy policy) {
		postable.post(new Runnable() {
			@Override
			public void run() {
				task.setDownloadPolicy(policy);
				
				onReevaluationRequired(ValidationReason.DownloadPolicyUpdate);
			}
		});
	}
		
	public List<DownloadTask> getQueuedDownloadTasks() {
		synchronized (queuedTasks) {
			return new ArrayList<DownloadTask>(queuedTasks);
		}
	}
	
	/**
	 * Keeps the requested order for tasks that are queued, warns about unknown ones, and appends
	 * missing queued tasks in their current order. For example, queue [A,B,C] with request [C,X,A]
	 * becomes [C,A,B], warning for X and for B. A task listed twice is added twice, because each
	 * check is against queuedTasks.
	 */
	public List<DownloadTask> reorderTasks(List<DownloadTask> orderedList) {
		List<DownloadTask> reorderedList;
		synchronized (queuedTasks) {
			reorderedList = new ArrayList<DownloadTask>();
			
			for (DownloadTask task : orderedList) {
				if (queuedTasks.contains(task)){
					reorderedList.add(task);
				} else {
					CoreManager.aLog().w(decodeString(58, (byte) -encodedStrings[141], 205) + task
							+ decodeString((byte) (encodedStrings[120] - 1), (byte) encodedStrings[89], (short) encodedStrings[75]));
				}
			}
	
			for (DownloadTask task : queuedTasks) {
				if (!reorderedList.contains(task)) {
					reorderedList.add(task);
					CoreManager.aLog().w(decodeString(58, (byte) -encodedStrings[141], 205) + task
							+ decodeString((byte) (decodeSeed & 0x3c), (byte) encodedStrings[89], 307));
				}
			}
	
			queuedTasks.clear();
			queuedTasks.addAll(reorderedList);
			// Renumbering while still holding the lock means no other locked user sees the new
			// order with stale priorities.
			updateTaskPriorities();
		}
		
		onReevaluationRequired(ValidationReason.QueueUpdateVerification);																									
		printQueue();
		return reorderedList;
	}
	
	public void setMaximumConcurrentDownloads(int max) {
		// The field is written on the caller's thread and only the re-evaluation is posted;
		// passing the current value posts nothing.
		if (this.maxConcurrentDownloads != max) {
			this.maxConcurrentDownloads = max;
			
			postable.post(new Runnable() {
				@Override public void run() {
					onReevaluationRequired(ValidationReason.QueueMaxConcurrentChanged);
				}
			});
		}
	}
	
	public int getMaximumConcurrentDownloads() {
		return maxConcurrentDownloads;
	}

	public void printQueue() {
		byte lengthKey = (byte) encodedStrings[75];
		byte valueKey = (byte) encodedStrings[258];
		decodeString(lengthKey, valueKey, (short) (valueKey - 5));
		synchronized(queuedTasks) {
			for (DownloadTask task : queuedTasks) {
			}
		}
		decodeString((byte) encodedStrings[75], (byte) encodedStrings[258], 369);
	}

	/**
	 * Matches by cache-item id only; an item whose id is null is never reported as queued.
	 */
	public boolean containsItem(MediaItem item) {		
		if (item.getId() != null) {
            synchronized (queuedTasks) {
                for (DownloadTask task : this.queuedTasks) {
                    if (task.getCacheItem().getId().equals(item.getId())) {
                        return true;
                    }
                }
            }
		}
		
		return false;
	}	

	/**
	 * Drops tasks without cancelling them, notifying listeners or touching completedTasks.
	 */
	public void clearQueue() {
		synchronized (queuedTasks) {
			queuedTasks.clear();			
		}
	}

	@Override
	public void onReevaluationRequired(final ValidationReason reason) {
		postable.post(new WeakRunnable<DownloadQueue>(this) {
			@Override protected void safeRun(DownloadQueue hardRef) {
				
				decodeReevaluationString((byte) reevaluationStrings[39]);
				
				// Any state other than Stopping or Stopped evaluates a fresh snapshot under the
				// current limit and validator.
				if (hardRef.state != DownloadQueueState.Stopping && hardRef.state != DownloadQueueState.Stopped) {
                    TaskEvaluator evaluator = new TaskEvaluator(hardRef.getQueuedDownloadTasks(), hardRef.policyValidator, hardRef.maxConcurrentDownloads);
                    evaluator.evaluateTasks(reason);
                } else {
                    // Running downloads are suspended with DOWNLOAD_MANAGER_STOPPED; each
                    // resulting onTaskSuspended posts another re-evaluation, which is the path
                    // that eventually finishes the stop.
                    for (DownloadTask task : hardRef.getQueuedDownloadTasks()){
                        if (task.getCachedState() == CachedState.Downloading) {
                            task.setDownloadSuspendReason(DownloadSuspendReason.DOWNLOAD_MANAGER_STOPPED);
                            task.suspend();
                        }
                    }
                    
                    int pendingCancellations = hardRef.completedTasks.size();
                    int downloadingItems = 0;
                    // The count uses a second snapshot taken after the suspend calls, so a task
                    // whose state has not yet left Downloading still holds the stop open until a
                    // later pass.
                    for (DownloadTask task : hardRef.getQueuedDownloadTasks()){
                        if (task.getCachedState() == CachedState.Downloading) {
                            downloadingItems++;
                        }                                      
                    }
                    
                    byte lengthKey = (byte) encodedStrings[133];
                    byte valueKey = (byte) encodedStrings[75];
                    decodeString(lengthKey, valueKey, (short) (valueKey | 0xfe));
                    
                    // The queue only finishes stopping once nothing downloads and no cancellation is pending
                    if (hardRef.state == DownloadQueueState.Stopping && downloadingItems == 0 && pendingCancellations == 0) {
                        decodeString((byte) encodedStrings[120], (byte) -encodedStrings[140], (short) (decodeSeed & 0x3e7));
                        hardRef.state = DownloadQueueState.Stopped;
                        hardRef.listenerModel.onDownloadQueueStopped();
                        // startDownloadQueue posts a new run, which now sees Stopped and starts
                        // the queue again.
                        if (hardRef.resumeOnStart) {
                            decodeString((byte) (encodedStrings[120] - 1), (byte) -encodedStrings[140], (short) encodedStrings[1]);
                            hardRef.startDownloadQueue();
                        }
                        return;
                    }
                    
                    // Still stopping with work outstanding; nothing changes until a later
                    // re-evaluation rechecks these counts.
                    if (hardRef.state == DownloadQueueState.Stopping) {
                        decodeString((byte) encodedStrings[129], (byte) -encodedStrings[140], 140);
                        decodeString((byte) -encodedStrings[140], (byte) encodedStrings[89], 161);
                        decodeString((byte) (encodedStrings[187] - 1), (byte) encodedStrings[89], 269);
                    }
                }
			}
		});		
	} // onReevaluationRequired

	/**
	 * Source table for decodeString; reading starts just after position 372 - offsetKey.
	 */
	static final byte[] encodedStrings = {31, 96, 108, -83, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 65, 2, 3, 4, -8, -72, 64, 2, -1, 0, -2,
			-69, 83, -6, -80, 80, 3, -17, 15, -17, -70, 12, -14, 77, 0, 4, -85, 72, 4, -79, 81, -14, -57, 65, 2, -15, 0,
			12, 83, -20, 17, -9, 7, -84, 83, -6, -80, 66, -3, 12, -12, 1, 6, -43, 29, 12, -12, 1, 6, -1, -8, -2, -19,
			18, 11, 3, -17, 13, 0, -36, 35, -17, 15, -17, -41, -25, 77, -84, 76, -42, 42, 7, -10, -3, 2, -15, 2, -19,
			18, 11, 3, -17, 13, 0, -36, 35, -17, 15, -17, -41, -25, 77, 12, 17, -9, -76, -4, 9, 0, -16, 8, -10, 12, 42,
			7, -10, -3, 2, -15, 2, -69, 48, 35, -17, 15, -17, -70, 12, -14, 50, 20, 12, -2, -17, 10, 7, -10, -79, 34,
			43, -3, 2, -5, -8, 14, -16, 83, -20, 17, -9, 7, -84, 83, -6, -80, 82, 1, -3, -4, -12, 8, -11, -69, 64, 12,
			-11, -69, 42, 7, -10, -3, 2, -15, 2, -69, 48, 35, -17, 15, -17, -70, 12, -14, 50, 20, 12, -2, -1, -12, 4,
			-8, -72, 67, 10, 7, -10, -79, 12, -14, 86, -23, 7, 10, -12, 4, -8, -72, 69, 8, 2, -83, 42, 7, -10, -3, 2,
			-15, 2, -69, 48, 35, -17, 15, -17, -70, 12, -14, 50, 15, 4, -4, -2, 16, -10, -4, 4, -8, -72, 49, 18, 13, 0,
			-20, 16, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -11,
			35, 10, 7, -10, -3, 2, -15, 2, -37, 48, 3, -17, 15, -17, -38, 9, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 72, 9, -84, 77, 0, 4, -85, 72, 4, -79, 66, 17, -4, -1, -14, 8,
			5, -85, 80, 3, -17, 15, -17, -70, 12, -14, 72, -3, 6, 0, 2, -10, 4, -8};
	static int decodeSeed = 218;
	
	/**
	 * Allocates 63 - lengthKey bytes. The first byte is 109 - valueKey, and each next byte is the
	 * next table entry plus the previous value plus 1. The index is incremented before each read,
	 * so reading starts at 373 - offsetKey, and the result is interned.
	 */
	static String decodeString(final int lengthKey, final short valueKey, final int offsetKey) {
	    int index = 372 - offsetKey;
	    int value = 109 - valueKey;
	    byte[] bytes = new byte[63 - lengthKey];
	    int last = bytes.length - 1;
	    int position = -1;
	    while (true) {
	        position++;
	        index++;
	        bytes[position] = (byte) value;
	        if (position == last) {
	            return new String(bytes, 0).intern();
	        }
	        value = encodedStrings[index] + value + 1;
	    }
	}

	private static final byte[] startStrings = {65, -95, 113, -66, 44, 9, -8, -1, 4, -13, 4, -67, 50, 37, -15, 17, -15, -68, 74,
			11, -82, 66, 12, 7, -12, -3, 4, 22, -88, 84, 2, -18, 18, 3, -14, 0, 34, -18, 18, 3, -10, 6, -6, -70, 69, 12,
			9, -8, -1, 4, -13, 4, -67, 82, 5, -15, 17, -15, -68, 69, 2, 8, -10, 25, -19, 0, -67, 69, 18, -15, -68, 85,
			-4, -78, 84, 2, -4, 2, 1, -6, 6, -6, -70, 14, -12, 88, -13, 4, 1, -75, 83, -12, 15, 2, -18, 18, 3, -83, 86,
			-4, 0, 0, -77, 71, 4, 6, -4, 11, -10, 2, 6, -6, 34, -18, 18, 3, -10, 6, -6, -70, 69, 12, 9, -8, -1, 4, -13,
			4, -67, 82, 5, -15, 17, -15};

	/**
	 * Builds 2 * lengthKey + 23 bytes. The first is 15 * valueKey + 68, and each next one adds the
	 * startStrings entry minus 1, reading from indexKey + 5 onward.
	 */
	private static String decodeStartString(byte indexKey, byte valueKey, byte lengthKey) {
		int index = indexKey + 4;
		int value = valueKey * 15 + 68;
		byte[] bytes = new byte[lengthKey * 2 + 23];
		int position = 0;
		while (true) {
			bytes[position] = (byte) value;
			position++;
			if (position == bytes.length) {
				return new String(bytes, 0);
			}
			index++;
			value = startStrings[index] + value - 1;
		}
	}

	private static final byte[] stopStrings = {64, -120, -40, 124, 45, 10, -7, 0, 5, -12, 5, -66, 51, 38, -14, 18, -14, -67, 75,
			12, -81, 67, 13, 8, -11, -2, 5, 23, -87, 7, 80, 35, -3, 3, 2, -5, 7, -5, -69, 70, 13, 10, -7, 0, 5, -12, 5,
			-66, 83, 6, -14, 18, -14, -67, 86, -17, 20, -6, 10, -81, 15, -11, 82, 4, -11, 13, -78, 72, 11, 5, -80, 85,
			-9, 15, 1, -14, 13, 10, -7};

	/**
	 * Builds 21 * lengthKey + 28 bytes. The first is 83 - 15 * valueKey, and each next one adds
	 * the stopStrings entry minus 2, reading from 31 - 27 * indexKey onward.
	 */
	private static String decodeStopString(int valueKey, short lengthKey, short indexKey) {
		byte[] bytes = new byte[lengthKey * 21 + 28];
		int value = 83 - valueKey * 15;
		int index = 30 - indexKey * 27;
		int last = bytes.length - 1;
		int position = -1;
		while (true) {
			position++;
			bytes[position] = (byte) value;
			if (position == last) {
				return new String(bytes, 0);
			}
			index++;
			value = stopStrings[index] + value - 2;
		}
	}

	private static final byte[] enqueueStrings = {37, 108, -121, 72, -14, -2, 18, -3, -9, 11, 5, -51, 27, 8, 3, 9, -3, -13, 14, 27,
			8, 3, -7, -1, -68, 84, -5, -79, 69, 9, 3, 4, -16, 16, -16, -69, 68, 11, 8, -9, -2, 3, -14, 3, -68, 84, -19,
			18, -8, -75, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3, -69, 68, 1, 17, -13, -6, 2, -69, 73, 10, -83, 78,
			1, 5, -84, 83, -14, -2, 18, -3, -13, 27, 8, 3, -7, -1, -68, 84, -5, -79, 69, 9, 3, 4, -16, 16, -16, -69, 68,
			11, 8, -9, -2, 3, -14, 3, -68, 84, -19, 18, -8, -75, 66, 3, -2, -2, 20, -2, -14, -69, 79, -9, -70, 65, -65,
			50, 35, -7, 6, -11, 4, -8, -69, 37, 51, -21, 2, 11, 4, -11, 6, -1, -64};
	private static int enqueueSeed = 8;

	/**
	 * Builds lengthKey + 16 bytes. The first is 115 - 45 * valueKey, and each next one adds the
	 * enqueueStrings entry, reading from indexKey + 5 onward.
	 */
	private static String decodeEnqueueString(short valueKey, byte indexKey, byte lengthKey) {
		int value = 115 - valueKey * 45;
		int index = indexKey + 4;
		byte[] bytes = new byte[lengthKey + 16];
		int position = 0;
		while (true) {
			bytes[position] = (byte) value;
			position++;
			if (position == bytes.length) {
				return new String(bytes, 0);
			}
			index++;
			value += enqueueStrings[index];
		}
	}

	private static final byte[] reevaluationStrings = {114, 21, 127, 24, 16, -3, 14, -24, 8, 6, -23, 16, -14, 2, -10, -74, 2, 75, -74,
			-15, 74, -15, 20, -58, 31, 14, -14, 10, -20, -72, 2, 75, -74, -15, 65, 8, 5, -12, -5, 0, -17, 0, -22, 33,
			-19, 13, -19, -72, 2, 75, -74, -15, 64, -5, 10, -14, -1, 4, -3, -6, 2, -10, -74, 2, 75};

	/**
	 * One key sets the length (4 * key + 62), the first byte (82 - 4 * key) and the start index (4
	 * - 3 * key). Each next byte adds the table entry plus 3.
	 */
	private static String decodeReevaluationString(byte key) {
		int value = 82 - key * 4;
		int index = 4 - key * 3;
		byte[] bytes = new byte[key * 4 + 62];
		int last = bytes.length - 1;
		int position = 0;
		while (true) {
			bytes[position] = (byte) value;
			if (position == last) {
				return new String(bytes, 0);
			}
			value = reevaluationStrings[index] + value + 3;
			index++;
			position++;
		}
	}
}
