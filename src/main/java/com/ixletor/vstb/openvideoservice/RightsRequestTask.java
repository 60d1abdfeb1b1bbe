/*
 * Wraps one rights request action and its listener as a task for the serial executor queue.
 * Starting it schedules a 60-second timeout and then starts the action with a response listener
 * that holds the task only weakly. The response listener cancels that timeout, and the timeout
 * reports an error if it runs first; both paths end by completing the task so the queue can move
 * on.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialTaskExecutorQueue;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper for RightsRequestAction - can be submitted to
 * any task executor mechanism
 */
public final class RightsRequestTask extends SerialTaskExecutorQueue.Task {

	private final AbstractRightsRequestAction action;
	private final ActionResponseListener<ItemActionResponse> listener;

	//Timeout that fires if the request has not completed in time
	ScheduledFuture<?> scheduledTimeout;

	protected RightsRequestTask(AbstractRightsRequestAction action, ActionResponseListener<ItemActionResponse> listener)
	{
		super();

		// Both arguments are checked here, so later callbacks can use getAction and getListener
		// without null tests.
		if(action == null) {
			throw new IllegalArgumentException("RightsObjectTask can not accept null rights action");
		}

		if(listener == null) {
			throw new IllegalArgumentException("RightsObjectTask can not accept null listener");
		}

		this.action = action;
		this.listener = listener;
	}

	protected final AbstractRightsRequestAction getAction() {
		return this.action;
	}

	protected final ActionResponseListener<ItemActionResponse> getListener() {
		return this.listener;
	}

	@Override
	public void start() {
		// The timeout is scheduled before the request starts, so a response that arrives at once
		// still finds a timeout to cancel.
		this.scheduledTimeout = CoreManager.aCore().getScheduledThreadPool().schedule(
				new RightsTimeoutTask(this),
				60L,
				TimeUnit.SECONDS
		);
		action.toSimpleString();
		action.startRequest(
				new RightsResponseListener(new WeakReference<RightsRequestTask>(this))
		);
	}

}
