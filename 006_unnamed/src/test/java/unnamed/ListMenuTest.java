package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;

/**
 * The rules the menu screens rest on (Screen over ListMenu): the selection moves with the keys,
 * steps over what can't be selected, wraps at the ends, and the list scrolls the selected item
 * into view.
 */
public class ListMenuTest {

    private static int key(int gameAction) {
        return Screen3.getKeyCode(gameAction);
    }

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startWithoutScreen(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        // the lists are laid out on the canvas of the program once its start is done
        for (int i = 0; i < 100 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null); i++) {
            Thread.sleep(100);
        }
    }

    private static ListMenu list(int items, int height) {
        ListMenu list = new ListMenu(null, Theme.listStyle);
        list.setSize(240, height);
        Widget[] widgets = new Widget[items];
        for (int i = 0; i < items; i++) {
            widgets[i] = new LabeledItem(null, null, "Item " + i, "line " + i, Theme.itemStyle);
        }
        widgets[1] = new DividerItem();
        list.appendAll(widgets);
        return list;
    }

    @Test
    public void keysMoveTheSelectionOverWhatCannotBeSelectedAndWrap() {
        ListMenu list = list(4, 300);
        assertEquals(0, list.selectedIndex);
        list.keyPressed(key(Canvas.DOWN));
        assertEquals("the divider is stepped over", 2, list.selectedIndex);
        list.keyPressed(key(Canvas.DOWN));
        list.keyPressed(key(Canvas.DOWN));
        assertEquals("down from the last item wraps to the first", 0, list.selectedIndex);
        list.keyPressed(key(Canvas.UP));
        assertEquals("up from the first item wraps to the last", 3, list.selectedIndex);
        list.keyPressed(key(Canvas.UP));
        assertEquals(2, list.selectedIndex);
    }

    @Test
    public void theSelectedItemIsScrolledIntoView() {
        ListMenu list = list(20, 120);
        assertTrue("20 items are higher than the list", list.contentHeight > 120);
        for (int i = 0; i < 12; i++) {
            list.keyPressed(key(Canvas.DOWN));
        }
        Widget selected = list.getSelected();
        assertEquals(13, list.selectedIndex);
        int height = selected.getHeight(list.getInnerWidth());
        assertTrue("top " + selected.y, selected.y >= 0);
        assertTrue("bottom " + (selected.y + height), selected.y + height <= 120);
        list.keyPressed(key(Canvas.UP));
        list.keyPressed(key(Canvas.UP));
        assertEquals(11, list.selectedIndex);
        assertTrue(list.getSelected().y >= 0);
    }
}
