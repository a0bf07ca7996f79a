package unnamed;

import java.util.Vector;

public final class MapRenderer {
    private GraphicsPainter graphics;
    private MapCamera camera;
    /**
     * TextElement2 records for placed point icons; updatePlacements removes a record when its icon
     * is rejected for overlapping.
     */
    public Vector placedLabels;
    /**
     * NamedRect records holding the screen-space corners of labelled areas, collected in pass 1 of
     * renderEntity.
     */
    public Vector routeLabels;
    /**
     * NamedSpan text labels that passed overlapsBlocker; drawTextLabels draws them and
     * clearTextLabels empties them.
     */
    private Vector textLabels;
    /**
     * Flat triples of (world point int[], Sprite2, TextElement2), read three elements at a time by
     * updatePlacements.
     */
    private Vector placedEntries;
    /**
     * Screen boxes of callouts already accepted by placeLabel2, so later callouts that overlap
     * them are skipped.
     */
    private Vector labelBoxes;
    /**
     * Zoom last passed to updateGroupScales; drawSegment uses it as the pixel scale for line
     * widths, and renderEntity compares it with an icon's parentIndex.
     */
    private float zoom;
    /**
     * Flat triples of (Integer id, int[] world point, Sprite2); every add and remove moves three
     * elements at once to keep the triples aligned.
     */
    private Vector iconEntries;
    private Sprite2 normalIcon;
    private Sprite2 selectedIcon;
    /**
     * Blocker records of placed text labels; overlapsBlocker tests each new label's box against
     * all of them.
     */
    private Vector blockers;
    /**
     * The data centre Y captured by setGraphics; drawTriangles uses it as the screen row where
     * triangles reaching behind the horizon are cut.
     */
    private int viewCenterY;
    /**
     * Two points [x0, y0, x1, y1]; they start as the screen points (-centerX, viewCenterY) and
     * (centerX, viewCenterY), and in perspective renderEntity turns them into world points that
     * define the horizon line.
     */
    private long[] clipBounds;
    /**
     * Unit world-space vector from the second clipBounds point to the first; stays (0, 0) outside
     * perspective mode.
     */
    private float[] direction;
    public boolean labelsEnabled;
    /**
     * Index into zoomTables and the scale-bar unit choice: 0 metres, 1 yards, 2 feet.
     */
    private int unitMode;
    /**
     * Unit mode of the last scale bar drawn; a mismatch with unitMode makes drawScaleBar rebuild
     * unitText.
     */
    private int lastUnitMode;
    private float[] lineNormal;
    /**
     * Scratch screen point reused for each icon and area label in renderEntity; overwritten on
     * every use.
     */
    private int[] labelPos;
    private int[] labelOffset;
    /**
     * Bit set with one bit per polyline or mesh point, set when the point lies on the far side of
     * the horizon; grown only, and zeroed when reused.
     */
    private byte[] sideFlags;
    private float[] scratchDir;
    /**
     * Longest world segment seen for the current road: [length, midX, midY], with -1 in slot 0
     * meaning none yet.
     */
    private int[] nearestHit;
    /**
     * Reusable copy of an area's points, so the in-place projection in drawTriangles or drawMesh
     * never overwrites the shape's world coordinates.
     */
    private int[] childCopy;
    private int[] pointBuf;
    private int[] endPoint;
    private int[] tailPoint;
    /**
     * Projected end corners (quadBuf[4..7]) of the previous segment, used to fill the joint wedge
     * with the next segment.
     */
    private int[] prevCorners;
    /**
     * World start point of the previous segment; together with the current segment it gives the
     * turn direction at the shared joint.
     */
    private int lastX;
    private int lastY;
    /**
     * Set by drawPolyline before each drawSegment call: firstSegment adds a start cap and
     * suppresses the joint; lastSegment adds an end cap.
     */
    private boolean firstSegment;
    private boolean lastSegment;
    /**
     * When true, drawSegment fills a second joint triangle on the opposite side; drawPolyline sets
     * it only in perspective mode.
     */
    private boolean drawSecondSide;
    /**
     * Vertex triples (x, y pairs) of the joint triangles between consecutive segments.
     */
    private int[] edgeA;
    private int[] edgeB;
    /**
     * Cache key for drawWrappedLabel: lines holds the wrapped result for lastText and is only
     * rebuilt when the text changes.
     */
    private String lastText;
    private String[] lines;
    private MapController controller;
    /**
     * Candidate scale-bar lengths, one row per unit mode; every constructor call overwrites the
     * rows with its own arrays.
     */
    private static final int[][] zoomTables = new int[3][];
    /**
     * Scale-bar step lengths in metres, ascending; drawScaleBar picks the step just below the
     * distance 40 pixels cover.
     */
    private int[] metricSteps;
    /**
     * Scale-bar step lengths in yards; 1760 yards make a mile, so entries from 17600 on are whole
     * multiples of ten miles.
     */
    private int[] yardSteps;
    /**
     * Scale-bar step lengths in feet; 5280 feet make a mile, so the entries from 5280 on are whole
     * or half-mile multiples.
     */
    private int[] feetSteps;
    private DataStore data;
    /**
     * Rows at the top of the screen kept free: setClipTop clips them out and icons above them are
     * not drawn.
     */
    private int topMargin;
    /**
     * Per map-group value from getRoadFlags at the current zoom level; renderEntity draws a shape
     * only if its level is below its group's value, unless areasOnly is set.
     */
    private int[] groupScales;
    /**
     * Flat quadruples (left, top, right, bottom) of icon boxes drawn by placeLabel during the
     * current frame.
     */
    private IntVector occupied;
    /**
     * Swaps text fill and outline colours in drawWrappedLabel.
     */
    public boolean darkBackground;
    private String unitText;
    /**
     * Step last formatted into unitText; -1 forces formatting on the first drawScaleBar call.
     */
    private int lastDistance;
    /**
     * Four projected corners of the current segment quad: [0..3] at the start point, [4..7] at the
     * end point; static, so shared by all instances.
     */
    private static int[] quadBuf;

    /**
     * Stores the shared collaborators, allocates every scratch buffer and collection once, and
     * registers the three unit step tables in zoomTables.
     */
    public MapRenderer(GraphicsPainter graphics, DataStore data, MapCamera camera, int topMargin, int unitMode, MapController controller) {
        this.labelsEnabled = false;
        this.lineNormal = new float[2];
        this.labelPos = new int[2];
        this.labelOffset = new int[2];
        this.sideFlags = null;
        this.scratchDir = new float[2];
        this.nearestHit = new int[3];
        this.pointBuf = new int[2];
        this.endPoint = new int[2];
        this.tailPoint = new int[2];
        this.prevCorners = new int[4];
        this.firstSegment = false;
        this.lastSegment = false;
        this.drawSecondSide = false;
        this.edgeA = new int[6];
        this.edgeB = new int[6];
        this.metricSteps = new int[]{2, 4, 6, 8, 10, 20, 40, 60, 80, 100, 200, 400, 600, 800, 1000, 2000, 4000, 6000, 8000, 10000, 20000, 40000, 60000, 80000, 100000, 200000, 400000, 600000, 800000, 1000000};
        this.yardSteps = new int[]{2, 4, 6, 8, 10, 20, 40, 60, 80, 100, 200, 400, 600, 800, 1000, 2000, 4000, 6000, 8000, 10000, 17600, 35200, 52800, 70400, 88000, 176000, 352000, 528000, 704000, 881000, 1320000};
        this.feetSteps = new int[]{5, 10, 20, 40, 60, 80, 100, 200, 400, 600, 800, 1000, 2000, 4000, 5000, 5280, 10560, 15840, 21120, 26400, 52800, 105600, 158400, 211200, 264000, 528000, 1056000, 1584000, 2112000, 2640000, 3960000};
        this.occupied = new IntVector(40);
        this.darkBackground = false;
        this.lastDistance = -1;
        this.controller = controller;
        this.data = data;
        this.camera = camera;
        this.topMargin = topMargin;
        // setGraphics also derives viewCenterY and clipBounds from the data centre, which the
        // assignments just below repeat.
        this.setGraphics(graphics);
        this.iconEntries = new Vector();
        this.textLabels = new Vector();
        this.placedEntries = new Vector();
        this.placedLabels = new Vector();
        this.direction = new float[2];
        this.viewCenterY = this.data.centerY;
        int viewCenterX = this.data.centerX;
        // Initial clip points in screen space relative to the centre; renderEntity resets them to
        // these values on each call.
        this.clipBounds = new long[]{-viewCenterX, this.viewCenterY, viewCenterX, this.viewCenterY};
        this.routeLabels = new Vector();
        this.blockers = new Vector();
        this.labelBoxes = new Vector();
        this.unitMode = unitMode;
        this.lastUnitMode = -1;
        // zoomTables is static, so the last constructed renderer's tables are the ones
        // drawScaleBar reads.
        MapRenderer.zoomTables[0] = this.metricSteps;
        MapRenderer.zoomTables[1] = this.yardSteps;
        MapRenderer.zoomTables[2] = this.feetSteps;
    }

    /**
     * When either icon is missing, auto-scrolling on the controller is turned off; drawStateIcon
     * draws nothing for a null icon.
     */
    public final void setIcons(final Sprite2 normalIcon, final Sprite2 selectedIcon) {
        this.normalIcon = null;
        this.selectedIcon = null;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        if (this.normalIcon == null || this.selectedIcon == null) {
            this.controller.autoScroll = false;
        }
    }

    /**
     * Recomputes viewCenterY and clipBounds from the current data centre, so it should be called
     * again whenever the data dimensions change.
     */
    public final void setGraphics(final GraphicsPainter graphics) {
        this.graphics = graphics;
        final int centerX = this.data.centerX;
        final int centerY = this.data.centerY;
        this.viewCenterY = centerY;
        this.clipBounds = new long[]{-centerX, centerY, centerX, centerY};
    }

    /**
     * Only in perspective mode clips away the top topMargin rows; resetClip undoes this.
     */
    public final void setClipTop(final MapCamera mapCamera) {
        if (mapCamera.perspective) {
            final int width = this.data.width;
            final int height = this.data.height;
            this.graphics.setClipRect(0, this.topMargin, width, height - this.topMargin);
        }
    }

    public final void resetClip(final MapCamera mapCamera) {
        // Restores the full-screen clip only when a clip with a nonzero top is active, avoiding a
        // redundant setClipRect call.
        if (mapCamera.perspective && this.graphics.getClipY() != 0) {
            this.graphics.setClipRect(0, 0, this.data.width, this.data.height);
        }
    }

    /**
     * Computes one scale value per map group for the truncated zoom level and stores the exact
     * zoom for later drawing.
     */
    public final void updateGroupScales(final MapData mapData, final float newZoom) {
        // The array only grows; it is reused when it already has room for groupCount entries.
        if (this.groupScales == null || this.groupScales.length < mapData.groupCount) {
            this.groupScales = new int[mapData.groupCount];
        }
        // The zoom is truncated for table lookup, e.g. 3.7 becomes level 3, while this.zoom keeps
        // 3.7 for line-width scaling.
        final int zoomLevel = (int) newZoom;
        for (int i = 0; i < mapData.groupCount; ++i) {
            final int id = mapData.getId(i);
            final int scaleLevel = mapData.findScaleLevel(i, zoomLevel);
            this.groupScales[i] = mapData.getRoadFlags(zoomLevel, scaleLevel, id);
        }
        this.zoom = newZoom;
    }

    /**
     * Draws one bucket of shapes from labelLayout, in a given pass and detail level, onto the
     * current graphics; pass 0 draws road outlines and pass 1 draws road fills, areas and labels.
     */
    public final void renderEntity(final LabelLayout labelLayout, final int bucketIndex, final int pass, final int detailLevel, final int[] bounds, final int layer, final boolean pendingReset, final Vector nameHits, final boolean areasOnly, final MapCamera mapCamera) {
        mapCamera.pendingReset = pendingReset;
        final MapData tileSource = this.controller.tileSource;
        // Reads groupScales by the layout mode's group index, so updateGroupScales must have been
        // called since the map data changed.
        final int groupScale = this.groupScales[tileSource.indexOfId(labelLayout.mode)];
        final int centerX = this.data.centerX;
        final int centerY = this.data.centerY;
        // clipBounds is reset on each call because an earlier perspective call left world
        // coordinates in it.
        this.clipBounds[0] = -centerX;
        this.clipBounds[1] = this.viewCenterY;
        this.clipBounds[2] = centerX;
        this.clipBounds[3] = this.viewCenterY;
        this.direction[0] = 0.0f;
        this.direction[1] = 0.0f;
        final float[][] viewMatrix = mapCamera.viewMatrix;
        final boolean perspective = mapCamera.perspective;
        // In perspective the two screen points become world points; they define the horizon line,
        // and direction is the unit vector along it from the second point to the first.
        if (perspective) {
            final long[] screenToWorld = mapCamera.screenToWorld((int) this.clipBounds[0], (int) this.clipBounds[1]);
            this.clipBounds[0] = screenToWorld[0];
            this.clipBounds[1] = screenToWorld[1];
            final long[] screenToWorld2 = mapCamera.screenToWorld((int) this.clipBounds[2], (int) this.clipBounds[3]);
            this.clipBounds[2] = screenToWorld2[0];
            this.clipBounds[3] = screenToWorld2[1];
            this.direction[0] = this.clipBounds[0] - this.clipBounds[2];
            this.direction[1] = this.clipBounds[1] - this.clipBounds[3];
            this.direction = MathUtil.normalize(this.direction);
        }
        final Vector bucket = labelLayout.getBucket(bucketIndex);
        for (int size = bucket.size(), i = 0; i < size; ++i) {
            final Shape shape = (Shape) bucket.elementAt(i);
            final int level = shape.level;
            final int type = shape.type;
            int[] argIndexes = shape.argIndexes;
            // Detached from the shape here; it is attached again below only for named roads in
            // pass 1, so other shapes end up with none.
            shape.argIndexes = null;
            // A shape is drawn if it is below its group scale (or areasOnly is set), its level is
            // flagged in the layout, in areasOnly mode only areas (type -2) pass, and icons (type
            // -3) never draw in pass 0.
            if ((areasOnly || shape.level < groupScale) && labelLayout.isFlagged(level) && (type == -2 || !areasOnly) && (type != -3 || pass != 0)) {
                final int minX = shape.minX;
                final int maxX = shape.maxX;
                final int minY = shape.minY;
                final int maxY = shape.maxY;
                // Bounds are [minX, maxX, minY, maxY]; icons need their anchor (lastChild,
                // prevSibling) strictly inside, other shapes only need a bounding box that
                // overlaps.
                if ((type == -3 || (minX < bounds[1] && maxX > bounds[0] && minY < bounds[3] && maxY > bounds[2]))
                        && (type != -3 || (shape.lastChild < bounds[1] && shape.lastChild > bounds[0] && shape.prevSibling < bounds[3] && shape.prevSibling > bounds[2]))) {
                    int parentIndex;
                    // Icons appear only once zoom has reached parentIndex, or always when it is
                    // -1; with zoom 5.0, parentIndex 7 shows and 3 does not.
                    if (type == -3 && ((parentIndex = shape.parentIndex) >= this.zoom || parentIndex == -1)) {
                        // The image name comes from the shape's firstChild; a missing name or
                        // image skips the icon entirely.
                        final String lookupString = NavController.lookupString(shape.firstChild);
                        Sprite2 loadImage = null;
                        if (lookupString != null) {
                            loadImage = this.controller.loadImage(lookupString);
                        }
                        if (loadImage != null) {
                            this.labelPos[0] = shape.lastChild;
                            this.labelPos[1] = shape.prevSibling;
                            this.labelOffset[0] = shape.lastChild;
                            this.labelOffset[1] = shape.prevSibling;
                            if (mapCamera.perspective) {
                                // Both scratch points start at the icon's world anchor and go
                                // through the same transform before their separate screen offsets.
                                MapRenderer.projectPoints(this.labelOffset, 0, this.labelOffset.length, viewMatrix);
                                MapRenderer.projectPoints(this.labelPos, 0, this.labelPos.length, viewMatrix);
                            }
                            else {
                                MapRenderer.transformAffine(this.labelOffset, 0, this.labelOffset.length, viewMatrix);
                                MapRenderer.transformAffine(this.labelPos, 0, this.labelPos.length, viewMatrix);
                            }
                            this.labelPos[0] += centerX;
                            this.labelPos[1] += centerY;
                            this.labelOffset[0] += centerX;
                            this.labelOffset[1] += centerY;
                            // labelOffset moves 23 pixels right and labelPos 23 pixels up from the
                            // projected anchor.
                            this.labelOffset[0] += 23;
                            this.labelPos[1] -= 23;
                            final int[] worldPoint = { shape.lastChild, shape.prevSibling };
                            final String label = shape.label;
                            // A text label is attempted only for named icons with size from 23 to
                            // 30, and the two points are nudged again for that case.
                            if (label != null && shape.size < 31 && shape.size > 22) {
                                this.labelPos[0] -= 10;
                                this.labelPos[1] += 11;
                                this.labelOffset[0] -= 11;
                                this.labelOffset[1] += 10;
                                // The value unitPoint.indexOf returns for the label serves as its
                                // width and MathUtil.unitIndex as its height in the blocker test.
                                final int textWidth = MathUtil.unitPoint.indexOf(label);
                                final int unitIndex = MathUtil.unitIndex;
                                // The text is kept only if its box misses every earlier text
                                // label; it is then added as a blocker so later labels avoid it.
                                if (!this.overlapsBlocker(textWidth, unitIndex, this.labelPos[0], this.labelPos[1])) {
                                    this.textLabels.addElement(new NamedSpan(label, this.labelPos[0], this.labelPos[1]));
                                    this.addBlocker(worldPoint[0], worldPoint[1], this.labelPos[0], this.labelPos[1], textWidth, unitIndex);
                                }
                            }
                            // A TextElement2 is queued for every icon with a loaded image, even
                            // when it has no label or its text was rejected above.
                            final TextElement2 textElement2 = new TextElement2(this.labelPos[0], this.labelPos[1], this.labelOffset[0], this.labelOffset[1], label, labelLayout, level);
                            // The sprite is not drawn here; updatePlacements draws it later and
                            // may reject it for overlap.
                            this.addPlacedEntry(worldPoint, loadImage, textElement2);
                            this.placedLabels.addElement(textElement2);
                        }
                    }
                    // Areas are filled only in pass 1.
                    if (pass == 1 && type == -2) {
                        final int[] childIndexes = shape.childIndexes;
                        final Triangulator owner = shape.owner;
                        final String areaLabel = shape.label;
                        if (!areasOnly && areaLabel != null) {
                            // The area's bounding box corners are transformed to screen space to
                            // give the label rectangle stored in routeLabels.
                            this.labelPos[0] = minX;
                            this.labelPos[1] = minY;
                            this.labelOffset[0] = maxX;
                            this.labelOffset[1] = maxY;
                            if (mapCamera.perspective) {
                                MapRenderer.projectPoints(this.labelOffset, 0, this.labelOffset.length, viewMatrix);
                                MapRenderer.projectPoints(this.labelPos, 0, this.labelPos.length, viewMatrix);
                            }
                            else {
                                MapRenderer.transformAffine(this.labelOffset, 0, this.labelOffset.length, viewMatrix);
                                MapRenderer.transformAffine(this.labelPos, 0, this.labelPos.length, viewMatrix);
                            }
                            this.labelPos[0] += centerX;
                            this.labelPos[1] += centerY;
                            this.labelOffset[0] += centerX;
                            this.labelOffset[1] += centerY;
                            this.routeLabels.addElement(new NamedRect(this.labelPos[0], this.labelPos[1], this.labelOffset[0], this.labelOffset[1], areaLabel, shape.offset));
                        }
                        if (owner != null) {
                            // The shape's world points are copied because the mesh drawing
                            // projects the array in place; the shape keeps its world coordinates
                            // for the next frame.
                            final int length = childIndexes.length;
                            if (this.childCopy == null || length > this.childCopy.length) {
                                this.childCopy = new int[length];
                            }
                            System.arraycopy(childIndexes, 0, this.childCopy, 0, length);
                            if (perspective) {
                                // Only reads the world points to fill sideFlags; drawTriangles
                                // then needs those flags per vertex.
                                this.projectPointsInPlace(childIndexes);
                                this.drawTriangles(owner, this.childCopy, 0, length, shape.nextSibling, this.sideFlags, viewMatrix);
                            }
                            else {
                                // Areas get a second fill shifted one pixel right when detailLevel
                                // is 0 or -1.
                                this.drawMesh(mapCamera, owner, this.childCopy, 0, length, shape.nextSibling, viewMatrix, detailLevel == 0 || detailLevel == -1);
                            }
                        }
                    }
                    else if (type == -1) {
                        // depthLevel is the line width: positive values are world units scaled by
                        // zoom, negative values are a fixed width in pixels (see drawSegment).
                        final int lineWidth = shape.depthLevel;
                        final int nextSibling = shape.nextSibling;
                        final int extra = shape.extra;
                        final String roadName = shape.label;
                        final int[] childIndexes = shape.childIndexes;
                        // Reset per road so that nearestHit ends up with the longest segment of
                        // this road only.
                        this.nearestHit[0] = -1;
                        this.nearestHit[1] = -1;
                        this.nearestHit[2] = -1;
                        if (pass == 1 && roadName != null) {
                            // Seven slots: [1] holds the shape size, [2..5] the screen endpoints
                            // of the longest drawn segment, [6] its squared length starting at -1
                            // so the first segment always wins.
                            if (argIndexes == null) {
                                argIndexes = new int[] { -1, shape.size, 0, 0, 0, 0, -1 };
                            }
                            else {
                                argIndexes[0] = -1;
                                argIndexes[1] = shape.size;
                                argIndexes[2] = 0;
                                argIndexes[3] = 0;
                                argIndexes[4] = 0;
                                argIndexes[5] = 0;
                                argIndexes[6] = -1;
                            }
                            shape.argIndexes = argIndexes;
                        }
                        if (mapCamera.perspective) {
                            this.projectPointsInPlace(childIndexes);
                            // Pass 0 draws the outline in colour extra and pass 1 the fill in
                            // colour nextSibling; only the perspective call passes the side flags
                            // and horizon points.
                            this.drawPolyline(childIndexes, 0, lineWidth, (pass == 0) ? extra : nextSibling, pass == 0, this.sideFlags, viewMatrix, this.clipBounds, this.nearestHit, null, argIndexes, mapCamera, false);
                        }
                        else {
                            this.drawPolyline(childIndexes, 0, lineWidth, (pass == 0) ? extra : nextSibling, pass == 0, null, viewMatrix, null, this.nearestHit, null, argIndexes, mapCamera, detailLevel == 0);
                        }
                        // The road name is placed at the midpoint of its longest world segment,
                        // which drawSegment records only while labelsEnabled is true.
                        if (this.labelsEnabled && this.nearestHit[0] != -1 && roadName != null) {
                            nameHits.addElement(new NamedSpan(roadName, this.nearestHit[1], this.nearestHit[2]));
                        }
                    }
                }
            }
        }
    }

    // Sets a bit for every point that lies on the negative side of the view direction.
    private void projectPointsInPlace(final int[] points) {
        final int count = points.length >> 1;
        // Rounds up to whole bytes, e.g. 10 points need 10 / 8 + 1 = 2 bytes.
        final int byteCount = count / 8 + ((count % 8 > 0) ? 1 : 0);
        if (this.sideFlags == null || this.sideFlags.length < byteCount) {
            this.sideFlags = new byte[byteCount];
        }
        else {
            // A reused array is zeroed in full, since bits from a longer earlier polyline would
            // otherwise remain set.
            for (int i = 0; i < this.sideFlags.length; ++i) {
                this.sideFlags[i] = 0;
            }
        }
        for (int j = 0; j < points.length; j += 2) {
            final int x = points[j];
            final int y = points[j + 1];
            // Vector from the second horizon point to this point; its cross product sign against
            // direction tells which side of the line the point lies on.
            this.scratchDir[0] = x - this.clipBounds[2];
            this.scratchDir[1] = y - this.clipBounds[3];
            this.scratchDir = MathUtil.normalize(this.scratchDir);
            if (MathUtil.cross2D(this.direction, this.scratchDir) < 0.0f) {
                final int index = j >> 1;
                this.sideFlags[index / 8] |= (byte) (1 << index % 8);
            }
        }
    }

    /**
     * Returns true as soon as the box, centred horizontally on x with its top at y, touches or
     * overlaps any blocker box; edges that touch count as overlap.
     */
    private boolean overlapsBlocker(final int width, final int height, final int x, final int y) {
        final int left = x - (width >> 1);
        final int right = x + (width >> 1);
        final int top = y;
        final int bottom = y + height;
        for (int size = this.blockers.size(), i = 0; i < size; ++i) {
            final Blocker blocker = (Blocker) this.blockers.elementAt(i);
            final int blockerLeft = blocker.x - (blocker.width >> 1);
            final int blockerRight = blocker.x + (blocker.width >> 1);
            final int blockerTop = blocker.y;
            final int blockerBottom = blocker.y + blocker.height;
            if (right >= blockerLeft && left <= blockerRight && bottom >= blockerTop && top <= blockerBottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the box overlaps an existing callout box; otherwise it records the box and
     * returns false, so false means the caller may draw.
     */
    private boolean placeLabel2(final int width, final int height, final int x, final int y) {
        final int left = x;
        final int right = x + width;
        final int top = y;
        final int bottom = y + height;
        for (int size = this.labelBoxes.size(), i = 0; i < size; ++i) {
            final Bounds2 bounds2 = (Bounds2) this.labelBoxes.elementAt(i);
            final int boxLeft = bounds2.x;
            final int boxRight = bounds2.x + bounds2.width;
            final int boxTop = bounds2.y;
            final int boxBottom = bounds2.y + bounds2.height;
            if (right >= boxLeft && left <= boxRight && bottom >= boxTop && top <= boxBottom) {
                return true;
            }
        }
        this.labelBoxes.addElement(new Bounds2(left, top, right, bottom));
        return false;
    }

    /**
     * Draws an image centred on the screen position of a world point, unless the controller is in
     * mode 2 or the point falls outside the screen or inside the top margin.
     */
    public final void drawIconAt(final Sprite2 image, final int x, final int y, final GraphicsPainter graphicsPainter) {
        if (this.controller.mode == 2) {
            return;
        }
        this.resetClip(this.camera);
        final int[] worldToScreen = this.camera.worldToScreen(x, y);
        final int width = this.data.width;
        final int height = this.data.height;
        // worldToScreen gives coordinates relative to the screen centre, so half the screen size
        // is added.
        final int screenX = worldToScreen[0] + (width >> 1);
        final int screenY = worldToScreen[1] + (height >> 1);
        if (image != null && screenX > 0 && screenX < width && screenY > this.topMargin && screenY < height) {
            graphicsPainter.drawImage(image, screenX, screenY, 3);
        }
    }

    /**
     * Draws a two-tone arrow at a world point, pointing along heading relative to the camera
     * rotation, as two triangles that share the notch-to-front edge.
     */
    public final void drawDirectionArrow(final int x, final int y, final float heading, final GraphicsPainter graphicsPainter) {
        if (this.controller.mode == 2) {
            return;
        }
        this.resetClip(this.camera);
        try {
            final int[] worldToScreen = this.camera.worldToScreen(x, y);
            final int width = this.data.width;
            final int height = this.data.height;
            final int screenX = worldToScreen[0] + (width >> 1);
            final int screenY = worldToScreen[1] + (height >> 1);
            if (screenX > 0 && screenX < width && screenY > this.topMargin && screenY < height) {
                // With heading equal to the camera rotation, sin is 0 and cos is 1, so the tip
                // offset is (0, -13) and the arrow points straight up.
                final float angle = heading - this.camera.rotation;
                final double sin = Math.sin(angle);
                final double cos = Math.cos(angle);
                final int tipX = (int) (13.0 * sin) + screenX;
                final int tipY = (int) (-13.0 * cos) + screenY;
                // Every outline point is shifted back by the tip offset, so the front ends 7
                // pixels ahead of the point, the notch 8 pixels behind, and the side corners 13
                // behind and 10 to each side.
                final int leftX = (int) (-10.0 * cos) + screenX - (tipX - screenX);
                final int leftY = (int) (-10.0 * sin) + screenY - (tipY - screenY);
                final int rightX = (int) (10.0 * cos) + screenX - (tipX - screenX);
                final int rightY = (int) (10.0 * sin) + screenY - (tipY - screenY);
                final int notchX = (int) (5.0 * sin) + screenX - (tipX - screenX);
                final int notchY = (int) (-5.0 * cos) + screenY - (tipY - screenY);
                final int frontX = (int) (20.0 * sin) + screenX - (tipX - screenX);
                final int frontY = (int) (-20.0 * cos) + screenY - (tipY - screenY);
                graphicsPainter.setColor(11709940);
                graphicsPainter.fillTriangle(leftX, leftY, notchX, notchY, frontX, frontY);
                graphicsPainter.setColor(7695607);
                graphicsPainter.fillTriangle(rightX, rightY, notchX, notchY, frontX, frontY);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Draws an image centred horizontally at the screen centre, offsetY pixels below it; the clip
     * is only reset when there is an image.
     */
    public final void drawIconBelow(final Sprite2 image, final int offsetY) {
        if (this.controller.mode == 2) {
            return;
        }
        final int centerX = this.data.centerX;
        final int centerY = this.data.centerY;
        if (image != null) {
            this.resetClip(this.camera);
            this.graphics.drawImage(image, centerX, centerY + offsetY, 3);
        }
    }

    /**
     * Draws overlay entries held as Object[3]: [0] text or RGB data, [1] a box int[], [2] a header
     * of [kind, x, y] relative to the screen centre.
     */
    public final void drawOverlays(final Vector overlays, final boolean skipAboveTop) {
        if (overlays == null) {
            return;
        }
        // Holds the vector's lock for the whole loop, so other code that changes it while
        // synchronizing on it waits until drawing ends.
        synchronized (overlays) {
            for (int size = overlays.size(), i = 0; i < size; ++i) {
                final Object[] entry = (Object[]) overlays.elementAt(i);
                final int[] header = (int[]) entry[2];
                // With skipAboveTop set, entries whose y lies above -topMargin relative to the
                // centre are skipped.
                if (!skipAboveTop || header[2] >= -this.topMargin) {
                    this.graphics.setColor(MathUtil.counterA);
                    final int centerX = this.data.centerX;
                    final int centerY = this.data.centerY;
                    switch (header[0]) {
                        // Kind -2: a filled box inset one pixel inside an outer fill of another
                        // colour, with the text drawn on top.
                        case -2: {
                            final String text = (String) entry[0];
                            this.graphics.setTextEffect(MathUtil.unitPoint);
                            final int[] box = (int[]) entry[1];
                            final int boxX = box[0] + centerX;
                            this.graphics.setColor(16777215);
                            final int boxY = box[2] + centerY;
                            this.graphics.fillRectangle(boxX, boxY, box[1] - box[0], box[3] - box[2]);
                            this.graphics.setColor(4474111);
                            this.graphics.fillRectangle(boxX + 1, boxY + 1, box[1] - box[0] - 2, box[3] - box[2] - 2);
                            this.graphics.setColor(16777215);
                            this.graphics.drawText(text, header[1] + centerX, header[2] + centerY, 20);
                            break;
                        }
                        // Kind -1: pixel data whose first two ints are width and height, followed
                        // by the pixels from index 2; other kinds draw nothing.
                        case -1: {
                            if (entry[0] instanceof int[]) {
                                final int[] rgb = (int[]) entry[0];
                                this.graphics.drawRgb(rgb, 2, rgb[0], header[1] + centerX, header[2] + centerY, rgb[0], rgb[1], true);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Draws a sprite centred on a projected world point inside a 40 by 40 box; returns true if the
     * box overlaps a box already drawn this frame, in which case nothing is drawn or recorded.
     */
    private boolean placeLabel(final int[] worldPoint, final Sprite2 sprite2, final float[][] matrix, final boolean checkOverlap) {
        this.pointBuf[0] = worldPoint[0];
        this.pointBuf[1] = worldPoint[1];
        // Always uses the perspective divide, so the matrix must have a meaningful bottom row.
        MapRenderer.projectPoints(this.pointBuf, 0, this.pointBuf.length, matrix);
        this.resetClip(this.camera);
        final int left = this.pointBuf[0] + this.data.centerX - 20;
        final int top = this.pointBuf[1] + this.data.centerY - 20;
        final int right = this.pointBuf[0] + this.data.centerX + 20;
        final int bottom = this.pointBuf[1] + this.data.centerY + 20;
        boolean overlaps = false;
        // With checkOverlap false the sprite is always drawn, but its box is still recorded and
        // can block later checked icons.
        if (checkOverlap) {
            for (int i = 0; i < this.occupied.size; i += 4) {
                final int value = this.occupied.get(i);
                final int value2 = this.occupied.get(i + 1);
                final int value3 = this.occupied.get(i + 2);
                final int value4 = this.occupied.get(i + 3);
                if (right >= value && left <= value3 && bottom >= value2 && top <= value4) {
                    overlaps = true;
                    break;
                }
            }
        }
        if (!overlaps) {
            this.occupied.add(left);
            this.occupied.add(top);
            this.occupied.add(right);
            this.occupied.add(bottom);
            this.graphics.drawImage(sprite2, this.pointBuf[0] + this.data.centerX, this.pointBuf[1] + this.data.centerY, 3);
            return false;
        }
        return true;
    }

    /**
     * Draws the selected or normal icon centred at screen point (x, y); a missing icon draws
     * nothing.
     */
    public final void drawStateIcon(final int x, final int y, final GraphicsPainter graphicsPainter, final boolean selected) {
        if (selected) {
            if (this.selectedIcon != null) {
                graphicsPainter.drawImage(this.selectedIcon, x, y, 3);
            }
        }
        else if (this.normalIcon != null) {
            graphicsPainter.drawImage(this.normalIcon, x, y, 3);
        }
    }

    /**
     * Draws text wrapped to the screen width, centred between left and right, with its last line
     * just above bottom and a filled background behind all lines.
     */
    public final void drawWrappedLabel(final GraphicsPainter graphicsPainter, final int left, final int right, final int bottom, final String text) {
        if (text == null || text.length() <= 0) {
            return;
        }
        final String trimmed = text.trim();
        final IndexedSource unitPoint = MathUtil.unitPoint;
        graphicsPainter.setTextEffect(unitPoint);
        int pos = 0;
        final int width = this.data.width;
        final int height = this.data.height;
        int margin;
        // The margin grows with screen width, e.g. width 240 gives margin 70, so lines wrap at 170
        // width units.
        if (width <= 128) {
            margin = 40;
        }
        else if (width <= 176) {
            margin = 50;
        }
        else if (width <= 240) {
            margin = 70;
        }
        else {
            margin = 130;
        }
        // Wrapping is redone only when the trimmed text differs from the last call; otherwise the
        // cached lines are drawn.
        if (!trimmed.equals(this.lastText)) {
            // At most one line per 20 pixels of screen height.
            final StringBuffer[] buffers = new StringBuffer[height / 20];
            for (int i = 0; i < buffers.length; ++i) {
                buffers[i] = new StringBuffer();
            }
            int line = 0;
            int wordEnd = 0;
            for (; wordEnd < trimmed.length() && line < buffers.length; ++line) {
                int lineWidth = 0;
                // Each pass takes one word, ending at the next space or newline, whichever comes
                // first.
                while (pos < trimmed.length() && lineWidth < width - margin) {
                    wordEnd = trimmed.indexOf(" ", pos);
                    int newline;
                    if ((newline = trimmed.indexOf('\n', pos)) == -1) {
                        newline = Integer.MAX_VALUE;
                    }
                    if (wordEnd < 0) {
                        wordEnd = trimmed.length();
                    }
                    final String word = trimmed.substring(pos, Math.min(newline, wordEnd));
                    final int wordWidth = unitPoint.indexOf(word);
                    // Moves past the space when the word ended at a space and past the newline
                    // otherwise, so a newline is consumed once.
                    if (newline >= wordEnd) {
                        pos = wordEnd + 1;
                    }
                    else {
                        pos = newline + 1;
                    }
                    // A new line starts when a newline ends the word, or when the word would reach
                    // the limit on a line that is not empty; the last buffer takes all remaining
                    // words.
                    if (line < buffers.length - 1 && ((lineWidth + wordWidth >= width - margin && lineWidth > 0) || newline < wordEnd)) {
                        ++line;
                    }
                    buffers[line].append(new StringBuffer().append(word).append(" ").toString());
                    // lineWidth is measured again over the whole buffer, and an overlong line is
                    // cut with an ellipsis.
                    if ((lineWidth = unitPoint.indexOf(buffers[line].toString())) > width - margin) {
                        buffers[line] = truncate(buffers[line], width - margin, unitPoint);
                    }
                }
            }
            this.lastText = trimmed;
            // The line count is the loop's final line counter.
            this.lines = new String[line];
            for (int j = 0; j < this.lines.length; ++j) {
                this.lines[j] = buffers[j].toString();
            }
        }
        // Line height is the font value from unitPoint.size() plus 4 pixels of padding.
        final int lineHeight = unitPoint.size() + 2 + 2;
        graphicsPainter.fillShape(left, bottom - lineHeight * this.lines.length, right - left, lineHeight * this.lines.length, -1153285565);
        int outlineColor = 0;
        if (this.darkBackground) {
            graphicsPainter.setColor(0);
            outlineColor = 16777215;
        }
        else {
            graphicsPainter.setColor(16777215);
        }
        // Lines are drawn from the bottom up: k = 0 is the last line at bottom - 7, each earlier
        // line one lineHeight higher.
        for (int k = 0; k < this.lines.length; ++k) {
            graphicsPainter.drawOutlinedText(this.lines[this.lines.length - k - 1], left + (right - left >> 1), bottom - 7 - lineHeight * k, 65, outlineColor);
        }
    }

    /**
     * Keeps as many characters as fit in maxWidth minus the ellipsis at the line's average
     * character width; e.g. maxWidth 170, ellipsis 12 and a 200-wide buffer of 20 characters keep
     * 158 / 10 = 15 characters, then add "...".
     */
    private static StringBuffer truncate(final StringBuffer sb, final int maxWidth, final IndexedSource indexedSource) {
        final int ellipsisWidth = indexedSource.indexOf("...");
        final StringBuffer sb2 = new StringBuffer();
        final int keep = (int) ((maxWidth - ellipsisWidth) / ((double) indexedSource.indexOf(sb.toString()) / sb.length()));
        for (int i = 0; i < keep; ++i) {
            sb2.append(sb.charAt(i));
        }
        sb2.append("...");
        return sb2;
    }

    /**
     * Draws a scale bar ending at (right, bottom) whose length is a round step in the current
     * unit, with its label right-aligned above it.
     */
    public final void drawScaleBar(final GraphicsPainter graphicsPainter, final int right, final int bottom, final float metersPerPixel) {
        int barWidth = 40;
        int distance = 0;
        // The distance 40 pixels cover in metres is the starting point for choosing a step.
        final float meters = metersPerPixel * 40;
        boolean large = false;
        this.resetClip(this.camera);
        if (this.unitMode == 0) {
            distance = (int) Math.floor(meters);
        }
        else if (this.unitMode == 1) {
            // Metres become yards (0.9144 m each); over 1760 yards, one mile, the label may switch
            // to miles.
            distance = (int) Math.floor(meters / 0.9144f);
            if (distance > 1760) {
                large = true;
            }
        }
        else if (this.unitMode == 2) {
            // Metres become feet (3.2808 per metre); over 5280 feet, one mile, the label may
            // switch to miles.
            distance = (int) Math.floor(meters * 3.2808f);
            if (distance > 5280) {
                large = true;
            }
        }
        int step = 0;
        // Picks the largest step whose next entry exceeds the distance; e.g. metric with 3 m per
        // pixel gives 120 m, and since 200 > 120 the step is 100. If the distance reaches the last
        // entry, the step stays 0.
        for (int i = 0; i < MapRenderer.zoomTables[this.unitMode].length - 1; ++i) {
            if (MapRenderer.zoomTables[this.unitMode][i + 1] > distance) {
                step = MapRenderer.zoomTables[this.unitMode][i];
                break;
            }
        }
        // unitText is rebuilt only when the chosen step or the unit mode changed since the last
        // call.
        if (this.lastDistance != step || this.unitMode != this.lastUnitMode) {
            final UnitFormatter instance = UnitFormatter.getInstance();
            final String altUnit = instance.altUnit;
            final String altLongUnit = instance.altLongUnit;
            if (this.unitMode == 0) {
                // Metric steps of 1000 or more are shown in whole long units, e.g. 2000 becomes
                // "2" with altLongUnit.
                if (step >= 1000) {
                    this.unitText = new StringBuffer().append(step / 1000).append(altLongUnit).toString();
                }
                else {
                    this.unitText = new StringBuffer().append(step).append(altUnit).toString();
                }
            }
            else if (this.unitMode == 2) {
                // step / 5280 gives whole miles; a large distance whose step is still under a mile
                // uses a fixed "5000" label.
                final int miles = (int) Math.floor(step * 0.00018939393f);
                if (large && miles == 0) {
                    this.unitText = new StringBuffer().append("5000").append(altUnit).toString();
                }
                else if (large) {
                    this.unitText = new StringBuffer().append(miles).append(altLongUnit).toString();
                }
                else {
                    this.unitText = new StringBuffer().append(step).append(altUnit).toString();
                }
            }
            else if (this.unitMode == 1) {
                // step / 1760 gives whole miles; e.g. a distance of 1800 yards picks step 1000,
                // which is large with 0 miles, so the label is "1000" with altUnit.
                final int miles = (int) Math.floor(step * 0.0005681818f);
                if (large && miles == 0) {
                    this.unitText = new StringBuffer().append("1000").append(altUnit).toString();
                }
                else if (large) {
                    this.unitText = new StringBuffer().append(miles).append(altLongUnit).toString();
                }
                else {
                    this.unitText = new StringBuffer().append(step).append(altUnit).toString();
                }
            }
            else {
                this.unitText = "";
            }
            this.lastDistance = step;
        }
        // The step is turned back into pixels, e.g. 100 m at 3 m per pixel gives a 33 pixel bar.
        if (this.unitMode == 0) {
            barWidth = (int) Math.floor(step / metersPerPixel);
        }
        else if (this.unitMode == 1) {
            barWidth = (int) Math.floor(step * 0.9144f / metersPerPixel);
        }
        else if (this.unitMode == 2) {
            barWidth = (int) Math.floor(step * 0.3048f / metersPerPixel);
        }
        final int barX = right - barWidth;
        final int barY = bottom - 5;
        graphicsPainter.setColor(16777215);
        // The bar is filled and framed, then two quarter-width blocks at its start and middle give
        // the alternating pattern.
        graphicsPainter.fillRectangle(barX, barY, barWidth - 1, 4);
        graphicsPainter.setColor(0);
        graphicsPainter.drawFrame(barX, barY, barWidth - 1, 4);
        graphicsPainter.fillRectangle(barX, barY, barWidth >> 2, 5);
        graphicsPainter.fillRectangle(barX + (barWidth >> 1), barY, barWidth >> 2, 5);
        graphicsPainter.setColor(MathUtil.counterA);
        graphicsPainter.setTextEffect(MathUtil.origin);
        graphicsPainter.drawText(this.unitText, right - 2, bottom - 5, 40);
        // Recorded after drawing so the next call can see a unit change.
        this.lastUnitMode = this.unitMode;
    }

    /**
     * Draws a compass needle of two triangles sharing a base of width 2 * size / 5 through (x, y),
     * the second one drawn toward the north point.
     */
    public static void drawCompass(final GraphicsPainter graphicsPainter, final int size, final int x, final int y, final float angle) {
        final int halfBase = size / 5;
        final int halfLength = size / 2;
        // Rotating by a quarter turn minus angle means angle 0 points the north tip to +x, and
        // angle pi/2 points it straight up; for size 50 the tips are 25 pixels out and the base is
        // 20 wide.
        final float rotated = (float) (1.5707963267948966 - angle);
        final double sin = Math.sin(rotated);
        final double cos = Math.cos(rotated);
        final int baseX1 = (int) (-halfBase * cos) + x;
        final int baseY1 = (int) (-halfBase * sin) + y;
        final int baseX2 = (int) (halfBase * cos) + x;
        final int baseY2 = (int) (halfBase * sin) + y;
        final int northX = (int) (halfLength * sin) + x;
        final int northY = (int) (-halfLength * cos) + y;
        final int southX = (int) (-halfLength * sin) + x;
        final int southY = (int) (halfLength * cos) + y;
        graphicsPainter.setColor(16777215);
        graphicsPainter.fillTriangle(baseX1, baseY1, baseX2, baseY2, southX, southY);
        graphicsPainter.setColor(16711680);
        graphicsPainter.fillTriangle(baseX1, baseY1, baseX2, baseY2, northX, northY);
    }

    /**
     * Draws one thick line segment as a projected quad, plus joint wedges to the previous segment
     * and end caps as drawPolyline's flags ask; it also updates nearest (world midpoint of the
     * longest segment) and longest (longest screen span).
     */
    private void drawSegment(final int x1, final int y1, final int x2, final int y2, final int width, final boolean outline, final float scale, final float[][] matrix, final int[] nearest, double length, final int[] longest, final MapCamera mapCamera) {
        final int centerX = this.data.centerX;
        final int centerY = this.data.centerY;
        // Width 1 is drawn as a thin line between the two projected endpoints.
        if (width == 1) {
            final double w1 = 1.0 / (matrix[3][0] * x1 + matrix[3][1] * y1 + matrix[3][3]);
            final int sx1 = (int) ((matrix[0][0] * x1 + matrix[0][1] * y1 + matrix[0][3]) * w1);
            final int sy1 = (int) ((matrix[1][0] * x1 + matrix[1][1] * y1 + matrix[1][3]) * w1);
            final double w2 = 1.0 / (matrix[3][0] * x2 + matrix[3][1] * y2 + matrix[3][3]);
            final int sx2 = (int) ((matrix[0][0] * x2 + matrix[0][1] * y2 + matrix[0][3]) * w2);
            final int sy2 = (int) ((matrix[1][0] * x2 + matrix[1][1] * y2 + matrix[1][3]) * w2);
            if (longest != null) {
                final int dx = sx1 - sx2;
                final int dy = sy1 - sy2;
                final int lengthSq = dx * dx + dy * dy;
                if (lengthSq > longest[6]) {
                    longest[2] = sx1;
                    longest[3] = sy1;
                    longest[4] = sx2;
                    longest[5] = sy2;
                    longest[6] = lengthSq;
                }
            }
            this.graphics.drawThickLine(sx1 + centerX, sy1 + centerY, sx2 + centerX, sy2 + centerY, 1);
            return;
        }
        final long dx = x1 - x2;
        final long dy = y1 - y2;
        float halfWidth = -1.0f;
        // A negative length means the caller has none precomputed, so it is computed from the
        // world delta.
        if (length < 0.0) {
            length = Math.sqrt(dx * dx + dy * dy);
        }
        // nearest[0] starts at -1, so the first segment always records its length and world
        // midpoint.
        if (this.labelsEnabled && length > nearest[0]) {
            nearest[0] = (int) length;
            nearest[1] = (int) (x1 - (dx >> 1));
            nearest[2] = (int) (y1 - (dy >> 1));
        }
        float offsetScale = -1.0f;
        int pixelWidth;
        // Positive width is in world units: half of it, plus 2 for outlines, is scaled by the zoom
        // into pixels.
        if (width > 0) {
            int halfLine;
            halfWidth = halfLine = width >> 1;
            if (outline) {
                halfLine += 2;
            }
            pixelWidth = (int) (halfLine * scale);
            // The offset factor turns the unit-less world delta into a perpendicular offset
            // proportional to the pixel width.
            offsetScale = (float) ((pixelWidth >> 1) * 107.17319f / length);
        }
        else if (width < 0) {
            halfWidth = (pixelWidth = -width) / scale;
            if (outline) {
                int border;
                if ((border = (int) (2.0f * scale)) < 2) {
                    border = 2;
                }
                pixelWidth += border;
            }
            offsetScale = (float) ((pixelWidth >> 1) * 107.17319f / length);
        }
        // Swapping dx and dy gives a vector perpendicular to the segment, used as the half-width
        // offset.
        float offsetX = dy * offsetScale;
        float offsetY = dx * offsetScale;
        if (outline) {
            // Outlines thinner than 2 are not drawn; otherwise the outline is widened by 1.5 along
            // the unit normal.
            if (halfWidth < 2.0f) {
                return;
            }
            this.lineNormal[0] = offsetX;
            this.lineNormal[1] = offsetY;
            this.lineNormal = MathUtil.normalize(this.lineNormal);
            offsetX += this.lineNormal[0] * 1.5f;
            offsetY += this.lineNormal[1] * 1.5f;
        }
        else if (halfWidth < 1.0f) {
            final double w1 = 1.0f / (matrix[3][0] * x1 + matrix[3][1] * y1 + matrix[3][3]);
            final int sx1 = (int) ((matrix[0][0] * x1 + matrix[0][1] * y1 + matrix[0][3]) * w1);
            final int sy1 = (int) ((matrix[1][0] * x1 + matrix[1][1] * y1 + matrix[1][3]) * w1);
            final double w2 = 1.0f / (matrix[3][0] * x2 + matrix[3][1] * y2 + matrix[3][3]);
            final int sx2 = (int) ((matrix[0][0] * x2 + matrix[0][1] * y2 + matrix[0][3]) * w2);
            final int sy2 = (int) ((matrix[1][0] * x2 + matrix[1][1] * y2 + matrix[1][3]) * w2);
            if (longest != null) {
                final int sdx = sx1 - sx2;
                final int sdy = sy1 - sy2;
                final int lengthSq = sdx * sdx + sdy * sdy;
                if (lengthSq > longest[6]) {
                    longest[2] = sx1;
                    longest[3] = sy1;
                    longest[4] = sx2;
                    longest[5] = sy2;
                    longest[6] = lengthSq;
                }
            }
            this.graphics.drawThickLine(sx1 + centerX, sy1 + centerY, sx2 + centerX, sy2 + centerY, 1);
            return;
        }
        // The y components of the offset are divided by the camera's latScale.
        final float verticalScale = (float) mapCamera.latScale;
        final float scaledX = offsetX / verticalScale;
        final float scaledY = offsetY / verticalScale;
        MapRenderer.quadBuf[0] = (int) Math.floor(x1 - offsetX + 0.5f);
        MapRenderer.quadBuf[1] = (int) Math.floor(y1 + scaledY + 0.5f);
        MapRenderer.quadBuf[2] = (int) Math.floor(x1 + offsetX + 0.5f);
        MapRenderer.quadBuf[3] = (int) Math.floor(y1 - scaledY + 0.5f);
        MapRenderer.quadBuf[4] = (int) Math.floor(x2 - offsetX + 0.5f);
        MapRenderer.quadBuf[5] = (int) Math.floor(y2 + scaledY + 0.5f);
        MapRenderer.quadBuf[6] = (int) Math.floor(x2 + offsetX + 0.5f);
        MapRenderer.quadBuf[7] = (int) Math.floor(y2 - scaledY + 0.5f);
        boolean drawJoint = true;
        MapRenderer.projectPoints(MapRenderer.quadBuf, 0, MapRenderer.quadBuf.length, matrix);
        // The turn is the cross product of the previous direction (lastX, lastY to x1, y1) and the
        // current one; e.g. (0,0) to (10,0) then to (10,10) gives 10 * 10 - 0 * 0 = 100, a
        // positive turn.
        if (!this.firstSegment) {
            final int turn = (x1 - this.lastX) * (y2 - y1) - (y1 - this.lastY) * (x2 - x1);
            // A straight continuation needs no wedge; the sign of the turn chooses which previous
            // and current corners form the wedge on the outer side.
            if (turn == 0) {
                drawJoint = false;
            }
            else if (turn < 0) {
                this.edgeA[0] = this.prevCorners[2];
                this.edgeA[1] = this.prevCorners[3];
                this.edgeA[2] = MapRenderer.quadBuf[2];
                this.edgeA[3] = MapRenderer.quadBuf[3];
                this.edgeA[4] = MapRenderer.quadBuf[0];
                this.edgeA[5] = MapRenderer.quadBuf[1];
                if (this.drawSecondSide) {
                    this.edgeB[0] = this.prevCorners[0];
                    this.edgeB[1] = this.prevCorners[1];
                    this.edgeB[2] = MapRenderer.quadBuf[0];
                    this.edgeB[3] = MapRenderer.quadBuf[1];
                    this.edgeB[4] = MapRenderer.quadBuf[2];
                    this.edgeB[5] = MapRenderer.quadBuf[3];
                }
            }
            else if (turn > 0) {
                this.edgeA[0] = this.prevCorners[0];
                this.edgeA[1] = this.prevCorners[1];
                this.edgeA[2] = MapRenderer.quadBuf[0];
                this.edgeA[3] = MapRenderer.quadBuf[1];
                this.edgeA[4] = MapRenderer.quadBuf[2];
                this.edgeA[5] = MapRenderer.quadBuf[3];
                if (this.drawSecondSide) {
                    this.edgeB[0] = this.prevCorners[2];
                    this.edgeB[1] = this.prevCorners[3];
                    this.edgeB[2] = MapRenderer.quadBuf[2];
                    this.edgeB[3] = MapRenderer.quadBuf[3];
                    this.edgeB[4] = MapRenderer.quadBuf[0];
                    this.edgeB[5] = MapRenderer.quadBuf[1];
                }
            }
        }
        // The current end corners and start point are saved before drawing, for the next segment's
        // joint.
        this.prevCorners[0] = MapRenderer.quadBuf[4];
        this.prevCorners[1] = MapRenderer.quadBuf[5];
        this.prevCorners[2] = MapRenderer.quadBuf[6];
        this.prevCorners[3] = MapRenderer.quadBuf[7];
        this.lastX = x1;
        this.lastY = y1;
        // Longest span uses the projected midpoints of the quad's start and end sides.
        if (longest != null) {
            final int startX = MapRenderer.quadBuf[0] + MapRenderer.quadBuf[2] >> 1;
            final int startY = MapRenderer.quadBuf[1] + MapRenderer.quadBuf[3] >> 1;
            final int endX = MapRenderer.quadBuf[4] + MapRenderer.quadBuf[6] >> 1;
            final int endY = MapRenderer.quadBuf[5] + MapRenderer.quadBuf[7] >> 1;
            final int sdx = endX - startX;
            final int sdy = endY - startY;
            final int lengthSq = sdx * sdx + sdy * sdy;
            if (lengthSq > longest[6]) {
                longest[2] = startX;
                longest[3] = startY;
                longest[4] = endX;
                longest[5] = endY;
                longest[6] = lengthSq;
            }
        }
        // The quad is filled as two triangles, each clipped at the top screen edge.
        this.drawTriangleClipped(MapRenderer.quadBuf[0] + centerX, MapRenderer.quadBuf[1] + centerY, MapRenderer.quadBuf[4] + centerX, MapRenderer.quadBuf[5] + centerY, MapRenderer.quadBuf[6] + centerX, MapRenderer.quadBuf[7] + centerY);
        this.drawTriangleClipped(MapRenderer.quadBuf[2] + centerX, MapRenderer.quadBuf[3] + centerY, MapRenderer.quadBuf[6] + centerX, MapRenderer.quadBuf[7] + centerY, MapRenderer.quadBuf[0] + centerX, MapRenderer.quadBuf[1] + centerY);
        if (drawJoint && !this.firstSegment) {
            this.drawTriangleClipped(this.edgeA[0] + centerX, this.edgeA[1] + centerY, this.edgeA[2] + centerX, this.edgeA[3] + centerY, this.edgeA[4] + centerX, this.edgeA[5] + centerY);
            if (this.drawSecondSide) {
                this.drawTriangleClipped(this.edgeB[0] + centerX, this.edgeB[1] + centerY, this.edgeB[2] + centerX, this.edgeB[3] + centerY, this.edgeB[4] + centerX, this.edgeB[5] + centerY);
            }
        }
        // The start cap is a triangle to a point one offset behind x1, y1 along the segment; the
        // end cap below points one offset past x2, y2.
        if (this.firstSegment) {
            this.endPoint[0] = (int) Math.floor(x1 + offsetY + 0.5f);
            this.endPoint[1] = (int) Math.floor(y1 + scaledX + 0.5f);
            MapRenderer.projectPoints(this.endPoint, 0, this.endPoint.length, matrix);
            this.drawTriangleClipped(MapRenderer.quadBuf[0] + centerX, MapRenderer.quadBuf[1] + centerY, MapRenderer.quadBuf[2] + centerX, MapRenderer.quadBuf[3] + centerY, this.endPoint[0] + centerX, this.endPoint[1] + centerY);
        }
        if (this.lastSegment) {
            this.tailPoint[0] = (int) Math.floor(x2 - offsetY + 0.5f);
            this.tailPoint[1] = (int) Math.floor(y2 - scaledX + 0.5f);
            MapRenderer.projectPoints(this.tailPoint, 0, this.tailPoint.length, matrix);
            this.drawTriangleClipped(MapRenderer.quadBuf[4] + centerX, MapRenderer.quadBuf[5] + centerY, MapRenderer.quadBuf[6] + centerX, MapRenderer.quadBuf[7] + centerY, this.tailPoint[0] + centerX, this.tailPoint[1] + centerY);
        }
    }

    /**
     * Draws a polyline as chained segments; in perspective it skips or cuts segments that cross
     * the horizon, using the per-point behindFlags and the two horizon points.
     */
    private void drawPolyline(final int[] points, final int start, final int width, final int color, final boolean outline, final byte[] behindFlags, final float[][] matrix, final long[] horizon, final int[] nearest, final double[] lengths, final int[] longest, final MapCamera mapCamera, final boolean thicken) {
        this.graphics.setColor(color);
        this.drawSecondSide = false;
        if (mapCamera.perspective) {
            // Segment i runs from point i to point i + 1, so n points give n - 1 segments.
            final int segments = (points.length - start >> 1) - 1;
            for (int i = 0; i < segments; ++i) {
                this.firstSegment = (i == 0);
                this.lastSegment = (i == segments - 1);
                final int y1 = points[start + (i << 1) + 1];
                final int y2 = points[start + (i << 1) + 3];
                final int x1 = points[start + (i << 1)];
                final int x2 = points[start + (i << 1) + 2];
                final boolean behind1 = (behindFlags[i / 8] & 1 << i % 8) > 0;
                final boolean behind2 = (behindFlags[(i + 1) / 8] & 1 << (i + 1) % 8) > 0;
                this.drawSecondSide = true;
                // Segments with both ends behind the horizon are not drawn.
                if (!behind1 && !behind2) {
                    final double length = (lengths != null) ? lengths[i] : -1.0;
                    this.drawSegment(x1, y1, x2, y2, width, outline, this.zoom, matrix, nearest, length, longest, mapCamera);
                }
                else if ((behind1 && !behind2) || (!behind1 && behind2)) {
                    // Cut the segment where it crosses the horizon line.
                    final long dx = x2 - x1;
                    final long dy = y2 - y1;
                    final long hx = horizon[2] - horizon[0];
                    final long hy = horizon[3] - horizon[1];
                    // Solves for t where the segment meets the line through the two horizon
                    // points: the cross product of (start + t * delta - horizon start) with the
                    // horizon direction is zero.
                    final double t = (double) ((horizon[1] - y1) * hx + (x1 - horizon[0]) * hy) / (dy * hx - dx * hy);
                    final int crossX = (int) (x1 + dx * t);
                    final int crossY = (int) (y1 + dy * t);
                    // The cut piece is drawn as a fresh first segment, so it gets a start cap and
                    // no joint with the corners of the previous segment.
                    this.firstSegment = true;
                    if (!behind1) {
                        this.drawSegment(x1, y1, crossX, crossY, width, outline, this.zoom, matrix, nearest, -1.0, longest, mapCamera);
                    }
                    else {
                        this.drawSegment(crossX, crossY, x2, y2, width, outline, this.zoom, matrix, nearest, -1.0, longest, mapCamera);
                    }
                }
            }
            return;
        }
        // For affine views on graphics that report polyline support, points are transformed into
        // screen arrays and the longest screen segment is tracked.
        if (this.graphics.supportsPolyline()) {
            final int length = points.length;
            final int count = length - start >> 1;
            final int[] xs = new int[count];
            final int[] ys = new int[count];
            int prevX = 0;
            int prevY = 0;
            final float m00 = matrix[0][0];
            final float m01 = matrix[0][1];
            final float m03 = matrix[0][3];
            final float m10 = matrix[1][0];
            final float m11 = matrix[1][1];
            final float m13 = matrix[1][3];
            for (int j = start; j < length; j += 2) {
                final int index = j - start >> 1;
                final int x = points[j];
                final int y = points[j + 1];
                final int sx = (int) (m00 * x + m01 * y + m03);
                final int sy = (int) (m10 * x + m11 * y + m13);
                xs[index] = sx + this.data.centerX;
                ys[index] = sy + this.data.centerY;
                if (longest != null) {
                    if (index > 0) {
                        final int dx = prevX - sx;
                        final int dy = prevY - sy;
                        final int lengthSq = dx * dx + dy * dy;
                        if (lengthSq > longest[6]) {
                            longest[2] = prevX;
                            longest[3] = prevY;
                            longest[4] = sx;
                            longest[5] = sy;
                            longest[6] = lengthSq;
                        }
                    }
                    prevX = sx;
                    prevY = sy;
                }
            }
            this.graphics.setColor(color);
            return;
        }
        // Without polyline support each point pair is drawn by drawSegment; the last segment
        // starts at the fourth value from the end.
        for (int k = start; k < points.length - 2; k += 2) {
            this.firstSegment = (k == start);
            this.lastSegment = (k == points.length - 4);
            final double length = (lengths != null) ? lengths[k >> 1] : -1.0;
            this.drawSegment(points[k], points[k + 1], points[k + 2], points[k + 3], width, outline, this.zoom, matrix, nearest, length, longest, mapCamera);
        }
    }

    // Fills the mesh, cutting triangles that reach behind the horizon at the horizon line.
    private void drawTriangles(final Triangulator triangleMesh, final int[] points, final int start, final int valueCount, final int color, final byte[] behindFlags, final float[][] matrix) {
        this.graphics.setColor(color);
        final short[][] strips = triangleMesh.strips;
        // Only the copy of the points is projected here; the flags still index vertices, which
        // keep their order.
        MapRenderer.projectPoints(points, start, valueCount, matrix);
        for (int i = 0; i < strips.length; ++i) {
            final short[] triangle = strips[i];
            final short v0 = triangle[0];
            final short v1 = triangle[1];
            final short v2 = triangle[2];
            final byte behind0 = (byte) ((behindFlags[v0 / 8] & 1 << v0 % 8) > 0 ? 1 : 0);
            final byte behind1 = (byte) ((behindFlags[v1 / 8] & 1 << v1 % 8) > 0 ? 1 : 0);
            final byte behind2 = (byte) ((behindFlags[v2 / 8] & 1 << v2 % 8) > 0 ? 1 : 0);
            final int index0 = v0 << 1;
            final int index1 = v1 << 1;
            final int index2 = v2 << 1;
            // The count of a triangle's vertices behind the horizon picks the case: 3 skips the
            // triangle, 2 keeps a smaller triangle, 1 keeps a quad as two triangles, 0 draws it
            // whole.
            final byte behindCount = (byte) (behind0 + behind1 + behind2);
            final int centerX = this.data.centerX;
            final int centerY = this.data.centerY;
            if (behindCount != 3) {
                // With two vertices behind, a is the visible one, and edges a-b and a-c are cut at
                // row viewCenterY.
                if (behindCount == 2) {
                    int ax;
                    int ay;
                    int bx;
                    int by;
                    int cx;
                    int cy;
                    if (behind0 == 0) {
                        ax = points[index0 + start];
                        ay = points[index0 + 1 + start];
                        bx = points[index1 + start];
                        by = points[index1 + 1 + start];
                        cx = points[index2 + start];
                        cy = points[index2 + 1 + start];
                    }
                    else if (behind1 == 0) {
                        ax = points[index1 + start];
                        ay = points[index1 + 1 + start];
                        bx = points[index0 + start];
                        by = points[index0 + 1 + start];
                        cx = points[index2 + start];
                        cy = points[index2 + 1 + start];
                    }
                    else {
                        ax = points[index2 + start];
                        ay = points[index2 + 1 + start];
                        bx = points[index1 + start];
                        by = points[index1 + 1 + start];
                        cx = points[index0 + start];
                        cy = points[index0 + 1 + start];
                    }
                    final float tB = (float) (this.viewCenterY - ay) / (by - ay);
                    final float tC = (float) (this.viewCenterY - ay) / (cy - ay);
                    this.graphics.fillTriangle(ax + centerX, ay + centerY, (int) (ax + (bx - ax) * tB) + centerX, this.viewCenterY + centerY, (int) (ax + (cx - ax) * tC) + centerX, this.viewCenterY + centerY);
                }
                else if (behindCount == 1) {
                    int ax;
                    int ay;
                    int bx;
                    int by;
                    int cx;
                    int cy;
                    if (behind0 == 1) {
                        ax = points[index2 + start];
                        ay = points[index2 + 1 + start];
                        bx = points[index1 + start];
                        by = points[index1 + 1 + start];
                        cx = points[index0 + start];
                        cy = points[index0 + 1 + start];
                    }
                    else if (behind1 == 1) {
                        ax = points[index2 + start];
                        ay = points[index2 + 1 + start];
                        bx = points[index0 + start];
                        by = points[index0 + 1 + start];
                        cx = points[index1 + start];
                        cy = points[index1 + 1 + start];
                    }
                    else {
                        ax = points[index1 + start];
                        ay = points[index1 + 1 + start];
                        bx = points[index0 + start];
                        by = points[index0 + 1 + start];
                        cx = points[index2 + start];
                        cy = points[index2 + 1 + start];
                    }
                    final int crossA = (int) (cx + (ax - cx) * ((float) (this.viewCenterY - cy) / (ay - cy)));
                    this.graphics.fillTriangle(ax + centerX, ay + centerY, bx + centerX, by + centerY, crossA + centerX, this.viewCenterY + centerY);
                    final int crossB = (int) (cx + (bx - cx) * ((float) (this.viewCenterY - cy) / (by - cy)));
                    // The visible part a, b, crossB, crossA is filled as two triangles.
                    this.graphics.fillTriangle(bx + centerX, by + centerY, crossB + centerX, this.viewCenterY + centerY, crossA + centerX, this.viewCenterY + centerY);
                }
                else {
                    this.graphics.fillTriangle(points[index0 + start] + centerX, points[index0 + 1 + start] + centerY, points[index1 + start] + centerX, points[index1 + 1 + start] + centerY, points[index2 + start] + centerX, points[index2 + 1 + start] + centerY);
                }
            }
        }
    }

    /**
     * Projects or affinely transforms the points in place, then fills each triangle of the mesh
     * with top-edge clipping, plus a copy one pixel to the right when thicken is set.
     */
    private void drawMesh(final MapCamera mapCamera, final Triangulator triangleMesh, final int[] points, final int start, final int valueCount, final int color, final float[][] matrix, final boolean thicken) {
        if (mapCamera.perspective) {
            MapRenderer.projectPoints(points, start, valueCount, matrix);
        }
        else {
            MapRenderer.transformAffine(points, start, valueCount, matrix);
        }
        this.graphics.setColor(color);
        final int centerX = this.data.centerX;
        final int centerY = this.data.centerY;
        if (this.graphics.supportsPolygonFill()) {
            final int count = start + valueCount >> 1;
            final int[] xs = new int[count];
            final int[] ys = new int[count];
            for (int i = 0; i < count; ++i) {
                final int index = i << 1 + start;
                xs[i] = points[index] + centerX;
                ys[i] = points[index + 1] + centerY;
            }
            return;
        }
        // Each strips entry holds three vertex indexes; a vertex's x and y are at twice its index,
        // offset by start.
        final short[][] strips = triangleMesh.strips;
        for (int length = strips.length, i = 0; i < length; ++i) {
            final short[] triangle = strips[i];
            final int x0 = points[(triangle[0] << 1) + start] + centerX;
            final int y0 = points[(triangle[0] << 1) + 1 + start] + centerY;
            final int x1 = points[(triangle[1] << 1) + start] + centerX;
            final int y1 = points[(triangle[1] << 1) + 1 + start] + centerY;
            final int x2 = points[(triangle[2] << 1) + start] + centerX;
            final int y2 = points[(triangle[2] << 1) + 1 + start] + centerY;
            this.drawTriangleClipped(x0, y0, x1, y1, x2, y2);
            if (thicken) {
                this.drawTriangleClipped(x0 + 1, y0, x1 + 1, y1, x2 + 1, y2);
            }
        }
    }

    // Clips the triangle against the top edge (y = 0) before filling it.
    private void drawTriangleClipped(int x1, int y1, int x2, int y2, int x3, int y3) {
        // Counts the vertices above row 0 to pick the case; a triangle fully below the edge is
        // drawn unchanged.
        if (y1 < 0 || y2 < 0 || y3 < 0) {
            int outside = 0;
            if (y1 < 0) {
                ++outside;
            }
            if (y2 < 0) {
                ++outside;
            }
            if (y3 < 0) {
                ++outside;
            }
            if (outside == 1) {
                // One vertex above the edge: the triangle of its two crossings and one other
                // vertex is filled, then the vertex moves to a crossing so the last fill covers
                // the rest of the quad.
                if (y1 < 0) {
                    final int crossA = interpolate(x1, y1, x2, y2, 0);
                    final int crossB = interpolate(x1, y1, x3, y3, 0);
                    this.graphics.fillTriangle(crossA, 0, crossB, 0, x3, y3);
                    x1 = crossA;
                    y1 = 0;
                }
                if (y2 < 0) {
                    final int crossA = interpolate(x2, y2, x3, y3, 0);
                    final int crossB = interpolate(x2, y2, x1, y1, 0);
                    this.graphics.fillTriangle(crossA, 0, crossB, 0, x1, y1);
                    x2 = crossA;
                    y2 = 0;
                }
                if (y3 < 0) {
                    final int crossA = interpolate(x3, y3, x1, y1, 0);
                    final int crossB = interpolate(x3, y3, x2, y2, 0);
                    this.graphics.fillTriangle(crossA, 0, crossB, 0, x2, y2);
                    x3 = crossA;
                    y3 = 0;
                }
            }
            else if (outside == 2) {
                // Two vertices above the edge: both move along their edges to the inside vertex,
                // leaving a smaller triangle.
                if (y1 < 0 && y2 < 0) {
                    x1 = interpolate(x1, y1, x3, y3, 0);
                    y1 = 0;
                    x2 = interpolate(x2, y2, x3, y3, 0);
                    y2 = 0;
                }
                else if (y1 < 0 && y3 < 0) {
                    x1 = interpolate(x1, y1, x2, y2, 0);
                    y1 = 0;
                    x3 = interpolate(x3, y3, x2, y2, 0);
                    y3 = 0;
                }
                else if (y2 < 0 && y3 < 0) {
                    x2 = interpolate(x2, y2, x1, y1, 0);
                    y2 = 0;
                    x3 = interpolate(x3, y3, x1, y1, 0);
                    y3 = 0;
                }
            }
            else if (outside == 3) {
                return;
            }
        }
        this.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Returns the x where the line from (fromX, fromY) to (toX, toY) meets row y, using integer
     * division; e.g. (0, -10) to (20, 10) at row 0 gives 20 - 200 / 20 = 10. The two y values must
     * differ.
     */
    private static int interpolate(final int fromX, final int fromY, final int toX, final int toY, final int y) {
        return toX + (fromX - toX) * (toY - y) / (toY - fromY);
    }

    /**
     * Transforms x, y pairs in place with rows 0, 1 and 3 of a 4x4 matrix, treating z as 0 and
     * dividing by w; results are truncated toward zero.
     */
    private static void projectPoints(final int[] points, final int start, final int valueCount, final float[][] matrix) {
        final float m30 = matrix[3][0];
        final float m31 = matrix[3][1];
        final float m33 = matrix[3][3];
        final float m00 = matrix[0][0];
        final float m01 = matrix[0][1];
        final float m03 = matrix[0][3];
        final float m10 = matrix[1][0];
        final float m11 = matrix[1][1];
        final float m13 = matrix[1][3];
        for (int i = start; i < start + valueCount; i += 2) {
            final int x = points[i];
            final int y = points[i + 1];
            final float w = 1.0f / (m30 * x + m31 * y + m33);
            points[i] = (int) ((m00 * x + m01 * y + m03) * w);
            points[i + 1] = (int) ((m10 * x + m11 * y + m13) * w);
        }
    }

    /**
     * Same as projectPoints but without the w divide, for views without perspective.
     */
    private static void transformAffine(final int[] points, final int start, final int valueCount, final float[][] matrix) {
        final float m00 = matrix[0][0];
        final float m01 = matrix[0][1];
        final float m03 = matrix[0][3];
        final float m10 = matrix[1][0];
        final float m11 = matrix[1][1];
        final float m13 = matrix[1][3];
        for (int i = start; i < start + valueCount; i += 2) {
            final int x = points[i];
            final int y = points[i + 1];
            points[i] = (int) (m00 * x + m01 * y + m03);
            points[i + 1] = (int) (m10 * x + m11 * y + m13);
        }
    }

    /**
     * An icon with the same id at the same point is removed first, so that id and point occur only
     * once.
     */
    public final void addIcon(final int[] point, final Sprite2 sprite2, final int id) {
        this.removeIconAt(id, point);
        this.iconEntries.addElement(new Integer(id));
        this.iconEntries.addElement(point);
        this.iconEntries.addElement(sprite2);
    }

    public final void removeIcons(final int id) {
        // The index advances only when nothing is removed, because removal shifts the next triple
        // into place.
        for (int i = 0; i < this.iconEntries.size(); ) {
            if (((Integer) this.iconEntries.elementAt(i)).intValue() == id) {
                this.iconEntries.removeElementAt(i);
                this.iconEntries.removeElementAt(i);
                this.iconEntries.removeElementAt(i);
            }
            else {
                i += 3;
            }
        }
    }

    public final void removeIconAt(final int id, final int[] point) {
        for (int i = 0; i < this.iconEntries.size(); i += 3) {
            if (((Integer) this.iconEntries.elementAt(i)).intValue() == id && ((int[]) this.iconEntries.elementAt(i + 1))[0] == point[0]
                    && ((int[]) this.iconEntries.elementAt(i + 1))[1] == point[1]) {
                this.iconEntries.removeElementAt(i);
                this.iconEntries.removeElementAt(i);
                this.iconEntries.removeElementAt(i);
            }
        }
    }

    public final void clearPlacedLabels() {
        this.placedLabels.removeAllElements();
    }

    public final void clearRouteLabels() {
        this.routeLabels.removeAllElements();
    }

    private void addBlocker(final int worldX, final int worldY, final int screenX, final int screenY, final int width, final int height) {
        this.blockers.addElement(new Blocker(worldX, worldY, screenX, screenY, width, height));
    }

    public final void clearBlockers() {
        this.blockers.removeAllElements();
    }

    /**
     * Placed entries and the boxes they occupy are cleared together, so a new frame starts with no
     * icon boxes.
     */
    public final void clearEntries() {
        this.placedEntries.removeAllElements();
        this.occupied.clear();
    }

    public final void clearTextLabels() {
        this.textLabels.removeAllElements();
    }

    /**
     * Draws each accepted text label with a halo, offset 10 pixels right and 15 down from its
     * stored position.
     */
    public final void drawTextLabels() {
        this.graphics.setTextEffect(MathUtil.unitPoint);
        for (int i = 0; i < this.textLabels.size(); ++i) {
            final NamedSpan textLabel = (NamedSpan) this.textLabels.elementAt(i);
            drawHaloText(this.graphics, MathUtil.counterB, textLabel.name, textLabel.offset + 10, textLabel.length + 15, 17);
            this.graphics.setColor(MathUtil.counterA);
            this.graphics.drawText(textLabel.name, textLabel.offset + 10, textLabel.length + 15, 17);
        }
    }

    private void addPlacedEntry(final int[] point, final Sprite2 sprite2, final TextElement2 textElement2) {
        this.placedEntries.addElement(point);
        this.placedEntries.addElement(sprite2);
        this.placedEntries.addElement(textElement2);
    }

    /**
     * Draws queued icons first, with overlap checks, dropping the label record of each icon
     * rejected; then draws user icons whose world points lie strictly inside bounds, without
     * checks. Earlier icons win overlaps.
     */
    public final void updatePlacements(final int[] bounds, final float[][] matrix) {
        for (int i = 0; i < this.placedEntries.size(); i += 3) {
            if (this.placeLabel((int[]) this.placedEntries.elementAt(i), (Sprite2) this.placedEntries.elementAt(i + 1), matrix, true)) {
                this.placedLabels.removeElement((TextElement2) this.placedEntries.elementAt(i + 2));
            }
        }
        for (int j = 0; j < this.iconEntries.size(); j += 3) {
            final int[] point = (int[]) this.iconEntries.elementAt(j + 1);
            final Sprite2 sprite2 = (Sprite2) this.iconEntries.elementAt(j + 2);
            if (point[0] < bounds[1] && point[0] > bounds[0] && point[1] < bounds[3] && point[1] > bounds[2]) {
                this.placeLabel(point, sprite2, matrix, false);
            }
        }
    }

    /**
     * Also sets the origin text effect that drawCallout measures with.
     */
    public final void clearLabelBoxes() {
        this.graphics.setTextEffect(MathUtil.origin);
        this.labelBoxes.removeAllElements();
    }

    /**
     * Draws text above and right of the screen point (x, y) relative to the centre, with a small
     * triangle pointing down to it, unless the text box overlaps an earlier callout.
     */
    public final void drawCallout(final String text, final int x, final int y) {
        final int textWidth = MathUtil.origin.indexOf(text);
        final int textHeight = MathUtil.originIndex - 2;
        final int left = x + (this.data.centerX - 3);
        final int top = y + (this.data.centerY - textHeight - 5);
        if (!this.placeLabel2(textWidth, textHeight, left, top)) {
            drawHaloText(this.graphics, MathUtil.counterB, text, left, top, 20);
            this.graphics.setColor(MathUtil.counterA);
            this.graphics.drawText(text, left, top, 20);
            this.graphics.setColor(0);
            // The pointer's tip sits at (left + 3, top + textHeight + 6), one pixel below the
            // anchor point.
            this.graphics.fillTriangle(left + 3, top + textHeight + 6, left + 3 + 2, top + textHeight, left + 3 - 2, top + textHeight);
        }
    }

    /**
     * Draws the text at the eight one-pixel neighbours of (x, y) in the halo colour; callers then
     * draw the text itself at (x, y).
     */
    private static void drawHaloText(final GraphicsPainter graphicsPainter, final int color, final String text, final int x, final int y, final int anchor) {
        graphicsPainter.setColor(color);
        for (int i = -1; i < 2; ++i) {
            for (int j = -1; j < 2; ++j) {
                if (i != 0 || j != 0) {
                    graphicsPainter.drawText(text, x + i, y + j, anchor);
                }
            }
        }
    }

    /**
     * On a change the old mode goes into lastUnitMode, so the next drawScaleBar call sees a
     * mismatch and formats the label again.
     */
    public final void setUnitMode(final int unitMode) {
        if (this.unitMode != unitMode) {
            this.lastUnitMode = this.unitMode;
        }
        this.unitMode = unitMode;
    }

    /**
     * Projects a world point built from point[1] and an extreme y value, chosen by towardsMin, and
     * draws a thin line there.
     */
    public final void drawCursorLine(final boolean towardsMin, final int[] point, final MapCamera mapCamera) {
        final int worldX = point[1];
        int worldY;
        if (towardsMin) {
            worldY = Integer.MIN_VALUE;
        }
        else {
            worldY = Integer.MAX_VALUE;
        }
        final int[] worldToScreen = mapCamera.worldToScreen(worldX, worldY);
        final int startX = worldToScreen[0];
        final int startY = worldToScreen[1];
        final int endX = worldToScreen[0];
        final int endY = worldToScreen[1];
        this.graphics.setColor(10243100);
        final int centerX = this.data.centerX;
        final int centerY = this.data.centerY;
        this.graphics.drawThickLine(startX + centerX, startY + centerY, endX + centerX, endY + centerY, 1);
    }

    /**
     * Returns the label of the first named road, searching buckets 15 down to 0, whose segment
     * lies within the road's half-width of world point (x, y), or null if none does.
     */
    public final String findRouteNameAt(final long x, final long y, final LabelLayout labelLayout, final float scale) {
        for (int bucketIndex = 15; bucketIndex >= 0; --bucketIndex) {
            final Vector bucket = labelLayout.getBucket(bucketIndex);
            int size;
            // Only the size is read under the bucket lock; elements are read afterwards without
            // it.
            synchronized (bucket) {
                size = bucket.size();
            }
            for (int i = 0; i < size; ++i) {
                final Shape shape = (Shape) bucket.elementAt(i);
                if (shape.type == -1 && shape.label != null) {
                    final int[] points = shape.childIndexes;
                    final String label = shape.label;
                    for (int j = 0; j < points.length - 2; j += 2) {
                        final long segX = points[j + 2] - points[j];
                        final long segY = points[j + 3] - points[j + 1];
                        final long segLengthSq = segX * segX + segY * segY;
                        final long toStartX = x - points[j];
                        final long toStartY = y - points[j + 1];
                        // The point must lie no farther from either endpoint than the segment's
                        // own length, which limits the test to near the segment.
                        if (segLengthSq >= toStartX * toStartX + toStartY * toStartY) {
                            final long toEndX = x - points[j + 2];
                            final long toEndY = y - points[j + 3];
                            if (segLengthSq >= toEndX * toEndX + toEndY * toEndY) {
                                final long dot = segX * toStartX + segY * toStartY;
                                final long lengthSq = segX * segX + segY * segY;
                                // Squared perpendicular distance is |v|^2 * (1 - cos^2) for v from
                                // the segment start, scaled by a fixed factor before comparison.
                                final double distanceSq = (toStartX * toStartX + toStartY * toStartY) * (1.0 - (double) (dot * dot) / (lengthSq * (toStartX * toStartX + toStartY * toStartY)))
                                        * 8.706180960871279e-05;
                                int halfWidth;
                                // Positive widths are scaled by scale and the data widthScale;
                                // negative widths are used as their absolute pixel value.
                                if ((halfWidth = shape.depthLevel) > 0) {
                                    halfWidth = (int) (halfWidth * scale * this.data.widthScale);
                                }
                                else if (halfWidth < 0) {
                                    halfWidth = -halfWidth;
                                }
                                if (distanceSq <= halfWidth * halfWidth) {
                                    return label;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    static {
        // One buffer shared by every instance, overwritten by each drawSegment call.
        MapRenderer.quadBuf = new int[8];
    }
}
