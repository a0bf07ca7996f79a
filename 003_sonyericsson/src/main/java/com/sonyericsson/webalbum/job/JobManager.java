package com.sonyericsson.webalbum.job;

import com.sonyericsson.webalbum.log.Log;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * JobManager handles job queueing.
 *
 * @see Job
 */
public final class JobManager extends Thread
{
    /**
     * FIFO queue of waiting jobs, guarded by this object's lock.
     */
    private Vector jobQueue = new Vector();
    private boolean running = false;
    private Job currentJob = null;

    /**
     * Returns the first job and removes it from the queue.
     */
    private Job getNextJob()
    {
        // Caller must hold the lock. Returns null when the queue is empty.
        Job nextJob = null;

        try
        {
            nextJob = (Job)jobQueue.firstElement();
            jobQueue.removeElement(nextJob);
        }
        catch (NoSuchElementException nsee)
        {
            nextJob = null;
        }

        return nextJob;
    }

    /**
     * Adds a new job to the queue.
     *
     * @param job the Job to be added.
     */
    public synchronized void addJob(final Job job)
    {
        Log.info("JobManager: Adding new job, id = " + job.getId());

        jobQueue.addElement(job);

        // A Thread can be started only once. running is never reset, so later jobs wake the
        // waiting thread instead.
        if (!running)
        {
            running = true;
            start();
        }
        else
        {
            notify();
        }
    }

    /**
     * Cancels a Job with a certain job id.
     *
     * @param id the id of the job to cancel.
     * @return true if the job was found, false otherwise.
     */
    public synchronized boolean cancelJob(final int id)
    {
        Log.info("JobManager: Cancelling job, id = " + id);

        // The running job gets cancel(). Queued jobs are just removed and never see cancel().
        if (currentJob != null && currentJob.getId() == id)
        {
            currentJob.cancel();
            return true;
        }

        // Not the current job in progress,
        // so search the queue for job to cancel.
        for (int i = 0; i < jobQueue.size(); i++)
        {
            if (((Job)jobQueue.elementAt(i)).getId() == id)
            {
                jobQueue.removeElementAt(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Thread run method
     */
    public final void run()
    {
        Log.trace("JobManager: starting");
        running = true;

        while (running)
        {
            Job nextJob = null;

            Log.trace("JobManager: running");

            synchronized (this)
            {
                 nextJob = getNextJob();

                 // Loops because wait() may return with the queue still empty, for example after
                 // an interrupt.
                 while (nextJob == null)
                 {
                      Log.trace("JobManager: waiting for job");
                      try
                      {
                          wait();
                      }
                      catch (InterruptedException ie)
                      {
                          // Not required to handle this
                      }

                      nextJob = getNextJob();
                 }

                 // Indicate that a job is running
                 currentJob = nextJob;
            }

            Log.trace("JobManager: Starting job, id = " + nextJob.getId());
            // Runs outside the lock so addJob and cancelJob are not blocked while a job runs.
            nextJob.run();
        }
    }

}
