package unnamed;

import java.util.Hashtable;

public final class WorkScheduler
{
	private final TaskQueue2 taskQueue;
	private final Hashtable activeTasks;
	private final int threadLimit;
	private final int maxThreads;
	private final WorkerThread[] workers;
	private int workerCount;
	private int waitingCount;
	private boolean stopped;

	public WorkScheduler(int poolSize, int globalThreadLimit) throws IllegalArgumentException, IllegalThreadStateException
	{
		if (poolSize <= 0)
		{
			throw new IllegalArgumentException("Max number of threads for the scheduler must be at least 1");
		}
		if (globalThreadLimit <= 0)
		{
			throw new IllegalArgumentException("Global thread limit of the platform must be at least 1");
		}

		this.maxThreads = poolSize;
		this.threadLimit = globalThreadLimit;
		this.taskQueue = new TaskQueue2(new DescendingComparator());
		this.activeTasks = new Hashtable();
		this.workers = new WorkerThread[poolSize];

		this.spawnWorker();
	}

	private WorkScheduler(int poolSize) throws IllegalArgumentException, IllegalThreadStateException
	{
		this(poolSize, 10);
	}

	public WorkScheduler() throws IllegalThreadStateException
	{
		this(3);
	}

	public final synchronized void submit(WorkItem workItem)
	{
		if (this.stopped)
		{
			throw new IllegalStateException("All workthreads stopped");
		}

		int queueSize = this.taskQueue.add(workItem);
		if (queueSize > this.waitingCount)
		{
			this.spawnWorker();
		}

		this.notifyAll();
	}

	private void spawnWorker()
	{
		if (this.workerCount < this.maxThreads)
		{
			if (this.canSpawnThread())
			{
				for (int i = 0; i < this.workers.length; ++i)
				{
					if (this.workers[i] == null)
					{
						try
						{
							this.workers[i] = new WorkerThread(this, i);
							this.workers[i].start();
							++this.workerCount;
						}
						catch (Throwable err)
						{
							this.workers[i] = null;
						}

						break;
					}
				}
			}
		}
		if (this.workerCount == 0)
		{
			throw new IllegalThreadStateException("WorkScheduler was unable to start any threads");
		}
	}

	public final synchronized void submitWithPriority(Runnable runnable, int priority)
	{
		WorkItem workItem = new PrioritizedRunnable(runnable, priority);
		this.submit(workItem);
	}

	public final synchronized Thread startThread(Runnable runnable, String threadName)
	{
		Thread thread;
		if (threadName != null)
		{
			thread = new Thread(runnable, threadName);
		}
		else
		{
			thread = new Thread(runnable);
		}

		this.launch(thread);
		return thread;
	}

	private synchronized void launch(Thread thread)
	{
		if (!thread.isAlive())
		{
			if (!this.canSpawnThread())
			{
				failThreadStart();
			}

			thread.start();
		}
	}

	private static void failThreadStart()
	{
		System.err.println("WARNING - A THREAD WAS UNABLE TO START");
		throw new IllegalStateException("Platform limit of threads reached - unable to start new thread");
	}

	public final synchronized void shutdown()
	{
		if (!this.stopped)
		{
			if (this.activeTasks != null)
			{
				this.activeTasks.clear();
			}

			for (int i = 0; i < this.maxThreads; ++i)
			{
				this.stopWorker(i);
			}

			this.stopped = true;
			this.notifyAll();
		}
	}

	private void stopWorker(int index)
	{
		if (this.workers != null && index >= 0 && index < this.workers.length)
		{
			WorkerThread worker = this.workers[index];
			if (worker != null)
			{
				worker.requestStop();
			}
		}
	}

	public final synchronized WorkItem take()
	{
		++this.waitingCount;

		while (this.taskQueue.isEmpty() && !this.stopped)
		{
			try
			{
				this.wait();
			}
			catch (InterruptedException gotInterrupted)
			{
			}
		}

		--this.waitingCount;
		if (this.stopped)
		{
			return null;
		}

		return (WorkItem) this.taskQueue.poll();
	}

	public final synchronized void discardTask(WorkItem workItem)
	{
		this.activeTasks.remove(workItem);
		this.notifyAll();
	}

	public final synchronized void workerStopped(int workerIndex)
	{
		this.workers[workerIndex] = null;
		--this.workerCount;
		this.notifyAll();
	}

	private boolean canSpawnThread()
	{
		return Thread.activeCount() < this.threadLimit;
	}
}
