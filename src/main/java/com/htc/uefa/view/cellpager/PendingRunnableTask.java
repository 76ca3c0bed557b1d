package com.htc.uefa.view.cellpager;

/**
 * Runs the task once the pager has no layout pending, posting itself again until then.
 */
class PendingRunnableTask implements Runnable {
	private final CellPager pager;
	private final Runnable task;

	PendingRunnableTask(CellPager pager, Runnable task) {
		this.pager = pager;
		this.task = task;
	}

	@Override
	public void run() {
		if (pager.isLayoutRequested()) {
			pager.post(this);
		} else {
			pager.pendingRunnable = null;
			task.run();
		}
	}
}
