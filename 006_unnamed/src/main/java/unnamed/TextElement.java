package unnamed;

import java.util.Vector;

/**
 * A step of a route read by ResourceParser: its kind of turn, the street's name, its place along the route
 * and the lane and sign runs of its link; the voice syntax (Player2) takes it as the turn to announce.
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
    public final int index;
    public final int childCount;
    public final TextRun leftImage;
    public final TextRun rightImage;
    public TextElement previous;
    public TextElement next;
    private final Vector children;

    public TextElement(int kind, String label, int lineIndex, int flags, boolean bold, int offsetY, int offsetX,
            int lineWidth, int pixelWidth, int pixelHeight, int index, Vector children, TextRun leftImage,
            TextRun rightImage) {
        this.kind = kind;
        this.label = label;
        this.lineIndex = lineIndex;
        this.flags = flags;
        this.bold = bold;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.lineWidth = lineWidth;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.index = index;
        this.children = children;
        this.childCount = children == null ? 0 : children.size();
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    public final TextElement getChild(int i) {
        return (TextElement) this.children.elementAt(i);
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
