package unnamed;

import java.util.Vector;

/**
 * A step of a route read by ResourceParser: its kind of turn, the name of the street it leads on, the
 * metres and seconds from it to the destination, the metres of the link that ends at it (Route sets it),
 * the exit of a roundabout, its place in the route's list, and the lane ranges and sign runs of its link;
 * the voice syntax (Player2) takes it as the turn to announce.
 */
public final class TextElement {
    public static final int MARKER = 0x1d;

    public final int kind;
    public final String label;
    public final int lineIndex;
    public final int flags;
    public final boolean bold;
    public final int offsetY;
    public final int offsetX;
    public int lineWidth;
    public final int pixelWidth;
    public final int pixelHeight;
    public final int childCount;
    public final TextRun leftImage;
    public final TextRun rightImage;
    public TextElement previous;
    public TextElement next;
    private final Vector children;

    /** ResourceParser's arguments; the position (latitude, longitude) is not kept. */
    public TextElement(int kind, String label, int flags, int pixelWidth, boolean bold, int latitude, int longitude,
            int offsetX, int offsetY, int pixelHeight, int lineIndex, Vector children, TextRun leftImage,
            TextRun rightImage) {
        this.kind = kind;
        this.label = label;
        this.lineIndex = lineIndex;
        this.flags = flags;
        this.bold = bold;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.children = children;
        this.childCount = children == null ? 0 : children.size();
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    /** The i-th lane range of its link. */
    public final FrameRange getChild(int i) {
        return (FrameRange) this.children.elementAt(i);
    }

    public final int getHeight() {
        return this.pixelHeight;
    }

    /** The marker ResourceParser puts before the step that starts a new part of the route. */
    public final boolean isSpecialKind() {
        return this.kind == MARKER;
    }

    public final void appendText(StringBuffer buffer) {
        if (this.label != null) {
            buffer.append(this.label);
        }
    }
}
