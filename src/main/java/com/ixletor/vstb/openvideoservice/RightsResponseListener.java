/*
 * Receives the action's response for one rights request task and forwards it to that task's
 * listener, unless the task was garbage collected or its timeout already ran. It cancels the
 * pending timeout, removes the task from the manager's pending list, and replaces a successful
 * response with a SERVER_ACTION_ABORTED error when the task was cancelled. The response type built
 * for that error depends on whether the action is a streaming token renewal.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;

import java.lang.ref.WeakReference;

public final class RightsResponseListener implements ActionResponseListener {

	/**
	 * Weak, so this listener does not keep the task alive; once the reference is cleared, the
	 * response is dropped.
	 */
	private final WeakReference<RightsRequestTask> taskRef;

	@Override
	public void onComplete(Object response) {
		ItemActionResponse actualResponse = (ItemActionResponse) response;
		new StringBuilder("Initiate rights onComplete:").append(actualResponse.getItem());
		RightsRequestTask task = taskRef.get();
		if(task == null) {
			CoreManager.aLog().w("Callee reference is null");
			return;
		}
		//We received callback, cancel the timeout task
		if(task.scheduledTimeout != null) {
			// cancel returns false both when the timeout already ran and when it was already
			// cancelled; isCancelled tells these apart, so only a timeout that already ran causes
			// the response to be ignored.
			if(!task.scheduledTimeout.cancel(true) && !task.scheduledTimeout.isCancelled()) {
				CoreManager.aLog().w("Timeout already fired, response ignored");
				return;
			}
		}
		else CoreManager.aLog().w("Can not cancel task, it is null");

		RightsRequestManager manager = RightsRequestManager.getInstance();
		manager.pendingTasks.remove(task);

		// A response that already carries an error is passed on unchanged, even when the task was
		// cancelled.
		if(actualResponse.getError() == null && task.isCancelled())
		{
			ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_ABORTED).
										setErrorDescription("The rights request " + task.getAction() + " was cancelled after completed").
										build();
			task.getListener().onComplete(((task.getAction().getRequestActionType()) ==
					RightsRequestActionType.STREAMING_TOKEN_RENEWAL) ?
					new ContentDescriptorActionResponse(task.getAction(), null, error, null) :
					new RightsObjectActionResponse(task.getAction(), null, error, null));
		}
		else task.getListener().onComplete(actualResponse);
		// Runs on every path that delivers a response, so the serial queue advances after it.
		task.completeTask();
	}

	protected RightsResponseListener(WeakReference<RightsRequestTask> taskRef) {
		this.taskRef = taskRef;
	}


}
