package unnamed;

import java.util.Timer;

/**
 * Schedules tasks on a shared timer.
 */
public final class TaskScheduler {
	/**
	 * Singleton keeper.
	 */
	private static TaskScheduler instance = new TaskScheduler();

	/**
	 * Java timer wrapper.
	 */
	public Timer timer;

	/**
	 * Creates a new TaskScheduler. Uses the singleton design pattern.
	 */
	private TaskScheduler () {
		// Timer implementation
		timer = new Timer();
	}

	/**
	 * Ensures that there only exists one TaskScheduler in the system.
	 * @return the TaskScheduler singleton instance
	 */
	public static TaskScheduler getInstance () {
		// The instance is created when the class loads, so every caller shares one Timer thread.
		return instance;
	}

	/**
	 * @param iTask the task to execute
	 */
	public final void schedule (WatchDog iTask) {
		// This is a one-shot run after the task's timeoutMillis. java.util.Timer rejects a task
		// that was already scheduled or cancelled, and it rejects a negative delay.
		timer.schedule (iTask, iTask.timeoutMillis);
	}
}
