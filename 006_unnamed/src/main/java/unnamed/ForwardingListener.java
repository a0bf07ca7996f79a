/*
 * Registers itself in the task queue when built; run removes it again, and notifyTarget refreshes
 * the inherited view.
 */
package unnamed;

public class ForwardingListener extends BaseAction {

	private TaskQueue3 tasks;

	public ForwardingListener(TaskQueue3 tasks) {
		this.tasks = tasks;
		tasks.addTask(this);
	}

	public void run() {
		tasks.removeTask(this);
	}

	public final void notifyTarget() {
		view.refresh();
	}

}
