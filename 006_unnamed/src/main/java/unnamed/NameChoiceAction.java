/*
 * Confirms a name, the custom one when present and otherwise the default. Only a name the screen
 * can find is stored as the context label, with both the state and the dispatch set to 13.
 */
package unnamed;

public abstract class NameChoiceAction extends BaseScreen {

	public abstract String getDefaultName();
	public abstract String getCustomName();
	public abstract boolean hasCustomName();

	public boolean isSelectable() {
		return true;
	}

	public final void confirmSelection() {
		String name;
		if (hasCustomName())
			name = getCustomName();
		else
			name = getDefaultName();
		if (AppContext.getInstance().screen.findItem(name) != null) {
			AppContext.getInstance().label = name;
			AppContext.getInstance().state = 13;
			dispatcher.dispatch(13, false);
		}
	}
}
