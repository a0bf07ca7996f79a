/*
 * Item screen base that builds its soft-key commands and, in commandAction, maps each one to a
 * screen action, some of them depending on app.mode. It also fits the item's image to the display
 * width before handing it to setImage.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuScreen3 extends ItemScreen {
    /**
     * Field initializers, including playCommand declared below the constructor, run before the
     * constructor body. Every command therefore exists after construction except shareCommand,
     * which only setHasLink creates.
     */
    public Command backCommand = new CommandAdapter(Strings.back, this);
    public Command finishCommand;
    public Command helpCommand;
    public Command settingsCommand;
    public Command saveCommand;
    public Command aboutCommand;
    public Command reloadCommand;
    public Command mapCommand;
    public Command moreCommand;
    public Command shareCommand;

    public MenuScreen3() {
	this.finishCommand = new CommandAdapter(Strings.finish, this);
	this.helpCommand = new CommandAdapter(strings.lookupString((short)313), 1, 10, this);
	this.settingsCommand = new CommandAdapter(strings.lookupString((short)319), 1, 9, this);
	this.saveCommand = new CommandAdapter(Strings.save, this);
	this.aboutCommand = new CommandAdapter(Strings.about, this);
	this.reloadCommand = new CommandAdapter(Strings.reload, this);
	this.mapCommand = new CommandAdapter(strings.lookupString((short)493), 1, 4, this);
	this.optionsCommand = new CommandAdapter(strings.lookupString((short)445), 1, 4, this);
	this.homeCommand = new CommandAdapter(Strings.home, this);
	this.moreCommand = new CommandAdapter(strings.lookupString((short)136), 1, 51, this);
    }

    public Command playCommand = new CommandAdapter(Strings.play, this);
    public Command optionsCommand;
    public Command homeCommand;

    public void commandAction(Command command, Displayable displayable) {
	if (command == backCommand) {
	    close();
	    return;
	} else if (command == playCommand) {
	    if(app.mode == 1) {
		addItem();
	    } else if (app.mode == 2) {
		deleteItem();
	    }
	} else if (command == finishCommand) {
	    // The mode is set before deleteItem so that the call sees mode 5.
	    app.currentMode = 5;
	    deleteItem();
	} else if (command == helpCommand) {
	    purchase();
	} else if (command == settingsCommand) {
	    showDetails();
	} else if (command == saveCommand) {
	    showItem();
	} else if (command == reloadCommand) {
	    confirm();
	} else if (command == aboutCommand) {
	    showAbout();
	} else if (command == mapCommand) {
	    // Acts only when the item has a second title.
	    if (item.getTitle2() != null) {
		showInfo();		
	    }
	} else if (command == shareCommand) {
	    openLink();
	} else if(command == moreCommand) {
	    goBack();
	}
    }

    public final void setHasLink(boolean hasLink) {
	// Creates the command only once; later calls, or calls with false, leave it unchanged.
	if (hasLink && shareCommand == null) {
	    shareCommand = new CommandAdapter(strings.lookupString((short)518), 1, 5, this);
	}
    }

    public abstract void setImage(Image img);

    public final void addRows() {
	super.addRows();
	Image img = item.getImage();
	if (img != null) {
	    // cropImage reads the item's image again and needs the non-null check made here.
	    setImage(cropImage(PaintUtils.getInstance().width));
	}
    }

    public final Image cropImage(int width) {
	Image img = item.getImage();
	
	// Images wider than width - 12 are cut to width - 15 and shifted left to keep their middle.
	// For example, width 200 and an image 260 wide give offset 30, then -(60 + 30) / 2 = -45, so
	// the 185-pixel result shows columns 45 to 229. An anchor of 0 means top-left in MIDP.
	if (img.getWidth() > (width - 12)) {
	    int offset = (img.getWidth() - width) / 2;
	    Image cropped = Image.createImage(width - 15,
					      img.getHeight());
	    Graphics g = cropped.getGraphics();
	    offset = -(img.getWidth() - width + offset) / 2;
	    g.drawImage(img, offset, 0, 0);
	    img = cropped;
	}

	return img;
    }
}
