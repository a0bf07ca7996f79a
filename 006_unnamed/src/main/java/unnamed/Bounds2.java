package unnamed;

/** A rectangle by its edges, with its position and size. */
public class Bounds2 {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds2(int left, int top, int right, int bottom) {
        this.left = this.x = left;
        this.top = this.y = top;
        this.right = right;
        this.bottom = bottom;
        this.width = right - left;
        this.height = bottom - top;
    }
}
