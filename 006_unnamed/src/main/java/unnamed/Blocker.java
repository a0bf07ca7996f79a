package unnamed;

/** The screen box a road name takes (centred on x, from y down), with the world point it belongs to. */
public final class Blocker {
    public final int worldX;
    public final int worldY;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Blocker(int worldX, int worldY, int x, int y, int width, int height) {
        this.worldX = worldX;
        this.worldY = worldY;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
