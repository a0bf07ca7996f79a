/*
 * Screen that exposes a Navigator's labels, URL handling and page display, and forwards loading,
 * pausing, resuming, full-screen and disposal to getController. Construction also stores the
 * navigator's schemes in the static prefixes, so the last WebPage built sets them for all
 * instances. Subclasses supply openStream, which loadResourceImage uses to build images.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public abstract class WebPage extends BaseScreen4 {
	private Navigator strings;
	private Hashtable params;
	private String mainPage;
	private String baseUrl;

	public WebPage(Navigator strings,
				   String mainPage, String baseUrl) {
		super(strings.getLabel(6));
		setPrefixes(strings.getSchemes());
		this.strings = strings;
		this.mainPage = mainPage;
		this.baseUrl = baseUrl;
		// Must follow the field assignments: Hashtable rejects null values, so mainPage, baseUrl
		// and the index URL must be set and non-null.
		params = buildParams();
	}

	private static void setPrefixes(String[] prefix) {
		prefixes = prefix;
	}

	private Hashtable buildParams() {
		params = new Hashtable();
		params.put("mainPage", mainPage);
		params.put("base_url", baseUrl);
		params.put("mainPageParams", strings.getIndexUrl());
		return params;
	}

	public final void onCommand(Command c) {
		// Only the back command is handled, by asking the navigator to reload.
		if (c == backCommand)
			strings.reloadPage();
	}

	public final Hashtable getParams() {
		if (params == null) buildParams();
		return params;
	}

	public final String getString(int i) {
		return strings.getLabel(i);
	}

	public final boolean handleUrl(String url) {
		return strings.handleUrl(url);
	}

	public final void navigate(String path) {
		strings.showPage(path);
	}

	public void load(String url, boolean firstTime, boolean flag) {
		getController().load(url, firstTime, flag);
	}

	public final void setLoading(boolean p) {
		getController().setLoading(p);
	}

	public final void onPause() {
		getController().pause();
	}

	public final void onResume() {
		getController().resume();
	}

	public final void setFullScreen(boolean fullScreen) {
		getController().setFullScreen(fullScreen);
	}

	public abstract InputStream openStream(String href);

	/**
	 * Returns null when the stream cannot be decoded; the stream is closed either way.
	 */
	public final Image loadResourceImage(String resPath) {
		InputStream is = openStream(resPath);
		Image img = null;
		try {
			img = Image.createImage(is);
		} catch (IOException e) {
		} finally {
			if (is != null) try {
				is.close();
			} catch (IOException e) {
			}
		}
		return img;
	}

	public final void dispose() {
		getController().dispose();
	}
}
