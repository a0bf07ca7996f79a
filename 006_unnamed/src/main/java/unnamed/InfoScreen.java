/*
 * Game screen that listens to the worker while open and turns the saved network position into a
 * cache entry for display. open registers it as the worker's listener and handleBack removes it,
 * so the two calls must be paired. The other methods switch screens through the shared dispatcher.
 */
package unnamed;

public abstract class InfoScreen extends GameScreen {
  public final SavedState settings;
  public StringBuffer textBuffer;

  public InfoScreen() {
    this.textBuffer = new StringBuffer(30);
    this.settings = app.network;
  }

  public final boolean handleBack() {
    this.worker.setListener(null);
    return true;
  }

  public final void open() {
    this.worker.setListener(this);
  }

  public final void showMain() {
    screens.dispatch(0, false);
  }

  public static void showHelp() {
    screens.dispatch(24, true);
  }

  public final void showInfo() {
    if (this.settings.isValid()) {
      // The reused buffer is cleared first, so the text is resource string 300, a space, then the
      // formatted timestamp.
      this.textBuffer.setLength(0);
      this.textBuffer.append(resources.getString((short) 300));
      this.textBuffer.append(' ');
      UnitFormatter.getInstance().appendDateTime(this.settings.timestamp, this.textBuffer);
      CacheEntry entry = new CacheEntry(this.textBuffer.toString(), this.settings.formatPosition(),
            this.settings.rawLat, this.settings.rawLon, (short) 0);
      // The entry is stored on the app before screen 6 is dispatched.
      this.app.setFallback(entry, true);
      screens.dispatch(6, true);
    }
  }

  public static void showAbout() {
    screens.dispatch(35, true);
  }
}
