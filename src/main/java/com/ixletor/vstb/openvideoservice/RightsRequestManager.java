package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.concurrent.SerialTaskExecutorQueue;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RightsRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Responsible for managing Requests to be submitted over a network
 * async.
 *
 */
public final class RightsRequestManager  {

	private SerialTaskExecutorQueue executorQueue;
	List<RightsRequestTask> pendingTasks;

	/**
	 * Returns the holder's shared instance. Timeouts and response listeners use this instance's
	 * pendingTasks.
	 */
	public static synchronized RightsRequestManager getInstance() {
		return RightsRequestManagerHolder.instance;
	}

	public RightsRequestManager() {
		this.executorQueue = new SerialTaskExecutorQueue();
		pendingTasks = Collections.synchronizedList(new ArrayList<RightsRequestTask>());
	}

	/**
	 * Use to submit a request to the serial executor pool
	 * Will be processed and dispatched to the listener when complete
	 */
	public final void submitRequest(RightsRequestAction request, ActionResponseListener<ItemActionResponse> completionListener) {
		// Only AbstractRightsRequestAction implementations are accepted; any other type throws
		// ClassCastException. The task is tracked before it is queued, so it is already listed
		// when it starts.
		RightsRequestTask task = new RightsRequestTask((AbstractRightsRequestAction) request, completionListener);
		pendingTasks.add(task);
		this.executorQueue.add(task);
		StringBuilder builder = new StringBuilder("Request ");
		builder.append(task).append(" added to task executor");
	}

}
