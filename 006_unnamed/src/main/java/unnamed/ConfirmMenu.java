/*
 * Builds a two-entry action dialog and shows it through the shared dispatcher, with the title,
 * message and labels taken from the device's string table. The first entry dispatches a fixed
 * command whenever it is run. The label and behaviour of the second entry depend on whether
 * confirmation was asked for and the context is ready.
 */
package unnamed;

public final class ConfirmMenu {
    public static void showConfirmMenu(boolean confirm) {
        AppContext ui = AppContext.getInstance();
        // Both must hold: if confirm is true but the context is not ready, the second entry gets
        // the other label and does nothing when run.
        final boolean flag = confirm && ui.ready;
        LaneIconLoader s = ui.device;
        final CommandDispatcher dispatcher = ui.screen;
        String firstLabel = s.getString((short) 458);
        String secondLabel = null;
        if (flag) {
            secondLabel = s.getString((short) 714);
        } else {
            secondLabel = s.getString((short) 705);
        }
        ActionMenuItem[] items = new ActionMenuItem[]{
                new ActionMenuItem(firstLabel, 4, 1, new Callback() {
                    private CommandDispatcher target;

                    {
                        // Each anonymous callback copies the final locals into its own fields when
                        // it is constructed, so it acts on the values seen when the menu was
                        // built.
                        this.target = dispatcher;
                    }

                    public final void run() {
                        this.target.dispatch(8, false);
                    }
                }),
                new ActionMenuItem(secondLabel, 2, 1, new Callback() {
                    private boolean enabled;
                    private CommandDispatcher target;

                    {
                        this.enabled = flag;
                        this.target = dispatcher;
                    }

                    public final void run() {
                        if (this.enabled) {
                            this.target.goBack();
                        }
                    }
                })
        };
        ActionItem sc = ObjectFactory.getInstance().create(s.getString((short) 783), s.getString((short) 782),
                null, items, false);
        dispatcher.show(sc);
    }
}
