/*
 * Converts between integer world coordinates and screen pixels for a map view that is either flat,
 * seen from above, or tilted in perspective. The setters change the live position, zoom and
 * rotation and set dirty. refresh copies those values into saved fields, then rebuilds the
 * latitude scale, the basis vectors, the eye and the matrices. It also clamps the visible area to
 * the latitude limits and wraps the other axis, and returns and clears the dirty flag.
 * screenToWorld and worldToScreen read the matrices from the last refresh, so changes must be
 * followed by refresh before projecting. Their result arrays are reused on every call.
 */
package unnamed;

public final class MapCamera {
    /**
     * Set by every setter and by the constructor, and cleared only through consumeDirty at the end
     * of refresh.
     */
    public boolean dirty;
    /**
     * Recomputed by refresh as tilt != 0, so a new pitch changes the mode only after the next
     * refresh.
     */
    public boolean perspective;
    /**
     * In perspective mode this value is added to the top screen edge in computeBounds; copyTo
     * copies it.
     */
    public int mode;
    /**
     * Once set, setPosition stops clamping to the int range and refresh stops wrapping
     * position[1]; nothing in this class clears it.
     */
    private boolean locked;
    private DataStore config;
    /**
     * Live value; lastRotation is the copy taken by refresh that the matrices and applyZoom read.
     */
    public float rotation;
    private float lastRotation;
    /**
     * Live position; savedPosition is the refresh snapshot the matrices use. Index 0 feeds the
     * cosine scale and is held inside the ±885000000 limit, while index 1 wraps around.
     */
    private long[] position;
    private long[] savedPosition;
    public float zoom;
    public float savedZoom;
    /**
     * Perspective camera origin in world units plus height, placed by updateEye.
     */
    private long[] eyePosition;
    /**
     * Mirrors pitch and is written only through setPitch; a nonzero value makes refresh switch to
     * perspective.
     */
    private float tilt;
    /**
     * fovY is the field of view that was set and pairs with config.width. fovX is derived from it
     * and the aspect ratio and pairs with config.height.
     */
    private float fovY;
    private float fovX;
    private float pitch;
    /**
     * Cosine of position[0] read as an angle. It shrinks the index-1 axis, and its value is 1 at 0
     * and about 0.27 at the 885000000 limit (about 74.2 degrees).
     */
    public double latScale;
    /**
     * Upper bound of 1000 ms for frameDelta, set in the static block.
     */
    private static long maxFrameMillis;
    /**
     * World-to-screen transform with rows for x, y and w. inverseMatrix is filled only in flat
     * mode; perspective unprojection casts rays instead.
     */
    public float[][] viewMatrix;
    private double[][] inverseMatrix;
    private long lastTime;
    private long frameDelta;
    /**
     * Default 70 pixels. In flat mode it is added to the screen y translation; in perspective mode
     * it is the screen y through which the eye looks at the position.
     */
    public int horizonOffset;
    private double[] upVector;
    private double[] rightVector;
    private double[] viewDirection;
    private float eyeDistance;
    /**
     * Scratch arrays reused on every call. Callers that keep a returned array see it overwritten
     * by the next call of the same method.
     */
    private int[] bounds;
    private long[] cornersX;
    private long[] cornersY;
    private long[] projectedPoint;
    private int[] screenPoint;
    private long[] worldPoint;
    private double[] rayVector;
    public boolean pendingReset;

    /**
     * The fields are set before refresh because refresh reads every one of them.
     */
    public MapCamera(DataStore config, float zoom, int[] center, float rotation) {
        this.dirty = false;
        this.perspective = false;
        this.rotation = 0.0F;
        this.lastRotation = 0.0F;
        this.position = new long[]{0L, 0L};
        this.savedPosition = new long[]{0L, 0L};
        this.zoom = 1.0F;
        this.savedZoom = 1.0F;
        this.eyePosition = new long[]{0L, 0L, 0L};
        this.latScale = 1.0D;
        this.lastTime = 0L;
        this.frameDelta = 0L;
        this.eyeDistance = 6000.0F;
        this.bounds = new int[4];
        this.cornersX = new long[4];
        this.cornersY = new long[4];
        this.projectedPoint = new long[2];
        this.screenPoint = new int[2];
        this.worldPoint = new long[3];
        this.rayVector = new double[3];
        this.config = config;
        this.position[0] = center[0];
        this.position[1] = center[1];
        this.zoom = zoom;
        this.rotation = rotation;
        this.horizonOffset = 70;
        this.mode = 0;
        this.tilt = 0.0F;
        this.upVector = new double[]{0.0D, 1.0D, 0.0D};
        this.viewDirection = new double[]{0.0D, 0.0D, -1.0D};
        this.rightVector = new double[]{1.0D, 0.0D, 0.0D};
        // Only pitch is set here and tilt stays 0, so the camera starts in flat mode.
        this.pitch = -0.5235988F;
        // Depends on config already being assigned, since setFov reads config.aspectRatio.
        this.setFov((float)Math.PI / 3.0F);
        this.viewMatrix = new float[][]{{1.0F, 0.0F, 0.0F, 0.0F}, {0.0F, 1.0F, 0.0F, 0.0F}, {0.0F, 0.0F, 1.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F}};
        this.inverseMatrix = new double[][]{{1.0D, 0.0D, 0.0D, 0.0D}, {0.0D, 1.0D, 0.0D, 0.0D}, {0.0D, 0.0D, 1.0D, 0.0D}, {0.0D, 0.0D, 0.0D, 1.0D}};
        this.refresh();
        // refresh clears dirty, so it is raised again here to make the first refresh by a caller
        // report a change.
        this.dirty = true;
        this.frameDelta = 1L;
        this.lastTime = System.currentTimeMillis();
    }

    public final void setNearDistance() {
        this.eyeDistance = 6000.0F;
    }

    public final void setFarDistance() {
        this.eyeDistance = 12000.0F;
    }

    /**
     * While unlocked, each coordinate is clamped to the int range; for example x = 3000000000 is
     * stored as 2147483647.
     */
    public final void setPosition(long x, long y) {
        if (!this.locked) {
            this.position[0] = x < -2147483648L ? -2147483648L : (x > 2147483647L ? 2147483647L : x);
            this.position[1] = y < -2147483648L ? -2147483648L : (y > 2147483647L ? 2147483647L : y);
        } else {
            this.position[0] = x;
            this.position[1] = y;
        }

        this.dirty = true;
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
        this.dirty = true;
    }

    /**
     * lastTime advances by the full elapsed time, but the delta used by pan and applyZoom is
     * capped. A 5000 ms gap therefore counts as 1000.
     */
    public final void updateFrameTime() {
        this.frameDelta = System.currentTimeMillis() - this.lastTime;
        this.lastTime += this.frameDelta;
        if (this.frameDelta > maxFrameMillis) {
            this.frameDelta = maxFrameMillis;
        }

    }

    /**
     * The offset is scaled by 0.3 times frameDelta and capped at 50 pixels per axis, then
     * converted to a world point that becomes the new position. For example, dx = 2 with
     * frameDelta 100 gives 60, which is capped to 50.
     */
    public final void pan(float dx, float dy) {
        dx *= 0.3F;
        dy *= 0.3F;
        dx *= (float)this.frameDelta;
        dy *= (float)this.frameDelta;
        if (dx > 50.0F) {
            dx = 50.0F;
        } else if (dx < -50.0F) {
            dx = -50.0F;
        }

        if (dy > 50.0F) {
            dy = 50.0F;
        } else if (dy < -50.0F) {
            dy = -50.0F;
        }

        if (!this.perspective) {
            long[] target = this.screenToWorld((int)dx, (int)dy);
            this.setPosition(target[0], target[1]);
        } else {
            // horizonOffset is added because in perspective the position sits under screen y =
            // horizonOffset, which is where refresh aims the eye.
            long[] target = this.screenToWorld((int)dx, (int)(dy + this.horizonOffset));
            this.setPosition(target[0], target[1]);
        }

        this.dirty = true;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
        this.dirty = true;
    }

    /**
     * The zoom step grows with frame time, so frameDelta 50 gives a factor of 1.05, or 1/1.05 when
     * zooming out. The result is kept between 0.1 and 24000. The position, or in perspective the
     * eye, is then moved so that the anchor world point stays under screenX and screenY.
     */
    public final void applyZoom(boolean zoomIn, long anchorX, long anchorY, int screenX, int screenY) {
        double factor = 1.0F + (float)this.frameDelta * 0.001F;
        if (!zoomIn) {
            factor = 1.0D / factor;
        }

        this.zoom = (float)((double)this.zoom * factor);
        if (this.zoom < 0.1F) {
            this.zoom = 0.1F;
        } else if (this.zoom > 24000.0F) {
            this.zoom = 24000.0F;
        }

        if (this.perspective) {
            this.updateMatrices(true);
            this.updateBasisVectors();
            // Steps back along the ray through the anchor's screen point by zoom times
            // eyeDistance, so a larger zoom moves the eye farther from the ground.
            this.updateEye(anchorX, anchorY, screenX, screenY);
        } else {
            // keep the anchor point under the same screen position while zooming
            double unitsPerPixel = 1.0D / ((double)(0.009330692F / this.zoom) * (double)this.config.scaleFactor);
            // Uses the rotation snapshot so the solution matches the matrices from the last
            // refresh.
            double sin = Math.sin((double)this.lastRotation);
            double cos = Math.cos((double)this.lastRotation);
            double x = (double)anchorX - cos * unitsPerPixel * (double)screenX + sin * unitsPerPixel * (double)screenY + (double)this.horizonOffset * -sin * unitsPerPixel;
            // latScale is recomputed from the new x before y is solved because the y formula
            // divides by it.
            this.latScale = Math.cos(x * 2.0D * Math.PI / 4.294967296E9D);
            double y = (double)anchorY - sin / this.latScale * unitsPerPixel * (double)screenX - cos / this.latScale * unitsPerPixel * (double)screenY + (double)this.horizonOffset * (cos / this.latScale) * unitsPerPixel;
            this.position[0] = (long)x;
            this.position[1] = (long)y;
        }

        this.dirty = true;
    }

    public final void markDirty() {
        this.dirty = true;
    }

    /**
     * Test-and-clear, so each change is reported to exactly one refresh call.
     */
    private boolean consumeDirty() {
        if (this.dirty) {
            this.dirty = false;
            return true;
        } else {
            return false;
        }
    }

    public final long getX() {
        return this.position[0];
    }

    public final long getY() {
        return this.position[1];
    }

    /**
     * Flat mode rotates world offsets from savedPosition by lastRotation. It scales them by
     * 0.009330692 / zoom times config.scaleFactor pixels per unit, with the index-1 axis also
     * multiplied by latScale, and shifts y by horizonOffset. At zoom 1 and scaleFactor 1 that is
     * about 107.17 units per pixel. inverseMatrix is the exact analytic inverse and its w row
     * stays 0, 0, 0, 1. Perspective mode translates by minus the eye, rotates by lastRotation -
     * PI, tilts, and applies focal lengths from the fields of view. Rows 2 and 3 both hold depth,
     * so w equals depth.
     */
    private synchronized void updateMatrices(boolean useCurrentZoom) {
        double scale;
        if (useCurrentZoom) {
            scale = (double)(0.009330692F / this.zoom);
        } else {
            scale = (double)(0.009330692F / this.savedZoom);
        }

        if (!this.perspective) {
            double sin = Math.sin((double)this.lastRotation);
            double cos = Math.cos((double)this.lastRotation);
            long offsetX = -this.savedPosition[0];
            long offsetY = -this.savedPosition[1];
            float scaleFactor = this.config.scaleFactor;
            double unitsPerPixel = 1.0D / (scale * (double)scaleFactor);
            this.viewMatrix[0][0] = (float)(cos * scale * (double)scaleFactor);
            this.viewMatrix[0][1] = (float)(sin * this.latScale * scale * (double)scaleFactor);
            this.viewMatrix[0][2] = 0.0F;
            this.viewMatrix[0][3] = (float)(((double)offsetX * cos + this.latScale * (double)offsetY * sin) * scale * (double)scaleFactor);
            this.viewMatrix[1][0] = (float)(-sin * scale * (double)scaleFactor);
            this.viewMatrix[1][1] = (float)(cos * this.latScale * scale * (double)scaleFactor);
            this.viewMatrix[1][2] = 0.0F;
            this.viewMatrix[1][3] = (float)(((double)offsetX * -sin + this.latScale * (double)offsetY * cos) * scale * (double)scaleFactor + (double)this.horizonOffset);
            this.viewMatrix[2][0] = 0.0F;
            this.viewMatrix[2][1] = 0.0F;
            this.viewMatrix[2][2] = 1.0F;
            this.viewMatrix[2][3] = 0.0F;
            this.viewMatrix[3][0] = 0.0F;
            this.viewMatrix[3][1] = 0.0F;
            this.viewMatrix[3][2] = 0.0F;
            this.viewMatrix[3][3] = 1.0F;
            this.inverseMatrix[0][0] = cos * unitsPerPixel;
            this.inverseMatrix[0][1] = -sin * unitsPerPixel;
            this.inverseMatrix[0][2] = 0.0D;
            this.inverseMatrix[0][3] = (double)(-offsetX) - (double)this.horizonOffset * -sin * unitsPerPixel;
            this.inverseMatrix[1][0] = sin / this.latScale * unitsPerPixel;
            this.inverseMatrix[1][1] = cos / this.latScale * unitsPerPixel;
            this.inverseMatrix[1][2] = 0.0D;
            this.inverseMatrix[1][3] = (double)(-offsetY) - (double)this.horizonOffset * (cos / this.latScale) * unitsPerPixel;
            this.inverseMatrix[2][0] = 0.0D;
            this.inverseMatrix[2][1] = 0.0D;
            this.inverseMatrix[2][2] = 1.0D;
            this.inverseMatrix[2][3] = 0.0D;
            this.inverseMatrix[3][0] = 0.0D;
            this.inverseMatrix[3][1] = 0.0D;
            this.inverseMatrix[3][2] = 0.0D;
            this.inverseMatrix[3][3] = 1.0D;
        } else {
            double translateX = (double)(-this.eyePosition[0]);
            double translateY = (double)(-this.eyePosition[1]);
            double translateZ = (double)(-this.eyePosition[2]);
            double sin = Math.sin((double)this.lastRotation - Math.PI);
            double cos = Math.cos((double)this.lastRotation - Math.PI);
            double sinTilt = Math.sin((double)this.tilt);
            double cosTilt = Math.cos((double)this.tilt);
            double focalX = 1.0D / Math.tan((double)(this.fovY / 2.0F)) * (double)this.config.width;
            double focalY = 1.0D / Math.tan((double)(this.fovX / 2.0F)) * (double)this.config.height;
            this.viewMatrix[0][0] = (float)(cos * focalX);
            this.viewMatrix[0][1] = (float)(sin * this.latScale * focalX);
            this.viewMatrix[0][2] = 0.0F;
            this.viewMatrix[0][3] = (float)((cos * translateX + sin * translateY * this.latScale) * focalX);
            this.viewMatrix[1][0] = (float)(-sin * cosTilt * focalY);
            this.viewMatrix[1][1] = (float)(cosTilt * cos * this.latScale * focalY);
            this.viewMatrix[1][2] = (float)(sinTilt * focalY);
            double rotatedY = -sin * translateX + cos * translateY * this.latScale;
            this.viewMatrix[1][3] = (float)((cosTilt * rotatedY + sinTilt * translateZ) * focalY);
            double depthX = sin * sinTilt;
            this.viewMatrix[2][0] = (float)depthX;
            double depthY = -sinTilt * cos * this.latScale;
            this.viewMatrix[2][1] = (float)depthY;
            this.viewMatrix[2][2] = (float)cosTilt;
            double depthOffset = -sinTilt * rotatedY + cosTilt * translateZ;
            this.viewMatrix[2][3] = (float)depthOffset;
            this.viewMatrix[3][0] = (float)depthX;
            this.viewMatrix[3][1] = (float)depthY;
            this.viewMatrix[3][2] = (float)cosTilt;
            this.viewMatrix[3][3] = (float)depthOffset;
        }

    }

    /**
     * Tilted gives a field of view of PI/5 and a pitch of PI/3; otherwise pitch 0 returns to flat
     * mode at the next refresh.
     */
    public final void resetView(boolean tilted) {
        if (tilted) {
            this.setFov((float)Math.PI / 5.0F);
            this.setPitch((float)Math.PI / 3.0F);
        } else {
            this.setPitch(0.0F);
        }

    }

    /**
     * Unprojects the screen corners at ±width and ±height around the screen origin, with the top
     * edge moved by mode in perspective. It returns {minX, maxX, minY, maxY} in world units in the
     * shared bounds array.
     */
    public final int[] computeBounds() {
        int top;
        int bottom;
        int right;
        int left;
        if (this.perspective) {
            top = -this.config.height + this.mode;
            bottom = this.config.height;
            right = this.config.width;
            left = -right;
        } else {
            right = this.config.width;
            bottom = this.config.height;
            top = -bottom;
            left = -right;
        }

        // screenToWorld reuses its result array, so each corner is copied right away
        long[] corner = this.screenToWorld(left, top);
        this.cornersX[0] = corner[0];
        this.cornersY[0] = corner[1];
        corner = this.screenToWorld(left, bottom);
        this.cornersX[1] = corner[0];
        this.cornersY[1] = corner[1];
        corner = this.screenToWorld(right, top);
        this.cornersX[3] = corner[0];
        this.cornersY[3] = corner[1];
        corner = this.screenToWorld(right, bottom);
        this.cornersX[2] = corner[0];
        this.cornersY[2] = corner[1];
        long minX = this.cornersX[0];
        long minY = this.cornersY[0];
        long maxX = this.cornersX[0];
        long maxY = this.cornersY[0];

        for(int index = 1; index < 4; ++index) {
            long cornerX = this.cornersX[index];
            long cornerY = this.cornersY[index];
            if (cornerX < minX) {
                minX = cornerX;
            }

            if (cornerX > maxX) {
                maxX = cornerX;
            }

            if (cornerY < minY) {
                minY = cornerY;
            }

            if (cornerY > maxY) {
                maxY = cornerY;
            }
        }

        // Each bound is clamped into the int range, so minX = -3000000000 becomes
        // Integer.MIN_VALUE.
        this.bounds[0] = minX < -2147483648L ? Integer.MIN_VALUE : (int)minX;
        this.bounds[1] = maxX > 2147483647L ? Integer.MAX_VALUE : (int)maxX;
        this.bounds[2] = minY < -2147483648L ? Integer.MIN_VALUE : (int)minY;
        this.bounds[3] = maxY > 2147483647L ? Integer.MAX_VALUE : (int)maxY;
        return this.bounds;
    }

    /**
     * Flat mode applies inverseMatrix, whose w is 1. Perspective mode casts a ray from the eye and
     * scales it by -eyeZ / rayZ to reach the ground, dividing the index-1 step by latScale.
     */
    public final long[] screenToWorld(int screenX, int screenY) {
        double x;
        if (!this.perspective) {
            x = this.inverseMatrix[0][0] * (double)screenX + this.inverseMatrix[0][1] * (double)screenY + this.inverseMatrix[0][3];
            double y = this.inverseMatrix[1][0] * (double)screenX + this.inverseMatrix[1][1] * (double)screenY + this.inverseMatrix[1][3];
            double w = this.inverseMatrix[3][0] * (double)screenX + this.inverseMatrix[3][1] * (double)screenY + this.inverseMatrix[3][3];
            x /= w;
            y /= w;
            this.projectedPoint[0] = (long)x;
            this.projectedPoint[1] = (long)y;
            return this.projectedPoint;
        } else {
            // intersect the view ray with the ground plane z = 0
            double[] ray = this.computeRay(screenX, screenY);
            x = (double)(-this.eyePosition[2]) / ray[2];
            long worldX = (long)((double)this.eyePosition[0] + x * ray[0]);
            long worldY = (long)((double)this.eyePosition[1] + x * ray[1] / this.latScale);
            this.projectedPoint[0] = worldX;
            this.projectedPoint[1] = worldY;
            return this.projectedPoint;
        }
    }

    /**
     * Divides by w, which is 1 in flat mode and the point's depth in perspective.
     */
    public final int[] worldToScreen(long worldX, long worldY) {
        double x = this.viewMatrix[0][0] * worldX + this.viewMatrix[0][1] * worldY + this.viewMatrix[0][3];
        double y = this.viewMatrix[1][0] * worldX + this.viewMatrix[1][1] * worldY + this.viewMatrix[1][3];
        double w = this.viewMatrix[3][0] * worldX + this.viewMatrix[3][1] * worldY + this.viewMatrix[3][3];
        x /= w;
        y /= w;
        this.screenPoint[0] = (int)x;
        this.screenPoint[1] = (int)y;
        return this.screenPoint;
    }

    // a full turn spans 2^32 coordinate units
    private synchronized void updateLatitudeScale() {
        // For example, position[0] = 2^30 is a quarter turn, so latScale is cos(PI/2), or 0.
        this.latScale = Math.cos((double)(this.position[0] * 2L) * Math.PI / 4.294967296E9D);
    }

    /**
     * Pitch and tilt are kept equal; perspective follows only on the next refresh.
     */
    private void setPitch(float pitch) {
        this.pitch = pitch;
        this.tilt = this.pitch;
        this.dirty = true;
    }

    /**
     * fovX = 2 * arctan(tan(fov / 2) / aspectRatio). For fov PI/3 and aspect 1.5 this gives about
     * 0.735 rad.
     */
    private void setFov(float fov) {
        this.fovY = fov;
        this.fovX = 2.0F * MathUtil.arctan((float)Math.tan((double)(fov / 2.0F)) / this.config.aspectRatio);
        this.dirty = true;
    }

    /**
     * Reads the basis vectors, so updateBasisVectors must run first, as it does in refresh and
     * applyZoom.
     */
    private void updateEye(long targetX, long targetY, int screenX, int screenY) {
        double[] ray = this.computeRay(screenX, screenY);
        this.eyePosition[0] = (long)((double)targetX - ray[0] * (double)this.zoom * (double)this.eyeDistance);
        this.eyePosition[1] = (long)((double)targetY - ray[1] * (double)this.zoom * (double)this.eyeDistance / this.latScale);
        this.eyePosition[2] = (long)(-(ray[2] * (double)this.zoom * (double)this.eyeDistance));
    }

    /**
     * Built from the live rotation, not lastRotation. With tilt 0, the view points straight down
     * along (0, 0, -1) and right is (cos r, sin r, 0).
     */
    private void updateBasisVectors() {
        double cosTilt = Math.cos((double)this.tilt);
        double sinTilt = Math.sin((double)this.tilt);
        double cosRotation = Math.cos((double)this.rotation);
        double sinRotation = Math.sin((double)this.rotation);
        this.viewDirection[0] = -sinRotation * -sinTilt;
        this.viewDirection[1] = cosRotation * -sinTilt;
        this.viewDirection[2] = -cosTilt;
        this.upVector[0] = -sinRotation * cosTilt;
        this.upVector[1] = cosRotation * cosTilt;
        this.upVector[2] = -sinTilt;
        this.rightVector[0] = cosRotation;
        this.rightVector[1] = sinRotation;
        this.rightVector[2] = 0.0D;
    }

    /**
     * Aims at the point focalLength ahead along viewDirection, shifted by screenX along right and
     * screenY along up, relative to the eye. For screen point (0, 0) this is roughly
     * viewDirection. The normalized result reuses rayVector.
     */
    private double[] computeRay(int screenX, int screenY) {
        double x = (double)screenX;
        double y = (double)screenY;
        double focalLength = (double)this.config.width / Math.tan((double)(this.fovY / 2.0F));
        this.worldPoint[0] = this.eyePosition[0] + (long)(this.viewDirection[0] * focalLength);
        this.worldPoint[1] = this.eyePosition[1] + (long)(this.viewDirection[1] * focalLength);
        this.worldPoint[2] = this.eyePosition[2] + (long)(this.viewDirection[2] * focalLength);
        this.rayVector[0] = (double)this.worldPoint[0] + x * this.rightVector[0] + y * this.upVector[0] - (double)this.eyePosition[0];
        this.rayVector[1] = (double)this.worldPoint[1] + x * this.rightVector[1] + y * this.upVector[1] - (double)this.eyePosition[1];
        this.rayVector[2] = (double)this.worldPoint[2] + x * this.rightVector[2] + y * this.upVector[2] - (double)this.eyePosition[2];
        normalize(this.rayVector);
        return this.rayVector;
    }

    private static void normalize(double[] vector) {
        // A zero vector gives an infinite factor and NaN components.
        double inverseLength = 1.0D / Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
        vector[0] *= inverseLength;
        vector[1] *= inverseLength;
        vector[2] *= inverseLength;
    }

    /**
     * Order matters: latScale feeds the basis vectors and eye, and both feed the matrices that
     * computeBounds needs. An adjustment repeats that chain once but does not clamp again. The
     * method returns whether anything changed since the last refresh.
     */
    public final boolean refresh() {
        this.perspective = this.tilt != 0.0F;
        this.savedPosition[0] = this.position[0];
        this.savedPosition[1] = this.position[1];
        this.lastRotation = this.rotation;
        this.savedZoom = this.zoom;
        this.updateLatitudeScale();
        this.updateBasisVectors();
        if (this.perspective) {
            this.updateEye(this.savedPosition[0], this.savedPosition[1], 0, this.horizonOffset);
        }

        this.updateMatrices(false);
        int[] visible = this.computeBounds();
        long maxLatitude = 885000000L;
        long minLatitude = -maxLatitude;
        long minValue = -2147483648L;
        boolean adjusted = false;
        // keep the visible area inside the latitude limits
        if (visible[0] < minLatitude) {
            this.position[0] += minLatitude - (long)visible[0];
            adjusted = true;
        } else if (visible[1] > maxLatitude) {
            this.position[0] -= (long)visible[1] - maxLatitude;
            adjusted = true;
        }

        // wrap around in the other axis
        if (!this.locked) {
            // Above 2147483646 wraps to -2147483646, and below -2147483647 wraps to 2147483645.
            if (this.position[1] > 2147483646L) {
                this.position[1] = minValue + 2L;
                adjusted = true;
            } else if (this.position[1] < minValue + 1L) {
                this.position[1] = 2147483645L;
                adjusted = true;
            }
        }

        if (adjusted) {
            this.savedPosition[0] = this.position[0];
            this.savedPosition[1] = this.position[1];
            this.updateLatitudeScale();
            this.updateBasisVectors();
            if (this.perspective) {
                this.updateEye(this.savedPosition[0], this.savedPosition[1], 0, this.horizonOffset);
            }

            this.updateMatrices(false);
        }

        return this.consumeDirty();
    }

    /**
     * Copies the refresh snapshot, not the live values, adds offsetY to the index-1 coordinate,
     * and refreshes the target. The target's own locked flag decides whether its position is
     * clamped.
     */
    public final void copyTo(MapCamera target, long offsetY) {
        target.setPosition(this.savedPosition[0], this.savedPosition[1] + offsetY);
        target.setRotation(this.lastRotation);
        target.setZoom(this.savedZoom);
        target.setPitch(this.tilt);
        target.setFov(this.fovY);
        target.horizonOffset = this.horizonOffset;
        target.mode = this.mode;
        target.refresh();
    }

    public final void lockView() {
        this.locked = true;
    }

    /**
     * Subtracts width and height so that pixel (width, height) maps to the screen origin used by
     * screenToWorld.
     */
    public final long[] screenToWorldOffset(int screenX, int screenY) {
        return this.screenToWorld(screenX - this.config.width, screenY - this.config.height);
    }

    static {
        maxFrameMillis = 1000L;
    }
}
