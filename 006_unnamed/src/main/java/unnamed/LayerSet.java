/*
 * Keeps a Vector of LabelLayout tiles for each layer group, and tags each group with the version
 * its zoom needs and the number of tiles the viewport covers. Parsed tile replies are merged into
 * these groups. updateBounds must run before replies are judged, since applyUpdate drops any reply
 * whose version differs from the group's current one. The primary group (id 0) alone decides
 * completeness and label placement: tryAcquire places labels once every visible tile is ready, and
 * releasePending resets them. init runs again for each new map and replaces every bucket, dropping
 * all of the old map's layouts.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map's layers: per layer group of the map (MapData) the label layouts of its tiles, filled from the tile
 * replies (NavController hands them on), the versions (zoom steps) the view needs, label placement; the map
 * controller draws them. Group 1 of the map is the layer of the route and the search results (activeLayers).
 */
public final class LayerSet {
    public Vector[] buckets;
    public MapController controller;
    public boolean lockedLabels;
    public Vector activeLayers = new Vector();
    private boolean changed;
    private String copyright;
    private Sprite2 copyrightImage;

    public LayerSet(DataStore source) {
        this.source = source;
    }

    private DataStore source;
    private MapData grid;

    private int primaryIndex;
    private int secondaryIndex;

    private int[] versions;
    private int[] limits;
    private boolean complete = false;

    private int[] bounds = new int[4];
    private boolean pending = false;

    /** Whether the view's versions or the layers' data changed since the last call. */
    public final boolean updateBounds(int zoom, int[] viewport) {
	// The changed flag is read and then cleared, so each change is reported once.
	boolean result = this.changed;
	this.changed = false;
	for(int zone = 0; zone < grid.groupCount; zone++) {
	    int id = grid.getId(zone);
	    int version = grid.findScaleLevel(zone, zoom);
	    result |= version != versions[zone];
	    versions[zone] = version;
	    // bounds holds the first and last tile column and row. For example, {3, 5, 10, 11} covers
	    // 3 columns by 2 rows, so the group expects 6 tiles.
	    grid.computeTileOffsetsInto(viewport, id, versions[zone], bounds);

	    int cols = bounds[1] - bounds[0] + 1;
	    int rows = bounds[3] - bounds[2] + 1;

	    limits[zone] = cols * rows;
	}
	return result;
    }
    
    public final void init(MapData grid, DataStore source) {
	this.grid = grid;
	this.source = source;

	short groupCount = this.grid.groupCount;
	versions = new int[groupCount];
	limits = new int[groupCount];

	buckets = new Vector[this.grid.groupCount];
	for(int i = 0; i < this.grid.groupCount; i++) {
	    buckets[i] = new Vector();
	}

	primaryIndex = this.grid.indexOfId(0);
	secondaryIndex = this.grid.indexOfId(1);
	// activeLayers aliases the group-1 bucket, so clearBucket empties exactly what it holds.
	activeLayers = buckets[secondaryIndex];
    }

    public final void updateComplete() {
	int count = 0;
	int size = buckets[primaryIndex].size();
        for(int i = 0; i < size; i++) {
	    LabelLayout label = (LabelLayout)buckets[primaryIndex].elementAt(i);
	    if (label.width == versions[primaryIndex] && label.readyMask != 0) {
		count++;
	    }
	}
        // The group is complete only when the number of current-version tiles with any ready bit
        // equals the number of tiles the viewport covers.
        complete = (count == limits[primaryIndex]);
    }

    public final int getVersion(int zone) { return versions[zone]; }

    public final void applyUpdate(ParseResult args) {
	RouteString route = args.route;
	int typeIdx = grid.indexOfId(route.routeLayerType);
	// Replies for another zoom step are stale and are ignored.
	if(route.deltaCount != versions[typeIdx]) {
	    return;
	}
	boolean isNew = true;
	LabelLayout label; 
	for(int j = 0, size = buckets[typeIdx].size(); j < size; j++) {
	    label = (LabelLayout)buckets[typeIdx].elementAt(j);
	
	    if(label.name.equals(route.routeId)) {
		// A mode 1 reply adds one type to a tile, once per type. Other replies only reload a tile
		// already held, using the true flag, and never create one.
		if(route.mode == 1) {
		    if(label.isLoaded(route.type)) {
			return;
		    }

		    TimingEntry entry = grid.getRoadHit(route.routeLayerType, 
						       route.deltaCount, 
						       route.type);
		    label.setTimestamp(route.type, entry.packedValue);

		    label.load(args, args.getPayload(), false);
		    label.activeMask = args.activeMask;

		    // 0 means too few tiles are ready yet. 1 means every visible tile has the type, so
		    // older versions lose it. 2 means every visible tile is fully loaded, so older
		    // versions are dropped.
		    int canReload = evaluateQuota(route.type, typeIdx);
		    if(canReload == 1) {
			markEntries(route.type, typeIdx);
		    } else if(canReload == 2) {
			refreshEntries(typeIdx);
		    }
		} else {
		    label.load(args, args.getPayload(), true);
		}
		isNew = false;
		break;
	    }
	}
	if(isNew && route.mode == 1) {
	    label = new LabelLayout(route.routeLayerType, route.deltaCount,
				    route.baseX, route.baseY, route.routeId, 
				    args.originX, args.originY);
	    TimingEntry entry = grid.getRoadHit(route.routeLayerType, 
					       route.deltaCount, 
					       route.type);
	    label.setTimestamp(route.type, entry.packedValue);

	    label.load(args, args.getPayload(), false);
	    label.activeMask = args.activeMask;

	    buckets[typeIdx].addElement(label);

	    if(label.isFullyLoaded()) {
		refreshEntries(typeIdx);
	    }
	}
    }

    private void refreshEntries(int typeIdx) {
	int i, size;
	LabelLayout label;
	// Walks backwards so that removing an element does not shift the ones still to be visited.
	for(i = (size = buckets[typeIdx].size()) - 1; i >= 0; i--) {
	    label = (LabelLayout)buckets[typeIdx].elementAt(i);
	    if(label.width == versions[typeIdx]) {
		label.syncFlags();
	    } else {
		buckets[typeIdx].removeElementAt(i);
	    }
	}
    }

    public final void removeRoute(RouteString route) {
	String key = route.routeId;
	int typeIdx = grid.indexOfId(route.routeLayerType);
	int i, size;
	LabelLayout label;
	for(i = (size = buckets[typeIdx].size()) - 1; i >= 0; i--) {
	    label = (LabelLayout)buckets[typeIdx].elementAt(i);
	    if(label.name.equals(key) &&
	       (label.readyMask != 0 || label.width == versions[typeIdx])) {
		buckets[typeIdx].removeElementAt(i);
	    }
	}
    }

    private int evaluateQuota(int type, int typeIdx) {
        int logical = 0;
	int visual = 0;
	LabelLayout label;
	int size = buckets[typeIdx].size();
        for(int k = 0; k < size; k++) {
	    label = (LabelLayout)buckets[typeIdx].elementAt(k);
	    if(label.width == versions[typeIdx] && 
               (label.isLoaded(type) || label.isActive(type))) {
		logical++;
		if(label.isFullyLoaded()) {
		    visual++;
		}
	    }
        }
	// For example, a limit of 6 with 6 tiles holding the type but only 4 fully loaded gives 1;
	// with all 6 fully loaded it gives 2.
	if(limits[typeIdx] <= visual) {
	    return 2;
	} else if(limits[typeIdx] <= logical) {
	    return 1;
	}

	return 0;
    }

    private void markEntries(int type, int typeIdx) {
	int size = buckets[typeIdx].size();
	LabelLayout label;
	int exists = -1;
	for(int j = 0; j < size; j++) {
	    label = (LabelLayout)buckets[typeIdx].elementAt(j);
	    // Among old-version tiles, the first one whose slot count exceeds type picks the slot k
	    // that shares that type's timestamp and clears it. Every later old tile clears the same
	    // slot k. Current-version tiles simply set the flag for type.
	    if(label.width != versions[typeIdx]) {
		if(exists == -1) {
		    if(type < label.limit) {
			for(int k = 0; k < label.limit; k++) {
			    if(label.getTimestamp(type) == label.getTimestamp(k)) {
				exists = k;
				label.setFlag(k, false);
				break;
			    }
			}
		    }
		} else {
		    label.setFlag(exists, false);
		}
	    } else {
		label.setFlag(type, true);
	    }
	}
    }
    
    public final boolean tryAcquire(boolean isValid, boolean hasLabels) {
	boolean result = false;

        // Placement runs only when the caller's state is not valid and every visible primary tile
        // is ready. pending then lets releasePending undo the placement.
        if(!isValid && complete) {
	    pending = true;

	    int size;
	    if((size = buckets[primaryIndex].size()) > 0) {
		LabelLayout first;
		for(int i = 0; i < size; i++) {
		    first = (LabelLayout)buckets[primaryIndex].elementAt(i);
		    if(first.width != versions[primaryIndex]) continue;
	    
		    if(first.placeLabels(hasLabels, source)) {
			result = true;
		    }
		}
	    }
	}

	return result;
    }

    public final void releasePending() {
        // Resets every primary tile, whatever its version.
        if(pending && complete) {
	    pending = false;

	    LabelLayout first;
	    for(int i = 0, size = buckets[primaryIndex].size(); i < size; i++) {
		first = (LabelLayout)buckets[primaryIndex].elementAt(i);
		first.reset();
	    }
        }
    }

    public final void clearBucket() {
        if(buckets != null) {
	    // Locks on the bucket array itself; buckets stays null until the first init.
	    synchronized(buckets) {
		buckets[secondaryIndex].removeAllElements();
	    }
        }
    }

    /** A new map (its format description): the layers start again for it and the controller draws it. */
    public final void onMapChanged(MapData map) {
	init(map, source);
	changed = true;
	controller.setTileSource(map);
    }

    /** A tile's data or names arrived: the view is drawn again. */
    public final void notifyReady(ParseResult result) {
	applyUpdate(result);
	updateComplete();
	changed = true;
    }

    /** A bitmap the points draw came in (NavController.cacheBytes): the view is drawn again. */
    public final void notifyImage() {
	changed = true;
    }

    /** A tile could not be had: the view stays as it is. */
    public final void notifyError(int errorCode) {
	changed = true;
    }

    /** The names of a tile are all in (data: their replies): they name the tile's features. */
    public final void notifyComplete(Object data) {
	Vector names = (Vector) data;
	for (int i = 0; names != null && i < names.size(); i++) {
	    applyUpdate((ParseResult) names.elementAt(i));
	}
	updateComplete();
	changed = true;
    }

    /** The map's copyright line in the font, at most width wide (null before a map). */
    public final Sprite2 renderLabels(IntRect area, TextRenderer font, int width) {
	if (grid == null) {
	    return null;
	}
	if (copyrightImage == null || !grid.copyrightText.equals(copyright)) {
	    copyright = grid.copyrightText;
	    // The width is font.indexOf of the text plus a one-pixel margin on each side, capped at
	    // width; for example, 40 within 100 gives 42. Math.max keeps the image at least one pixel
	    // wide.
	    int textWidth = Math.min(width, font.indexOf(copyright) + 2);
	    copyrightImage = GraphicsFactory.getInstance().createEmpty(Math.max(1, textWidth), font.size() + 2);
	    GraphicsPainter painter = copyrightImage.getBuffer();
	    painter.graphics.setColor(0xFFFFFF);
	    painter.graphics.fillRect(0, 0, textWidth, font.size() + 2);
	    painter.graphics.setColor(0x000000);
	    font.draw(painter.graphics, copyright, 1, 1, textWidth - 2, Graphics.TOP | Graphics.LEFT);
	}
	return copyrightImage;
    }
}
