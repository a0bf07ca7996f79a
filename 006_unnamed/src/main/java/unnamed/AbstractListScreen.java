/*
 * Builds a screen that draws a header bar, overlay texts, badges, a lane-icon strip, a compass and
 * a map cursor, then hands the rest of the painting to subclasses. The constructor creates the
 * rendering session, the off-screen graphics and the layout store, and picks fonts from the screen
 * width. attach() must run next, because host, app, theme and overlay stay null until then; view
 * and listPainter must already be set, since attach calls layoutContent, which dereferences both.
 * paint and updateAnimation both go through paintAll: paintEntry first, then paintHeader,
 * paintBody and paintFooter. Most input events are passed to the host, but key 0x4000 first
 * toggles visibility.
 */
package unnamed;

public abstract class AbstractListScreen
    implements StateListener
{
    // -----------------------------------------------------------------------
    // Fonts
    // -----------------------------------------------------------------------
    public static final TextRenderer fontLarge;
    /**
     * All three fonts are assigned in the static block at the end of the class. Class
     * initialization runs that block before any instance exists, so the instance defaults
     * primaryFont and secondaryFont always see non-null values.
     */
    public static final TextRenderer fontMedium;
    public static final TextRenderer fontSmall;

    // -----------------------------------------------------------------------
    // Core references
    // -----------------------------------------------------------------------
    public LaneIconLoader view;
    /**
     * Set in attach from AppContext.getInstance(); it is null before that, and setVisible,
     * setFocused, paintEntry and handleKeyEvent all dereference it.
     */
    public AppContext app;
    /**
     * Created in the constructor. Its getCount() serves as the screen width and its getIndex() as
     * the height; see getWidth and getHeight.
     */
    public Session renderer;
    /**
     * Source of everything paintEntry shows: flags, texts, icons and speed. It must be set before
     * attach or setSize, because layoutContent writes its maxWidth.
     */
    public SceneRenderer listPainter;
    /**
     * Read only by drawPendingTouch.
     */
    public ThrottledInput touchHandler;
    public ResultSink host;

    // -----------------------------------------------------------------------
    // State flags
    // -----------------------------------------------------------------------
    public boolean visible  = true;            // content visible
    public boolean dirty    = true;            // needs repaint
    public boolean focused  = false;
    /**
     * Cleared for widths of 128 or less. When false, the header gets one border and no right-hand
     * distance/speed column.
     */
    public boolean wide     = true;            // wide layout mode

    // -----------------------------------------------------------------------
    // Font selection
    // -----------------------------------------------------------------------
    public TextRenderer primaryFont = fontMedium;
    /**
     * Font for the info badges drawn by paintLabels.
     */
    public TextRenderer secondaryFont = fontMedium;
    /**
     * False on narrow screens, which hides the second badge.
     */
    public boolean showSecondary = true;

    // -----------------------------------------------------------------------
    // Layout
    // -----------------------------------------------------------------------
    public GraphicsPainter canvasGraphics;     // off-screen graphics
    public GraphicsFactory factory;
    public DataStore layout;
    /**
     * Loaded in attach. If it is null, paintEntry sizes the compass area from fixed per-width
     * values instead.
     */
    private Sprite2 compassIcon;
    private Sprite2 lanesDividerIcon;
    /**
     * The engine taken from AppContext in attach. Its stepSize is formatted as the distance text.
     */
    private GuidanceState theme;

    // -----------------------------------------------------------------------
    // Computed layout values
    // -----------------------------------------------------------------------
    public int textX;
    /**
     * 0 on screens wider than 128 and 2 otherwise; it is added twice to textX.
     */
    public int margin;
    public int textWidth;
    public Sprite2 primaryIcon;
    /**
     * Width of the last subtitle in fontLarge; it is remeasured only when the subtitle string
     * changes.
     */
    private int labelWidth;
    /**
     * Width of the last title in fontMedium, measured only when the title changes.
     */
    private int valueWidth;
    /**
     * The stepSize value behind cachedTitleText, so the distance string is reformatted only when
     * stepSize changes.
     */
    private int lastThemeId;
    /**
     * The speed behind cachedValueText. It is compared with != on floats, so any change in value
     * reformats the text.
     */
    private float lastValue;
    private String lastLabel, lastTitle;
    private String cachedTitleText, cachedValueText; // pre-formatted strings
    public Sprite2 badgeIcon;
    public int lastState;

    public MapModel overlay;


    // =======================================================================
    //  Constructor
    // =======================================================================

    public AbstractListScreen()
    {
        lastState = Integer.MIN_VALUE;

        // The factory is fetched first because the session, and through it the graphics and
        // layout, are all created from it.
        factory      = GraphicsFactory.getInstance();

        // Step 1: Create view
        renderer   = factory.createFont(this, this);

        // The session starts disabled. setVisible, setFocused and key handling later drive it
        // through setFlags and setVisible.
        renderer.setEnabled(false);

        // Step 2: Create graphics context from view
        canvasGraphics = renderer.getStore();

        // Step 3: Create layout object
        layout = new DataStore(
            renderer.getCount(),
            renderer.getIndex(),
            renderer.isComplete()
        );

        // Only the font and mode choice runs here. Positioning waits for attach or setSize,
        // because layoutContent needs view and listPainter.
        computeLayout();

    }

    // =======================================================================
    //  attach(host) — binds the host and loads the icons
    // =======================================================================

    public void attach(ResultSink host)
    {
        this.host = host;
        // Kept as the overlay whose controller paints the compass layer and cursor. paint and
        // drawPendingTouch cast host.target to MapModel.
        overlay = host.target;

        app  = AppContext.getInstance();

        theme = app.engine;

        GraphicsFactory g = GraphicsFactory.getInstance();

        // Loaded once per attach; a null result silently falls back to the fixed compass sizes in
        // paintEntry.
        compassIcon = g.createFromPath("compass.png");

        lanesDividerIcon = g.createFromPath("lanes_divider.png");

        // Positions content for the session's current size now that the host and icons exist.
        layoutContent( renderer.getCount(), renderer.getIndex() );
    }

    // =======================================================================
    //  setSize(width, height) — recompute layout for new dimensions
    // =======================================================================

    public void setSize(int width, int height)
    {
        // The off-screen graphics can be null if the session supplied none, so only then is the
        // clip left alone. Otherwise the clip is widened to the new size so later drawing is not
        // cut off.
        if (canvasGraphics != null)
        {
            canvasGraphics.setClipRect(0, 0, width, height);
        }

        layoutContent(width, height);
    }

    // =======================================================================
    //  computeLayout — decide wide vs narrow mode and fonts
    // =======================================================================

    private void computeLayout()
    {
        int width = renderer.getCount();

        // Examples: a width of 128 gives narrow mode, no second badge and a small secondary font,
        // while the primary font stays medium. A width of 176 makes both fonts small. A width of
        // 240 keeps the medium defaults and wide mode.
        if(width <= 128)
        {
            // Very narrow screen
            wide = false;
            showSecondary = false;
            secondaryFont = fontSmall;
        }
        else if(width <= 176)
        {
            // Medium screen
            primaryFont = fontSmall;
            secondaryFont = fontSmall;
        }
    }

    // =======================================================================
    //  layoutContent — position elements within the view dimensions
    // =======================================================================

    private void layoutContent(int width, int height)
    {
        // Guards against a missing session, since every size and font decision here depends on it.
        if(renderer == null)
        {
            return;
        }

        // Update layout with actual dimensions
        if (layout != null)
        {
            layout.setSize(width, height);
        }

        // The returned sprite is not kept
        factory.createFromImage( view.getOverlayIcon(17) );

        // The text column starts after the width of six large zero digits. For example, with that
        // width at 60 and a screen width of 240, margin is 0, textX is 60 and textWidth is 180; at
        // width 128 textX becomes 64 plus the digit width minus 60.
        textX = getLineHeight();

        if( width > 128 )
        {
            margin = 0;
        }
        else
        {
            margin = 2;
        }

        textX += 2 * margin;
        textWidth = width - textX;

        // Uses the session width, not the width argument. A 240-wide session gives a maxWidth of
        // 180.
        listPainter.maxWidth = 3 * renderer.getCount() / 4;
    }

    // =======================================================================
    //  getLineHeight — width of "000000" in the large font
    // =======================================================================

    public static int getLineHeight()
    {
        // Returns a horizontal width, the pixel width of "000000" in fontLarge, not a font height.
        return fontLarge.getStringWidth("000000");
    }

    // =======================================================================
    //  Accessors
    // =======================================================================

    public final void setVisible(boolean visible)
    {
        // Every call marks a repaint. When app.timeout equals 6, hiding calls setFlags(true, true)
        // and returns early, and showing calls setVisible(false) on the session.
        this.visible = visible;
        dirty = true;
        if(app.timeout == 6)
        {
            if(!this.visible)
            {
                renderer.setFlags(true, true);
                return;
            }
            renderer.setVisible(false);
        }
    }

    /**
     * The session's index is the height and its count is the width; every layout computation here
     * relies on that pairing.
     */
    public final int getHeight() { return renderer.getIndex(); }
    public final int getWidth() { return renderer.getCount(); }

    // =======================================================================
    //  State
    // =======================================================================

    public final void setFocused(boolean focused)
    {
        // Focus swaps the fill and outline colors of the overlay texts in paintOverlays.
        this.focused = focused;
        if(app.timeout == 6)
        {
            if(!visible)
            {
                renderer.setFlags(true, true);
            }
        }
    }

    public final int getVisibleFlag()
    {
        if(visible)
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    public final void setVisibleIndex(int index)
    {
        // Any negative index hides the content and 0 or above shows it. For example, -1 gives
        // false and 0 gives true.
        visible = index >= 0;
    }

    // =======================================================================
    //  paint(Graphics) — draw the map target and the screen content
    // =======================================================================

    public final void paint(GraphicsPainter g)
    {
        // Nothing is drawn unless the session is busy or the target graphics reports a large font.
        // The map target is drawn first at the origin so that paintAll paints on top of it.
        if(renderer.isBusy() || g.hasLargeFont())
        {
            // Get the drawable object from host interface
            ((MapModel)host.target).drawImage(g, 0, 0);

            paintAll(g);
        }
    }

    // =======================================================================
    //  updateAnimation() — repaint into the off-screen graphics
    // =======================================================================

    public final void updateAnimation()
    {
        // Draws into the session's own off-screen graphics. When the session is neither busy nor
        // open, reset() is called afterwards.
        paintAll(canvasGraphics);

        if(renderer.isBusy() || renderer.isOpen())
        {
        } else
        {
            renderer.reset();
        }
    }

    private void paintAll(GraphicsPainter g)
    {
        // The order sets layering: the common header and overlays come first, so the subclass
        // hooks can draw over them.
        paintEntry(g);
        paintHeader(g);
        paintBody(g);
        paintFooter(g);
    }

    // =======================================================================
    //  paintEntry — header, overlays, icons and compass
    // =======================================================================

    public final void paintEntry(GraphicsPainter g)
    {
        int width = getWidth();
        int height = getHeight();

        // prepare() must run before hasOverflow and the other listPainter fields are read, so that
        // they describe the current frame.
        listPainter.prepare();

        // The compass starts enabled only on overflow. Either corner icon later switches it off,
        // because both occupy the same corner.
        boolean showCompass = listPainter.hasOverflow();

        boolean landscape = ContentScreen2.isActive();

        // The full header needs content, an active session, the screen visible or the host ready,
        // and ContentScreen2 active. Without content but with a ready host, only an empty header
        // bar is drawn.
        if (listPainter.hasContent
                && (app.session != null)
                && (visible || host.isReady())
                && landscape)
        {
            primaryIcon = listPainter.selectedIcon;

            GuidanceState engine = app.engine;

            // --- Value label overlay on icon ---
            String speedText = formatValue(engine.currentLinkRef);

            if(speedText != null && !listPainter.placeholder)
            {
                primaryIcon = withLabel(primaryIcon, speedText);
            }

            // --- Cache fields for text rendering ---
            String title = listPainter.title;
            String subtitle;

            // Placeholder content shows "--" instead of the real subtitle.
            if(listPainter.placeholder)
            {
                subtitle = "--";
            } else
            {
                subtitle = listPainter.subtitle;
            }

            int canvasHeight = height;
            int canvasWidth = width;
            int halfWidth = canvasWidth >> 1;

            // --- Compute item row height ---
            int rowHeight = getRowHeight();

            boolean updateMetrics = false;

            // --- Cache label/title string widths and component strings ---
            if(lastLabel == null || !lastLabel.equals(subtitle))
            {
                labelWidth = fontLarge.getStringWidth(subtitle);
                lastLabel = subtitle;
            }

            // A title change also sets updateMetrics, which forces the speed text to be
            // reformatted below even if the speed is unchanged.
            if(lastTitle == null || !lastTitle.equals(title))
            {
                valueWidth = fontMedium.getStringWidth(title);

                lastTitle = title;
                updateMetrics = true;
            }
			
            UnitFormatter formatter = UnitFormatter.getInstance();

            // Pre-formatted title text
            if(cachedTitleText == null || lastThemeId != theme.stepSize)
            {
                cachedTitleText = formatter.formatDistance(theme.stepSize, false);
                lastThemeId = theme.stepSize;
            }

            // Pre-formatted value text
            if(cachedValueText == null || lastValue != listPainter.speed || updateMetrics)
            {
                cachedValueText = formatter.formatSpeed(listPainter.speed);
                lastValue = listPainter.speed;
            }

            // --- Compute detail column width ---
            int detailWidth = 0;
            int w2 =  primaryFont.getStringWidth(cachedTitleText);

            int w3 =primaryFont.getStringWidth(cachedValueText);

            // The detail column fits the wider of the distance and speed texts plus a gap. For
            // example, widths 40 and 50 on a 240-wide screen give 50 + 30 = 80.
            int detailW = w2 > w3 ? w2 : w3;
            detailWidth += detailW;

            // Detail column minimum: 240+ wide screens get +30 extra
            if(renderer.getCount() >= 240)
            {
                detailWidth += 30;
            } else
            {
                detailWidth += 25;
            }

            // --- Two-column layout (default) ---

            int headerHeight = rowHeight;

            // The left column fits the icon area, the subtitle, the title and 2 px, and is at
            // least half the screen. If the detail column fits within half, the left column
            // instead takes everything the detail leaves: at width 240 with detail 80, col1Width
            // becomes 160 whatever its earlier value.
            int col1Width = headerHeight + labelWidth + (valueWidth + 2);

            if(col1Width < halfWidth)
            {
                col1Width = halfWidth;
            }
            if(detailWidth < halfWidth)
            {
                col1Width = canvasWidth - detailWidth;
            }
			
            g.setColor(0x424243);
            // The header bar's height equals the row height, so badges and the hint band placed at
            // getRowHeight() sit just below it.
            g.fillRectangle(0, 0, canvasWidth, headerHeight);

            // Two-column dual border (or single)
            if(wide)
            {
                // The second box starts one pixel right of the first column's end and stops 1 px
                // short of the right edge.
                g.drawShape(1, 1, col1Width - 1, headerHeight - 2, 0xBBBDBF, 0x424243);
                g.drawShape(1 + col1Width, 1, canvasWidth - col1Width - 2, headerHeight - 2, 0xBBBDBF, 0x424243);
            } else
            {
                g.drawShape(1, 1, canvasWidth - 2, headerHeight - 2, 0xBBBDBF, 0x424243);
            }

            // Text baseline = 2 + fontMedium.getHeight() * 2
            int iconX = 2;
            int labelX = headerHeight;
            int textY = 2 + (fontMedium.getHeight() << 1);

            if(primaryIcon != null)
            {
                // The icon is centered vertically. For example, a 34 px header and a 24 px icon
                // give an offset of 5. Anchor 20 is TOP|LEFT.
                int iconYOffset = (headerHeight - primaryIcon.height) >> 1;
                g.drawImage(primaryIcon, iconX, iconYOffset, 20);
                // With an icon, text starts at its right edge. Without one, it starts at
                // headerHeight.
                labelX = iconX + primaryIcon.width;
            }

            // --- Row 1: subtitle + title + right detail ---

            // Left: subtitle
            g.setColor(0xFFFFFF);
            g.setTextEffect(fontLarge);
            g.drawText(subtitle, labelX, textY, 0x44); // LEFT|BASELINE (0x04|0x40)

            // labelWidth was measured in fontLarge, the same font used just above, so the title
            // starts exactly where the subtitle ends.
            labelX = labelX + labelWidth;

            // Title right after the subtitle
            g.setTextEffect(primaryFont);
            g.drawText(title, labelX, textY, 0x24); // LEFT|BOTTOM (0x04|0x20)

            // Right column: distance + speed (wide mode only)
            if(wide)
            {
                g.setTextEffect(primaryFont);
                int rightX = col1Width + 2;
                // The distance sits one medium line above the speed, and both are bottom-anchored
                // at rightX.
                g.drawText(cachedTitleText, rightX, textY - fontMedium.getHeight(), 0x24); // LEFT|BOTTOM
                g.drawText(cachedValueText, rightX, textY, 0x24); // LEFT|BOTTOM
            }

            // --- Top and bottom info texts ---
            paintOverlays(g, listPainter.hideFooter, listPainter.hideHint && app.showHints);
          
            int iconRight = canvasWidth;
            int iconBottom = canvasHeight;

            if(listPainter.leftFlag)
            {
                // leftIcon drawn at the bottom-right corner with anchor RIGHT|BOTTOM (0x28)
                Sprite2 leftIcon = listPainter.leftIcon;
                if(leftIcon != null)
                {
                    g.drawImage(leftIcon, iconRight, iconBottom, 0x28);
                    showCompass = false;
                    // iconBottom moves up by the icon's width, not its height, so extraIcon is
                    // stacked above leftIcon in the same corner.
                    iconBottom -= leftIcon.width;
                }
            }

            if(listPainter.extraFlag)
            {
                // extraIcon drawn at the same corner, anchor 0x28
                Sprite2 extraIcon = listPainter.extraIcon;
                if(extraIcon != null)
                {
                    g.drawImage(extraIcon, iconRight, iconBottom, 0x28);
                    showCompass = false;
                }
            }

            // --- Lane guidance icon strip ---
            if(listPainter.hideFooter && app.showHints && visible)
            {
                paintIcons(g, listPainter.icons);
            }

            // --- Info labels ---
            if(listPainter.hideHint && app.showTips && visible)
            {
                paintLabels(g, listPainter.primaryLabel, listPainter.secondaryLabel);
            }
                
        } else if(host.isReady())
        {
            // Header background only
            int rowY2 = getRowHeight();
            g.setColor(0x424243);
            g.fillRectangle(0, 0, width, rowY2);
            g.drawShape(1, 1, width - 2, rowY2 - 2, 0xBBBDBF, 0x424243);
        }

        // --- Compass and map cursor ---
  
        MapController mapController = overlay.controller;


        if(showCompass)
        {
            // Fallback compass sizes when no icon is loaded: 21 for widths of 128 or less, 15 for
            // 129 to 176, and 30 otherwise.
            int sw = 30;
            if(renderer.getCount() <= 128)
            {
                sw = 21;
            } else if(renderer.getCount() <= 176)
            {
                sw = 15;
            }

            int compassX = width - sw - 2;
            int compassY = height - sw - 2;

            if(compassIcon != null)
            {
                // A loaded icon overrides the fallback size, so the compass sits 2 px from the
                // bottom-right corner whatever its width.
                sw = compassIcon.width;
                compassX = width - sw - 2;
                compassY = height - sw - 2;
                compassIcon.drawTo(g, compassX, compassY);
            }

			// Map cursor
            if(!host.isReady())
            {
                 // The cursor is placed just above the compass, and only while the host is not
                 // ready.
                 mapController.drawCursor(g, width, compassY - 2);
            }

            // The layer is centered on the compass square, passing its size as sw.
            mapController.drawLayer(g, sw, compassX + (sw >> 1), compassY + (sw >> 1));

        } else
        {
            // Map cursor
            if(!host.isReady())
            {
                // Without a compass, the cursor sits 34 px above the bottom edge: 30 for the
                // fallback compass size plus 2 and 2 px.
                mapController.drawCursor(g, width, height - 30 - 2 - 2);
            }
        }
    }

    // =======================================================================
    //  paintIcons — lane guidance icon strip
    //  drawImage at bottom of screen, centered
    // =======================================================================

    private void paintIcons(GraphicsPainter g, Sprite2[] icons)
    {
        int count = icons.length;
        // An empty array draws nothing, not even the background band.
        if(count <= 0)
        {
            return;
        }

        // icons[0] must be non-null, because its size sets the spacing and band height for every
        // icon.
        int iconSize = icons[0].width;
        int iconHeight = icons[0].height;
        int canvasWidth = getWidth();

        // The strip is centered. For example, a width of 240 and five 30 px icons give ((240 - 155
        // + 1) >> 1) + 1 = 44. Icons are then spaced iconSize apart, with each divider 1 px to the
        // left.
        int startX = ((canvasWidth - count * (iconSize + 1) + 1) >> 1)
                    + 1;

        // The band bottom is 2 px above the screen edge and the icons sit 2 px inside it.
        int y = (getHeight() - iconHeight - 2) - 2;
        
        g.fillShape(0, y, canvasWidth, 2 + iconHeight + 2, 0xAA424243);

        for(int i = 0; i < count; i++)
        {
            // Null entries are skipped, leaving a gap with no divider or arrow.
            if(icons[i] != null)
            {
                // Separator line (lanes divider)
                g.drawImage(lanesDividerIcon, startX + i * iconSize - 1,
                            y + 2, 20);
                // Lane arrow
                g.drawImage(icons[i], startX + i * iconSize,
                            y + 2, 20);
            }
        }

        // The closing divider is drawn only when the last slot holds an icon.
        if(icons[count - 1] != null)
        {
            // Separator after last icon
            g.drawImage(lanesDividerIcon, startX + count * iconSize - 1,
                        y + 2, 20);
        }
    }

    // =======================================================================
    //  paintLabels — info badges below the header
    // =======================================================================

    private void paintLabels(GraphicsPainter g, TextRun label1, TextRun label2)
    {
        // The first badge hangs directly under the header row.
        int rowY = getRowHeight();

        if(label1 != null)
        {
            paintBadge(g, label1, rowY, secondaryFont);
        }

        if(showSecondary && label2 != null)
        {
            // The second badge is one font height plus 10 px lower; a 12 px font places it at rowY
            // + 22.
            int y2 = rowY + (secondaryFont.getHeight() + 4 + 4 + 2);
            paintBadge(g, label2, y2, secondaryFont);
        }
    }

    // =======================================================================
    //  paintBadge — single label badge with colored background + text
    // =======================================================================

    private void paintBadge(GraphicsPainter g, TextRun label, int y, TextRenderer font)
    {
        // Both the horizontal extent and the text center come from the layout store, not from the
        // screen width.
        int availWidth = layout.contentWidth;

        int textX = layout.centerX;

        g.setTextEffect(font);

        String text = label.text;
        // Null or empty text draws nothing. The font has already been set on g at this point.
        if(text == null || text.length() <= 0)
        {
            return;
        }

        // Compute badge width: text + padding*2 + extra for short text
        int padding = 2;
        int badgeWidth = font.getStringWidth(text) + padding + padding;
        // Text of three characters or fewer is widened by two "W" widths. For example, "OK" at 14
        // px with W at 8 px gives 14 + 4 + 16 = 34.
        if(text.length() <= 3)
        {
            // Short text: add extra width (two 'W' character widths)
            badgeWidth += font.getStringWidth("W") << 1;
        }

        int badgeHeight = font.getHeight() + padding + padding;

        // The fill and border colors come from the run's endIndex and lineNo, masked to 24-bit
        // RGB; startIndex supplies the text color.
        int bgColor = label.endIndex & 0xFFFFFF;
        int borderColor = label.lineNo & 0xFFFFFF;

        // Truncate text with "..." if too wide
        if(badgeWidth + padding + padding > availWidth)
        {
            while(font.getStringWidth(text + "...") > availWidth - (padding << 2)
                    && text.length() > 0)
            {
                text = text.substring(0, text.length() - 1);
            }
            text = text + "...";
            badgeWidth = font.getStringWidth(text) + padding + padding;
        }

        // The badge is centered in availWidth, shifted 2 px left to allow for its border.
        int badgeX = ((availWidth - badgeWidth) >> 1) - 2;
        int badgeY = y + 2;

        // Draw border (double outline)
        g.setColor(borderColor);
        // Two nested one-pixel frames form a 2 px border around the fill area.
        g.drawFrame(badgeX, badgeY, badgeWidth + 2 + 2 - 1, badgeHeight + 2 + 2 - 1);
        g.drawFrame(badgeX + 1, badgeY + 1, badgeWidth + 2 + 2 - 3, badgeHeight + 2 + 2 - 3);

        // Fill background with semi-transparent color
        int bgWithAlpha = bgColor + 0xAA000000;
        g.fillShape(badgeX + 2, badgeY + 2, badgeWidth, badgeHeight, bgWithAlpha);

        // Draw text at (textX, y + 6) with HCENTER|TOP
        int textY = y + 6;
        // The text is centered on layout.centerX, not on the badge's own center; the two match
        // only when the layout is aligned that way.
        g.setColor(label.startIndex);
        g.drawText(text, textX, textY, 0x11); // HCENTER|TOP
    }

    // =======================================================================
    //  paintOverlays — info text at center-top and center-bottom
    // =======================================================================

    public final void paintOverlays(GraphicsPainter g, boolean hideFooter, boolean hideHint)
    {
        int width = getWidth();
        int height = getHeight();

        // --- Top info text (hintText) ---

        String topText = listPainter.hintText;
        // The hint band sits directly under the header and spans the full width.
        if (!hideHint && visible && topText != null && topText.length() > 0)
        {
            int fontH = fontSmall.getHeight();
            int totalH = fontH + 4;
            int bgY = getRowHeight();

            g.fillShape(0, bgY, width, totalH, 0xAA424243);

            int textColor;
            // The two colors swap when the screen is focused, inverting the outlined text.
            if (!focused) {
                g.setColor(0xFFFFFF);
                textColor = 0x000000;
            } else {
                g.setColor(0x000000);
                textColor = 0xFFFFFF;
            }

            g.setTextEffect(fontSmall);

            if (fontSmall.getStringWidth(topText) > width)
            {
                // Truncation is needed only when the text exceeds the full width.
                topText = truncateText(topText, width, fontSmall);
            }

            g.drawOutlinedText(topText, width >> 1, bgY + 2, 17, textColor);
        }

        // --- Bottom info text (footerText) ---

        String bottomText = listPainter.footerText;
        if(!hideFooter && visible && bottomText != null && bottomText.length() > 0)
        {
            int fontH = fontSmall.getHeight();
            int totalH = fontH + 4;
            // The footer band is anchored to the bottom edge. Its text gets 60 px less than the
            // width, keeping clear of the corner icons.
            int bgY = height - totalH;
            int availWidth = width - 60;

            g.fillShape(0, bgY, width, totalH, 0xAA424243);

            int textColor;
            if(!focused) {
                g.setColor(0xFFFFFF);
                textColor = 0x000000;
            } else {
                g.setColor(0x000000);
                textColor = 0xFFFFFF;
            }

            g.setTextEffect(fontSmall);

            if(fontSmall.getStringWidth(bottomText) > availWidth)
            {
                bottomText = truncateText(bottomText, availWidth, fontSmall);
            }

            // Anchor 17 is HCENTER|TOP, so the text is centered on the screen midline, 2 px into
            // the band.
            g.drawOutlinedText(bottomText, width >> 1, bgY + 2, 17, textColor);
        }
    }

    // =======================================================================
    //  truncateText — truncate with "..." if wider than availWidth
    // =======================================================================

    private static String truncateText(String text, int availWidth, TextRenderer font)
    {
        int textWidth = font.getStringWidth(text);
        // Text that already fits is returned unchanged, with no ellipsis.
        if(textWidth <= availWidth)
        {
            return text;
        }

        int charAvg = availWidth - font.getStringWidth("...");
        // The cut point is estimated from the average character width. For example, 20 characters
        // at 200 px, a 100 px limit and a 12 px "..." give 88 / 10 = 8 characters. With uneven
        // glyph widths the result can still be slightly wider than the limit.
        int charCount = (int)((double)charAvg / ((double)textWidth / (double)text.length()));
        StringBuffer sb = new StringBuffer(text.substring(0, charCount));
        sb.append("...");
        return sb.toString();
    }

    // =======================================================================
    //  Paint subclass hooks — implemented by subclasses
    // =======================================================================

    public abstract void paintHeader(GraphicsPainter g);
    public abstract void paintBody(GraphicsPainter g);
    public abstract void paintFooter(GraphicsPainter g);
    // =======================================================================
    //  Pointer / input handling
    // =======================================================================

    // Repaints the area reported by the touch handler
    public final void drawPendingTouch()
    {
        // Runs only when the touch handler has a selection and tickRepeat() returns true. The clip
        // is narrowed to the reported rectangle while the map target refreshes, then the
        // full-screen clip is restored so later drawing is not cut off.
        if(touchHandler.isSelected() && touchHandler.tickRepeat())
        {
            canvasGraphics.setClipRect(
                touchHandler.getCurrent()
              , touchHandler.getTotal()
              , touchHandler.getFirst()
              , touchHandler.getSecond()
            );
            ((MapModel)host.target).refresh();

            touchHandler.setSink(canvasGraphics);

            canvasGraphics.setClipRect(0, 0, getWidth(), getHeight());
        }
    }

    // Key pressed
    public final void handleKeyEvent(int keyCode)
    {
        // Key 0x4000 toggles visibility. The session call uses the visibility before the toggle.
        // With the host ready, a repaint is always marked; otherwise dirty flips along with
        // visible. The key is still forwarded to the host afterwards.
        if(keyCode == 0x4000)
        {
            if(app.timeout == 6)
            {
                if(visible)
                {
                    renderer.setFlags(true, true);
                } else
                {
                    renderer.setVisible(false);
                }
            }

            if(host.isReady())
            {
                dirty = true;
                visible = !visible;
            } else
            {
                dirty = !dirty;
                visible = !visible;
            }

        }

        // When app.timeout is 6 and the effective mode is 0 or 1, key 0x1000 is swallowed. Every
        // other key reaches the host.
        if(keyCode == 0x1000 && app.timeout == 6 && (app.getEffectiveMode() == 0 || app.getEffectiveMode() == 1))
        {
            return;
        }

        host.onKey(keyCode);
    }

    // Key released
    public final void keyReleased(int keyCode)
    {
        // Releases and repeats are passed to the host with no local state change.
        host.onKeyRelease(keyCode);
    }

    // Key repeated
    public final void keyRepeated(int keyCode)
    {
        host.onKeyRepeat(keyCode);
    }

    /**
     * Pointer handlers, unlike the key handlers, are not final, so subclasses can override them.
     */
    public void pointerPressed(int x, int y)
    {
        host.onPointerPress(x, y);
    }

    public void pointerReleased(int x, int y)
    {
        host.onPointerRelease(x, y);
    }

    public void pointerDragged(int x, int y)
    {
        host.onPointerDrag(x, y);
    }
	
    // =======================================================================
    //  formatValue — value of a kind 4 or 5 element as text
    // =======================================================================

    public static String formatValue(TextElement element)
    {
        int type = element.kind;
        // Only kinds 4 and 5 with a positive pixelWidth produce text; for example, 50 gives "50".
        // Other cases return null, which skips the icon label. The element must be non-null.
        if((type == 4 || type == 5) && element.pixelWidth > 0)
        {

            return String.valueOf(element.pixelWidth);
        }
        return null;
    }

    // =======================================================================
    //  withLabel — overlay text on icon
    // =======================================================================

    private static Sprite2 withLabel(Sprite2 icon, String label)
    {
        // A missing icon passes through as null, so the caller's primaryIcon stays null.
        if(icon == null)
        {
            return null;
        }

        GraphicsFactory g = GraphicsFactory.getInstance();
        // The label is drawn onto a new sprite of the same size, leaving the source icon unchanged
        // for later frames.
        Sprite2 result = g.createEmpty(icon.width, icon.height);
        GraphicsPainter dst = result.getBuffer();

        dst.drawImage(icon, 0, 0, 20);

        TextRenderer font = fontSmall;
        dst.setColor(0xFFFFFF);
        dst.setTextEffect(font);

        int textWidth = font.getStringWidth(label);
        int textHeight = font.getHeight();

        // The label is centered. For example, a 32x32 icon with text 18 wide and 10 high gives x =
        // 7 and y = 11, with anchor TOP|LEFT.
        int x = result.width / 2 - textWidth / 2;
        int y = result.height / 2 - textHeight / 2;

        dst.drawOutlinedText(label, x, y, 0x14, 0x000000);

        return result;
    }

    // =======================================================================
    //  getRowHeight — height per item row
    // =======================================================================

    public final int getRowHeight()
    {
        int paddingY = 2;

        int textHeight = fontMedium.getHeight();

        // The minimum is two medium text lines, raised to the icon height, plus 2 px above and
        // below. A 14 px font gives 32; a 36 px icon gives 40. The result depends on primaryIcon,
        // so it can change after paintEntry sets the icon.
        int rowHeight = textHeight << 1;

        if(primaryIcon != null && primaryIcon.height > rowHeight)
        {
            rowHeight = primaryIcon.height;
        }

        return paddingY + rowHeight + paddingY;
    }

    static
    {
        // Fonts are created for indices 3, 2, 1 and 0. The result for index 2 and the later
        // getHeight() value are not stored.
        fontLarge = GraphicsFactory.getInstance().createBuffer(3, 1);

        GraphicsFactory.getInstance().createBuffer(2, 1);

        fontMedium = GraphicsFactory.getInstance().createBuffer(1, 1);

        fontSmall = GraphicsFactory.getInstance().createBuffer(0, 1);

        fontMedium.getHeight();
    }

}
