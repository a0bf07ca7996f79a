/*
 * An abstract screen holding display strings that updateTexts formats from the menu's route values
 * through UnitFormatter; onShutdown refreshes them. showScreen and dismissScreen attach this
 * screen to the worker as its listener and detach it again.
 */
package unnamed;

public abstract class ReportScreen extends GameScreen {
    public String timestampText;
    public String coordText;
    public String dateText;
    public String speedText;
    public String headingText;
    public String connectionText;

    public ReportScreen() {
        this.timestampText = "";
        this.speedText = "";
        this.coordText = "";
        this.dateText = "";
        this.headingText = "";
        this.connectionText = "";
        this.screenId = 3;
    }

    public final void onShutdown() {
        this.updateTexts();
    }

    public void updateTexts() {
        // One buffer is reused for every field and cleared between steps, so each string holds
        // only its own value.
        StringBuffer buffer = new StringBuffer();
        UnitFormatter formatter = UnitFormatter.getInstance();
        formatter.appendDistance(this.menu.routeOffset, buffer);
        this.dateText = buffer.toString();
        buffer.setLength(0);
        UnitFormatter.appendDuration(this.menu.stepSize, buffer);
        this.coordText = buffer.toString();
        buffer.setLength(0);
        // stepSize is scaled from seconds to milliseconds before being added to the current clock.
        formatter.appendTimeMillis(this.menu.stepSize * 1000L + System.currentTimeMillis(), buffer, false);
        this.timestampText = buffer.toString();
        buffer.setLength(0);
        formatter.appendSpeedString(Float.toString(this.menu.speed), buffer);
        this.speedText = buffer.toString();
        buffer.setLength(0);
        formatter.appendSpeed((float) this.menu.avgSpeed, buffer);
        buffer.setLength(0);
        formatter.appendDistance(this.menu.getTravelled(), buffer);
        this.headingText = buffer.toString();
        buffer.setLength(0);
        UnitFormatter.appendDuration(this.menu.timeDone, buffer);

        Route route = this.menu.route;
        // Without a route, connectionText keeps its previous value.
        if (route != null) {
            this.connectionText = route.end.getTitle();
        }
    }

    public final boolean dismissScreen() {
        this.worker.setListener(null);
        return true;
    }

    public final void showScreen() {
        this.worker.setListener(this);
    }
}
