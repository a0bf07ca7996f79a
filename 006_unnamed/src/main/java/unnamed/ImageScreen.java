package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The picture of the place the screens act on (screen 11; AppContext.source, a place whose
 * reply carried an image_url), with the place's name; back returns.
 */
public final class ImageScreen extends BaseScreen {

    private final Screen form = new Screen(new TextItem(""));
    private final Command backCommand = new CommandAdapter(Strings.back, this);

    public ImageScreen() {
        form.attachCommand(backCommand);
    }

    public final boolean onShow() {
        if (!(app.source instanceof LocationItem)) {
            return false;
        }
        LocationItem place = (LocationItem) app.source;
        Image picture = place.getImage();
        form.clear();
        form.setTitle(place.getTitle());
        if (picture != null) {
            form.add("", picture);
        }
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            goBack();
        }
    }
}
