package unnamed;

/** The map view's metrics: its size, centre and half sizes, and the room the touch controls take at its bottom. */
public final class DataStore {
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int halfWidth;
    public int halfHeight;
    public int contentWidth;
    public int bottomBar;
    public int barX;
    public int barWidth;
    public float aspectRatio = 1.0F;
    public float scaleFactor = 1.0F;
    public float widthScale = 1.0F;
    public boolean touch;

    public DataStore(int width, int height, boolean touch) {
        this.touch = touch;
        this.setSize(width, height);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.centerX = this.halfWidth = width >> 1;
        this.centerY = this.halfHeight = height >> 1;
        this.contentWidth = width;
        if (height > 0) {
            this.aspectRatio = (float) width / (float) height;
        }
    }

    /** The touch controls' box: the room from its top to the view's bottom is kept free; none without them (-1, SpriteWrapper). */
    public final void setBounds(int x, int y, int width, int height) {
        this.barX = x;
        this.barWidth = width;
        this.bottomBar = y < 0 ? 0 : this.height - y;
    }
}
