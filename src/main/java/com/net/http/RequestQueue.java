/*
 * Schedules queued requests as HttpTask threads and routes finished tasks back to their listeners.
 * Common jobs run strictly one at a time: one is started when added and the next is chained when
 * the current one finishes. Type-0 jobs run up to five at once from browserQueue, guarded by lock.
 * Finished tasks call onJobFinished, which frees their slot, invokes the listener and starts the
 * next waiting job. getInstance(settings) must run before any task finishes, because HttpTask
 * calls the no-argument getInstance.
 */
package com.net.http;

import app.lanlaren.UserSession;

import java.util.Vector;

public final class RequestQueue {
	
	private static RequestQueue instance = null;
	
	private UserSession settings = null;
	private Vector browserQueue = new Vector();//QueuedRequest
	private int pendingCount = 0;
	private int activeCount = 0;
	private Vector activeJobs = new Vector();// HttpTask

	private Object lock = new Object();
	private Vector commonQueue = new Vector();
	private HttpTask commonJob = null;
	
	private RequestQueue(UserSession settings){
		this.settings = settings;
	}
	
	public synchronized static RequestQueue getInstance() {
		return instance;
	}

	/**
	 * Settings passed on later calls are ignored once the instance exists.
	 */
	public synchronized static RequestQueue getInstance(UserSession settings) {
		if (instance == null ) 
			instance = new RequestQueue(settings);
		return instance;
	}
	
	
	private static void deliver(HttpTask finishedJob) {
		QueuedRequest req = finishedJob.getJob();
		if (req != null && req.listener !=null) {
			req.listener.onResponse(finishedJob , req.state);
			
		}
	}


	private void startBrowserJobs() {
		 

		synchronized (this.lock) {			
			// Starts at most one job per call, and only while fewer than five tasks are active.
			if (this.browserQueue.size()  > 0 && this.activeJobs.size() < 5) {
				QueuedRequest nextJob = (QueuedRequest) this.browserQueue.firstElement();
				this.browserQueue.removeElement(nextJob);
				 
				HttpTask task = new HttpTask(this.settings, 0, nextJob.type);
				this.activeJobs.addElement(task);
				task.setJob(nextJob);

				task.start();
			}
		}
	}

	private synchronized void startCommonJob() {
		try {
			// A non-null commonJob blocks further starts, so common jobs run in FIFO order.
			if (this.commonJob == null && this.commonQueue.size() > 0) {
				QueuedRequest j = (QueuedRequest) this.commonQueue
						.firstElement();
				this.commonQueue.removeElement(j);
				this.commonJob = new HttpTask(this.settings, 0, j.type);
				this.commonJob.setJob(j);
				this.commonJob.start();
			}
		} catch (Exception e) {
		}
	}

	
	public final void onJobFinished(HttpTask job) {
		 
		try {
			QueuedRequest req = job.getJob();
			// A type-0 task leaves the active list before its listener runs, and then one waiting
			// browser job is started.
			if (req!= null &&  req.type == 0) {
				synchronized (this.lock) {
					
					this.activeJobs.removeElement(job);
					this.activeCount = this.activeCount - 1;
			 
				}

				req = job.getJob();
				if (req != null && req.listener != null) 
					req.listener.onResponse(job, req.state);
				startBrowserJobs();

			} else {
				// Any other task frees the common slot only if it is the current common job. Its
				// listener is then called with the task and its state.
				if (job == this.commonJob) {
					this.commonJob = null;
					startCommonJob();
				}
				if (req != null && req.type == 1) {
					req = job.getJob();
					if (req != null && req.listener != null) 
						req.listener.onResponse(job, req.state);
				} else if (req != null && req.type == 2) {
					deliver(job);
				} else if (req != null && req.type == 7) {
					deliver(job);
				}  else if (req != null && req.type == 3) {
					try {
						req = job.getJob();
						if (req != null && req.listener != null) 
							req.listener.onResponse(job, req.state);
					} catch (Exception e) {

					}
				} else {
					if (req != null) {
						if (req.listener != null) 
							req.listener.onResponse(job, req.state);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	@SuppressWarnings("unchecked")
	public final void addCommonRequest(QueuedRequest job) {
		try {
			commonQueue.addElement(job);
			startCommonJob();
		} catch (Exception e){
		}
			
	}
	
	public final void cancelAll() {
		 
		synchronized ( this.lock) {
			// Cancelled tasks are dropped here and skip onJobFinished, so they never restart the
			// browser queue.
			this.commonQueue.removeAllElements();
			 
			int size = this.activeJobs.size();
			for (int i = 0; i < size; i++) {
				HttpTask httpTask = (HttpTask) this.activeJobs.elementAt(i);
				
				httpTask.cancel();
			}
			
			this.activeJobs.removeAllElements();
			 
			this.pendingCount = 0;
			this.activeCount = 0;

		}
	 
	}
	

}
