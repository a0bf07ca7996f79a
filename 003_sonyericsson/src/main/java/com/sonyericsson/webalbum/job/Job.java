package com.sonyericsson.webalbum.job;

/**
 * A unit of work run by JobManager.
 */
public abstract class Job
{
    /**
     * cancelJob matches on this id. With duplicate ids only the first match is cancelled.
     */
    protected int id;

    /**
     * Constructor.
     *
     * @param id of this job.
     */
    protected Job(int id)
    {
        this.id = id;
    }

    /**
     * Get id of job.
     */
    public final int getId()
    {
        return id;
    }

    /**
     * Used to cancel a job.
     */
    public abstract void cancel();

    /**
     * Runs the job.
     */
    public abstract void run();
}
