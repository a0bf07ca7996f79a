/*
 * Loads a page for a ChildVisitor target over HTTP: the constructor hands the target's url to the
 * base download task and stores the given bytes in the inherited data field. onData decodes the
 * response body as UTF-8 and runs HtmlParser over it into the target. onConnected and onFailure
 * each add a ContentScreen built from a Browser string (onConnected also sets the title). Every
 * callback ends by calling pool.fetchResources().
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

public final class ContentLoadTask extends DownloadTask {
  private ChildVisitor target;
  private PendingCounter loader;

  public ContentLoadTask(ResourceLoader2 pool, PendingCounter loader, ChildVisitor target, byte[] uri) {
    super(pool, target.url, true);
    this.target = target;
    this.loader = loader;
    data = uri;
  }

  public final void onData(ResourceLoader2 pool, HttpConnection connection, DataInputStream input) throws IOException {
    CountingReader reader = null;
    try {
      reader = new CountingReader(input, "UTF-8");
      HtmlParser parser = new HtmlParser(reader, target);
      parser.parse();
      pool.fetchResources();
    } finally {
        // The reader is closed even when parsing throws, and a failure in close is swallowed so it
        // cannot replace the parse exception.
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e) {}
    }
  }

  public final void onConnected(ResourceLoader2 pool, HttpConnection connection) throws IOException {
    Browser browser;
    String title = (browser = Browser.getInstance()).getString(10);
    String errorMessage = browser.getString(11);
    target.title = title;
    target.add((Object) new ContentScreen(target, errorMessage));
    pool.fetchResources();
  }

  public final void onFailure(ResourceLoader2 pool) {
    Browser browser = Browser.getInstance();
    String errorMessage = browser.getString(11);
    target.add((Object) new ContentScreen(target, errorMessage));
    pool.fetchResources();
  }
}
