/*
 * Turns an invocation into a map layer. For action "navigateto" it opens the invocation's file
 * URL, parses landmarks and picks a layer by count. One positioned point gives a CommandHandler,
 * and an unpositioned one with a complete account gives a SettingsLoader. Several points give a
 * ShowListAction; other outcomes show the confirm menu and return null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class NavigateAction extends Layer {
    public NavigateAction(InvocationWrapper invocation) {
        this.tileSource = invocation;
    }

	/**
	 * Returns null when the URL is null or when opening, reading or parsing throws an IOException.
	 */
	private Vector loadEntries() {
		Vector vector = null;
        String url = tileSource.getUrl();
        if (url != null) {
            try {
                FileConnection conn = (FileConnection) Connector.open(url);
                InputStream stream = conn.openInputStream();
                LandmarkParser parser = new LandmarkParser(stream, null);
                vector = parser.parse();
                stream.close();
                conn.close();
            } catch (IOException _ex) {}
        }
		return vector;
	}

    public final TileLayer createLayer() {
        String action = tileSource.getAction();
		if ("navigateto".equals(action)) 
		{
			Vector entries = loadEntries();
			if(entries != null) 
			{
                // finish2 receives 5 when the file parsed and 6 when it did not, before any layer
                // is chosen.
                tileSource.finish2(5);
				if (entries.size() == 1) {
					GeoPoint point = (GeoPoint)entries.firstElement();
					if (point.isSet()) {
						return new CommandHandler(point);
					}
                    AccountInfo account = point.source;
                    if(account != null && account.isComplete()) {
                        return new SettingsLoader(account, true);
                    } else {
                        ConfirmMenu.showConfirmMenu(true);
                    }
				} else {
                    if(entries.size() > 1) {
                        return new ShowListAction(entries);
                    } else {
                        ConfirmMenu.showConfirmMenu(true);
                    }
                }
			} else {
                tileSource.finish2(6);
                ConfirmMenu.showConfirmMenu(true);
            }
		}
		return null;
	}
}
