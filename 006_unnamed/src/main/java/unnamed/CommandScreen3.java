/*
 * Abstract screen that builds a fixed set of commands in its constructor, routes their actions in
 * commandAction, and turns route-cue data into formatted strings for a subclass to draw. Back,
 * select, help, home and quit are handled here by setting app.timeout, toggling or resetting
 * NavigationCues, or dispatching the navigator. OK and Cancel both end in the subclass's onSelect.
 * emitCue keeps a cached icon between calls and reuses one StringBuffer for every formatted value
 * before passing title, subtitle, duration, distance and icon to drawContent.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public abstract class CommandScreen3 extends NavigationCues
{
    public Command backCommand;
    public Command homeCommand;
    public Command okCommand;
    public Command cancelCommand;
    public Command quitCommand;
    public Command helpCommand;
    public Command selectCommand;
    public Image iconImage;
    public Image bigImage;
    private Image cachedImage;
    private TextElement cachedData;
    /**
     * Set once the default icon (code 17) has been loaded, so a run of default-icon cues does the
     * lookup only once. A cue with its own icon clears it.
     */
    private boolean dirty;
    private StringBuffer textBuffer;
    
    public CommandScreen3() {
		backCommand = new CommandAdapter(Strings.BACK, this);
		// Home, help and select get localized labels plus two extra int arguments. The other
		// commands use the constant Strings labels.
		homeCommand = new CommandAdapter(iconLoader.lookupString((short)836), 1, 5, this);
		okCommand = new CommandAdapter(Strings.OK, this);
		cancelCommand = new CommandAdapter(Strings.CANCEL, this);
		quitCommand = new CommandAdapter(Strings.QUIT, this);
		helpCommand = new CommandAdapter(iconLoader.lookupString((short)473), 5, 10, this);
        Font.getFont(32, 1, 16);
        this.textBuffer = new StringBuffer();
        this.cachedImage = null;
        this.cachedData = null;
        this.dirty = false;
        
        selectCommand = new CommandAdapter(iconLoader.lookupString((short)218), 1, 0,
                this);
    }
    
    public void commandAction(final Command command, final Displayable displayable) {
        // OK and Cancel keep the worker's listener; every other command clears it before its own
        // handling.
        if (command != cancelCommand && command != okCommand) {
            worker.setListener(null); // the screen is left (as GameScreen.handleKey's '#'; the map and itinerary take the updates)
        }
        if (command == backCommand) {
            app.timeout = 3;
            this.onCancel();
            return;
        }
        if (command == selectCommand) {
            NavigationCues.toggleMode();
            return;
        }
        if (command == helpCommand) {
            navigator.dispatch(28, true);
            return;
        }
        // What is left besides OK and Cancel is home, quit or an unknown command; an unknown one
        // just returns after the listener was cleared.
        if (command != cancelCommand && command != okCommand) {
            if (command == homeCommand) {
                NavigationCues.resetMode();
                return;
            }
            if (command == quitCommand) {
                app.timeout = 2;
                navigator.dispatch(2, true);
            }
            return;
        }
        this.onSelect();
    }
    
    public final void emitCue(final String title, final String subtitle, final int distance, final float speed, final int duration, final String label, final TextElement iconElement, final TextElement turnElement, final int index, final boolean useDefaultIcon, final boolean showIcon, final boolean showBigImage) {
        // With the default icon the lookup runs only on the first of consecutive default cues.
        // Otherwise the icon for iconElement is fetched and the flag is cleared, so a later
        // default cue loads code 17 again.
        if (useDefaultIcon) {
            if (!this.dirty) {
                this.cachedImage = iconLoader.getIconByCode(17);
                this.dirty = true;
            }
        }
        else {
            if (this.cachedImage == null || this.cachedData != iconElement || this.dirty) {
                this.cachedImage = iconLoader.getIconFor(iconElement);
                this.cachedData = iconElement;
            }
            this.dirty = false;
            this.cachedImage = iconLoader.getIconFor(iconElement);
        }
        if (!useDefaultIcon && turnElement != null) {
            iconLoader.getTurnIcon(turnElement);
        }
        // iconImage and bigImage come from turn-icon indexes 0 and 1 and are loaded only while
        // null. A false flag drops them to null, so switching a flag off and on reloads the image.
        if (showIcon) {
            if (this.iconImage == null) {
                this.iconImage = iconLoader.getTurnIconByIndex(0);
            }
        }
        else {
            this.iconImage = null;
        }
        if (showBigImage) {
            if (this.bigImage == null) {
                this.bigImage = iconLoader.getTurnIconByIndex(1);
            }
        }
        else {
            this.bigImage = null;
        }
        final UnitFormatter formatter = UnitFormatter.getInstance();
        // The buffer is emptied before each formatter call so each extracted string holds one
        // value: first the labeled duration, then the distance.
        this.textBuffer.setLength(0);
        formatter.appendDurationLabeled(duration, this.textBuffer, false);
        final String durationText = this.textBuffer.toString();
        this.textBuffer.setLength(0);
        formatter.appendDistance(distance, this.textBuffer);
        final String distanceText = this.textBuffer.toString();
        this.textBuffer.setLength(0);
        formatter.appendSpeed(speed, this.textBuffer);
        this.drawContent(title, subtitle, durationText, distanceText, this.cachedImage);
    }
    
    public abstract void drawContent(final String title, final String subtitle, final String duration, final String distance, final Image icon);
    
    public abstract void onSelect();
}
