package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.UserDriver.await;
import static unnamed.UserDriver.awaitScreen;
import static unnamed.UserDriver.key;
import static unnamed.UserDriver.search;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.navigator.NavigationServer;
import unnamed.UserDriver.Condition;

/**
 * E-mail a map, behind the activation check (the test's own setup stores a user id as an activation
 * reply would): a search hit is sent (the send chooser, 24), the map around it e-mailed to the address
 * typed; the email request with the local map data goes to the navigation server stand-in and its
 * reply is shown; an address the server refuses.
 */
public class EmailMapTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        app = UserDriver.startActivated();
        ((MainMenuScreen3) app.screen.currentScreen).openSearch();
        search("museum", "malmo");
        ((RouteListScreen) app.screen.currentScreen).confirmItem(); // the hit's "send"
        awaitScreen(24);
    }

    /** Types the address in the chooser's field, e-mails the map and returns the title of the reply's dialog. */
    private static String email(String address) throws Exception {
        Screen chooser = (Screen) Screen3.getCurrentScreen();
        EditableTextItem.setText((EditableTextItem) chooser.getItem(2), address);
        for (int i = 0; i < 5 && chooser.getCount() != 3; i++) {
            key(Canvas.DOWN); // to the e-mail item below the address
        }
        key(Canvas.FIRE);
        await("the reply shown", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof DialogScreen;
            }
        });
        DialogScreen reply = (DialogScreen) app.screen.currentAction();
        app.screen.removeItem(reply);
        return reply.header.text;
    }

    @Test
    public void mapEmailedAndTheReplyShown() throws Exception {
        assertEquals(app.device.lookupString((short) 824), email("anna@example.org"));
    }

    @Test
    public void addressRefusedByTheServer() throws Exception {
        assertEquals(app.device.lookupString((short) 296), email("anna"));
    }
}
