package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * How to send the place the screens act on (screen 24, AppContext.source): its map link by
 * SMS (the recipient, 21), as a landmark file handed to the phone (LandmarkSender) or the map
 * around it by e-mail to the address typed, which the server sends (SearchTask).
 */
public final class ConfigScreen2 extends BaseScreen {

    private final Screen list = new Screen(new TextItem(strings.lookupString((short) 738)));
    private final Command smsCommand = new CommandAdapter(strings.lookupString((short) 192), Command.ITEM, 1, this);
    private final Command landmarkCommand = new CommandAdapter(strings.lookupString((short) 821), Command.ITEM, 2, this);
    private final Command backCommand = new CommandAdapter(Strings.back, this);
    private final Command emailCommand = new CommandAdapter(strings.lookupString((short) 824), Command.ITEM, 3, this);
    private final EditableTextItem addressItem = new EditableTextItem(strings.lookupString((short) 825),
            strings.lookupString((short) 825), "");

    public ConfigScreen2() {
        list.append(new LabeledItem(smsCommand, null, strings.lookupString((short) 192), null));
        list.append(new LabeledItem(landmarkCommand, null, strings.lookupString((short) 821), null));
        list.append(addressItem);
        list.append(new LabeledItem(emailCommand, null, strings.lookupString((short) 824), null));
        list.attachCommand(backCommand);
    }

    public final void show(Display display) {
        list.show(display);
    }

    /** The phone book is read once, before the recipient is chosen (ContactLoadTask shows this screen again). */
    public final boolean onShow() {
        if (app.contactType == 1) {
            app.outbox.enqueue(new ContactLoadTask(1, 10, null));
        }
        return true;
    }

    public final void commandAction(Command command, Displayable displayable) {
        DataSource place = app.source;
        if (command == backCommand) {
            goBack();
        } else if (command == smsCommand) {
            navigator.dispatch(21, true);
        } else if (command == landmarkCommand && place != null) {
            start(new LandmarkSender(pointOf(place), 1));
            goBack();
        } else if (command == emailCommand && place != null) {
            emailMap(place, addressItem.getText());
        }
    }

    /** The place as the send tasks take it. */
    public static GeoPoint pointOf(DataSource place) {
        GeoPoint point = new GeoPoint();
        point.name = place.getTitle();
        point.latitudeE6 = place.getIndex();
        point.longitudeE6 = place.getSize();
        return point;
    }

    /** Runs a send task on a thread of its own. */
    public static void start(final NetworkTask task) {
        new Thread(new Runnable() {
            public final void run() {
                try {
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** The map around the place, e-mailed by the server (email_request with the local map data); its reply shown. */
    private void emailMap(DataSource place, String address) {
        final SearchTask task = new SearchTask(new GeoPoint(), 1);
        task.searchParams = new NetworkTask.SearchParams();
        task.searchParams.pageIndex = place.getIndex();
        task.searchParams.pageSize = place.getSize();
        task.searchParams.keyword = place.getTitle();
        task.searchParams.fallbackValue = "";
        task.locale = address;
        new Thread() {
            public final void run() {
                int error;
                try {
                    error = task.execute();
                } catch (Exception e) {
                    error = ServerClient.combine(0x10000, 0);
                }
                if (error == 0) {
                    showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 824),
                            strings.lookupString((short) 826), BaseAction.EMPTY, false));
                } else {
                    showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 296),
                            strings.lookupString((short) 67) + ServerClient.formatErrorCode(error), BaseAction.EMPTY, false));
                }
            }
        }.start();
    }
}
