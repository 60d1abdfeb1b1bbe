/*
 * Fans queue-level events out to every registered DownloadQueueListener, reusing
 * DownloadTaskListenerModel for the inherited per-task callbacks. Each queue callback captures its
 * arguments in a small static Runnable and hands it to post; when that runnable runs, it reads the
 * model's current listener list and calls the same method on each listener in iteration order.
 * Unlike most task callbacks, these runnables are posted without a NotifierGuard, so an exception
 * from one listener propagates out of run and the listeners after it are not called.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;

import java.util.Iterator;
import java.util.List;

public class DownloadQueueListenerModel extends DownloadTaskListenerModel<DownloadQueueListener> implements DownloadQueueListener {

	public DownloadQueueListenerModel() {
	}

	public DownloadQueueListenerModel(Postable postable, DownloadQueueListener... listeners) {
		super(postable, listeners);
	}

	@Override
	public void onDownloadQueueStarted() {
		post(new QueueStartedNotifier(this));
	}

	@Override
	public void onDownloadQueueStopped() {
		post(new QueueStoppedNotifier(this));
	}

	@Override
	public void onTaskEnqueued(final DownloadRequest request, final IDownloadTask task) {
		post(new TaskEnqueuedNotifier(this, request, task));
	}

	@Override
	public void onTaskEnqueueFailed(final DownloadRequest request, final ErrorInfo errorInfo) {
		post(new TaskEnqueueFailedNotifier(this, request, errorInfo));
	}

	@Override
	public void onAllTasksCancelled(final String userId) {
		post(new AllTasksCancelledNotifier(this, userId));
	}

	@Override
	public void onTaskPrioritiesUpdated(final List<IDownloadTask> updatedTasks, final List<IDownloadTask> unchangedTasks) {
		post(new TaskPrioritiesUpdatedNotifier(this, updatedTasks, unchangedTasks));
	}

	/**
	 * Holds only the model, so the listener set is read when run executes, not when the event was
	 * posted; listeners added or removed in between are reflected.
	 */
	static class QueueStartedNotifier implements Runnable {

		final DownloadQueueListenerModel model;

		QueueStartedNotifier(final DownloadQueueListenerModel model) {
			this.model = model;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				// The cast is needed because itr is declared as a raw Iterator; it holds as long
				// as only DownloadQueueListener instances are registered in this model.
				final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
				listener.onDownloadQueueStarted();
			}
		}
	}

	static class QueueStoppedNotifier implements Runnable {

		final DownloadQueueListenerModel model;

		QueueStoppedNotifier(final DownloadQueueListenerModel model) {
			this.model = model;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
				listener.onDownloadQueueStopped();
			}
		}
	}

	static class TaskEnqueuedNotifier implements Runnable {

		final DownloadQueueListenerModel model;
		/**
		 * Request and task are captured at post time and passed together to each listener's
		 * onTaskEnqueued.
		 */
		final DownloadRequest request;
		final IDownloadTask task;

		TaskEnqueuedNotifier(final DownloadQueueListenerModel model, final DownloadRequest request, final IDownloadTask task) {
			this.model = model;
			this.request = request;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
				listener.onTaskEnqueued(this.request, this.task);
			}
		}
	}

	static class TaskEnqueueFailedNotifier implements Runnable {

		final DownloadQueueListenerModel model;
		final DownloadRequest request;
		final ErrorInfo info;

		TaskEnqueueFailedNotifier(final DownloadQueueListenerModel model, final DownloadRequest request, final ErrorInfo info) {
			this.model = model;
			this.request = request;
			this.info = info;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
				listener.onTaskEnqueueFailed(this.request, this.info);
			}
		}
	}

	static class AllTasksCancelledNotifier implements Runnable {

		final DownloadQueueListenerModel model;
		/**
		 * Receives the userId passed to onAllTasksCancelled despite its name, and forwards it
		 * unchanged to each listener.
		 */
		final String reason;

		AllTasksCancelledNotifier(final DownloadQueueListenerModel model, final String reason) {
			this.model = model;
			this.reason = reason;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
				listener.onAllTasksCancelled(this.reason);
			}
		}
	}

	static class TaskPrioritiesUpdatedNotifier implements Runnable {

		final DownloadQueueListenerModel model;
		/**
		 * The lists are stored by reference, so any changes the caller makes to them before run
		 * executes are what listeners see.
		 */
		final List tasks;
		final List otherTasks;

		TaskPrioritiesUpdatedNotifier(final DownloadQueueListenerModel model, final List tasks, final List otherTasks) {
			this.model = model;
			this.tasks = tasks;
			this.otherTasks = otherTasks;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
				listener.onTaskPrioritiesUpdated(this.tasks, this.otherTasks);
			}
		}
	}
}
