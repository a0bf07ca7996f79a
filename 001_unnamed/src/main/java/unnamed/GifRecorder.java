/*
 * Records the palette's warp animation into a GIF file, one frame each time a self-posted event is
 * delivered, with a progress panel as the title. The first delivery halves the warp buffer with a
 * bilinear filter, builds a MeshWarp and two grids, opens the output file and creates the encoder.
 * Each later delivery blends the grids by an amount from the curve, warps the halved image into
 * frameImage, appends that frame and redraws the progress. Past frameLimit it releases everything
 * and shows a saved message. Any error shows a save-error message and stops posting, and onHide
 * always releases.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.PF2;
import com.pelbelor.me.apps.pf2.Pf2Screens;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class GifRecorder
    extends FormScreen {

    private GifEncoder encoder;
    private MeshWarp pixelSource;
    private int[] pixelsA;
    private int[] pixelsB;
    private Bitmap scaledImage;
    private Bitmap frameImage;

    private FileConnection file;

    private OutputStream output;
    private int frameLimit;
    private int framesWritten;
    /**
     * Each frame adds 32 toward a limit of 256, so frames are made for the counter values 0, 32,
     * ..., 256, nine in all, and recording ends when the counter reaches 288.
     */
    private int frameStep = 32;
    private String fileUrl;
    /**
     * A single event reused for every step; release removes it, so a pending step does not outlive
     * teardown.
     */
    private Event ticket = new Event(9);

    /**
     * Static, so every recorder shares this curve and the range set on its first step.
     */
    private static Interpolator curveTable;

    // easing curve sampled at 64 points, rising from 0 to 1024
    static {
        int[] curveData = { 0, 1, 3, 7, 12, 18, 26, 35, 45, 57, 69, 83, 97, 113, 129, 147, 165, 183, 203, 223, 244, 265, 287, 310, 333, 356, 379, 403, 427, 451, 475, 500, 524, 549, 573, 597, 621, 645, 668, 691, 714, 737, 759, 780, 801, 821, 841, 859, 877, 895, 911, 927, 941, 955, 967, 979, 989, 998, 1006, 1012, 1017, 1021, 1023, 1024, };
        curveTable = new Interpolator(curveData);
    }

    public GifRecorder() {
        // DEFAULT_FONT as the title string gives a form without an icon; the progress bar becomes
        // the title panel that setPercent updates.
        super(UiTheme.screenRect, UiTheme.popupBox, UiTheme.noSelection,
            UiTheme.popupInsets, UiTheme.overlayFill, UiTheme.smallInsets,
            Engine.DEFAULT_FONT, 0, 0, null, UiTheme.progressBar,
            UiTheme.toolInsetsWide);
        setScrollOffset(LocalizedStrings.pleaseWaitLabel);
        setOrder(4);
    }

    /**
     * The warp image is rebuilt before the first step reads warpBuffer, and the ticket is posted
     * before the form's onShow paints and registers the command listeners.
     */
    protected final void onShow() {
        Pf2Screens.palette.rebuildWarpImage();
        Engine.eventQueue.addListener(this, ticket.type);
        Engine.postEvent(ticket);
        title.setPercent(0);
        super.onShow();
    }

    protected final void onHide() {
        Engine.eventQueue.removeListener(this, ticket.type);
        title.setPercent(0);
        release();
        super.onHide();
    }

    /**
     * Tears down the pending ticket, the encoder, the buffers, the stream and then the file,
     * swallowing each failure so the later steps still run. A file holding fewer than frameLimit
     * counted frames is deleted before it is closed, so a run stopped early does not keep a file.
     */
    private void release() {
        Engine.removeEvent(ticket);
        try {
            if (encoder != null) {
                encoder.finish();
            }
        } catch (Throwable e) {
        }
        encoder = null;
        pixelSource = null;
        frameImage = null;
        scaledImage = null;
        pixelsA = null;
        pixelsB = null;
        if (output != null) {
            try {
                output.close();
            } catch (Throwable e) {
            }
        }
        if (file != null) {
            try {
                // an unfinished animation is not kept
                if (framesWritten < frameLimit) {
                    file.delete();
                }
                file.close();
            } catch (Throwable e) {
            }
        }
        Engine.eventQueue.removeListener(this, ticket.type);
    }

    public final void onEvent(Event event) {
        if (event == ticket) {
                    try {
                    if (encoder == null) {
                        curveTable.setRange( 0, 256, 0, 256);
                        
                        // Uses the warper's aspect at a width of 120, divided by 4, plus one: a
                        // 240 by 320 warper gives 160, then 40, then h = 41, and frameImage later
                        // gets (41 - 1) << 2 = 160 rows.
                        int h = (120 * Pf2Screens.palette.warper.getHeight()
                            / Pf2Screens.palette.warper.getWidth() >> 2) + 1;
                        scaledImage = new Bitmap(
                            Pf2Screens.palette.warper.getWidth() >>> 1,
                            Pf2Screens.palette.warper.getHeight() >>> 1);
                        
                        // bilinear downscale of the warp buffer, steps in 10-bit fixed point
                        Bitmap srcImage = Pf2Screens.palette.warpBuffer;
                        Bitmap dstImage = scaledImage;
                        int srcW = srcImage.width;
                        int srcH = srcImage.height;
                        int dstW = dstImage.width;
                        int dstH = dstImage.height;
                        int[] srcData = srcImage.pixels;
                        int[] dstData = dstImage.pixels;
                        int dstIndex = 0;
                        // Steps carry 10 fractional bits, and fx and fy take the top 8 of them as
                        // weights out of 256. Halving a 240-wide buffer to 120 gives stepX =
                        // 245760 / 120 = 2048, whose fraction is always 0, so every output pixel
                        // equals p00.
                        int stepX = (srcW << 10) / dstW;
                        int stepY = (srcH << 10) / dstH;
                        int accY = 0;
                        for (int y = 0; y < dstH; ++y) {
                            int fy = accY >>> 2 & 0xff;
                            int accX = 0;
                            for (int x = 0; x < dstW; ++x) {
                                int srcIndex = (accX >>> 10)
                                    + (accY >>> 10)
                                    * srcW;
                                int fx = accX >>> 2 & 0xff;
                                int p00 = srcData[srcIndex];
                                int p01 = srcData[srcIndex + 1];
                                int p10 = srcData[srcIndex + srcW];
                                int p11 = srcData[srcIndex + 1 + srcW];

                                // The mask 0x00ff00ff lets two channels blend at once; because the
                                // weights add up to 256, >>> 8 returns each channel to one byte.
                                int top = (p00 & 0x00ff00ff) * (256 - fx)
                                    + (p01 & 0x00ff00ff) * fx >>> 8;
                                top &= 0x00ff00ff;
                                // The other two channels are shifted down and blended the same
                                // way, then masked with 0x00ff00ff << 8, which is evaluated before
                                // the &, so the scaled sums stay in their own bytes without a
                                // shift back.
                                top |= ((p00 >>> 8) & 0x00ff00ff)
                                    * (256 - fx)
                                    + ((p01 >>> 8) & 0x00ff00ff)
                                    * fx
                                    & 0x00ff00ff << 8;
                                int bottom = (p10 & 0x00ff00ff) * (256 - fx)
                                    + (p11 & 0x00ff00ff) * fx >>> 8;
                                bottom &= 0x00ff00ff;
                                bottom |= ((p10 >>> 8) & 0x00ff00ff)
                                    * (256 - fx)
                                    + ((p11 >>> 8) & 0x00ff00ff)
                                    * fx
                                    & 0x00ff00ff << 8;
                                int result = (top & 0x00ff00ff) * (256 - fy)
                                    + (bottom & 0x00ff00ff) * fy >>> 8;
                                result &= 0x00ff00ff;
                                result |= ((top >>> 8) & 0x00ff00ff)
                                    * (256 - fy)
                                    + ((bottom >>> 8) & 0x00ff00ff)
                                    * fy
                                    & 0x00ff00ff << 8;

                                dstData[dstIndex++] = result;
                                accX += stepX;
                            }
                            accY += stepY;
                        }
                        // The full-size buffer is dropped once it has been halved; onShow calls
                        // rebuildWarpImage before each run.
                        Pf2Screens.palette.warpBuffer = null;

                        pixelSource = Pf2Screens.palette.warper.copyResampled(31,
                            h, 4);
                        pixelSource.resize(scaledImage.width, scaledImage.height);

                        // pixelsB keeps the grid from before resetGrid and pixelsA the grid after
                        // it, and a new array of the same length is installed as the grid that
                        // each frame passes to blendInto.
                        pixelsB = pixelSource.cloneGrid();
                        pixelSource.resetGrid();
                        pixelsA = pixelSource.getGrid();
                        pixelSource.setGrid(new int[pixelsA.length]);

                        frameLimit = 256;
                        framesWritten = 0;
                        // Any failure from here on, including the IllegalStateException when less
                        // than 1 MiB is free, lands in the catch, which shows the save error and
                        // does not repost the ticket.
                        file = (FileConnection) Connector.open(PF2
                            .getPhotoPath(".gif"));
                        file.create();
                        if (file.availableSize() < 1024 * 1024) {
                            throw new IllegalStateException();
                        }
                        // The frame is 120 wide and (h - 1) * 4 high, because the shift applies
                        // after the subtraction.
                        frameImage = new Bitmap(120, h - 1 << 2);

                        fileUrl = file.getURL();
                        output = file.openOutputStream();
                        encoder = new GifEncoder(frameImage.width,
                            frameImage.height, output, 
                            new Quantizer(10), true);
                    } else {
                        Bitmap frame = frameImage;
                        
                        // The curve maps the frame counter to this frame's blend amount.
                        int amount = curveTable.interpolate(framesWritten);
                        MeshWarp.blendInto(pixelsA, pixelsB, pixelSource.getGrid(),
                            amount);
                        
                        pixelSource.transformBilinearInto(scaledImage, frame);
                        
                        encoder.addFrame(
                            frameImage.pixels,
                            10);
                        framesWritten += frameStep;
                        // After the first frame, 32 * 100 / 256 gives 12 percent.
                        int percent = framesWritten * 100
                            / (frameLimit);
                        title.setPercent(percent);
                        
                        // Only the title region is redrawn and invalidated on each step.
                        Screen.stack.drawLayers(0, order,
                            Engine.mainBitmap, 0, 0, titleBox, null);
                        Engine.invalidate(titleBox);
                        // release runs before the message, so the encoder is finished and the file
                        // closed first. The message reports the phone rather than the card when
                        // the URL starts with PhotoFolders.rootPath.
                        if (framesWritten > frameLimit) {
                            release();
                            int id = LocalizedStrings.animationSavedCard;
                            if (fileUrl.startsWith(PhotoFolders.rootPath)) {
                                id = LocalizedStrings.animationSavedPhone;
                            }
                            Pf2Screens.createGridCell(
                                order,
                                Engine.DEFAULT_FONT,
                                id,
                                Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
                                        LocalizedStrings.okLabel,
                                        null, Engine.DEFAULT_FONT, null))
                                .show();
                            return;
                        }
                    }
                    Engine.postEvent(ticket);
                    return;
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        Pf2Screens.createGridCell(
                            order,
                            Engine.DEFAULT_FONT,
                            LocalizedStrings.saveError,
                            Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
                                    LocalizedStrings.okLabel,
                                    null, Engine.DEFAULT_FONT,
                                    null)).show();
                    }
        } else {
            super.onEvent(event);
        }
    }

    /**
     * Replaces the menu with a single button built from the cancel label.
     */
    public final void topScreen() {
        menu = Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
            Engine.DEFAULT_FONT, null,
            LocalizedStrings.cancelLabel, null);
    }

}
