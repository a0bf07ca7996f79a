/*
 * Screen that stacks an optional scroller label, an icon text block and a title panel from the top
 * of its margins. It then sizes contentBox to that stack plus the margins and aligns it within
 * parentBox. flush computes every box and draws nothing, and draw reads those boxes, so texts
 * changed through the setters show only after the next flush. Each placed part moves a running top
 * below itself, and after alignment every placed part is shifted by the same offset. draw paints
 * the style background and the content first, then the parts, then the menu through CommandScreen.
 */
package unnamed;

public class FormScreen
    extends CommandScreen {

    private Rect parentBox;
    private Renderer content;
    private int style;
    private Decoration margins;
    private PaTextLabel scroller;
    private Decoration scrollerLayout;
    private Decoration iconLayout;
    protected final ScaledPanel title;
    private Decoration titleLayout;

    private Rect contentBox = new Rect();
    private int contentHeight;
    private Rect scrollBox = new Rect();
    private int scrollOffset;
    private TextBlock icon;
    protected Rect titleBox = new Rect();

    public FormScreen(Rect parentBox, Renderer content, int style,
        Decoration margins, PaTextLabel scroller,
        Decoration scrollerLayout, int titleStringId, int iconColor,
        int iconAlignment, Decoration iconLayout,
        ScaledPanel title, Decoration titleLayout) {
        this.parentBox = parentBox;
        this.content = content;
        this.style = style;
        this.margins = margins;
        this.scroller = scroller;
        this.scrollerLayout = scrollerLayout;
        this.iconLayout = iconLayout;
        this.title = title;
        this.titleLayout = titleLayout;

        // Engine.DEFAULT_FONT serves as the no-string value: passing it leaves icon null, so
        // setIconState and the icon steps in flush and draw do nothing.
        if (titleStringId != Engine.DEFAULT_FONT) {
            icon = new TextBlock();
            icon
                .layoutText(Engine.DEFAULT_FONT, titleStringId,
                    iconColor, iconAlignment, 0, 0, 0, 0);
        } else {
            icon = null;
        }
    }

    /**
     * Ignored when there is no scroller; the id is applied to the scroller's text on the next
     * flush.
     */
    public final void setScrollOffset(int stringTableId) {
        if (scroller != null) {
            scrollOffset = stringTableId;
        }
    }

    public final void setIconState(int stringId) {
        if (icon != null) {
            icon
                .setStringId(
                    stringId);
        }
    }

    public final void flush() {
        content.flush();

        Rect valA = Rect.obtainEmpty();
        Rect result = Rect.obtainEmpty();
        // With a 200-high parent and margins of 10 and 10, height is 180, and the box below is set
        // back to 200, the parent's height.
        int height = parentBox.height - margins.top
            - margins.bottom;

        // lay the margins out inside a copy of the parent box
        Rect bounds;
        Rect.setHeight(bounds = Rect.copyOf(parentBox),
            height + margins.top + margins.bottom);
        Rect.alignToBounds(bounds, 16, parentBox, 16, 0, 0);
        margins.layout(valA, bounds);
        bounds.recycle();
        int startY = valA.y;

        Rect dstRegion = valA;
        Rect region = result;
        // A missing scroller or the DEFAULT_FONT id zeroes scrollBox, and a zeroed scrollBox is
        // neither shifted nor drawn.
        if (scroller == null || scrollOffset == Engine.DEFAULT_FONT) {
            Rect.zeroOut(scrollBox);
        } else {
            scroller.setTextId(scrollOffset);
            scroller.flush();
            scrollerLayout.place(scroller, dstRegion);
            scroller.clipTo(scrollBox);
            // Moves the running top past edge 2 of the placed scroller plus the layout's bottom
            // spacing; the icon and title steps do the same.
            dstRegion.y = Rect.getEdge(scrollBox, 2) + 1
                + scrollerLayout.bottom;
        }

        if (icon == null
            || icon.getStringId() == Engine.DEFAULT_FONT) {
        } else {
            icon.flush();

            iconLayout.layout(region, dstRegion);
            // The icon takes its width from the layout region and its height from measureWidth
            // before it is placed.
            Rect.setWidth(icon, region.width);
            Rect.setHeight(icon, icon
                .measureWidth());
            iconLayout.place(icon, dstRegion);
            dstRegion.y = Rect.getEdge(icon, 2)
                + 1 + iconLayout.bottom;
        }

        if (title != null) {
            titleLayout.place(title, dstRegion);
            title.clipTo(titleBox);
            dstRegion.y = Rect.getEdge(titleBox,
                2) + 1 + titleLayout.bottom;
        } else {
            Rect.zeroOut(titleBox);
        }

        contentHeight = dstRegion.y - startY;
        Rect.copyBounds(contentBox, parentBox);
        Rect.setHeight(contentBox, contentHeight + margins.top
            + margins.bottom);
        Rect.alignToBounds(contentBox, 16, parentBox, 16, 0, 0);

        // delta is how far alignment moved contentBox from the parent's top. The scroller and
        // title boxes move only if they have area, while the icon moves whenever it exists.
        int delta = contentBox.y - parentBox.y;
        if (Rect.hasArea(scrollBox)) {
            scrollBox.y += delta;
        }

        if (icon != null) {
            Rect.translate(icon, 0, delta);
        }

        if (Rect.hasArea(titleBox)) {
            titleBox.y += delta;
        }
        // Pooled rects are returned here, and super.flush then flushes the menu.
        valA.recycle();
        result.recycle();
        super.flush();
    }

    public final void draw(Bitmap dstImage, int translateX, int translateY,
        Clippable clipping, PixProps state) {
        // The combined props are released after the parts are drawn, and the menu is drawn with
        // the caller's original state.
        PixProps props = PixProps.combine(null, state);
        Painter.paint(dstImage, Engine.painter, translateX,
            translateY, style, clipping, props);

        // content takes contentBox's bounds on each draw, because flush only computes the box.
        Rect.copyBounds(content, contentBox);
        content.draw(dstImage, translateX, translateY, clipping, props);
        if (Rect.hasArea(scrollBox)) {
            scroller.setTextIdAt(scrollOffset, scrollBox);
            scroller
                .draw(dstImage, translateX, translateY, clipping, props);
        }

        if (icon != null
            && icon.getStringId() != Engine.DEFAULT_FONT) {
            icon.draw(dstImage, translateX, translateY, clipping, props);
        }

        if (title != null) {
            title.fitBounds(titleBox);
            title.draw(dstImage, translateX, translateY, clipping, props);
        }
        props.release();
        super.draw(dstImage, translateX, translateY, clipping, state);
    }

    public final void clipTo(Rect region) {
        Rect.copyBounds(region, contentBox);
    }

    public final boolean fitBounds(Rect worldBox) {
        return Rect.sameBounds(worldBox, this);
    }

    final protected void onExit() {
    }

    final protected void onEnter() {
    }

}
