/*
 * Drives a pannable, zoomable map view: each update call turns a bit mask of input actions into
 * cursor moves, camera pans and zoom steps, then renders into an off-screen buffer that is copied
 * onto an overlay painter. A MapCamera holds position, zoom and rotation. A second camera is
 * aligned to it when the view bounds reach the ends of the int range, so that both sides of that
 * edge get drawn. Layers come from a LayerSet and are drawn through a MapRenderer in depth, pass
 * and group order, and the labels the renderer places become the hover and jump targets for later
 * frames. In tracking mode the camera follows a target point set from outside and eases its zoom
 * toward a level picked from distance and a maximum; otherwise pans and jumps move a screen cursor
 * whose world position is kept in step. update does nothing until setTileSource has been called.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MapController {

   /**
    * Second camera, locked at construction and re-aligned from the main camera only on frames
    * whose view bounds reach an int limit; render then draws every layer a second time through it.
    */
   private MapCamera overviewScroller;
   public MapData tileSource;
   private LayerSet layers;
   private DataStore viewport;
   private boolean dragging;
   private GraphicsPainter canvas;
   /**
    * Selects the marker drawn for the target: 0 uses the direction arrow, 1 the alternate image;
    * in state 0, value 2 makes render leave menuOffset unchanged.
    */
   public int mode = 0;
   public boolean ready;
   private boolean stopOnArrival;
   private NavController inputSink;
   private int bufferWidth;
   private int bufferHeight;
   /**
    * Seeded each frame from dragging and set by any camera pan or zoom step; it makes the redraw
    * skip pass 0, marks the camera dirty and lets pending layers be released.
    */
   private boolean dirty;

   public boolean tracking;
   /**
    * Cursor position in buffer pixels; after each change cursorWorld must be refreshed through
    * updateCursorOffset.
    */
   private int[] cursor;
   /**
    * World coordinates under the cursor, derived from the cursor's offset to the buffer centre.
    */
   private long[] cursorWorld;

   public boolean autoScroll;
   private int menuOffset;

   private float heading;
   private int lastZoom;

   private int maxZoom = 50;
   public int level;

   private boolean needsRecenter = false;
   private String query = null;
   private Hashtable imageCache = new Hashtable();
   private boolean actionDone;
   private Vector changedEntities;
   /**
    * Pointer position of the previous drag event; moveCursor pans the camera by the difference to
    * it.
    */
   private int[] lastCursor;

   private int viewRight;
   private int viewBottom;
   /**
    * True for a frame whose view bounds reached an int limit, so the overview camera is drawn as
    * well.
    */
   private boolean overflowX;
   public MapRenderer renderer;
   private Vector regions;
   private Vector labels;

   private boolean zoomingOut = false;
   private boolean zoomingIn = false;
   private int zoomTicks = 0;
   private boolean showLabels = true;
   private boolean labelVisible;
   private String label;
   private boolean labelIsRegion;
   private long lastFrameTime;
   private long hoverTime;

   /**
    * Zoom requests kept by queueZoom during perspective tracking; the next applyActions call
    * consumes and clears them.
    */
   private boolean pendingZoomIn = false;
   private boolean pendingZoomOut = false;

   private int regionIndex;

   public boolean trackingActive;
   private int viewLeft;
   private int viewTop;

   public MapCamera scroller;
   public boolean followingPath = false;
   private long tickDelta = 0L;
   private long lastTick = 0L;

   /**
    * Pan speed multiplier: it starts at 0.5, grows by acceleration for each cursor pan step, is
    * capped at 1.0 and drops to 0.25 on a frame with no actions.
    */
   private float speedFactor;
   public int now;
   private int distance;
   /**
    * Bit mask of held actions; bit 2 is zoom in and bit 4 zoom out, as set by setZoomDirection and
    * read by queueZoom and consumeAction.
    */
   public int pendingActions = 0;
   private long frameStart;

   /**
    * Point to follow while tracking; Integer.MAX_VALUE in targetX means no target has been set,
    * and render does not follow until setTarget replaces it.
    */
   private int targetX;
   private int targetY;

   private boolean useMaxAngle = false;

   private Sprite2 alternateImage;
   /**
    * Zoom level in use while tracking; together with targetZoom it is -1 until the first tracking
    * frame initialises both.
    */
   private int currentZoom;
   private boolean rescaleNeeded = true;
   private int targetZoom;
   private String lastLabel;
   private boolean zoomChanged = false;
   private int state = 0;
   private Sprite2 mapImage;
   private GraphicsPainter overlay;
   private MapModel zoomListener;
   private int bufferRight;
   private int bufferBottom;
   /**
    * Off-screen image holding the last full redraw; canvas is its painter, and setViewport
    * replaces both together.
    */
   private Sprite2 buffer;

   /**
    * Gives the layer set a reference back to this controller. Builds a main camera at the given
    * zoom and position with a quarter-turn angle, a locked overview camera, a buffer the size of
    * the screen store and a renderer that paints into that buffer. The cursor starts at the screen
    * centre.
    */
   public MapController(GraphicsPainter overlay, DataStore screen, MapModel zoomListener,
                        Sprite2 defaultIcon, Sprite2 altImage, Sprite2 background,
                        Sprite2 cursorImage, int[] initialPosition, float initialZoomLevel,
                        int renderMode, NavController inputSink, LayerSet layerSet, int mapMode) {
      this.mapImage = defaultIcon;
      this.alternateImage = altImage;
      this.zoomListener = zoomListener;
      this.inputSink = inputSink;
      this.layers = layerSet;
      this.layers.controller = this;
      this.viewport = screen;
      this.changedEntities = new Vector();

      this.ready = true;
      // View and buffer both start at the full screen size; setViewport can narrow the view later.
      this.viewRight = this.bufferWidth = this.viewport.width;
      this.viewBottom = this.bufferHeight = this.viewport.height;
      this.bufferRight = this.bufferWidth / 2;
      this.bufferBottom = this.bufferHeight / 2;
      this.viewTop = 0;
      this.viewLeft = 0;
      this.overflowX = false;
      this.tileWidth = background != null ? background.width : 0;
      this.tileHeight = background != null ? background.height : 0;
      this.overlay = overlay;
      this.tracking = false;
      this.autoScroll = true;
      float quarterTurn = (float) (Math.PI / 2);
      this.scroller = new MapCamera(this.viewport, initialZoomLevel, initialPosition, quarterTurn);
      this.scroller.mode = mapMode;
      this.overviewScroller = new MapCamera(this.viewport, 1.0F, new int[]{0, 0}, 0.0F);
      this.overviewScroller.lockView();
      this.buffer = GraphicsFactory.getInstance().createEmpty(this.bufferWidth, this.bufferHeight);
      this.distance = 0;
      this.label = "";
      this.lastLabel = "-";
      this.labelVisible = true;
      this.lastFrameTime = System.currentTimeMillis();
      this.frameStart = this.lastFrameTime;
      this.speedFactor = 0.5F;
      this.regionIndex = 0;
      this.acceleration = 0.05F;
      // Everything drawn on canvas lands in buffer, which render copies onto the overlay.
      this.canvas = this.buffer.getBuffer();
      this.canvas.setClipRect(0, 0, this.bufferWidth, this.bufferHeight);
      this.menuOffset = 0;
      this.cursor = new int[]{this.viewport.centerX, this.viewport.centerY};
      this.cursorWorld = new long[]{0L, 0L};
      this.lastCursor = new int[]{this.viewport.centerX, this.viewport.centerY};
      // Sentinels: no target yet, and no tracking zoom chosen yet.
      this.targetX = Integer.MAX_VALUE;
      this.targetY = Integer.MAX_VALUE;
      this.targetZoom = -1;
      this.currentZoom = -1;
      this.trackingActive = false;
      this.renderer = new MapRenderer(this.canvas, this.viewport, this.scroller, mapMode, renderMode, this);
      this.renderer.setIcons(background, cursorImage);
      this.actionDone = false;
      this.heading = 0.0F;
      // Needs both the camera and the cursor array, so it runs last.
      this.updateCursorOffset();
   }

   /**
    * Stores only 0 or 1; any other value leaves the state as it was. In state 1, render forces
    * menuOffset to 0.
    */
   public final void setState(int newState) {
      switch(newState) {
      case 0:
         this.state = newState;
         break;
      case 1:
         this.state = newState;
      }

   }

   /**
    * Copies the last rendered buffer onto another painter at the given point.
    */
   public final void drawImage(GraphicsPainter target, int x, int y) {
      target.drawImage(this.buffer, x, y, 20);
   }

   /**
    * Adds held actions. The combined mask, not just the new bits, goes to queueZoom, so a zoom bit
    * that is still held queues again.
    */
   public final void addActions(int actions) {
      this.pendingActions |= actions;
      this.queueZoom(this.pendingActions);
   }

   /**
    * Clears the given bits and reports whether the argument contained either zoom bit, whatever
    * was set before: consumeAction(6) returns true, consumeAction(8) returns false.
    */
   public final boolean consumeAction(int actions) {
      this.pendingActions &= ~actions;
      return (actions & 2) == 2 || (actions & 4) == 4;
   }

   public final void setZoomDirection(boolean zoomIn) {
      if(zoomIn) {
         this.pendingActions |= 2;
      } else {
         this.pendingActions |= 4;
      }

   }

   public final void clearZoomDirection(boolean zoomIn) {
      if(zoomIn) {
         this.pendingActions &= ~2;
      } else {
         this.pendingActions &= ~4;
      }

   }

   /**
    * Places the cursor without moving the camera and makes this point the reference for the next
    * moveCursor, so a new drag starts without a jump.
    */
   public final void setCursor(int x, int y) {
      this.cursor[0] = x;
      this.cursor[1] = y;
      this.updateCursorOffset();
      this.lastCursor[0] = x;
      this.lastCursor[1] = y;
   }

   /**
    * Drag step: the camera moves by the pointer's movement since the previous event, converted to
    * world units by screenToWorld. For example, lastCursor (100,100) and a move to (90,100) pass
    * (10,0). dragging stays true until endDrag, and while it holds each update marks the frame
    * dirty.
    */
   public final void moveCursor(int x, int y) {
      this.dragging = true;
      this.cursor[0] = x;
      this.cursor[1] = y;
      this.updateCursorOffset();
      long[] position = this.scroller.screenToWorld(this.lastCursor[0] - x, this.lastCursor[1] - y);
      this.scroller.setPosition(position[0], position[1]);
      this.scroller.refresh();
      this.scroller.markDirty();
      this.lastCursor[0] = x;
      this.lastCursor[1] = y;
   }

   public final void endDrag() {
      this.dragging = false;
   }

   public final void resetActions() {
      this.pendingActions = 0;
   }

   /**
    * Taken from the background icon given to the constructor, or 0 without one; half of each sets
    * the cursor margins in applyActions, and the full size scales the region jump offsets.
    */
   private final int tileWidth;
   private final int tileHeight;


   /**
    * useMaxAngle is decided from the zoom at the moment the heading is set; at zoom 500 or above,
    * render ignores the heading and uses a fixed quarter turn.
    */
   public final void setHeading(float newHeading) {
      this.heading = newHeading;
      if(this.scroller.zoom < 500.0F) {
         this.useMaxAngle = false;
      } else {
         this.useMaxAngle = true;
      }

   }


   /**
    * Runs one frame: applies actions, renders, and returns the render time in ms. It returns 0
    * when the buffer was reused, when ready is false, or when no tile source is set.
    */
   public final int update(int actions) {
      if(tileSource == null) {
         return 0;
      } else {
         int elapsed = 0;

         try {
            // A drag in progress forces a full redraw even if the camera reports no change.
            this.dirty = this.dragging;
            this.frameStart = System.currentTimeMillis();

            try {
               if(this.ready) {
                  elapsed = this.render(this.applyActions(actions));
                  // tickDelta is the time between successful renders and scales the next frame's
                  // pan step; an exception in render leaves it unchanged.
                  this.tickDelta = System.currentTimeMillis() - this.lastTick;
                  this.lastTick = System.currentTimeMillis();
               }
            } catch (Exception ignored) {
               ;
            }

            if(this.dirty) {
               this.scroller.markDirty();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Updated even after a failure; render measures label hover time from it.
         this.lastFrameTime = System.currentTimeMillis();
         return elapsed;
      }
   }

   /**
    * Acts only in perspective tracking mode, and zoom in takes precedence when both bits are set.
    */
   private void queueZoom(int actionFlags) {
      if(this.scroller.perspective && this.tracking) {
         if((actionFlags & 2) != 0) {
            this.pendingZoomIn = true;
            return;
         }
         if((actionFlags & 4) != 0) {
            this.pendingZoomOut = true;
            return;
         }
      }

   }

   /**
    * Added to speedFactor for each cursor pan step; the constructor sets it to 0.05.
    */
   private float acceleration;

   /**
    * Applies the given action flags to cursor, camera and zoom.
    * Returns whether a zoom step was taken.
    */
   private boolean applyActions(int actionFlags) {
      this.scroller.updateFrameTime();
      // Half of the background icon size; the cursor stays this far inside the view edges, and
      // once it reaches that margin the camera pans instead.
      int centerX = this.tileWidth >> 1;
      int centerY = this.tileHeight >> 1;

      boolean worldChanged = false;

      // The cast comes before the shift, so the fraction is dropped first. With speedFactor 0.5
      // and tickDelta 100, the product 1.5 becomes 1, giving a step of 4. With speedFactor 1.0 and
      // tickDelta 100, 3 becomes 12 and is capped to 8.
      int panStep = (int)((this.speedFactor * 0.03F) * (float)this.tickDelta) << 2;
      if(panStep > 8) {
         panStep = 8;
      }

      // Animated zoom from setZoomTarget makes one stepZoom per frame while the zoom stays inside
      // 0.1 to 24000. After the eleventh tick (zoomTicks passes 10) it stops and invalidates the
      // zoom listener. Reaching a range limit ends it at once through the final branch.
      if(this.zoomingIn && this.scroller.zoom > 0.1F) {
         worldChanged = true;
         this.stepZoom(false);
         this.zoomTicks++;
         if(this.zoomTicks > 10) {
            this.zoomTicks = 0;
            this.zoomingIn = false;
            this.zoomListener.invalidate();
         }
      } else if(this.zoomingOut && this.scroller.zoom < 24000.0F) {
         this.stepZoom(true);
         worldChanged = true;
         this.zoomTicks++;
         if(this.zoomTicks > 10) {
            this.zoomTicks = 0;
            this.zoomingOut = false;
            this.zoomListener.invalidate();
         }
      } else {
         this.zoomTicks = 0;
         this.zoomingOut = false;
         this.zoomingIn = false;
      }

      // Held zoom bits step once per frame only outside perspective; in perspective they act only
      // through queueZoom while tracking.
      if((actionFlags & 2) != 0 && !this.scroller.perspective && this.scroller.zoom > 0.1F) {
         worldChanged = true;
         this.stepZoom(false);
      }
      if((actionFlags & 4) != 0 && !this.scroller.perspective && this.scroller.zoom < 24000.0F) {
         worldChanged = true;
         this.stepZoom(true);
      }

      // zoom requests queued while tracking in perspective view
      if(this.scroller.perspective && this.tracking) {
         // The near and far camera distances replace a zoom step here; only one applies per call,
         // with zoom in first.
         if(this.pendingZoomIn) {
            this.scroller.setNearDistance();
            this.scroller.markDirty();
         } else if(this.pendingZoomOut) {
            this.scroller.setFarDistance();
            this.scroller.markDirty();
         }
      }

      // Cleared on every call, so a queued request lasts for one frame.
      this.pendingZoomIn = false;
      this.pendingZoomOut = false;
      // While following in perspective, pans, jumps and tracking toggles are ignored.
      if(this.scroller.perspective && this.tracking) {
         return worldChanged;
      }

      // stopOnArrival drops all remaining actions, including the one-shot ones, and the frame then
      // counts as idle below.
      if(this.stopOnArrival) {
         actionFlags = 0;
      }

      if(this.autoScroll) {
         // pan cursor up
         if((actionFlags & 0x20) != 0) {
            // Outside perspective the cursor moves until it is within half a step of the top
            // margin, and after that the camera pans one unit instead. The extra decrement moves
            // the cursor one pixel beyond panStep, and the clamp holds it at the margin.
            if(!this.scroller.perspective && this.cursor[1] > this.viewTop + centerY + (panStep >> 1)) {
               this.cursor[1] -= panStep;
               this.speedFactor += this.acceleration;
               this.cursor[1]--;
               if(this.cursor[1] < this.viewTop + centerY) {
                  this.cursor[1] = this.viewTop + centerY;
               }
               this.updateCursorOffset();
            } else if(this.scroller.perspective && this.cursor[1] > centerY + (panStep >> 1) + this.scroller.mode) {
               this.cursor[1] -= panStep;
               this.speedFactor += this.acceleration;
               this.cursor[1]--;
               this.updateCursorOffset();
            } else {
               this.scroller.pan(0.0F, -1.0F);
               this.dirty = true;
               this.updateCursorOffset();
            }
            // Any manual pan ends tracking, resets the rotation through setRotation(0) and
            // re-enables the cursor; the same block follows each pan below.
            if(this.tracking) {
               this.setTracking(false);
               this.setRotation(0.0F);
               this.autoScroll = true;
            }
         }

         // pan cursor down
         if((actionFlags & 0x40) != 0) {
            // Down, left and right use the same pattern, without the perspective case or a clamp.
            if(this.cursor[1] < this.viewBottom - centerY - (panStep >> 1)) {
               this.cursor[1] += panStep;
               this.speedFactor += this.acceleration;
               this.cursor[1]++;
               this.updateCursorOffset();
            } else {
               this.scroller.pan(0.0F, 1.0F);
               this.dirty = true;
               this.updateCursorOffset();
            }
            if(this.tracking) {
               this.setTracking(false);
               this.setRotation(0.0F);
               this.autoScroll = true;
            }
         }

         // pan cursor left
         if((actionFlags & 8) != 0) {
            if(this.cursor[0] > this.viewLeft + centerX + (panStep >> 1)) {
               this.cursor[0] -= panStep;
               this.speedFactor += this.acceleration;
               this.cursor[0]--;
               this.updateCursorOffset();
            } else {
               this.scroller.pan(-1.0F, 0.0F);
               this.dirty = true;
               this.updateCursorOffset();
            }
            if(this.tracking) {
               this.setTracking(false);
               this.setRotation(0.0F);
               this.autoScroll = true;
            }
         }

         // pan cursor right
         if((actionFlags & 0x10) != 0) {
            if(this.cursor[0] < this.viewRight - centerX - (panStep >> 1)) {
               this.cursor[0] += panStep;
               this.speedFactor += this.acceleration;
               this.cursor[0]++;
               this.updateCursorOffset();
            } else {
               this.scroller.pan(1.0F, 0.0F);
               this.dirty = true;
               this.updateCursorOffset();
            }
            if(this.tracking) {
               this.setTracking(false);
               this.setRotation(0.0F);
               this.autoScroll = true;
            }
         }
      }

      // These four bits pan the camera directly and leave the cursor where it is on screen;
      // updateCursorOffset then re-reads the world point now under the cursor.
      if((actionFlags & 0x100) != 0) {
         this.scroller.pan(-1.0F, 0.0F);
         this.dirty = true;
         if(this.tracking) {
            this.setTracking(false);
            this.setRotation(0.0F);
            this.autoScroll = true;
         }
         this.updateCursorOffset();
      }

      if((actionFlags & 0x200) != 0) {
         this.scroller.pan(1.0F, 0.0F);
         this.dirty = true;
         if(this.tracking) {
            this.setTracking(false);
            this.setRotation(0.0F);
            this.autoScroll = true;
         }
         this.updateCursorOffset();
      }

      if((actionFlags & 0x800) != 0) {
         this.scroller.pan(0.0F, 1.0F);
         this.dirty = true;
         if(this.tracking) {
            this.setTracking(false);
            this.setRotation(0.0F);
            this.autoScroll = true;
         }
         this.updateCursorOffset();
      }

      if((actionFlags & 0x400) != 0) {
         this.scroller.pan(0.0F, -1.0F);
         this.dirty = true;
         if(this.tracking) {
            this.setTracking(false);
            this.setRotation(0.0F);
            this.autoScroll = true;
         }
         this.updateCursorOffset();
      }

      // center cursor snap
      if((actionFlags & 0x80) != 0 && !this.actionDone) {
         // Moves the camera onto the cursor's world point and puts the cursor back at the buffer
         // centre; actionDone stops it from repeating while the key is held.
         this.scroller.setPosition(this.cursorWorld[0], this.cursorWorld[1]);
         this.scroller.refresh();
         this.dirty = true;
         this.cursor[0] = this.bufferRight;
         this.cursor[1] = this.bufferBottom;
         this.updateCursorOffset();
         this.scroller.markDirty();
         this.actionDone = true;
      }

      // move the cursor to the next region
      if((actionFlags & 0x2000) != 0) {
         // Cycles through the region labels placed by the last full redraw. The cursor lands 35%
         // of the tile width and 40% of the tile height inside the region's left and top, so a
         // 20x20 tile gives offsets of 7 and 8 pixels. The index wraps first, which keeps it valid
         // when the list shrinks.
         int regionCount = this.regions.size();
         if(this.regionIndex >= regionCount) {
            this.regionIndex = 0;
         }
         if(regionCount > 0) {
            if(!this.actionDone) {
               TextElement2 region = (TextElement2)this.regions.elementAt(this.regionIndex);
               int regionLeft = ((Bounds2)region).left;
               int regionTop = region.top;
               this.cursor[0] = regionLeft + (int)(0.35F * (float)this.tileWidth);
               this.cursor[1] = regionTop + (int)(0.4F * (float)this.tileHeight);
               this.regionIndex++;
               if(this.regionIndex >= regionCount) {
                  this.regionIndex = 0;
               }
               this.actionDone = true;
            }
            this.updateCursorOffset();
         }
      }

      // toggle tracking
      if((actionFlags & 0x1000) != 0) {
         System.out.println("actions & toggle_tracking");
         // Turning tracking off resets the rotation; turning it on leaves rotation to render,
         // which applies the heading once a target exists.
         if(!this.actionDone) {
            this.setTracking(!this.tracking);
            if(!this.tracking) {
               this.setRotation(0.0F);
            }
            this.scroller.markDirty();
            this.actionDone = true;
         }
      }

      // An empty mask resets the one-shot latch and the pan speed; any other mask only caps the
      // speed gained this frame.
      if(actionFlags == 0) {
         this.actionDone = false;
         this.speedFactor = 0.25F;
      } else if(this.speedFactor > 1.0F) {
         this.speedFactor = 1.0F;
      }

      return worldChanged;
   }

   /**
    * Returns 0 on the fast path that reuses the buffer, otherwise the ms since update started. The
    * fast path is taken when neither the camera nor the layer bounds changed, or when
    * hasPendingDraw is true.
    */
   private int render(boolean zoomed) {
      // In perspective or tracking views, unless mode is 1, menuOffset is the viewport centre
      // minus the bottom bar minus 22 pixels, and it becomes the camera's horizon offset. Mode 2
      // in state 0, and states other than 0 and 1, keep the previous value.
      if(this.state == 0 && this.mode != 2) {
         if((this.scroller.perspective || this.tracking) && this.mode != 1) {
            this.menuOffset = this.viewport.centerY - this.viewport.bottomBar - 22;
         } else {
            this.menuOffset = 0;
         }
      } else if(this.state == 1) {
         this.menuOffset = 0;
      }

      this.scroller.horizonOffset = this.menuOffset;
      // Input is unpaused at the start of every frame; the zoom easing below pauses it again for
      // as long as the zoom is still moving.
      this.inputSink.setPaused(false);
      if(this.tracking && this.targetX != Integer.MAX_VALUE) {
         this.scroller.setPosition((long)this.targetX, (long)this.targetY);
         if(!this.useMaxAngle) {
            this.scroller.setRotation(this.heading);
         } else {
            this.scroller.setRotation((float)(Math.PI / 2));
         }

         // First tracking frame: the zoom starts directly at the level for maxZoom instead of
         // easing toward it.
         if(this.currentZoom == -1) {
            this.currentZoom = MapModel.zoomLevelFor(this.maxZoom);
            this.targetZoom = this.currentZoom;
            // following starts at its zoom (far out the view's latitude limits push the centre off the car)
            this.scroller.setZoom(this.currentZoom);
         }

         // Auto zoom runs only while trackingActive holds (stepZoom clears it) and now exceeds
         // distance by more than 30.
         if(this.trackingActive && this.now - this.distance > 30) {
            // Choosing the target: a changed maxZoom applies once the distance exceeds six times
            // that maxZoom. Otherwise, after setDistance went below 10, a distance from 10 up to
            // four times maxZoom picks level 30 or 50 depending on level. With maxZoom 50, a
            // distance of 400 takes the first branch (over 300) and 150 the second (10 to 200).
            if(this.zoomChanged && this.maxZoom != this.lastZoom && (float)this.distance > (float)this.maxZoom * 6.0F) {
               this.targetZoom = MapModel.zoomLevelFor(this.maxZoom);
               this.lastZoom = this.maxZoom;
               this.zoomChanged = false;
            } else if(this.rescaleNeeded && this.distance >= 10 && (float)this.distance <= (float)this.maxZoom * 4.0F) {
               if(this.level < 50) {
                  this.targetZoom = MapModel.zoomLevelFor(30);
               } else {
                  this.targetZoom = MapModel.zoomLevelFor(50);
               }

               this.rescaleNeeded = false;
            }

            // Eases by 5, 3, 2 or 1 depending on the gap, so going from 40 toward 20 passes 35,
            // 32, 29, 27, 25, 24, 23, 22, 21 and 20.
            if(this.currentZoom - this.targetZoom > 0) {
               if(this.currentZoom - this.targetZoom > 15) {
                  this.currentZoom -= 5;
               } else if(this.currentZoom - this.targetZoom > 9) {
                  this.currentZoom -= 3;
               } else if(this.currentZoom - this.targetZoom > 5) {
                  this.currentZoom -= 2;
               } else {
                  --this.currentZoom;
               }

               // Input stays paused while the zoom is still moving; on arrival the current data is
               // requested.
               if(this.currentZoom != this.targetZoom) {
                  this.inputSink.setPaused(true);
               } else {
                  this.inputSink.requestCurrent();
               }

               this.zoomListener.invalidate();
            } else if(this.targetZoom - this.currentZoom > 0) {
               if(this.targetZoom - this.currentZoom > 15) {
                  this.currentZoom += 5;
               } else if(this.targetZoom - this.currentZoom > 9) {
                  this.currentZoom += 3;
               } else if(this.targetZoom - this.currentZoom > 5) {
                  this.currentZoom += 2;
               } else {
                  ++this.currentZoom;
               }

               if(this.currentZoom != this.targetZoom) {
                  this.inputSink.setPaused(true);
               } else {
                  this.inputSink.requestCurrent();
               }

               this.zoomListener.invalidate();
            }

            this.scroller.setZoom(this.currentZoom);
         }

         this.scroller.markDirty();
      }

      // refresh reports whether the camera changed; together with the layer result it decides
      // whether a full redraw is needed.
      boolean refreshed = this.scroller.refresh();
      int[] bounds = this.scroller.computeBounds();
      this.overflowX = false;
      // the view crosses the wrap edge: a second camera covers the other side
      if(bounds[2] <= Integer.MIN_VALUE) {
         // bounds[2] at the int minimum means the view reaches past the range. The overview camera
         // is copied with an offset of 4294967295 and shifted by the same amount (2147483647 minus
         // -2147483648) on its second coordinate.
         this.overflowX = true;
         this.scroller.copyTo(this.overviewScroller, 4294967295L);
         this.overviewScroller.setPosition(this.scroller.getX(), this.scroller.getY() + 2147483647L - -2147483648L);
         this.overviewScroller.refresh();
      }

      // Mirror case for the upper limit, shifting by -4294967295 instead.
      if(bounds[3] >= Integer.MAX_VALUE) {
         this.overflowX = true;
         this.scroller.copyTo(this.overviewScroller, -4294967295L);
         this.overviewScroller.setPosition(this.scroller.getX(), this.scroller.getY() - 2147483647L + -2147483648L);
         this.overviewScroller.refresh();
      }

      // Visible bounds are submitted only on frames where applyActions made no zoom step.
      if(!zoomed) {
         this.inputSink.submitIndices(bounds, (int)this.scroller.zoom);
      }

      // Set by requestRecenter and carried out once here, after the camera has been refreshed.
      if(this.needsRecenter) {
         this.cursor[0] = this.bufferRight;
         this.cursor[1] = this.bufferBottom;
         this.updateCursorOffset();
         this.needsRecenter = false;
      }

      float zoom = this.scroller.zoom;
      // updateBounds reports whether the layer set changed. Pending layers are released for manual
      // moves or zooms, but not while tracking.
      boolean layersChanged = this.layers.updateBounds((int)zoom, bounds);
      if(!this.tracking && (this.dirty || zoomed)) {
         this.layers.releasePending();
      }

      if(!refreshed && !layersChanged || this.hasPendingDraw()) {
         // nothing changed: reuse the buffer and draw only cursor and labels
         this.overlay.drawImage(this.buffer, 0, 0, 20);

         if(!this.tracking) {
            if(this.mode == 0) {
               this.renderer.drawDirectionArrow(this.targetX, this.targetY, this.heading, this.overlay);
            } else if(this.mode == 1) {
               this.renderer.drawIconAt(this.alternateImage, this.targetX, this.targetY, this.overlay);
            }
         }

         if(!this.tracking && this.autoScroll) {
            boolean overRegion = false;
            boolean found = false;

            // The first region containing the cursor wins. If that region's layout has no ready
            // data, its index is requested and no label is taken. The label is emptied for each
            // region checked before a match.
            if(this.regions != null) {
               int regionCount = this.regions.size();

               for(int index = 0; index < regionCount; ++index) {
                  TextElement2 region = (TextElement2)this.regions.elementAt(index);
                  if(this.cursor[0] >= ((Bounds2)region).left && this.cursor[0] <= region.right && this.cursor[1] >= region.top && this.cursor[1] <= region.bottom) {
                     overRegion = true;
                     LabelLayout format = region.format;
                     if(format.readyMask == 0 && format.mode != 0) {
                        this.inputSink.requestIndex(format.mode);
                        break;
                     }

                     if(region.text != null) {
                        this.label = region.text;
                        found = true;
                        this.labelIsRegion = false;
                     }
                     break;
                  }

                  this.label = "";
               }
            }

            String featureLabel;
            // Outside perspective, a route name found at the cursor's world point is tried next.
            if(!found && !this.scroller.perspective && (featureLabel = this.labelAt(this.cursorWorld[0], this.cursorWorld[1])) != null) {
               this.label = featureLabel;
               found = true;
               this.labelIsRegion = false;
            }

            // Route label boxes are checked last. Without a break the last matching box wins, and
            // these are the only labels that set labelIsRegion.
            if(this.labels != null && !found) {
               int labelCount = this.labels.size();

               for(int index = 0; index < labelCount; ++index) {
                  NamedRect box = (NamedRect)this.labels.elementAt(index);
                  if(this.cursor[0] > ((Bounds2)box).left && this.cursor[0] < box.right && this.cursor[1] > box.bottom && this.cursor[1] < box.top && -1 < box.value) {
                     this.label = box.name;
                     found = true;
                     this.labelIsRegion = true;
                  }
               }
            }

            // elapsed is the time since the previous update ended. Hovering on the same non-empty
            // label for more than 5000 ms hides it, and a newly found label resets the timer.
            long elapsed = System.currentTimeMillis() - this.lastFrameTime;
            if(this.lastLabel.equals(this.label) && !this.label.equals("")) {
               this.hoverTime += elapsed;
               if(this.hoverTime > 5000L) {
                  this.labelVisible = false;
                  this.label = "";
               }
            } else if(found) {
               this.labelVisible = true;
               this.hoverTime = 0L;
            } else {
               this.label = "";
               this.hoverTime = 0L;
               this.labelVisible = true;
            }

            this.renderer.drawStateIcon(this.cursor[0], this.cursor[1], this.overlay, overRegion);

            if(this.showLabels && this.label != null && !this.label.equals("") && this.labelVisible) {
               this.renderer.drawWrappedLabel(this.overlay, this.viewLeft, this.viewRight, this.viewBottom, this.label);
            }
            if(this.label != null && !this.label.equals("")) {
               // lastLabel keeps the last non-empty label, which the hover timer compares against.
               this.lastLabel = this.label;
            }
         }

         // The fast path returns 0 to report that no full redraw took place.
         return 0;
      }

      // full redraw of the map buffer
      Vector[] layerGroups = this.layers.buckets;
      // The buffer is filled with the colour from tileSource.getVersion, which updateColors also
      // stores as MathUtil.counterB.
      this.canvas.setColor(this.tileSource.getVersion());
      this.canvas.fillRectangle(0, 0, this.bufferWidth, this.bufferHeight);
      this.renderer.clearPlacedLabels();
      this.renderer.clearRouteLabels();
      this.renderer.clearBlockers();

      // While moving or tracking, pass 0 is skipped and only pass 1 is drawn.
      int firstPass = 0;
      if(this.dirty || this.tracking) {
         firstPass = 1;
      }

      int[] viewBounds = this.scroller.computeBounds();
      this.renderer.updateGroupScales(this.tileSource, this.scroller.zoom);
      // Active layers are drawn first at every depth with firstPass -1 and no change list;
      // changedEntities is then emptied for the main loop to refill.
      this.updateEntities(viewBounds, this.menuOffset);
      this.changedEntities.removeAllElements();
      this.renderer.clearEntries();
      this.renderer.clearTextLabels();
      this.renderer.setClipTop(this.scroller);

      // Depth is the outer loop, so every group's items at one depth are drawn before any item at
      // the next depth; each layout gets up to 16 depths times 2 passes.
      for(int depth = 0; depth <= 15; ++depth) {
         for(int pass = firstPass; pass <= 1; ++pass) {
            for(int group = 0; group < layerGroups.length; ++group) {
               for(int index = 0; index < layerGroups[group].size(); ++index) {
                  this.renderEntity((LabelLayout)layerGroups[group].elementAt(index), depth, pass, firstPass, viewBounds, this.menuOffset, this.dirty, this.changedEntities, false, this.scroller);
               }
            }
         }
      }

      // The same loops run again with the overview camera and its bounds, drawing the side beyond
      // the int limit.
      if(this.overflowX) {
         int[] overflowBounds = this.overviewScroller.computeBounds();

         for(int depth = 0; depth <= 15; ++depth) {
            for(int pass = firstPass; pass <= 1; ++pass) {
               for(int group = 0; group < layerGroups.length; ++group) {
                  for(int index = 0; index < layerGroups[group].size(); ++index) {
                     this.renderEntity((LabelLayout)layerGroups[group].elementAt(index), depth, pass, firstPass, overflowBounds, this.menuOffset, this.dirty, this.changedEntities, false, this.overviewScroller);
                  }
               }
            }
         }
      }

      // Edge lines are drawn for whichever int limits the main view reached.
      this.applyOverflow(viewBounds, this.scroller);

      // Labels placed during this redraw become the hover and region-jump targets for the
      // following frames.
      this.regions = this.renderer.placedLabels;
      this.labels = this.renderer.routeLabels;

      canvas.setColor(MathUtil.counterA);
      canvas.setTextEffect(MathUtil.font);
      // IntRect takes the bounds in the order 1, 0, 3, 2; the label image is anchored at the
      // view's horizontal centre, 2 pixels above its bottom.
      IntRect rect = new IntRect(bounds[1], bounds[0], bounds[3], bounds[2]);
      canvas.drawImage(this.layers.renderLabels(rect, MathUtil.font, this.bufferWidth), viewLeft + (viewRight - viewLeft >> 1), viewBottom - 2, 33);

      // Highlights are redrawn only when the layer set grants tryAcquire. While tracking, callouts
      // are drawn instead for the entities renderEntity reported as changed.
      if(!this.tracking && !this.dirty) {
         if(this.layers.tryAcquire(this.dirty, zoomed)) {
            this.refreshHighlights();
         }

         this.renderer.drawTextLabels();
      } else if(this.tracking) {
         this.renderer.clearLabelBoxes();
         int changedCount = this.changedEntities.size();

         for(int index = 0; index < changedCount; ++index) {
            NamedSpan span = (NamedSpan)this.changedEntities.elementAt(index);
            int[] position = this.scroller.worldToScreen(span.offset, span.length);
            this.renderer.drawCallout(span.name, position[0], position[1]);
         }
      }

      this.renderer.resetClip(this.scroller);
      this.renderer.updatePlacements(bounds, this.scroller.viewMatrix);

      // While tracking, the position marker is drawn into the buffer itself; otherwise it is drawn
      // on the overlay after the copy, so it stays out of the buffer the fast path reuses.
      if(this.mode == 0) {
         if(this.tracking) {
            if(this.followingPath) {
               this.renderer.drawIconBelow(this.mapImage, this.menuOffset);
            } else {
               this.renderer.drawDirectionArrow(this.targetX, this.targetY, this.heading, this.canvas);
            }
         }
      } else if(this.mode == 1 && this.tracking) {
         this.renderer.drawIconBelow(this.alternateImage, this.menuOffset);
      }

      overlay.drawImage(buffer, 0, 0, 20);

      if(!this.tracking && this.autoScroll) {
         this.renderer.drawStateIcon(this.cursor[0], this.cursor[1], this.overlay, false);
      }

      // Recomputes cursorWorld against the refreshed camera.
      this.updateCursorOffset();
      if(!this.tracking) {
         if(this.mode == 0) {
            this.renderer.drawDirectionArrow(this.targetX, this.targetY, this.heading, this.overlay);
         } else if(this.mode == 1) {
            this.renderer.drawIconAt(this.alternateImage, this.targetX, this.targetY, this.overlay);
         }
      }

      return (int)(System.currentTimeMillis() - this.frameStart);
   }

   /**
    * Draws the compass for the main camera's current rotation.
    */
   public final void drawLayer(GraphicsPainter canvas, int x, int y, int layer) {
      MapRenderer.drawCompass(canvas, x, y, layer, scroller.rotation);
   }

   /**
    * Draws the renderer's scale bar for the current zoom.
    */
   public final void drawCursor(GraphicsPainter canvas, int x, int y) {
      this.renderer.drawScaleBar(canvas, x, y, this.scroller.zoom);
   }

   /**
    * Expired layouts are not drawn. Their index is requested only at depth 0, so that happens once
    * per depth loop and not sixteen times. An exception from one layout is dropped, and the rest
    * of the frame still draws.
    */
   private void renderEntity(LabelLayout layout, int depth, int pass, int firstPass, int[] bounds, int offset, boolean moving, Vector changed, boolean active, MapCamera camera) {
      try {
         if(!layout.hasExpired(this.tileSource.getLayerIndex(layout.mode))) {
            this.renderer.renderEntity(layout, depth, pass, firstPass, bounds, offset, moving, changed, active, camera);
         } else if(depth == 0) {
            this.inputSink.requestIndex(layout.mode);
         }
      } catch (Exception ignored) {
         ;
      }
   }

   /**
    * Draws overlays only for layouts whose width equals the layer set's version for their group;
    * skipped during perspective tracking.
    */
   private void refreshHighlights() {
      if(!this.scroller.perspective || !this.tracking) {
         Vector[] layerGroups = this.layers.buckets;

         for(int group = 0; group < layerGroups.length; ++group) {
            int count;
            if((count = layerGroups[group].size()) > 0) {
               for(int index = 0; index < count; ++index) {
                  LabelLayout layout = (LabelLayout)layerGroups[group].elementAt(index);
                  if(this.layers.getVersion(group) == layout.width) {
                     this.renderer.drawOverlays(layout.labels, false);
                  }
               }
            }
         }
      }

   }

   /**
    * The buffer size is the view's right and bottom edge, so the buffer covers everything from the
    * origin to the view. It is replaced only when it must grow, and the renderer then gets the new
    * painter; both painters are clipped to the view.
    */
   public final void setViewport(int left, int top, int width, int height) {
      this.viewLeft = left;
      this.viewRight = left + width;
      this.viewTop = top;
      this.viewBottom = top + height;
      this.bufferWidth = this.viewRight;
      this.bufferHeight = this.viewBottom;
      this.bufferRight = this.bufferWidth / 2;
      this.bufferBottom = this.bufferHeight / 2;
      if(this.buffer == null || this.buffer.width < this.bufferWidth || this.buffer.height < this.bufferHeight) {
         this.buffer = GraphicsFactory.getInstance().createEmpty(this.bufferWidth, this.bufferHeight);
         this.canvas = this.buffer.getBuffer();
         renderer.setGraphics(canvas);
      }

      canvas.setClipRect(left, top, width, height);
      overlay.setClipRect(left, top, width, height);
   }

   /**
    * World point under the cursor, measured from the buffer centre.
    */
   private long[] getCursorScreen() {
      return this.scroller.screenToWorld(this.cursor[0] - this.bufferRight, this.cursor[1] - this.bufferBottom);
   }

   /**
    * Resumes input when ready; the next tracking render centres the camera on this point.
    */
   public final void setTarget(int x, int y) {
      if(this.ready) {
         this.inputSink.resume();
      }

      this.targetX = x;
      this.targetY = y;
   }

   /**
    * A distance below 10 re-arms the one-time rescale in render.
    */
   public final void setDistance(int newDistance) {
      this.distance = newDistance;
      if(this.distance < 10) {
         this.rescaleNeeded = true;
      }

   }

   /**
    * Only a real change marks zoomChanged, so repeating the same value does not start a new zoom.
    */
   public final void setMaxZoom(int newMaxZoom) {
      if(this.maxZoom != newMaxZoom) {
         this.maxZoom = newMaxZoom;
         this.zoomChanged = true;
      }

   }

   /**
    * Also switches the renderer's labels along with tracking. trackingActive re-enables auto zoom,
    * which stepZoom turns off.
    */
   public final void setTracking(boolean enabled) {
      this.tracking = enabled;
      this.trackingActive = enabled;
      this.renderer.labelsEnabled = enabled;
   }

   /**
    * While tracking, the zoom is anchored at the target with a vertical offset of menuOffset;
    * otherwise it is anchored at the cursor's world point and the cursor's offset from the buffer
    * centre. Each manual step stops the auto zoom of tracking.
    */
   private void stepZoom(boolean delta) {
      if(this.tracking) {
         scroller.applyZoom(delta, targetX, targetY, 0, menuOffset);
      } else {
         scroller.applyZoom(delta, cursorWorld[0], cursorWorld[1], cursor[0] - bufferRight, cursor[1] - bufferBottom);
      }

      this.dirty = true;
      this.trackingActive = false;
   }

   /**
    * Starts an animated zoom for applyActions to run, cancelling one in the opposite direction.
    */
   public final void setZoomTarget(boolean zoomIn) {
      if(zoomIn) {
         this.zoomingIn = true;
         this.zoomingOut = false;
      } else {
         this.zoomingIn = false;
         this.zoomingOut = true;
      }

   }

   /**
    * True while an animated zoom has run at least one tick.
    */
   public final boolean isZooming() {
      return this.zoomTicks != 0;
   }

   /**
    * Adds a quarter turn and wraps one negative turn: -π becomes -π/2, then 3π/2. setRotation(0)
    * therefore gives the camera π/2.
    */
   public final void setRotation(float angle) {
      float rotation;
      if((rotation = angle + (float)(Math.PI / 2)) < 0.0F) {
         rotation += (float)(Math.PI * 2);
      }

      this.scroller.setRotation(rotation);
   }

   /**
    * Empty while there is no label. Otherwise the form is "C:x:y:flag:label", with the cursor's
    * world point truncated to int and flag 1 for a route box label; for example "C:120:-45:0:"
    * followed by the label.
    */
   public final String describeLabel() {
      String description = "";
      if(!this.label.equals("")) {
         long[] position = this.getCursorScreen();
         int regionFlag;
         if(this.labelIsRegion) {
            regionFlag = 1;
         } else {
            regionFlag = 0;
         }

         description = "C:" + (int)position[0] + ":" + (int)position[1] + ":" + regionFlag + ":" + this.label;
      }

      return description;
   }

   /**
    * While tracking, the target is reported instead of the cursor.
    */
   public final int getCursorX() {
      if(!this.tracking) {
         long[] position;
         return (int)(position = this.getCursorScreen())[0];
      } else {
         return this.targetX;
      }
   }

   public final int getCursorY() {
      if(!this.tracking) {
         long[] position;
         return (int)(position = this.getCursorScreen())[1];
      } else {
         return this.targetY;
      }
   }

   public final void setRendererFlag(boolean enabled) {
      this.renderer.labelsEnabled = enabled;
   }

   /**
    * If the camera is in perspective, calls resetView(false) and unlocks the layer labels; path
    * following ends either way.
    */
   public final void setStopOnArrival(boolean stop) {
      if(this.scroller.perspective) {
         this.scroller.resetView(false);
         this.layers.lockedLabels = false;
      }

      if(stop) {
         this.stopOnArrival = true;
      } else {
         this.stopOnArrival = false;
      }

      this.followingPath = false;
      this.updateCursorOffset();
   }

   /**
    * If the camera is not in perspective, calls resetView(true) and locks the layer labels.
    * followingPath makes a tracking render in mode 0 draw mapImage through drawIconBelow instead
    * of the direction arrow.
    */
   public final void startTracking() {
      if(!this.scroller.perspective) {
         this.scroller.resetView(true);
         this.layers.lockedLabels = true;
      }

      this.followingPath = true;
      this.updateCursorOffset();
   }

   /**
    * Must run after every change of cursor or camera, because zoom anchoring, the centre snap and
    * the label lookup read cursorWorld.
    */
   private void updateCursorOffset() {
      long[] position = this.scroller.screenToWorld(this.cursor[0] - (this.bufferWidth >> 1), this.cursor[1] - (this.bufferHeight >> 1));
      this.cursorWorld[0] = position[0];
      this.cursorWorld[1] = position[1];
   }

   /**
    * Deferred to the next render, after the camera has been refreshed.
    */
   public final void requestRecenter() {
      this.needsRecenter = true;
   }

   /**
    * Draws each non-null active layout at all 16 depths, marked active and with no change list.
    */
   private void updateEntities(int[] bounds, int menuOffset) {
      Vector activeLayers;
      int count = (activeLayers = this.layers.activeLayers).size();

      for(int index = 0; index < count; ++index) {
         LabelLayout layout;
         if((layout = (LabelLayout)activeLayers.elementAt(index)) != null) {
            for(int depth = 0; depth <= 15; ++depth) {
               this.renderEntity(layout, depth, 1, -1, bounds, menuOffset, false, (Vector)null, true, this.scroller);
            }
         }
      }

   }

   /**
    * Draws an edge line for each side whose bound reached an int limit.
    */
   private void applyOverflow(int[] bounds, MapCamera camera) {
      if(bounds[2] <= Integer.MIN_VALUE) {
         this.renderer.drawCursorLine(true, bounds, camera);
      }

      if(bounds[3] >= Integer.MAX_VALUE) {
         this.renderer.drawCursorLine(false, bounds, camera);
      }
   }

   /**
    * Returns the first route name found, searching in group then item order, or null if none is
    * found.
    */
   private String labelAt(long x, long y) {
      Vector[] layerGroups = this.layers.buckets;

      for(int group = 0; group < layerGroups.length; ++group) {
         int count;
         if((count = layerGroups[group].size()) > 0) {
            for(int index = 0; index < count; ++index) {
               LabelLayout layout = (LabelLayout)layerGroups[group].elementAt(index);
               String text;
               if((text = this.renderer.findRouteNameAt(x, y, layout, this.scroller.zoom)) != null) {
                  return text;
               }
            }
         }
      }

      return null;
   }

   /**
    * A null query clears the layer bucket; any other query sets the zoom to the level for 50.
    */
   public final void setQuery(String s) {
      this.query = s;
      if(this.query == null) {
         this.layers.clearBucket();
      } else {
         this.scroller.setZoom(MapModel.zoomLevelFor(50));
      }

   }

   /**
    * The camera is marked dirty so the next frame redraws with the new source's colours.
    */
   public final void setTileSource(MapData source) {
      this.tileSource = source;
      this.updateColors();
      this.scroller.markDirty();
   }

   /**
    * Writes shared static colours; counterA is the text colour render uses for layer labels.
    */
   private void updateColors() {
      MathUtil.counterA = this.tileSource.getExtraFlags();
      MathUtil.counterB = this.tileSource.getVersion();
   }

   // loads an image from cached bytes and keeps it for later calls
   public final Sprite2 loadImage(String name) {
      Sprite2 image;
      byte[] bytes;
      // A miss with no cached bytes returns null and caches nothing, so a later call tries again.
      if((image = (Sprite2)this.imageCache.get(name)) == null && (bytes = this.inputSink.takeCachedBytes(name)) != null) {
         image = GraphicsFactory.getInstance().createFromima(bytes, 0, bytes.length);
         this.imageCache.put(name, image);
      }

      return image;
   }

   /**
    * While this is true, render takes the fast path and skips full redraws.
    */
   public final boolean hasPendingDraw() {
      return canvas.isFontFallback();
   }

   public final boolean isBufferReady() {
      return canvas.hasLargeFont();
   }
}
