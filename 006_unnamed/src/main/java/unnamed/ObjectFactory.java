package unnamed;

/**
 * ObjectFactory creates ActionItems through its backend.
 */
public final class ObjectFactory {
	/**
	 * ObjectFactory must be a singleton. This constructor is private to
	 * enforce that concept.
	 */
	private ObjectFactory() {
	}

	/**
	 * The static instance of ObjectFactory.
	 */
	private static final ObjectFactory instance = new ObjectFactory();

	/**
	 * We create these objects via a static getInstance() call.
	 */
	public static ObjectFactory getInstance() {
		// Always returns the same instance, created when the class loads.
		return instance;
	}
	
	/**
	 * Must be set before any create call. Otherwise the call throws NullPointerException.
	 */
	public ItemFactory backend;
	
	/**
	 * Creates a new ActionItem
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param size
	 *            The sprite of the ActionItem
	 * @param ite
	 *            The actions of the ActionItem
	 * @return ActionItem that we created
	 */
	public final ActionItem create(final String l, final String cmd, final Sprite2 size, ActionMenuItem[] ite, boolean disableStyle) {
		// The fifth argument passed to the backend is always null here.
		return backend.createDialog(l, cmd, size, ite, null);
	}

	/**
	 * Creates a new ActionItem
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param c
	 *            The first callback
	 * @param sp
	 *            The second callback
	 * @return ActionItem that we created
	 */
	public final ActionItem create(final String l, final String cmd, Callback c, Callback sp, boolean disableStyle) {
		// Passes two callbacks and null for the third.
		return backend.createDialogWithOptions(l, cmd, c, sp, null);
	}

	/**
	 * Creates a new ActionItem
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param c
	 *            The first callback
	 * @param sp
	 *            The second callback
	 * @param sc
	 *            The third callback
	 * @return ActionItem that we created
	 */
	public final ActionItem create(String l, String cmd, Callback c, Callback sp,
			Callback sc, boolean disableStyle) {
		return backend.createDialogWithOptions(l, cmd, c, sp, sc);
	}

	/**
	 * Creates a new ActionItem with navigation mode 0
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param pressedCallback
	 *            The callback of the ActionItem
	 * @return ActionItem that we created
	 */
	public final ActionItem create(final String l, final String cmd,
			Callback pressedCallback, boolean disableStyle) {
		// Uses navigation mode 0.
		return backend.createTimedDialog(l, cmd, pressedCallback, 0);
	}

	/**
	 * Creates a new ActionItem
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param pressedCallback
	 *            The callback of the ActionItem
	 * @param navMode
	 *            The navigation mode
	 * @return ActionItem that we created
	 */
	public final ActionItem create(final String l, final String cmd,
			Callback pressedCallback, int navMode, boolean disableStyle) {
		return backend.createTimedDialog(l, cmd, pressedCallback, navMode);
	}

	/**
	 * Creates a new ActionItem
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param lim
	 *            The limits of the ActionItem
	 * @param pc
	 *            The callback of the ActionItem
	 * @return ActionItem that we created
	 */
	public final ActionItem create(final String l, final String cmd, Limits lim,
			Callback pc, boolean disableStyle) {
		// Passes null for the second callback.
		return backend.createLimitedDialog(l, cmd, lim, pc, null);
	}

	/**
	 * Creates a new ActionItem
	 * 
	 * @param l
	 *            The label of the ActionItem
	 * @param cmd
	 *            The cmd of the ActionItem
	 * @param lim
	 *            The limits of the ActionItem
	 * @param pc
	 *            The first callback
	 * @param sc
	 *            The second callback
	 * @return ActionItem that we created
	 */
	public final ActionItem create(String l, String cmd, Limits lim, Callback pc,
			Callback sc, boolean disableStyle) {
		return backend.createLimitedDialog(l, cmd, lim, pc, sc);
	}

}
