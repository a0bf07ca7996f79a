package unnamed;

import java.util.Vector;

/**
 * The search results (MainMenuScreen2, screen 27): the hits of the last search
 * (AppContext.lastRequest) as rows, a row for more hits when the server has more, and what
 * can be done with the chosen hit: its details (a place's fetched first, on the progress screen),
 * more hits, the map, a route to it, sending it, its place view; while the route planner asks for
 * a place (AppContext.mode) the hit is taken for it.
 */
public abstract class RouteListScreen extends BaseScreen {

    /** The chosen row among the hits. */
    public int selectedIndex;
    private ItemSlots shown;

    public abstract int getSelectionMode();

    public abstract void addItemRow(ListItem2 item);

    public abstract void addRow(String label, String imagePath);

    public abstract void addTitle(String title);

    public abstract void setProgress(int row);

    public boolean onShow() {
        ItemSlots slots = app.lastRequest;
        if (slots == null) {
            navigator.dispatch(8, false);
            return false;
        }
        if (shown != null && shown != slots) {
            navigator.clearScreen(27);
            navigator.dispatch(27, false);
            return false;
        }
        if (shown == null) {
            shown = slots;
            if (slots.title != null) {
                addTitle(slots.title);
            }
            Vector hits = slots.getCurrentList();
            for (int i = 0; hits != null && i < hits.size(); i++) {
                addItemRow((ListItem2) hits.elementAt(i));
            }
            if (slots.getItemCount() < slots.getStoredCount()) {
                addRow(strings.lookupString((short) 612), null);
            }
            setProgress(slots.title != null ? 1 : 0);
        }
        return true;
    }

    private ListItem2 hit() {
        Vector hits = shown == null ? null : shown.getCurrentList();
        if (hits == null || selectedIndex < 0 || selectedIndex >= hits.size()) {
            return null;
        }
        return (ListItem2) hits.elementAt(selectedIndex);
    }

    /** The hit's details: a place's are read from the server on the progress screen first. */
    public final void exit() {
        ListItem2 hit = hit();
        if (hit instanceof ResourceRecord) {
            app.source = hit;
            app.state = 19;
            navigator.dispatch(13, true);
        } else if (hit != null) {
            app.setFallback(hit, false);
            navigator.clearScreen(6);
            navigator.dispatch(6, true);
        }
    }

    public final void confirm() {
        exit();
    }

    /** The hit for the route planner's question, or, on the last row, more hits. */
    public final void onSelect() {
        ListItem2 hit = hit();
        if (hit != null && app.mode != 0) {
            answerPlanner(hit);
        } else if (hit == null) {
            app.state = 25;
            navigator.dispatch(13, true);
        }
    }

    public final void showHelp() {
        helpAction.run();
    }

    /** The hit on the map. */
    public final void openSelected() {
        ListItem2 hit = hit();
        if (hit != null) {
            app.renderer.request(new Coordinate(hit.getSize(), hit.getIndex()), hit.getTitle(), true, 3);
            app.state = 4;
            navigator.dispatch(2, true);
        }
    }

    /** A route to the hit. */
    public final void moveSelection() {
        ListItem2 hit = hit();
        if (hit != null) {
            app.getController().setSecondaryView(hit);
            navigator.dispatch(3, true);
        }
    }

    /** The hit sent to someone. */
    public final void confirmItem() {
        ListItem2 hit = hit();
        if (hit != null) {
            app.source = hit;
            navigator.dispatch(24, true);
        }
    }

    /** The hit's place view: a place's details are read from the server first, as for its details. */
    public final void setPending() {
        ListItem2 hit = hit();
        if (hit instanceof ResourceRecord && ((ResourceRecord) hit).label2 == null) {
            app.source = hit;
            app.state = 5;
            navigator.dispatch(13, true);
        } else if (hit instanceof LocationItem) {
            ExitScreen.open((LocationItem) hit);
        }
    }
}
