package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;

/**
 * The form fields the settings and search screens are built of, as the list gives them the keys:
 * a drop down opens on fire, moves its choice with the keys and takes it on fire (running its
 * action); a check box toggles on fire and runs its action; the focused field's title is on the focus box.
 */
public class FormFieldsTest {

    private static int ran;

    private static final Callback count = new Callback() {
        public void run() {
            ran++;
        }
    };

    private static int key(int gameAction) {
        return Screen3.getKeyCode(gameAction);
    }

    // Runs what the command queue holds (it runs on the display's thread).
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
    }

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startWithoutScreen(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        // the fields are laid out on the canvas of the started program and run their actions through its queue
        for (int i = 0; i < 100 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null); i++) {
            Thread.sleep(100);
        }
    }

    private static ListMenu form(Widget field) {
        ListMenu list = new ListMenu(new Screen(new TextItem("Form")), Theme.listStyle);
        list.setSize(240, 300);
        list.appendAll(new Widget[] {field, new LabeledItem(null, null, "Next", null)});
        return list;
    }

    @Test
    public void dropDownTakesTheChoiceMadeWithTheKeys() throws Exception {
        ran = 0;
        DropDown field = new DropDown("Category", count, Theme.DROP_DOWN);
        field.setItems(new String[] {"All", "Food", "Fuel"}, 0);
        ListMenu list = form(field);
        list.keyPressed(key(Canvas.FIRE));
        settle();
        assertTrue("fire opens the list", field.isExpanded());
        list.keyPressed(key(Canvas.DOWN));
        list.keyPressed(key(Canvas.DOWN));
        assertEquals("the open list keeps the keys", 0, list.selectedIndex);
        list.keyPressed(key(Canvas.FIRE));
        settle();
        assertFalse(field.isExpanded());
        assertEquals("Fuel", field.getItem(field.selectedIndex));
        assertEquals("the choice runs the field's action", 1, ran);

    }

    @Test
    public void aTapOnTheOpenListsMarginBelowItsRowsKeepsTheChoice() throws Exception {
        DropDown field = new DropDown("Category", count, Theme.DROP_DOWN);
        field.setItems(new String[] {"All", "Food", "Fuel"}, 0);
        ListMenu list = form(field);
        Image image = Image.createImage(240, 300);
        list.paint(image.getGraphics());
        list.keyPressed(key(Canvas.FIRE));
        settle();
        Method listY = DropDown.class.getDeclaredMethod("getListY");
        listY.setAccessible(true);
        Field rows = DropDown.class.getDeclaredField("openHeight");
        rows.setAccessible(true);
        int y = ((Integer) listY.invoke(field)).intValue() + rows.getInt(field) + 1;
        list.pointerPressed(field.x + 10, y);
        list.pointerReleased(field.x + 10, y);
        settle();
        list.paint(image.getGraphics());
        assertEquals("All", field.getItem(field.selectedIndex));
    }

    @Test
    public void aShorterListGivenAfterScrollingOpensAtItsTop() throws Exception {
        DropDown field = new DropDown("Number", count, Theme.DROP_DOWN);
        field.setItems(new String[] {"1", "2", "3", "4", "5", "6", "7"}, 0);
        ListMenu list = form(field);
        list.keyPressed(key(Canvas.FIRE));
        settle();
        for (int i = 0; i < 6; i++) {
            list.keyPressed(key(Canvas.DOWN));
        }
        list.keyPressed(key(Canvas.FIRE));
        settle();
        field.setItems(new String[] {"+46701112233", "+46702223344"}, 0);
        list.keyPressed(key(Canvas.FIRE));
        settle();
        list.paint(Image.createImage(240, 300).getGraphics());
        assertEquals("+46701112233", field.getItem(field.selectedIndex));
    }

    @Test
    public void theFocusedFieldsTitleIsWhiteOnTheFocusBox() throws Exception {
        CheckBoxItem box = new CheckBoxItem(count, "On", "Off", "Near my position", false);
        Image image = Image.createImage(240, 300);
        form(box).paint(image.getGraphics());
        int[] title = new int[240 * 12];
        image.getRGB(title, 0, 240, 0, box.y + 3, 240, 12);
        int dark = 0, white = 0;
        for (int i = 0; i < title.length; i++) {
            dark += (title[i] & 0xff) < 0x80 ? 1 : 0;
            white += (title[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        assertTrue("the title's row on the dark focus box", dark > title.length / 2);
        assertTrue("its text white", white > 20);
    }

    @Test
    public void checkBoxTogglesOnFire() throws Exception {
        ran = 0;
        CheckBoxItem box = new CheckBoxItem(count, "On", "Off", "Near my position", false);
        ListMenu list = form(box);
        list.keyPressed(key(Canvas.FIRE));
        settle();
        assertTrue(box.checked);
        assertEquals(1, ran);
        list.keyPressed(key(Canvas.FIRE));
        settle();
        assertFalse(box.checked);
        assertEquals(2, ran);
    }
}
