/*
 * A command whose run activates its target item, and does nothing when the target is null.
 */
package unnamed;

public final class CallbackCommand extends ActionCommand {

	private ItemBase target;

	public CallbackCommand(ItemBase target) {
		super(target);
		this.target = target;
	}

	public final void run() {
		if (target != null)
			target.activate();
	}
}
