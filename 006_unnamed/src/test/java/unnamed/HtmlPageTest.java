package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;

/**
 * The services browser's pages: HtmlParser builds the page's elements (text, links, form
 * inputs), registers what takes the focus, and the page's layout puts them in rows within its
 * width.
 */
public class HtmlPageTest {

    private static final String PAGE = "<html><head><title>Services</title></head><body>"
            + "<h2>Services</h2><p>News of the day for drivers and walkers alike.</p>"
            + "<a href=\"news.php\">News</a><br/>"
            + "<form action=\"find.php\" method=\"get\"><input type=\"text\" name=\"q\" value=\"cafe\"/>"
            + "<input type=\"hidden\" name=\"lang\" value=\"EN\"/><input type=\"checkbox\" name=\"near\" checked=\"1\"/>"
            + "<input type=\"submit\" name=\"go\" value=\"Find\"/></form></body></html>";

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startWithoutScreen(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
    }

    private static ChildVisitor parse(String html) throws Exception {
        ChildVisitor page = new ChildVisitor("http://startpage/");
        new HtmlParser(new CountingReader(new ByteArrayInputStream(html.getBytes("UTF-8")), "UTF-8"), page).parse();
        return page;
    }

    @Test
    public void elementsAndInputsOfThePage() throws Exception {
        ChildVisitor page = parse(PAGE);
        assertEquals("Services", page.title);
        assertEquals("the link, the text input, the check box and the button take the focus; the hidden input not",
                4, page.inputs.size());
        FocusGroup link = (FocusGroup) page.inputs.elementAt(0);
        assertEquals("news.php", link.label);
        assertTrue(page.inputs.elementAt(1) instanceof TextLabel4);
        assertEquals("cafe", ((TextLabel4) page.inputs.elementAt(1)).getSubtitle());
        assertTrue(page.inputs.elementAt(2) instanceof Checkbox);
        assertTrue(page.inputs.elementAt(3) instanceof HyperlinkItem);
    }

    @Test
    public void anInputWithoutATypeIsATextField() throws Exception {
        ChildVisitor page = parse("<html><body><form action=\"find.php\"><input name=\"q\" value=\"cafe\"/>"
                + "<a href=\"news.php\">News</a></form></body></html>");
        assertEquals("the text field and the link after it", 2, page.inputs.size());
        assertTrue(page.inputs.elementAt(0) instanceof TextLabel4);
        assertEquals("cafe", ((TextLabel4) page.inputs.elementAt(0)).getSubtitle());
    }

    @Test
    public void layoutWrapsTheTextAndStacksTheRows() throws Exception {
        ChildVisitor page = parse(PAGE);
        page.layout(120);
        Component2 link = (Component2) page.inputs.elementAt(0);
        Component2 input = (Component2) page.inputs.elementAt(1);
        assertTrue("the link is below the heading and the paragraph: " + link.y, link.y > 2 * page.font.getHeight());
        assertTrue("the input is below the link", input.y >= link.y + link.height);
        assertTrue("nothing is wider than the page", page.getContentWidth() <= 120);
        int narrow = page.getContentHeight();
        page.layout(240);
        assertTrue("a wider page is no higher", page.getContentHeight() <= narrow);
    }
}
