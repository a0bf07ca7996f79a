/*
 * Wraps an action that, when run, removes itself from the observer list it was built with. Its
 * update refreshes the inherited view.
 */
package unnamed;

/**
 * Action that removes itself from its observer list when run.
 */
public class Actor extends BaseAction implements Updatable {

    private ObserverList owner;

    // //////////////////////////////////////////////////////////////////

    public Actor(final ObserverList owner) {
        this.owner = owner;
    }

    // //////////////////////////////////////////////////////////////////

    public void run() {
        // Removal uses this instance, so it must be the same object that was registered with
        // owner.
        owner.removeObserver(this);
    }

    // //////////////////////////////////////////////////////////////////
    
	public final void update() {
	    view.refresh();
	}

	// //////////////////////////////////////////////////////////////////

}
