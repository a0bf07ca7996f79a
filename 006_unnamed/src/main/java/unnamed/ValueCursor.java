/*
 * Walks a byte-encoded list of entries from a BitBuffer. For each entry it reads a layer value and
 * a step, asks the provider for that layer's segment ranges, and steps current from the second
 * range value up to the last one. next reports each position twice before moving on, and returns
 * false once the entries run out or a lookup fails.
 */
package unnamed;

public final class ValueCursor {

    public RouteFile provider;

    // ////////////////////////////////////////////////////////////////////

    public int index;
    public int count;
    public int value;
    public int step;
    public int current;
    public boolean started;
    public boolean toggled;

    public BitBuffer source;
    public int[] steps;
    public RouteString request;

    // ////////////////////////////////////////////////////////////////////

    public ValueCursor(final BitBuffer source, final RouteString request, final RouteFile provider) {
        this.source = source;
        this.count = this.source.readByte();
        this.index = 0;
        this.request = request;
        this.steps = null;
        this.provider = provider;
        this.started = this.advance();
    }

	// ////////////////////////////////////////////////////////////////////
    
    private boolean advance() {
        // The request object is shared and changed in place; only routeLayerType is set here
        // before each lookup. A null result prints a message and ends the walk. steps must hold at
        // least two values, because current starts at steps[1].
        if (this.index < this.count) {
            this.value = this.source.readByte();
            this.step = this.source.readChar();
            final RouteString r = this.request;
            r.routeLayerType = this.value;
            this.steps = this.provider.findSegmentRanges(r);
            if (null == this.steps) {
                System.out.println("Bad Imp");
                return false;
            } else {
                this.current = this.steps[1];
            }
            this.toggled = false;
            return true;
        } else {
            return false;
        }
    } // advance()
    
	// ///////////////////////////////////////////////////////////////////
    
    public final boolean next() {
        // Each position gives two true results, first with toggled true and then false. Example:
        // steps {a, 5, 7} yields positions 5, 6 and 7, six calls in all, before the next entry is
        // read.
        this.toggled = !this.toggled;
        if (this.toggled) {
            return true;
        }
        ++this.current;
        if (this.current > this.steps[-1 + this.steps.length]) {
            ++this.index;
            return this.advance();
        } else {
            return true;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////
    
}//-- ValueCursor
