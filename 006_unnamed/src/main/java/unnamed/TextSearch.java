/*
 * Runs a binary search for a query over entries read through a TextCursor, with each probe's
 * outcome arriving later through onResult. The first search probes index 0 and then host.zoomMin -
 * 1 into lower and upper, and later searches reuse those ends. Each probe moves lowBound or
 * highBound to the midpoint until they are adjacent. The index found, or Integer.MAX_VALUE for
 * none, goes to the callback.
 */
package unnamed;

public final class TextSearch {
   private RouteFile host;
   private FileSource source;
   private TextCursor cursor;
   private Probe lower;
   private Probe upper;
   private Probe lowBound;
   private Probe highBound;
   private String query;
   /**
    * Phase: 0 before any search, 1 and 2 while the ends are probed, 4 while narrowing, 3 after a
    * result, 1000 after a negative result code.
    */
   private int state;
   private MapLoader callback;

   public TextSearch(RouteFile host, FileSource source, MapLoader callback) {
      this.source = source;
      this.host = host;
      this.state = 0;
      this.cursor = null;
      this.lower = null;
      this.upper = null;
      this.callback = callback;
      this.init();
   }

   private void init() {
      this.cursor = new TextCursor(this.source, this, this.host);
      this.lower = new Probe();
      this.upper = new Probe();
      this.lowBound = new Probe();
      this.highBound = new Probe();
   }

   /**
    * Called after each cursor probe, and the current state decides which step the result feeds. A
    * negative result reports empty and sets 1000, so later searches fail at once.
    */
   public final void onResult(int result) {
      if (result < 0) {
         System.out.println("Permanent error");
         reportEmpty();
         this.state = 1000;
      } else if (this.state == 1) {
         this.state = 2;
         this.lower.captureFrom(this.cursor);
         this.cursor.seek(this.host.zoomMin - 1);
         this.cursor.probe();
      } else if (this.state == 2) {
         this.upper.captureFrom(this.cursor);
         this.state = 4;
         this.resolve();
      } else if (this.state == 4) {
         this.step();
      }

   }

   private void resolve() {
      // Narrowing starts only when neither end check holds; otherwise the query is reported as not
      // found.
      if (!Probe.matchesText(this.query, this.lower) && !this.upper.matches(this.query)) {
         // Copies rather than captures, so lower and upper survive for later searches.
         this.lowBound.copyFrom(this.lower);
         this.highBound.copyFrom(this.upper);
         this.narrow();
      } else {
         System.out.println("Not found");
         reportEmpty();
      }
   }

   private void finish(int index) {
      this.state = 3;
      this.callback.onLookupResult(index);
   }

   private void reportEmpty() {
      this.finish(Integer.MAX_VALUE);
   }

   private void narrow() {
      // With adjacent bounds such as 4 and 5, only the two trimmed bound texts are compared for an
      // exact match.
      if (this.lowBound.index + 1 == this.highBound.index) {
         if (this.query.equals(this.highBound.getText().trim())) {
            this.finish(this.highBound.index);
         } else if (this.query.equals(this.lowBound.getText().trim())) {
            this.finish(this.lowBound.index);
         } else {
            reportEmpty();
         }

      } else {
         // Midpoint probe: bounds 0 and 9 probe index 4, and the result returns through onResult
         // into step.
         this.cursor.seek((this.lowBound.index + this.highBound.index) / 2);
         this.cursor.probe();
      }
   }

   private void step() {
      if (Probe.matchesText(this.query, this.cursor)) {
         this.highBound.captureFrom(this.cursor);
         this.narrow();
      } else if (this.cursor.matches(this.query)) {
         this.lowBound.captureFrom(this.cursor);
         this.narrow();
      } else {
         // When neither check holds, the probed entry is reported as the match.
         this.finish(this.cursor.index);
      }
   }

   public final void search(String query) {
      if (this.state == 1000) {
         System.out.println("permanent error in searchFor");
         reportEmpty();
         this.state = 1000;
      } else {
         this.query = query;
         if (this.state == 0) {
            this.state = 1;
            this.cursor.seek(0);
            this.cursor.probe();
         } else {
            // The ends are already stored, so no new end probes are made.
            this.state = 4;
            this.resolve();
         }

      }
   }
}
