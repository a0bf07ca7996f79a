package unnamed;

import com.pelbelor.me.Me;
import com.pelbelor.me.apps.pf2.PF2;
import com.pelbelor.me.apps.pf2.Pf2Screens;
import com.pelbelor.me.apps.pf2.LocalizedStrings;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/** 
 * A screen that shows the camera's preview video, as well as a small menu
 * along the bottom edge to take a snapshot.
 * <p />
 * The camera is released as soon as this screen is hidden.
 */
public final class CameraView extends ListLayer {

	/** The camera's image capture service. */
	private Player player;
	
	/** The camera's controller. */
	private VideoControl videoControl;

	/** the MMAPI-formatted encoding name to use for snapshots. */
	private String snapshotEncoding;

	/** the encoding type to use when saving snapshots. */
	private int snapshotFormat;

	/** the width:height ratio of this camera's video. */
	private float aspectRatio;

	/** true to capture from the image device instead of the video device. */
	private boolean useImageCapture;
	
	
	/** 
	 * Initializes a new camera screen.
	 */
	public CameraView() {
		super(UiTheme.titleFont, -2039584, UiTheme.padMedium,
		      Bitmap.adjustBrightness(-2039584, 200));
		
		player = null;
		videoControl = null;

		setOrder( 7 );
		
		menu = Pf2Screens.createButton(Engine.DEFAULT_FONT,
		                                   null,
		                                   LocalizedStrings.captureLabel,
		                                   null,
		                                   LocalizedStrings.backLabel,
		                                   null);
		
	} //new CameraView()
	
	
	/**
	 * Chooses the snapshot settings for the platform and sizes the preview
	 * area.
	 */
	public final void flush() {
		super.flush();

		// Each platform id sets its own snapshot encoding, preview aspect ratio and save format. A
		// null encoding makes getSnapshot use the platform's default image format.
		if (PF2.platformId == 1) {		
			snapshotEncoding = null;
			aspectRatio = 4f / 3.0f;
			snapshotFormat = 0;			
		}
		else if(PF2.platformId == 2) {
			snapshotEncoding = "encoding=jpeg&width=640&height=480";
			aspectRatio = 3f / 4.0f;
			snapshotFormat = 1;			
		}
		else if(PF2.platformId == 3) {
			useImageCapture = true;
			aspectRatio = 3f / 4.0f;
			snapshotFormat = 0;						
		}
		
		menu.flush();
		
		// fill the center area
		Rect viewArea = Rect.obtainEmpty();

		drawBackground(viewArea);
		
		// Fit the largest rectangle of the camera's ratio into the view area. Example: a 240x300
		// view has ratio 0.8, which is more than 0.75, so the height of 300 is kept and the width
		// becomes 225.
		float selectionAspect = (float)viewArea.width / (float)viewArea.height;
		if (selectionAspect > aspectRatio) {
			// view area is too wide - keep the height
			displayArea.height = viewArea.height;
			displayArea.width = (int)(displayArea.height * aspectRatio);
		} else {
			// view area is too tall - keep the width
			displayArea.width = viewArea.width;
			displayArea.height = (int)(displayArea.width / aspectRatio);
		}
		
		Rect.alignToBounds(displayArea,
		                   16,
		                   viewArea,
		                   16,
		                   0, 0);

		viewArea.recycle();
		
	} //flush()
	
	
	protected final void onShow() {
		Pf2Screens.palette.warpBuffer = null;
		
		// request any resources needed
		super.onShow();
		
		// start the camera, showing the wait indicator meanwhile
		if (player == null) {

			// The hourglass stays up while the player is created and realized, since these can
			// take a while.
			UiTheme.hourglass.flush();

			Crossfade.crossfade(Screen.stack, UiTheme.hourglass, true, 180);
			
			try {
				if (player == null) {
					if (useImageCapture) {
						player = Manager.createPlayer("capture://image");
					}
					else {
						player = Manager.createPlayer("capture://video");
					}
				}

				// The player must be realized before getControl, or MMAPI returns no usable
				// VideoControl.
				player.realize();

				if (videoControl == null) {
					videoControl = (VideoControl)((Controllable)player).getControl("VideoControl");
					videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Me.canvas);
				}
				
				player.start();

				// The preview position and size come from displayArea, which flush() computes.
				videoControl.setDisplayLocation(displayArea.x, displayArea.y);
				videoControl.setDisplaySize(displayArea.width, displayArea.height);
			} catch (Throwable t) {
				// the camera is not available: close and show an error
				deactivate();
				Pf2Screens.createGridCell(order,
				                        Engine.DEFAULT_FONT,
				                        LocalizedStrings.cameraError,
				                        Pf2Screens.createButton(Engine.DEFAULT_FONT,
				                                                null,
				                                                LocalizedStrings.okLabel,
				                                                null,
				                                                Engine.DEFAULT_FONT,
				                                                null)).show();
				return;
			}
			
			Crossfade.crossfade(Screen.stack, UiTheme.hourglass, false, 180);
		}
		// This runs on every show, including when the player already exists.
		videoControl.setVisible(true);
		
	} //onShow()
	
	
	protected final void onHide() {
		// release the camera to other applications
		if (player != null) {
			// Both references are dropped, so the next onShow creates a new player and initializes
			// a new VideoControl.
			player.close();
		}
		player = null;
		videoControl = null;
		
		super.onHide();
		
	} //onHide()
	

	protected final void activateLeft(boolean group) {
		if (group) {
			// make it look like the camera button was pressed:
			ItemList.paintItem(menu, 1, menu);
		}
		
		byte[] bytes;
		try {
			// A null snapshotEncoding asks for the platform's default format.
			bytes = videoControl.getSnapshot(snapshotEncoding);
		} catch (Throwable t) {
			// the snapshot failed: close and show an error
			videoControl.setVisible(false);
			deactivate();
			Pf2Screens.createGridCell(order,
			                        Engine.DEFAULT_FONT,
			                        LocalizedStrings.cameraError,
			                        Pf2Screens.createButton(Engine.DEFAULT_FONT,
			                                                null,
			                                                LocalizedStrings.okLabel,
			                                                null,
			                                                Engine.DEFAULT_FONT,
			                                                null)).show();
			return;
		}
                                  
		// The direct video is drawn over the canvas, so it is hidden before another screen takes
		// over.
		videoControl.setVisible(false);

		Pf2Screens.scoreBoard.saveSnapshot(null, bytes, snapshotFormat);
		
		// The score board is activated before this screen is deactivated.
		Screen.activateIfScreen(Pf2Screens.scoreBoard);
		deactivate();
		
	} //activateLeft()
	
	
} //class CameraView
