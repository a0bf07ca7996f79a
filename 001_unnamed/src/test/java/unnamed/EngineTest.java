package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The event queue and its timers, and the layers of screens, that the screens rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EngineTest implements EventListener {

    private static Thread loop;
    private static final Vector handled = new Vector();

    @BeforeClass
    public static void startLoop() {
        Engine.setStore(new ImageStore() {
            public void clearRegion(Vector2 region) {
            }

            public Bitmap readImage(InputStream in) {
                return null;
            }

            public void writeBytes(String s, byte[] b) {
            }

            public byte[] readBytes(String s) {
                return null;
            }
        });
        loop = new Thread() {
            public void run() {
                Engine.run();
            }
        };
        loop.start();
    }

    @AfterClass
    public static void stopLoop() throws Exception {
        Engine.stop();
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    public void onEvent(Event e) {
        synchronized (handled) {
            handled.addElement(e);
            handled.notifyAll();
        }
    }

    private static void waitFor(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (handled) {
            while (handled.size() < count && System.currentTimeMillis() < end) {
                handled.wait(50);
            }
        }
    }

    @Test
    public void eventsComeInTimeOrderOncePerPostingToTheirTypeOnly() throws Exception {
        handled.removeAllElements();
        Event late = new Event(9);
        Event first = new Event(9);
        Event second = new Event(9);
        Event other = new Event(5);
        Engine.eventQueue.addListener(this, 9);
        EventListener blocker = new EventListener() {
            public void onEvent(Event e) {
                synchronized (handled) {
                    // holds the loop until the test has posted all
                }
            }
        };
        Engine.eventQueue.addListener(blocker, 8);
        Event hold = new Event(8);
        long start;
        synchronized (handled) {
            Engine.postEvent(hold);
            while (Engine.isPending(hold)) {
                Thread.sleep(1);
            }
            start = System.currentTimeMillis();
            Engine.postEvent(late, 150);
            Engine.postEvent(first);
            Engine.postEvent(other);
            Engine.postEvent(second);
            Engine.postEvent(first); // posted again: moves behind second
        }
        waitFor(3, 2000);
        long took = System.currentTimeMillis() - start;
        Thread.sleep(100);
        Engine.eventQueue.removeListener(this, 9);
        Engine.eventQueue.removeListener(blocker, 8);
        assertEquals(3, handled.size());
        assertTrue(handled.elementAt(0) == second);
        assertTrue(handled.elementAt(1) == first);
        assertTrue(handled.elementAt(2) == late);
        assertTrue(took >= 140);
    }

    @Test
    public void aRemovedTimerIsNotHandled() throws Exception {
        handled.removeAllElements();
        Event timer = new Event(9);
        Event marker = new Event(9);
        Engine.eventQueue.addListener(this, 9);
        Engine.postEvent(timer, 500);
        assertTrue(Engine.isPending(timer));
        Engine.removeEvent(timer);
        assertFalse(Engine.isPending(timer));
        Engine.postEvent(marker, 800);
        waitFor(1, 2000);
        Thread.sleep(100);
        Engine.eventQueue.removeListener(this, 9);
        assertEquals(1, handled.size());
        assertTrue(handled.elementAt(0) == marker);
        assertFalse(Engine.isPending(marker));
    }

    @Test
    public void pauseTellsTheListenersOfType3() throws Exception {
        handled.removeAllElements();
        Engine.eventQueue.addListener(this, 3);
        Engine.pause();
        waitFor(1, 2000);
        Engine.eventQueue.removeListener(this, 3);
        assertEquals(3, ((Event) handled.elementAt(0)).type);
    }

    /** A screen that notes what it is told. */
    static final class Noted extends Screen {
        final StringBuffer log;
        final String name;

        Noted(String name, int order, StringBuffer log) {
            this.name = name;
            this.order = order;
            this.log = log;
        }

        protected void onEnter() {
            log.append(name).append("+ ");
        }

        protected void onExit() {
            log.append(name).append("- ");
        }

        protected void onShow() {
            log.append(name).append("^ ");
        }

        protected void onHide() {
            log.append(name).append("v ");
        }

        public void draw(Bitmap b, int x, int y, Clippable c, PixProps p) {
        }

        public void flush() {
        }
    }

    @Test
    public void showReplacesItsLayerAndThoseAboveAndDeactivateShowsTheOneBelow() {
        StringBuffer log = new StringBuffer();
        Noted base = new Noted("a", 0, log);
        Noted menu = new Noted("m", 3, log);
        Noted dialog = new Noted("d", 4, log);
        Noted sibling = new Noted("s", 3, log);
        base.show();
        menu.show();
        dialog.show();
        assertTrue(dialog.isTop());
        sibling.show(); // takes the menu's layer, the dialog above it leaves
        assertTrue(sibling.isTop());
        sibling.deactivate();
        assertTrue(base.isTop());
        dialog.deactivate(); // not shown: nothing happens
        assertEquals("a+ a^ av m+ m^ mv d+ d^ dv d- m- s+ s^ sv s- a^ ", log.toString());
        base.deactivate();
    }
}
