/*
 * Builds DialogScreen items from four stored button labels, two sprites and a default style.
 * setLabels and setSprites must run before the create methods, since those methods read these
 * fields. Each create method chooses a fixed set of labelled ActionMenuItem buttons and a sprite,
 * and passes the caller's callbacks to the buttons or to the dialog.
 */
package unnamed;

public final class ItemFactory {
    
    private String labelA;
    private String labelB;
    private String labelC;
    private String labelD;

    private Sprite2 left;
    private Sprite2 right;
    
	private Component defaultStyle;
    
    public ItemFactory() {
        super();
    }

	// ///////////////////////////////////////////////////////////////////
    
    public final void setLabels(String labelA, String labelB, 
    								String labelC, String labelD, 
	    								String textField, String ttileText) {
        // The text field and title arguments go no further than setLabelsAndStyle, which keeps
        // only the four labels. The null style passed here means dialogs built afterwards get a
        // null style.
        setLabelsAndStyle(labelA, labelB, labelC, labelD, textField, ttileText, null);
    }

	// ///////////////////////////////////////////////////////////////////

    private void setLabelsAndStyle(String labelA, String labelB, 
    								String labelC, String labelD, 
	    								String textField, String titleText, 
	    									final Component component) {
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
        this.labelD = labelD;

        this.defaultStyle = component;
    }

    // ///////////////////////////////////////////////////////////////////

    public final void setSprites(Sprite2 box, Sprite2 nsprite, Sprite2 esprite) {
        // Only the second and third sprites are kept: the timed dialog shows the second and the
        // options dialog the third.
        this.left = nsprite;
        this.right = esprite;
    }

	// ///////////////////////////////////////////////////////////////////

    public final ActionItem createDialog(final String title, 
    										final String text, 
    											final Sprite2 sprite, 
    												final ActionMenuItem[] items, 
    													final Callback callback) {
        // The caller's sprite and items are passed through; only the style comes from this
        // factory.
        return new DialogScreen(title, text, sprite, items, callback, this.defaultStyle);
    }

	// /////////////////////////////////////////////////////////////////////

    public final ActionItem createTimedDialog(String title, 
    											String text, 
    												final Callback callback, 
    													final int timeout) {
        // Builds one labelA button that runs the caller's callback; the timeout is stored on the
        // dialog exactly as given.
        ActionMenuItem item = new ActionMenuItem(labelA, 4, 1, callback);
        DialogScreen res = new DialogScreen(title, text, this.left, item, this.defaultStyle);
        res.timeoutMs = timeout;
        return res;
    }

	// ///////////////////////////////////////////////////////////////////

    public final ActionItem createDialogWithOptions(final String title, final String text,
    		final Callback snarfer, final Callback register, final Callback  scalper) {
        // Builds two buttons: labelC runs the first callback and labelD the second. The third
        // callback goes to the dialog itself.
        ActionMenuItem[] items = new ActionMenuItem[] {
        		new ActionMenuItem(labelC, 4, 1, snarfer),
        		new ActionMenuItem(labelD, 3, 1, register) };
        DialogScreen res = new DialogScreen(title, text, this.right, items, scalper, this.defaultStyle);
        return res;
    }

	// ////////////////////////////////////////////////////////////////////

    public final ActionItem createLimitedDialog(final String title, final String text, final Limits limits,
        final Callback editor, final Callback reconnect) {
        ActionMenuItem cmd2 = null;
        // Without a reconnect callback the dialog gets a null item, so the editor done listener is
        // its only callback.
        if (reconnect != null) {
            cmd2 = new ActionMenuItem(this.labelB, 3, 1, reconnect);
        }
        DialogScreen res = new DialogScreen(title, text, null, cmd2, this.defaultStyle);
        // limits must be a Font2 instance, or this cast throws ClassCastException.
        res.scrollBar = (Font2) limits;
        res.setDoneListener(editor);
        return res;
    }

}
