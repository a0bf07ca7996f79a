/*
 * A map screen that puts zoom-out and zoom-in icons at the vertical middle of the left and right
 * edges, and can show a circle icon centred at the bottom. It routes pointer events between these
 * icons and the inherited list behaviour. attach loads the icons only when the renderer is ready.
 * hasZoomControls and isCircleShown guard both painting and hit tests, so missing icons or a busy
 * host disable them. Events outside the icons reach the superclass only while the host is not
 * busy. paintHeader sets the controller mode and draws a cached status badge.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ZoomableMap extends AbstractListScreen
{
    /**
     * Gates both drawing and hit-testing of the circle together with circleIcon; it starts false.
     */
    private boolean circleVisible;
	public Sprite2 zoomIcons[];
	public Sprite2 circleIcon;
	
	public ZoomableMap(SceneRenderer listPainter, LaneIconLoader view, ThrottledInput touchHandler) {
		circleVisible = false;
		this.listPainter = listPainter;
		this.view = view;
		this.touchHandler = touchHandler;
		// Must follow the touchHandler assignment, since layoutBottom skips all layout while
		// touchHandler is null.
		layoutBottom(renderer.getHeight());
	}
	
	public final void attach(ResultSink sink)
    {
        super.attach(sink);
        // If the renderer is not ready, zoomIcons stays null, so hasZoomControls is false and no
        // zoom icon is drawn or hit.
        if(renderer.isReady()) {
            zoomIcons = new Sprite2[2];
            GraphicsFactory constructor = GraphicsFactory.getInstance();
            zoomIcons[0] = constructor.createFromPath("zoom_out.png");
            zoomIcons[1] = constructor.createFromPath("zoom_in.png");
			circleIcon = constructor.createFromPath("circle_blue.png");
        }
    }
	
    private void layoutBottom(int h) {
		if(touchHandler != null) {
			// Keeps a 2-pixel margin from the bottom and left, e.g. h=320 and getSecond()=40 gives
			// y=278.
			int y = (h - touchHandler.getSecond() - 2);
	        touchHandler.configure(2, y);
			layout.setBounds(touchHandler.getCurrent(), touchHandler.getTotal(), touchHandler.getFirst(), touchHandler.getSecond());
		}
    }
	
	public final void setSize(int w, int h) {
        super.setSize(w, h);
        layoutBottom(h);
        host.renderer.setViewport(0, 0, w, h);
    }
	
    public final void activate()
    {
        touchHandler.armed = true;
        host.setActive(true);
    }

    public final void deactivate()
    {
        touchHandler.armed = false;
        host.setActive(false);
    }

    public final void paintBody(GraphicsPainter g)
    {
        if(hasZoomControls()) {
            // Centres the icons vertically; the right icon is placed by its right edge at
            // getRightX, matching the range isZoomInHit tests.
            int y = (getHeight() - zoomIcons[0].height) >> 1;
            g.drawImage(zoomIcons[0], 0, y, 20);
            g.drawImage(zoomIcons[1], renderer.getRightX(), y, 24);
        }
    }

    public final void paintFooter(GraphicsPainter g)
    {
        if(isCircleShown() && renderer.isOverlayShown() && circleVisible) {
            g.drawImage(circleIcon, (getWidth() >> 1) - (circleIcon.width >> 1), getHeight() - circleIcon.height, 20);
        }
    }

    public final void pointerPressed(int x, int y)
    {
        if(hasZoomControls()) {
			// A press on a zoom icon either starts zooming or, while the host is busy, stops it,
			// and is never passed on.
			if(isZoomInHit(x, y)) {
				if(!host.isBusy()) {
	                host.zoomIn(true);
				} else {
					host.stopZoomIn();
				}
				return;
			}
			if(isZoomOutHit(x, y)) {
				if(!host.isBusy()) {
					host.zoomOut(true);
				} else {
					host.stopZoomOut();
				}
				return;
			}
		}
		// A press on the shown circle is swallowed; any other press is forwarded only while the
		// host is not busy.
		if(!isCircleShown() || !isCircleHit(x, y)) {
			if(!host.isBusy())
				super.pointerPressed(x, y);
		} 
    }

    public final void pointerReleased(int x, int y)
    {
        if((!hasZoomControls() || !isZoomOutHit(x, y) && !isZoomInHit(x, y)) && !host.isBusy())
            super.pointerReleased(x, y);
    }

    public final void pointerDragged(int x, int y) {
		// Set to 1 when the drag is over a zoom icon, so the pressed state below is kept in that
		// case.
		int flag = 0;
        if(hasZoomControls()) {
            if(isZoomOutHit(x, y)) {
                host.zoomOut(false);
                flag = 1;
            } else
            if(isZoomInHit(x, y)) {
                host.zoomIn(false);
                flag = 1;
            }
        }
        // A drag over the circle updates the selection and returns before the pressed state or
        // superclass are touched.
        if(isCircleShown() && isCircleHit(x, y)) {
            renderer.updateSelection(false, true);
            return;
        }
		boolean pressed = host.isPressed();
		if(!host.isBusy() && pressed && flag == 0) {
            host.setPressed(false);
        }
		if(!host.isBusy()) {
        super.pointerDragged(x, y);
    }
	}

    private boolean isZoomOutHit(int x, int y)
    {
        int width = zoomIcons[0].width;
        int height = zoomIcons[0].height;
        int top = (getHeight() - zoomIcons[0].height) >> 1;
        return x >= 0 && x <= 0 + width && y >= top && y <= top + height;
    }

    private boolean isZoomInHit(int x, int y)
    {
        int width = zoomIcons[1].width;
        int height = zoomIcons[1].height;
        // Uses the zoom-out icon's height for the top, the same band paintBody uses for both
        // icons.
        int top = (getHeight() - zoomIcons[0].height) >> 1;
        return x >= renderer.getRightX() - width && x <= renderer.getRightX() && y >= top && y <= top + height;
    }

    private boolean isCircleHit(int x, int y)
    {
        int height = circleIcon.height;
        int width = circleIcon.width;
        int left = (getWidth() >> 1) - (width >> 1);
        // With width 33, width>>1 is 16, so the hit box spans 16 pixels either side of the centre.
        int right = (getWidth() >> 1) + (width >> 1);
        return x >= left && x <= right && y >= getHeight() - height && y <= getHeight();
    }

    private boolean hasZoomControls()
    {
        // A busy host also counts as having no zoom controls.
        return zoomIcons != null && zoomIcons.length == 2 && zoomIcons[0] != null && zoomIcons[1] != null && !host.isBusy();
    }

    private boolean isCircleShown()
    {
        return circleIcon != null && circleVisible;
    }

    public final void paintHeader(GraphicsPainter g)
    {
        int overlayMode = 0;
        if(app.variant == 1) // the vehicle: on foot the pedestrian's image, by car the arrow
            overlayMode = 1;
        MapController mapController;
        (mapController = overlay.controller).mode = overlayMode;
        touchHandler.setSink(g);
        if(dirty) {
            int currentState = listPainter.visible;
            // In states 4 or 5 with a network link and ContentScreen2 active, a fixed image is
            // drawn at the top right instead. lastState is reset so that the lane icon is reloaded
            // afterwards.
            if(app.network.link != null && (currentState == 4 || currentState == 5) && ContentScreen2.isActive()) {
                badgeIcon = GraphicsFactory.getInstance().createFromImage(LaneIconLoader.loadPng("/big_bad_GPS_image.png"));
                if(badgeIcon != null)
                    g.drawImage(badgeIcon, getWidth() - badgeIcon.width, 0, 20);
                lastState = -1;
                return;
            }
            // The lane icon is rebuilt only when the state changes; otherwise the cached badgeIcon
            // is redrawn.
            if(lastState != currentState) {
                Image image = view.getLaneIcon(currentState);
                badgeIcon = GraphicsFactory.getInstance().createFromImage(image);
                lastState = currentState;
            }
            if(badgeIcon != null)
                g.drawImage(badgeIcon, (getWidth() - badgeIcon.width) - 2, getRowHeight() - badgeIcon.height, 20);
        }
    }
}
