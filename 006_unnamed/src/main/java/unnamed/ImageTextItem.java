/*
 * Draws a list row with an image beside a bold title, and a smaller subtitle shown only while the
 * row is selected. getItemHeight calls layoutText first, so each paint works on texts cut for the
 * current width. The row height is 8 plus the larger of the image height and the two text lines.
 * When selectedImage is set, its width governs the layout, and it is drawn in place of image while
 * the row is selected.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTextItem extends Widget implements ImageListener {
    public Image image; 
    private static final Font titleFont = Font.getFont(Font.FACE_SYSTEM,
                                            Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static final int titleHeight = titleFont.getHeight();
    private static final Font subtitleFont = Font.getFont(Font.FACE_SYSTEM,
                                            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final int subtitleHeight = subtitleFont.getHeight();
    /**
     * The full texts; titleText and subtitleText hold their ellipsized forms.
     */
    private String titleSource, subtitleSource;
    private String titleText, subtitleText;
    private Image selectedImage;
    private int lastWidth;
    
    public ImageTextItem(Image image, String tit, String sub, Command cmd) {
    	this(image, tit, sub, cmd, null);
    }
    
    public ImageTextItem(Image image, String tit, String sub, Command cmd,
    		Component owner) {
        super(cmd, owner);
        this.titleSource = tit;
        this.subtitleSource = sub;
        this.image = image;
    }
    
    public final void onImageLoaded(Image image) {
        this.image = image;
    }
    
    public final void onImageFailed(Image image) {
        this.selectedImage = image;
    }

    public final int getItemHeight(int width) {
        layoutText(width);
        int imageHeight = 0;
        if(image != null) {
        	imageHeight = image.getHeight();
        }
        // Both lines count even without a subtitle, so a 16 plus 12 pixel text pair beside a
        // 40-pixel image gives 8 + 40 = 48.
        int textHeight = titleHeight + subtitleHeight;
        return 8 + (textHeight > imageHeight ? textHeight : imageHeight);
    } 
    
    public final int clampWidth(int width) {
        return width;
    }

    public final void paintBackground(Graphics g, int width) {
        int height = titleHeight + subtitleHeight + 4;
        // Centres a band of the text height plus 4. With 28-pixel text the band is 32, so in a
        // 48-pixel row it starts 8 pixels below y.
        paintFocus(g, y + (getItemHeight(width) - height >> 1), width, height);
    }
    
    public final void paintContent(Graphics g, int width, boolean selected) {
        int left = x + 2, top = y;
        int totalHeight = getItemHeight(width);
        int imageWidth = 0;
        if(selectedImage != null) {
        	imageWidth = selectedImage.getWidth();
        } else if(image != null) {
        	imageWidth = image.getWidth();
        }
        // The image is centred within its own width, starting 2 pixels from the left edge, and
        // centred vertically in the row.
        int cx = left + (imageWidth >> 1);
        int cy = top + (totalHeight >> 1);
        if (selected && selectedImage != null) {
            g.drawImage(selectedImage, cx, cy, Graphics.VCENTER | 
            Graphics.HCENTER);
        } else if(image != null) {
        	g.drawImage(image, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
        }
        left += imageWidth + 4;
        g.setColor(getTextColor());
        g.setFont(titleFont);
        int titleTop;
        // The title is centred together with the subtitle when one exists, otherwise on its own.
        if (subtitleText != null) {
            titleTop = top + (totalHeight - (titleHeight + subtitleHeight) >> 1);
        } else {
            titleTop = top + (totalHeight - titleHeight >> 1);
        }
        g.drawString(titleText, left, titleTop, Graphics.TOP | Graphics.LEFT);
        if (selected && subtitleText != null) {
            g.setFont(subtitleFont);
            g.drawString(subtitleText, left, titleTop + titleHeight,
            Graphics.TOP | Graphics.LEFT);
        }
    }

    // Truncates the texts to the width left beside the image
    private void layoutText(int width) {
        if (lastWidth != width) {
            // Reserves 4 pixels, plus the image width and 2 more when there is an image. A width
            // of 176 with a 32-pixel image leaves 138 for text.
            int imageWidth = 4;
            if (selectedImage != null) {
                imageWidth += selectedImage.getWidth() + 2;
            } else if(image != null) {
                imageWidth += image.getWidth() + 2;
            }
            width -= imageWidth;
            titleText = PaintUtils.getInstance().ellipsize(titleSource, width, titleFont);
            // Without a subtitle source, subtitleText stays null, and paintContent then centres
            // the title alone.
            if (subtitleSource != null) {
                subtitleText = PaintUtils.getInstance().ellipsize(
                subtitleSource, width, subtitleFont);
            }
        }
        lastWidth = width;
    }
}
