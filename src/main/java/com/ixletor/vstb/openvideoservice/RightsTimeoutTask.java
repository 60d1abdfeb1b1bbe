/*
 * Runs when a rights request has not answered before its scheduled timeout. It removes the task
 * from the pending list, reports SERVER_ACTION_FAILED to the task's listener with the response
 * type that matches the action, and completes the task.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;

import java.lang.ref.WeakReference;

final class RightsTimeoutTask implements Runnable {

	/**
	 * Weak, so the scheduled timeout does not keep the task reachable; if the task was collected,
	 * nothing is reported.
	 */
	private final WeakReference<RightsRequestTask> taskRef;

	RightsTimeoutTask(RightsRequestTask rightsRequestTask) {
		this.taskRef = new WeakReference<RightsRequestTask>(rightsRequestTask);
	}
	@Override
	public void run() {
		CoreManager.aLog().e("Rights Request has Locked up!");
		RightsRequestTask task = taskRef.get();
		if(task == null) {
			CoreManager.aLog().w("Callee reference is null");
			return;
		}
		//this task has locked up - drop it and report a failure so the queue can move on
		RightsRequestManager manager = RightsRequestManager.getInstance();
		manager.pendingTasks.remove(task);
		ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED).
				setErrorDescription("The Rights Request has locked up - this should NOT be ignored" +
						" - we are escaping to allow app to continue to function").
				build();
		// No check for an earlier response happens here; the response listener cancelling this
		// timeout is what keeps the two from both reporting.
		task.getListener().onComplete(((task.getAction().getRequestActionType()) ==
				RightsRequestActionType.STREAMING_TOKEN_RENEWAL) ?
				new ContentDescriptorActionResponse(task.getAction(), null, error, null) :
				new RightsObjectActionResponse(task.getAction(), null, error, null));
		task.completeTask();
	}

}
