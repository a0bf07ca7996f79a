package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The engine's rules the screens rest on: the order events are handed out in, and to whom. */
public class EngineTest {

    private final Vector got = new Vector();
    private final Vector registered = new Vector();

    /** Registers a listener that notes the events it gets. */
    private Listener listen(final String name, int type) {
        Listener l = new Listener() {
            public void onEvent(Event e) {
                got.addElement(name + e.type);
                if (e.type == Engine.SHUTDOWN) {
                    Engine.destroy();
                }
            }
        };
        listen(l, type);
        return l;
    }

    private void listen(Listener l, int type) {
        Engine.events.addListener(l, type);
        registered.addElement(new Object[] {l, Integer.valueOf(type)});
    }

    @After
    public void forgetListeners() {
        for (int i = 0; i < registered.size(); i++) {
            Object[] r = (Object[]) registered.elementAt(i);
            Engine.events.removeListener((Listener) r[0], ((Integer) r[1]).intValue());
        }
    }

    private static void runLoop() throws Exception {
        Thread loop = new Thread() {
            public void run() {
                try {
                    Engine.run();
                } catch (InterruptedException e) {
                }
            }
        };
        loop.start();
        loop.join(5000);
        assertFalse("the loop ended", loop.isAlive());
    }

    @Test
    public void eventsGoToTheListenersOfTheirTypeInTimeOrderUntilTheShutdown() throws Exception {
        Listener a = listen("a", 1);
        Engine.events.addListener(a, 1);
        listen("b", 2);
        Engine.events.removeListener(listen("gone", 2), 2);
        listen(new Listener() {
            public void onEvent(Event e) {
                got.addElement("tick");
                Engine.destroy();
                Engine.post(new Event(1));
            }
        }, 1234);
        listen("end", Engine.SHUTDOWN);

        Engine.postDelayed(new Event(1234), 0);
        Engine.post(new Event(2, 6));
        Engine.post(new Event(1, 3));
        Engine.post(new Event(3));
        Engine.post(new Event(2, 7));
        Engine.removeType(2);
        Engine.post(new Event(2, 5));
        Event dropped = new Event(1);
        Engine.post(dropped);
        Engine.remove(dropped);
        runLoop();

        // the delayed tick comes after the events due now; after the shutdown nothing else is handed out
        assertEquals("[a1, b2, tick, end5]", got.toString());
    }

    @Test
    public void aListenerMayChangeTheListenersWhileAnEventIsHandedOut() throws Exception {
        final Listener later = new Listener() {
            public void onEvent(Event e) {
                got.addElement("later" + e.type);
            }
        };
        listen(new Listener() {
            public void onEvent(Event e) {
                got.addElement("first" + e.type);
                Engine.events.removeListener(this, 1);
                listen(later, 1);
            }
        }, 1);
        listen("second", 1);
        listen("end", Engine.SHUTDOWN);
        Engine.post(new Event(1));
        Engine.post(new Event(1));
        Engine.post(new Event(Engine.SHUTDOWN));
        runLoop();

        // the listener added meanwhile gets the next event, not the one being handed out
        assertEquals("[second1, first1, later1, second1, end5, end5]", got.toString());
    }
}
