/*
 * Abstract splash screen that writes loading progress into a reused buffer, asks subclasses to
 * redraw, and reports its own closing back to the boot object.
 */
package unnamed;

import wmmg.MIDletBoot;

public abstract class SplashScreen extends BaseScreen {
    public String splashImage = "splash.png";
    private MIDletBoot boot;
    private StringBuffer progressBuffer;

    public SplashScreen(MIDletBoot midletBoot) {
	this.boot = midletBoot;
	this.progressBuffer = new StringBuffer(20);
    }

    public final void close() {
	this.boot.onSplashClosed();
    }

    public abstract void showMessage(String message, boolean isError);

    public abstract void refresh();

    public void setProgress(int progress) {
	// For any value other than 100 the text is rebuilt, for example 42 becomes "Loading...(42%)".
	// At 100 the buffer keeps its last text, and refresh runs in both cases.
	if (progress != 100)
	    synchronized (this.progressBuffer) {
		this.progressBuffer.setLength(0);
		this.progressBuffer.append("Loading...");
		this.progressBuffer.append("(");
		this.progressBuffer.append(progress);
		this.progressBuffer.append("%)");
	    }

	refresh();
    }

    public void onReady() {
    }
}
