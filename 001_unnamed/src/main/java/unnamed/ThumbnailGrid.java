package unnamed;

import java.util.Vector;

/** 
 * The image thumbnails grid.  Loads the thumbnails around the visible area
 * and recycles the bitmaps of those that leave that range.
 */
public class ThumbnailGrid extends Widget {
	
	/** the cursor to draw around a thumbnail when it has the focus. */
	private Renderer cursor;
	
	/** the number of rows beyond the visible ones whose thumbnails are kept
	 *  loaded. */
	private int visibleRows;
	
	/** the dimensions of the squares into which thumbnails are scaled. */
	private int cellSize;
	
	/** the inter-cell separation to allow between thumbnails. */
	private int gap;
	
	/** The number of columns this grid has. */
	private int columns;
	
	/** the list of current thumbnails. */
	protected Vector items = new Vector();
	
	/** The currently focused item. */
	protected BaseWidget focused;
	
	/** the item whose thumbnail is being loaded. */
	private BaseWidget pending;
	
	/** Event that drives thumbnail loading. */
	private Event focusEvent = new Event(9);
	
	/** Event to indicate that a key event needs to be processed. */
	private Event keyEvent = new Event(9);
	
	/** Event to repaint the dirty area and advance any scrolling. */
	private Event cursorEvent = new Event(9);
	
	/** the scrolling amount. */
	private int scrollOffset;
	
	/** the state machine that loads an individual thumbnail. */
	private ImageLoader loader;
	
	/** The area within which the focused item is kept visible. */
	private Rect viewport = new Rect();
	
	/** The full dimensions of the grid. */
	private Rect bounds = new Rect();
	
	/** recycled thumbnail bitmaps, ready for reuse. */
	private Vector cachedPages = new Vector();
	
	/** the amount of time to wait before the held arrow key is processed
	 *  again. */
	private int repeatDelay;
	
	/** how fast the grid is moving so that it can decelerate. */
	private int pendingSpeed;
	
	/** -1 while a drag is in progress, otherwise zero. */
	private int direction;
	
	/** the amount of pointer drag not yet applied to the scrolling. */
	private int pendingScroll;
	
	/** the remaining scroll needed to bring the focused item into view. */
	private int flingSpeed;
	
	/** The area left out when repainting after a slot change. */
	private Rect dirtyArea = new Rect();
	
	/** Scratch list of the areas to repaint after a slot change. */
	private Vector dirtyRects = new Vector();
	
	
	/**
	 * Initializes a new thumbnail grid.
	 * @param decorator the layer into which to place this new widget
	 * @param position traversal position
	 * @param border the outside margins to place around this grid
	 * @param cursor the renderer that creates the focus indicator
	 * @param cellSize how large to make each thumbnail
	 * @param gap inter-cell separation to allow between thumbnails
	 * @param visibleRows the number of rows beyond the visible ones whose
	 *                    thumbnails are kept loaded
	 */
	public ThumbnailGrid(Renderer decorator,
	                     int position,
	                     Decoration border,
	                     Renderer cursor,
	                     int cellSize,
	                     int gap,
	                     int visibleRows) {
		super(decorator, null, null, position, border);
		
		this.cursor = cursor;
		
		this.visibleRows = visibleRows;
		this.cellSize = cellSize;
		this.gap = gap;
		
		// determine how many columns fit into the available width
		columns = (( Engine.mainBitmap.width - gap) / (cellSize + gap));
		
		// initialize scratch objects
		cursorEvent.position = new Rect(0, 0);
		
	} //new ThumbnailGrid()
	
	
	/**
	 * Sets the layout of this thumbnail grid.
	 * @param nameList the vector of strings representing the file names
	 *                 referenced by each thumbnail
	 */
	public final void layoutItems(Vector nameList) {
		BaseWidget item;
		items.removeAllElements();
		for(int i = 0; i < nameList.size(); i++) {			
			
			// Items are laid out row-major with a gap before each column and none above the first
			// row. Example: with 4 columns, index 5 sits at column 1, row 1.
			item = new BaseWidget((String)nameList.elementAt(i), cellSize);
			items.addElement(item);
		
			// align item to grid
			Rect.setBounds(item,
			gap + ((cellSize + gap) * (i % columns)),
			           ((cellSize + gap) * (i / columns)),
			           cellSize,
			           cellSize);
		}
	} //layoutItems()
	
	
	/**
	 * Marks an area for repainting.
	 * @param destination the area to repaint
	 * @param scrolled true if the destination still has to be adjusted by
	 *                 the current scroll amount.
	 */
	private void placeCursor(Clippable destination, boolean scrolled) {
		Rect cursorPos = Rect.obtainFrom(destination);
		if (scrolled) {
			cursorPos.y += scrollOffset;
		}
		
		// keep the dirty area within the grid
		Rect.intersect(cursorPos, bounds);
		// Repeated calls before cursorEvent is handled grow a single union rectangle.
		if (Rect.hasArea(cursorEvent.position)) {
			Rect.unionWith(cursorEvent.position, cursorPos);
		} else {
			Rect.copyBounds(cursorEvent.position, cursorPos);
		}
		Engine.postEvent(cursorEvent, 0);
		
		cursorPos.recycle();
		
	} //placeCursor()
	
	
	/**
	 * Returns the index of the first fully visible item.
	 * @return the index of the first thumbnail that fits completely within the
	 * viewport
	 */
	private int topScreen() {
		// Java division truncates toward zero, which rounds partly hidden rows away. Example:
		// scrollOffset - bounds.y = -120 with cell 54 and gap 4 gives -(-125 / 58) = row 2. With
		// no items this returns -1, so callers check items.size() first.
		int row = -( (scrollOffset - bounds.y - gap - 1) / (cellSize + gap) );
		int index = row * columns;
		
		if (index < 0) {
			index = 0;
		} else if (index >= items.size()) {
			index = items.size() - 1;
		}
		
		return index;
		
	} //topScreen()
	
	
	/**
	 * Gets the index of the last fully visible item.
	 * @return the index of the last fully visible item, starting from the top
	 * of the grid
	 */
	private int lastVisibleIndex() {
		// The same arithmetic against the bottom edge gives the last row that fits fully, then the
		// last index in that row.
		int row =  -( (scrollOffset - bounds.y - bounds.height + 2) /
		                                           (cellSize + gap) );
		int index = ((row + 1) * columns) - 1;
		
		if (index < 0) {
			index = 0;
		} else if (index >= items.size()) {
			index = items.size() - 1;
		}
		
		return index;
		
	} //lastVisibleIndex()
	
	
	/**
	 * Returns the upper bound of the loadable thumbnails, which may exceed
	 * the number visible.
	 * @return the first item that should be loaded, which may be off-screen
	 */
	private int firstPageIndex() {
		// Extend the loaded range by visibleRows whole rows above the screen.
		int index = topScreen() - (visibleRows * columns);
		
		if (index < 0) {
			index = 0;
		} 
		
		return index;
		
	} //firstPageIndex()
	
	
	/**
	 * Returns the lower bound of the loadable thumbnails, which may exceed
	 * the number visible.
	 * @return the last item that should be loaded, which may be off-screen
	 */	
	private int lastPageIndex() {
		// Extend the loaded range by visibleRows whole rows below the screen.
		int index = lastVisibleIndex() + (visibleRows * columns);
		
		if (index >= items.size()) {
			index = items.size() - 1;
		}
		
		return index;
		
	} //lastPageIndex()
	
	
	/**
	 * Finds the nearest item without a thumbnail.
	 * @param loadBound the index to start the search at
	 * @param unloadBound the index to end the search at
	 * @return an item that still needs its thumbnail resolved, or null
	 */
	private BaseWidget findUnfilledItem(int loadBound, int unloadBound) {
		BaseWidget item;
		
		if (loadBound < 0) {
			loadBound = 0;
		} else if (loadBound >= items.size()) {
			loadBound = items.size() - 1;
		}
		if (unloadBound < 0) {
			unloadBound = 0;
		} else if (unloadBound >= items.size()) {
			unloadBound = items.size() - 1;
		}
		
		// The search always starts at loadBound, so the item nearest that end is chosen. Equal
		// bounds search backward over the one item.
		if (loadBound < unloadBound) {
			// search forward
			
			for(int i = loadBound; i <= unloadBound; i++) {
				item = (BaseWidget)items.elementAt(i);
			
				// visible marks an item whose load failed (see the catch in onEvent), so it is not
				// retried.
				if (item.content != null || item.visible) {
					continue;
				}
			
				// an empty item is eligible
				return item;
			} //for each item
			
		} else {
			// search backward

			for(int i = loadBound; i >= unloadBound; i--) {
				item = (BaseWidget)items.elementAt(i);
				
				if (item.content != null || item.visible) {
					continue;
				}
							
				// an empty item is eligible
				return item;
			} //for each item
			
		} //if searching forward or backward
		
		return null;
		
	} //findUnfilledItem()
	
	
	protected void onShow() {
		super.onShow();
		
		// start processing thumbnails
		Engine.eventQueue.addListener(this, focusEvent.type);
		// focusEvent reposts itself each time it is handled. Loading keeps running until onHide
		// removes the listener.
		Engine.postEvent(focusEvent);
	} //onShow()


	protected final void onHide() {
		if (loader != null) {
			loader.reset();
		}
		// Recycled bitmaps are dropped while hidden, and the decode in progress is abandoned.
		cachedPages.removeAllElements();
		
		loader = null;
		pending = null;
		
		Engine.eventQueue.removeListener(this, focusEvent.type);
		
		super.onHide();
		
	} //onHide()
	
	
	protected final void onExit() {
		super.onExit();
		
		// With focus cleared, the next flush with items focuses the first item again.
		items.removeAllElements();
		focused = null;
		
	} //onExit()
	
	
	public final void onEvent(Event e) {
		if (e == focusEvent) {
			Engine.postEvent(focusEvent);
			
			// Decoding waits while a repaint is queued; the repost above retries later.
			if (Engine.isPending(cursorEvent)) {
				return;
			}
			
			if (loader != null) {
				try {
					int result = loader.decodeStep();
					// Result 2 means the image size is known but no pixels are decoded yet.
					// Results 4 and 5 only continue stepping.
					if (result == 2) {
						// the image's size is known: release the thumbnails
						// that are out of range first
						
						int first = firstPageIndex();
						int last = lastPageIndex();
						
						BaseWidget item;
						
						// Bitmaps outside the loaded range go to cachedPages before a new one is
						// decoded. This keeps the number of live thumbnails bounded by that range.
						for(int i = 0; i < first; i++) {
							item = (BaseWidget)items.elementAt(i);
							if (item.content == null) {
								continue;
							}
							
							cachedPages.addElement(item.content);
							item.content = null;
						} //for each previous item
						
						for(int i = last + 1; i < items.size(); i++) {
							item = (BaseWidget)items.elementAt(i);
							if (item.content == null) {
								continue;
							}
							
							cachedPages.addElement(item.content);
							item.content = null;
						} //for each later item

						// check if the image contains a usable thumbnail
						byte[] exifData = loader.image.getApp1Data((byte) -31);
						if (exifData != null) {
							int exifOffset = JpegDecoder.findSoiMarker(
							    exifData, 0, exifData.length - 1);
							if (exifOffset >= 0) {
								JpegDecoder thumb = JpegReader.
								                    decodeBytes(exifData,
								                                exifOffset);
												
								// Look for a second embedded image after the first one. It
								// replaces the first only if it is smaller in both dimensions, or
								// if the first failed to decode.
								exifOffset = JpegDecoder.findSoiMarker(
								                              exifData,
								                              exifOffset + 4,
								                              exifData.length - 1);
								if (exifOffset >= 0) {
									JpegDecoder second = JpegReader.
									                    decodeBytes(exifData,
									                            exifOffset);
								
									if (second != null) {
										if (thumb == null
										    || (second.getWidth() < thumb.getWidth() &&
										        second.getHeight() < thumb.getHeight())) {

											thumb = second;
										}
									} //if second thumbnail was good
								} //if there was a second thumb
								
								if (thumb != null) {
									// The rest of the load then works on the embedded thumbnail
									// instead of the full image.
									loader.image = thumb;
									loader.reset();
								}
							} //if there was a first thumb
						} //if Exif tags found
						
						// cut the largest square out of the image
						Rect imageSize = new Rect(loader.image.getWidth(),
						                          loader.image.getHeight());
						// Example: a 640x480 image yields a 480x480 square.
						Rect desired = new Rect(imageSize);
						if (desired.width > desired.height) {
							desired.width = desired.height;
						} else {
							desired.height = desired.width;
						}
						Rect.alignToBounds(desired,
						                   16,
						                   imageSize,
						                   16,
						                   0, 0);
						
						// decode only that square
						loader.outputRect = desired;
						
						// The loader is kept, and decoding continues on the next focusEvent.
						return;
						
					} else if (result != 4 && result != 5) {
						if (result == 1) {
							pending.setContent(loader.target);
													
							// repaint the item with its new content
							placeCursor(pending, true);
							// Freeing loader and pending lets the next focusEvent pick another
							// item.
							loader = null;
							pending = null;
							return;
						} else if (result == 3) {
							// Thrown so the catch below treats it like any other failure.
							throw new IllegalStateException(" state: WORK_ERROR ");
						}
					}
				} catch (Throwable t) {
					// A failed item gets null content and visible = true, so findUnfilledItem
					// skips it and it repaints as broken.
					pending.setContent((Bitmap)null);
					pending.visible = true;
					
					// repaint the item as a broken image
					placeCursor(pending, true);
					loader = null;
					pending = null;
					return;
				}
				
			} else if (items.size() > 0) {
				// load the thumbnail for the first item that needs one
				pending = findUnfilledItem(topScreen(), lastVisibleIndex());
				 
				if (pending == null) {
					// try the previous block
					pending = findUnfilledItem(topScreen() - 1,
					                           firstPageIndex());
				}
				
				if (pending == null) {
					// try the next block
					pending = findUnfilledItem(lastVisibleIndex() + 1,
					                           lastPageIndex());
				}
				
				if (pending != null) {
					loader = new ImageLoader(pending.name);
					
					if (cachedPages.size() > 0) {
						// reuse a discarded thumbnail bitmap
						loader.target = (Bitmap)cachedPages.elementAt(0);
						cachedPages.removeElementAt(0);
						// Decoding starts on the next focusEvent.
						return;
					}
					
					// create a new thumbnail bitmap 
					loader.target = new Bitmap(cellSize, cellSize);
					loader.target.solid = true;
					return;
				} //if an item needs a thumbnail
			}
		} else if (e == keyEvent) {
			if (keyEvent.keycode == KeyCodes.NONE) {
				return;
			}
			
			// Arrow keycodes 1 to 4 map to direction bits 1, 2, 4 and 8 for Rect.findNearest.
			int direction = 1;
			
			if (keyEvent.keycode == 2) {
				direction = 2;
			} else if (keyEvent.keycode == 3) {
				direction = 4;
			} else if (keyEvent.keycode == 4) {
				direction = 8;
			}

			BaseWidget next = (BaseWidget)Rect.findNearest(focused,
			                                               items,
			                                               direction,
			                                               false,
			                                               true,
			                                               false);

			if (next != null) {
				int nextIndex = items.indexOf(next);
				
				// 1. repaint the area of the old cursor
				Rect cursorPos = Rect.obtainEmpty();
				cursor.clipTo(cursorPos);					
				
				Rect.translate(cursorPos,
				               Rect.getEdge(focused, 4),
				               Rect.getEdge(focused, 1));
				placeCursor(cursorPos, true);
				
				// 2. erase the inner image
				placeCursor(focused, true);
				
				// 3. change the focus
				focused = (BaseWidget)items.elementAt(nextIndex);
				
				// 4. repaint the area of the new cursor
				cursor.clipTo(cursorPos);
				
				Rect.translate(cursorPos,
				               Rect.getEdge(focused, 4),
				               Rect.getEdge(focused, 1));
				placeCursor(cursorPos, true);
				
				// 5. setup to animate scrolling into view
				Rect focusPos = Rect.obtainFrom(focused);
				Rect.copyBounds(focusPos, focused);
				focusPos.y += scrollOffset;
				
				// flingSpeed holds the distance that brings the item's top edge, or its bottom
				// edge, to the matching viewport edge.
				flingSpeed = 0;
				if (!Rect.contains(viewport, focusPos)) {
					if (focusPos.y < viewport.y) {
						flingSpeed = Rect.getEdge(viewport, 1) -
						             Rect.getEdge(focusPos, 1);
					} else {
						flingSpeed = Rect.getEdge(viewport, 2) -
						             Rect.getEdge(focusPos, 2);
					}
				}
				cursorPos.recycle();
				focusPos.recycle();
				
				if (flingSpeed != 0) {
					// Scrolling repaints the whole grid; otherwise only the focused item is
					// repainted.
					placeCursor(bounds, false);
				} else {
					placeCursor(focused, true);
				}

			} //if there is a widget in the indicated direction
			
			// The first repeat comes after 240 ms and later ones every 100 ms. A release sets
			// NONE, so the next keyEvent stops the repeats.
			Engine.postEvent(keyEvent, repeatDelay);
			repeatDelay = 100;

			return;
			
		} else if (e.type == 1 && (e.keycode == 1 || e.keycode == 2
				|| e.keycode == 3 || e.keycode == 4)) {
			// an arrow key was pressed
			keyEvent.keycode = e.keycode;
			
			// wait longer before the first repeat
			repeatDelay = 240;
			Engine.postEvent(keyEvent, 0);
		} else if (e.type == 2 && (e.keycode == 1 || e.keycode == 2
				|| e.keycode == 3 || e.keycode == 4)) {
			// an arrow key was released
			keyEvent.keycode = KeyCodes.NONE;
			Engine.postEvent(keyEvent, 0);
						
		} else if (e == cursorEvent) {
			int deltaY = 0;
			Rect cursorPos = Rect.copyOf(cursorEvent.position);
			Rect.zeroOut(cursorEvent.position);

			if (flingSpeed != 0) {
				// Each frame moves about 2/10 of the remaining distance: 100 moves 20, then 80
				// moves 16. Integer truncation keeps the step at least 1, so the distance reaches
				// 0 exactly.
				deltaY = flingSpeed - ((flingSpeed << 3) / 10);
				flingSpeed -= deltaY;

				cursorPos.fitBounds(bounds);
			}
			
			if (pendingScroll != 0) {
				deltaY += pendingScroll;
				// Drag movement becomes momentum after it is applied.
				pendingSpeed = pendingScroll;
				pendingScroll = 0;
				
				cursorPos.fitBounds(bounds);
			}
			
			if (pendingSpeed != 0) {
				if (direction == -1) {
					deltaY += pendingSpeed;
					cursorPos.fitBounds(bounds);
				}
				
				// Momentum is applied only during a drag but decays by 8/10 every frame (50, 40,
				// 32, ...). It reaches 0 once its size is below 2.
				pendingSpeed = (pendingSpeed << 3) / 10;
			}
			
			scrollOffset += deltaY;
			if (scrollOffset > viewport.y) {
				// spring back towards the top of the viewport
				cursorPos.fitBounds(bounds);
				// Overscrolling past the viewport top moves back 80% of the way each frame.
				// Example: 50 past the top becomes 10.
				scrollOffset += (viewport.y - scrollOffset) -
				                (((viewport.y - scrollOffset) << 1) / 10);
			}
			
			// Repaint inside cursorPos only: first the background, then the focus, then the
			// visible items.
			Painter.paint(Engine.mainBitmap, cursorPos, 0, 0, slotIndex, cursorPos, null);
			drawFocus(Engine.mainBitmap, 0, 0, cursorPos, null);
			BaseWidget item;
		
			if (items.size() > 0) {
				int last = lastVisibleIndex();
				for(int i = topScreen(); i <= last; i++) {
					item = (BaseWidget)items.elementAt(i);
					item.draw(Engine.mainBitmap, 0, scrollOffset, cursorPos, null);
				}
			}
			Engine.invalidate(cursorPos);
			cursorPos.recycle();
			
			// Another frame is queued while any motion remains.
			if (pendingScroll != 0 || flingSpeed != 0 || pendingSpeed != 0) {
				Engine.postEvent(cursorEvent, 0);
			}
		} else if (e.type == 10) {
			// Type 10 cancels a drag, type 11 ends a drag with a one-unit nudge, and type 12
			// starts a drag.
			pendingScroll = 0;
			direction = 0;
		} else if (e.type == 11) {
			if (direction != 0) {
				pendingScroll += -direction;
				direction = 0;
				placeCursor(bounds, false);
			}
		} else if (e.type == 12) {
			direction = -1;
			pendingScroll = 0;
			placeCursor(bounds, false);
		} else {
			// let the widget handle any other event
			super.onEvent(e);
		}
		
	} //onEvent()
	
	
	private void drawFocus(Bitmap destination,
	                       int xform,
	                       int yform,
	                       Clippable region,
	                       PixProps effects) {
		if (focused != null) {
			// draw the current focus indicator at the focused item
			Rect target = Rect.obtainFrom(focused);
			target.y += scrollOffset;

			cursor.draw(destination, xform + target.x, yform + target.y, region, effects);
			target.recycle();
		}

	} //drawFocus()
	
	
	public final void flush() {
		offset = innerHeight();
		if (items.size() > 0) {
			super.drawForeground(bounds);
			
			// the viewport is the bounds adjusted by twice the gap
			Rect.copyBounds(viewport, bounds);
			Rect.growEdges(viewport, 1, 0, gap << 1);
			Rect.growEdges(viewport, 2, 0, -(gap << 1));
			
			// The first flush with items focuses item 0 and scrolls it to the viewport top. Later
			// flushes keep the focus and scroll position.
			if (focused == null) {
				focused = (BaseWidget)items.elementAt(0);
				scrollOffset = Rect.getEdge(viewport, 1) -
				               Rect.getEdge(focused, 1);
			}
			
		}
		
		menu.flush();

	} //flush()


	public final void draw(Bitmap destination,
	                       int xform,
	                       int yform,
	                       Clippable region,
	                       PixProps effects) {
		
		super.draw(destination, xform, yform, region, effects);

		BaseWidget item;
		
		Rect clip = Rect.obtainFrom(region);
		Rect.intersect(clip, bounds); // clip away the menu area
		
		if (items.size() > 0) {
			drawFocus(destination, xform, yform, region, effects);
			
			int last = lastVisibleIndex();
			for(int i = topScreen(); i <= last; i++) {
				item = (BaseWidget)items.elementAt(i);
				item.draw(destination, xform, yform + scrollOffset, clip, effects);
			}
		}
		
		clip.recycle();
		
	} //draw()
	
	
	/**
	 * Forgets the area left out of repaints, unless told otherwise.
	 * @param cleanup false to forget the area left out of repaints
	 */
	protected final void activateCenter(boolean cleanup) {
		if (!cleanup) {
			Rect.zeroOut(dirtyArea);
		}
		
	} //activateCenter()
	
	
	/**
	 * Repaints the given area, apart from the part left out of repaints,
	 * after a change of the layers.
	 */
	protected final void onSlotChanged(int oldLayer,
	                                   boolean menuShown,
	                                   Rect oldArea) {

		// Only the parts of oldArea outside dirtyArea are repainted. The pieces are recycled at
		// the end.
		if (Rect.hasArea(dirtyArea)) {
			Rect.subtract(oldArea, dirtyArea, dirtyRects);
		} else {
			dirtyRects.addElement(Rect.copyOf(oldArea));
		}
		
		// restore the background of the areas to repaint
		Widget.drawAll(dirtyRects, slotIndex);
			
		Rect cursorPos;
		BaseWidget item;
		
		for(int i = 0; i < dirtyRects.size(); i++) {
			cursorPos = (Rect)dirtyRects.elementAt(i);
			
			// redraw items and cursors
			if (items.size() > 0) {
				drawFocus(Engine.mainBitmap, 0, 0, cursorPos, null);
				
				int last = lastVisibleIndex();
				for(int j = topScreen(); j <= last; j++) {
					item = (BaseWidget)items.elementAt(j);
					item.draw(Engine.mainBitmap, 0, scrollOffset, cursorPos, null);
				}
			}
			
		} //for each dirty area
		
		dirtyArea.fitBounds(oldArea);
		Rect.recycleAll(dirtyRects);
		
	} //onSlotChanged()
	
	
} //class ThumbnailGrid
