/*
 * Parses a packed binary map header from a BitBuffer into per-group arrays, then answers lookups
 * and scale arithmetic from those arrays. load must run before any query: it fills ids, roads and
 * scaleLevels once per group, then reads turn rules and routes, then a chain of optional trailing
 * sections. Each trailing section is guarded by a remaining-bytes check, so a shorter buffer stops
 * early and still returns true. Many query methods take an external id and turn it into a group
 * position with indexOfId; roads, scaleLevels, layers and layerIndexes all share that position.
 * The static builders format a code string from a group id, a tile and a lane.
 */
package unnamed;

public final class MapData {
    /**
     * Builds "DX-<group code>-<tile><sep><lane>", where sep is a dash only when lane is non-empty;
     * a blank separator left at the end is removed by trim. Example: group code "A", tile "12" and
     * lane "" give "DX-A-12 ", trimmed to "DX-A-12"; lane "3" gives "DX-A-12-3". With isDYYY set,
     * only the fixed text is returned, though the group code is still looked up. lane must be
     * non-null because equals is called on it.
     */
    public static String buildDxCode(int groupId, String tile, String lane, boolean isDYYY) {
        StringBuffer dxCodeBuffer = new StringBuffer(1024);
        String strGroupId = Codes.getCode(groupId);

        if (!isDYYY) {
            char innerSpace;
            // Make sure we append no dash if the lane code is empty
            if (lane.equals("")) {
                innerSpace = ' ';
            }
            else {
                innerSpace = '-';
            }
            dxCodeBuffer.append("DX-").append(strGroupId).append("-").append(tile).append(innerSpace).append(lane);
        }
        else {
            dxCodeBuffer.append("DYYY");
        }

        return dxCodeBuffer.toString().trim();
    }

    /**
     * Same layout, separator and trim rules as buildDxCode, but with the prefixes "dX-" and
     * "dYYY".
     */
    public static String buildDxCodeLower(int groupId, String tile, String lane, boolean isDYYY) {
        StringBuffer dxCodeBuffer = new StringBuffer(1024);
        String strGroupId = Codes.getCode(groupId);

        if (!isDYYY) {
            char innerSpace;
            // Make sure we append no dash if the lane code is empty
            if (lane.equals("")) {
                innerSpace = ' ';
            }
            else {
                innerSpace = '-';
            }
            dxCodeBuffer.append("dX-").append(strGroupId).append("-").append(tile).append(innerSpace).append(lane);
        }
        else {
            dxCodeBuffer.append("dYYY");
        }

        return dxCodeBuffer.toString().trim();
    }

    /**
     * External group ids in read order; a group's array position is the index shared by roads,
     * scaleLevels, layers and layerIndexes.
     */
    private int[] ids;
    private int[] layerIndexes;
    private RecordHeader[] layers;
    private LaneIndex[] roads;
    private IntTable[] roadNames;
    private int[] roadIndex;
    /**
     * Per-group scale tables: buildScaleLevels fills them first, and the explicit block after
     * buildTime replaces them when that block is present.
     */
    private TimedValue[][] scaleLevels;
    public short groupCount;
    public TreeNode[][] routes;
    /**
     * load replaces this with the number parsed from the buffer's leading string; Integer.parseInt
     * throws on text that is not a number.
     */
    public int unsetId = 65535;
    private TileFeature[][] turnRules;
    /**
     * Lookup table that load reads before routes, used to resolve route node references to turn
     * rules.
     */
    private ArgList turnRuleList = new ArgList();
    private long version;
    public int formatVersion;
    public int detailLevel;
    public long buildTime;
    private long extraFlags;
    public LevelData extension = null;
    public String copyrightText = "";

    /**
     * groupCount stays -1 until load stores the real count.
     */
    public MapData() {
        groupCount = -1;
    }

    /**
     * Reads sections in a fixed order from one shared buffer position, so the reads below must
     * keep this sequence. Returns false when a route node names a turn rule missing from
     * turnRuleList, or when an explicit scale table has size zero. Otherwise it returns true,
     * possibly after stopping at a remaining-bytes check with later fields left at their defaults.
     */
    public final boolean load(BitBuffer buffer, MapData refData) {
        char shortval;
        char scales2;
        char duration;
        buffer.alignToByte();

        this.unsetId = Integer.parseInt(buffer.readCString());
        int count = buffer.readByte();

        // This byte sizes the per-group arrays, and the group loop runs this many times.
        this.groupCount = (short) count;

        // Read timings for scale
        this.scaleLevels = new TimedValue[this.groupCount][];
        this.ids = new int[this.groupCount];
        this.roads = new LaneIndex[this.groupCount];

        // Each group record holds two chars passed on as zoom bounds, one skipped char, two
        // unsigned ints scaled by 1/1000, a level count, an id byte, a skipped string and then the
        // group's road index.
        for (int i = 0; i < this.groupCount; i++) {
            scales2 = buffer.readChar();
            shortval = buffer.readChar();
            buffer.readChar(); // Not used
            long scale = buffer.readUnsignedInt();
            // Example: a stored 2500 becomes 2.5f.
            float timebase = (float) scale / 1000;
            scale = buffer.readUnsignedInt();
            float k = (float) scale / 1000;
            int levelCount = buffer.readByte();
            this.buildScaleLevels(i, scales2, shortval, timebase, k, levelCount);
            int id = buffer.readByte();
            buffer.readCString(); // Not used
            this.ids[i] = id;
            this.roads[i] = new LaneIndex();
            this.roads[i].load(buffer);
        }

        count = buffer.readChar();

        // Each turn rule holds a skipped char, a byte count of features and padding up to the next
        // byte boundary.
        this.turnRules = new TileFeature[count][];
        for (int ruleIndex = 0; ruleIndex < count; ruleIndex++) {
            buffer.readChar(); // Not used
            int count2 = buffer.readByte();
            this.turnRules[ruleIndex] = new TileFeature[count2];
            for (int j = 0; j < count2; j++) {
                this.turnRules[ruleIndex][j] = TileFeature.load(buffer);
            }
            buffer.alignToByte();
        }

        // The byte count is multiplied by four, so a count of 3 skips 12 bytes.
        int refCount = 4 * buffer.readByte();
        buffer.skipBytes(refCount);

        this.turnRuleList.read(buffer);
        buffer.alignToByte();

        count = buffer.readChar();
        // Each route is stored at the slot named by its own char key, not by loop order, so every
        // key must be below count.
        this.routes = new TreeNode[count][];
        for (int i = 0; i < count; i++) {
            shortval = buffer.readChar();
            int size = buffer.readByte();
            TreeNode[] array = new TreeNode[size];
            for (int j = 0; j < size; j++) {
                int bits = buffer.readSignedBits(16);
                TreeNode node = new TreeNode(bits);
                int refs = buffer.readByte();
                TileFeature[] turnRefs = new TileFeature[refs];
                for (int k = 0; k < refs; k++) {
                    duration = buffer.readChar();
                    TileFeature ref = this.turnRuleList.getArg(duration);
                    if (ref == null) {
                        // An unresolved reference aborts the whole load.
                        return false;
                    }
                    turnRefs[k] = ref;
                }
                node.children = turnRefs;
                array[j] = node;
                buffer.alignToByte();
            }
            this.routes[shortval] = array;
        }

        // Skipped block
        count = buffer.readChar();
        // Each entry is a char followed by a char count of byte-char-byte triples, all read and
        // discarded to move the buffer past them.
        for (int i = 0; i < count; i++) {
            buffer.readChar();
            shortval = buffer.readChar();
            for (int j = 0; j < shortval; j++) {
                buffer.readByte();
                buffer.readChar();
                buffer.readByte();
            }
        }

        this.version = buffer.readUnsignedInt();
        // With fewer than 8 bytes left, formatVersion and detailLevel default to 6 and 3 and
        // nothing further is read.
        if (buffer.remaining() < 8) {
            // We don't have the extra data.
            this.formatVersion = 6;
            this.detailLevel = 3;
            return true;
        }

        // Read extra data
        this.formatVersion = (int) buffer.readUnsignedInt();
        this.detailLevel = (int) buffer.readUnsignedInt();

        // The road-name section is attempted only with at least 12 bytes left; its leading
        // unsigned int is skipped.
        if (buffer.remaining() < 12) {
            return true;
        }

        buffer.readUnsignedInt();
        long roadNameCount = 0;
        this.readRoadNames(buffer);

        if (buffer.remaining() < 8) {
            return true;
        }
        this.buildTime = buffer.readUnsignedInt();
        buffer.readUnsignedInt();

        // Explicit scale tables replace the synthesized ones, one per group. An exception is
        // printed and swallowed, so load goes on with the tables replaced before the failure.
        if (buffer.remaining() > 0) {
            try {
                for (int j = 0; j < this.groupCount; j++) {
                    int size = buffer.readByte();
                    // A zero-sized table makes load return false at this point.
                    if (size == 0) {
                        System.out.println("Index: -1 (Unknown error in parsing TMFD)");
                        return false;
                    }
                    TimedValue[] array = new TimedValue[size];
                    for (int k = 0; k < size; k++) {
                        long tmfd = buffer.readUnsignedInt();
                        char shortval2 = buffer.readChar();
                        array[k] = new TimedValue(tmfd, shortval2);
                    }
                    this.scaleLevels[j] = array;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (buffer.remaining() > 0) {
            this.copyrightText = buffer.readUTF();
        }


        // Fallback
        if (this.copyrightText.equals("")) {
            this.copyrightText = "\ufffd2005 Examplenav, Tele Atlas";
        }


        if (buffer.remaining() < 8) {
            return true;
        }
        // A second road-name section replaces roadNames and roadIndex built from the first one.
        this.readRoadNames(buffer);

        if (buffer.remaining() < 8) {
            return true;
        }

        buffer.alignToByte();

        buffer.readUnsignedInt();
        int layerCount = (int) buffer.readUnsignedInt();
        this.layers = new RecordHeader[layerCount];
        this.layerIndexes = new int[layerCount];
        // Records are stored at the group position of their order id, not in read order. An order
        // absent from ids gives -1 from indexOfId, which is not a valid array index.
        for (int i = 0; i < layerCount; i++) {
            RecordHeader rec;
            rec = new RecordHeader();
            rec.read(buffer);
            int recNum = this.indexOfId(rec.order);
            this.layers[recNum] = rec;
            this.layerIndexes[recNum] = rec.level;
        }

        // Reset to 0 so that an early return leaves no value from an earlier load.
        this.extraFlags = 0;
        if (buffer.remaining() < 8) {
            return true;
        }
        this.extraFlags = buffer.readUnsignedInt();
        buffer.readUnsignedInt();

        if (buffer.remaining() < 4) {
            return true;
        }
        buffer.readUnsignedInt();

        if (buffer.remaining() < 4) {
            return true;
        }
        // extension is created only with at least 4 bytes left; otherwise it stays null.
        this.extension = new LevelData();
        this.extension.decode(buffer);

        return true;
    }

    /**
     * Reads count tables, each made of a string, a skipped char, a layer byte and a list of
     * unsigned-int ids. It then builds roadIndex, which maps each id found in the tables to the
     * position of its table and holds -1 for ids not found. Example: tables listing 5, 2 and 7
     * make max_id 7, so roadIndex gets 8 slots, all set to -1 first. If an id appears in two
     * tables, the later table's position wins.
     */
    private void readRoadNames(BitBuffer buffer) {
        int i;

        int count = (int) buffer.readUnsignedInt();
        buffer.readUnsignedInt();

        this.roadNames = new IntTable[count];

        int max_id = 0;
        for (int m = 0; m < count; m++) {
            String con = buffer.readUTF();
            buffer.readChar();
            short t_layer = buffer.readByte();
            int listLength = (int) buffer.readUnsignedInt();
            int[] ar = new int[listLength];
            for (int k = 0; k < listLength; k++) {
                i = (int) buffer.readUnsignedInt();
                ar[k] = i;
                if (i > max_id) {
                    max_id = i;
                }
            }
            this.roadNames[m] = new IntTable(con, t_layer, listLength, ar);
        }

        this.roadIndex = new int[max_id + 1];
        for (i = 0; i < max_id + 1; i++) {
            this.roadIndex[i] = -1;
        }
        for (int m = 0; m < count; m++) {
            IntTable st = this.roadNames[m];
            for (int j = 0; j < st.id; j++) {
                this.roadIndex[st.getEntry(j)] = m;
            }
        }
    }

    public final int getVersion() {
        return (int) this.version;
    }

    /**
     * Synthesizes count levels from the group's zoom bounds. At each step the running unit and the
     * running ratio are both multiplied by zoom15. The step stores the new unit and a scale lying
     * zoom20 of the way from the old ratio to the new one. Example with starting ratio 2, zoom15 2
     * and zoom20 0.5: level 0 gets unit 2T and scale 3, and level 1 gets unit 4T and scale 6,
     * where T is the starting unit.
     */
    private void buildScaleLevels(int index, int maxZoom, int minZoom, float zoom15, float zoom20, int count) {
        TimedValue[] scales = new TimedValue[count];
        this.scaleLevels[index] = scales;

        float kp1 = (float) maxZoom / minZoom;
        int tmfd = (int) (maxZoom * 107.17319f);

        for (int i = 0; i < count; i++) {
            float kp2 = kp1 * zoom15;

            float num = (int) (tmfd * zoom15);
            // A product outside int range is clamped to the negative limit.
            if (num < -2.1474836E09F || num > 2.1474836E09F) {
                num = -2.1474836E09F;
            }
            int tmfd2 = (int) num;

            int scale = (int) (kp1 + ((kp2 - kp1) * zoom20));
            scales[i] = new TimedValue(tmfd2, scale);
            tmfd = tmfd2;
            kp1 = kp2;
        }
    }

    /**
     * Returns null when ref is not below the number of turn rules.
     */
    public final TileFeature[] getTurnRules(int ref) {
        if (ref < this.turnRules.length) {
            return this.turnRules[ref];
        }
        return null;
    }

    public final TimingEntry getRoadHit(int id, int offsetX, int offsetY) {
        LaneIndex index = this.roads[this.indexOfId(id)];
        // The offsets reach entryAt in swapped order, Y first.
        return index.entryAt(offsetY, offsetX);
    }

    /**
     * Multiplies x and y by the level's unit, writes the results into array[0] and array[1], and
     * returns that level's scale value; array needs at least two slots. Example: unit 10, x 3 and
     * y -2 give 30 and -20.
     */
    public final int computeScaledOffsets(int id, int level, int x, int y, long[] array) {
        id = this.indexOfId(id);
        TimedValue sl = this.scaleLevels[id][level];

        long val1 = sl.timestamp * x;
        long val2 = sl.timestamp * y;
        array[0] = val1;
        array[1] = val2;

        return this.getScaleValue(id, level);
    }

    public final boolean containsId(int id) {
        for (int z = 0; z < this.ids.length; z++) {
            if (this.ids[z] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search returning the first position of id, or -1 when it is absent.
     */
    public final int indexOfId(int id) {
        int size = this.ids.length;
        for (int i = 0; i < size; i++) {
            if (this.ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public final int getId(int ref) {
        return this.ids[ref];
    }

    /**
     * Takes a group index, not an external id, unlike the id-based methods.
     */
    public final int getScaleValue(int id, int w) {
        TimedValue sl = this.scaleLevels[id][w];
        return sl.count;
    }

    /**
     * Returns the level just before the first one whose count reaches ref, clamped at 0, or the
     * last level when none reaches it. Example: with counts 3, 6 and 12, ref 5 first matches level
     * 1 and returns 0, and ref 20 returns 2.
     */
    public final int findScaleLevel(int id, int ref) {
        TimedValue[] levels = this.scaleLevels[id];
        for (int i = 0; i < levels.length; i++) {
            TimedValue level = levels[i];
            if (ref <= level.count) {
                return Math.max(i - 1, 0);
            }
        }
        return levels.length - 1;
    }

    public final int[] computeTileOffsets(int[] points, int id, int y) {
        int[] offsets = new int[4];
        this.computeTileOffsetsInto(points, id, y, offsets);
        return offsets;
    }

    /**
     * computeTileCoords writes the tile of its x argument to slot 1 and the tile of x2 to slot 0.
     * The two calls and the shuffle below leave offsets[i] holding the tile of points[i] for i
     * from 0 to 3.
     */
    public final void computeTileOffsetsInto(int[] points, int id, int y, int[] offsets) {
        this.computeTileCoords(this.indexOfId(id), y, points[2], points[0], offsets);
        // Slots 0 and 1 from the first call are saved here because the second call overwrites
        // them.
        int x1 = offsets[0];
        int x2 = offsets[1];
        this.computeTileCoords(this.indexOfId(id), y, points[3], points[1], offsets);
        offsets[3] = offsets[1];
        offsets[1] = offsets[0];
        offsets[0] = x1;
        offsets[2] = x2;
    }

    public final long getScaleUnit(int id, int i) {
        TimedValue sl = this.scaleLevels[id][i];
        return sl.timestamp;
    }

    /**
     * Integer division truncates toward zero, so a negative coordinate is decremented to fall in
     * the tile below. Example with unit 100: x 250 gives tile 2, and x -50 gives 0 and then -1. id
     * here is a group index.
     */
    public final synchronized void computeTileCoords(int id, int y, int x, int x2, int[] offsets) {
        TimedValue sl = this.scaleLevels[id][y];
        long unit = sl.timestamp;

        offsets[1] = (int) (x / unit);
        if (x < 0) {
            offsets[1]--;
        }
        offsets[0] = (int) (x2 / unit);
        if (x2 < 0) {
            offsets[0]--;
        }
    }

    /**
     * Returns the road index's countMatching result for the given point.
     */
    public final int getRoadFlags(int centerX, int centerY, int id) {
        LaneIndex road = this.roads[this.indexOfId(id)];
        return road.countMatching(centerX, centerY);
    }

    public final boolean isLayerVisible(int i) {
        return this.layers[this.indexOfId(i)].isVisible();
    }

    public final int getLayerIndex(int i) {
        return this.layerIndexes[this.indexOfId(i)];
    }

    public final boolean isLayerPrimary(int i) {
        return this.layers[this.indexOfId(i)].enabled;
    }

    public final int getExtraFlags() {
        return (int) this.extraFlags;
    }

    /**
     * Sets isDay only on conditional layers among the first groupCount slots.
     */
    public final void setAllLayersFlag(boolean val) {
        for (int i = 0; i < this.groupCount; i++) {
            if (this.layers[i].conditional) {
                this.layers[i].isDay = val;
            }
        }
    }

    /**
     * Writes the fixed slot 3, so at least four layers must have been loaded.
     */
    public final void setLayer3Flag(boolean val) {
        this.layers[3].visibleByDefault = val;
    }

    public final void setLayer3Value(int val) {
        this.layers[3].level = val;
    }
}
