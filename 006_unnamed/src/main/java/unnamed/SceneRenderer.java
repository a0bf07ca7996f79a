package unnamed;

import javax.microedition.lcdui.Image;

/**
 * What the map screen (AbstractListScreen) draws over the map while a route is followed: prepare() takes it
 * from the guidance state: the next step's turn icon, the metres to it, the street it leads on, the current
 * street, the speed, the lanes and the signs of the link, and the GPS session's state for the state badge.
 */
public final class SceneRenderer {
    public boolean hasContent;
    /** The distance is not known (the car is off the route). */
    public boolean placeholder;
    public Sprite2 selectedIcon;
    public String title = "";
    public String subtitle = "";
    public float speed;
    /** The lane icons are shown (icons), the signs are shown (primaryLabel, secondaryLabel). */
    public boolean hideFooter;
    public boolean hideHint;
    public Sprite2[] icons = new Sprite2[0];
    public TextRun primaryLabel;
    public TextRun secondaryLabel;
    public boolean leftFlag;
    public Sprite2 leftIcon;
    public boolean extraFlag;
    public Sprite2 extraIcon;
    public String hintText = "";
    public String footerText = "";
    /** The room the lane icons may take. */
    public int maxWidth;
    /** The GPS session's state. */
    public int visible;
    private TextElement step;
    private FrameRange lanes;

    public final void prepare() {
        AppContext app = AppContext.getInstance();
        GuidanceState guidance = app.engine;
        this.visible = app.network.getState();
        synchronized (guidance) {
            this.hasContent = guidance.route != null && guidance.currentLinkRef != null
                    && (guidance.state == 3 || guidance.state == 4);
            if (!this.hasContent) {
                return;
            }
            if (this.step != guidance.currentLinkRef) {
                this.step = guidance.currentLinkRef;
                this.selectedIcon = sprite(app.device.getIconFor(this.step));
            }
            this.placeholder = guidance.hadOffTrack;
            StringBuffer distance = new StringBuffer();
            UnitFormatter.getInstance().appendDistance(guidance.stepWidth, distance);
            this.subtitle = distance.toString();
            this.title = text(guidance.secondaryText);
            this.hintText = this.title;
            this.footerText = text(guidance.streetName);
            this.speed = guidance.speed;
            this.hideFooter = guidance.segmentFlag && guidance.segmentRef != null;
            if (this.hideFooter && this.lanes != guidance.segmentRef) {
                this.lanes = guidance.segmentRef;
                Image[] images = LaneIconLoader.loadLaneImages(this.lanes, this.maxWidth);
                this.icons = new Sprite2[images == null ? 0 : images.length];
                for (int i = 0; i < this.icons.length; ++i) {
                    this.icons[i] = sprite(images[i]);
                }
            }
            this.hideHint = guidance.nextTurnFlag;
            this.primaryLabel = guidance.turnRef;
            this.secondaryLabel = guidance.secondTurnRef;
        }
    }

    /** Whether the compass is shown (unless an icon takes its corner). */
    public final boolean hasOverflow() {
        return true;
    }

    private static Sprite2 sprite(Image image) {
        return GraphicsFactory.getInstance().createFromImage(image);
    }

    private static String text(String text) {
        return text == null ? "" : text;
    }
}
