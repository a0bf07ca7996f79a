/*
 * Builds a home screen of three stacked panels (a title line, a progress bar with a caption row
 * and a three-row label and value table) inside one Screen, with each panel drawing itself from
 * this screen's inherited fields through the static accessors at the bottom. The constructor
 * creates the panels, adds them in display order, strips commands with buildLayout and registers
 * this object as the key listener. onNavigate later reattaches the commands, show hands the layout
 * to a Display, and test intercepts one key while a session exists.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HomeScreen extends BaseScreen3 implements SessionHandle, PointTest {
	private Screen layout;
	private Widget titlePanel;
	private Widget statsPanel;
	private Widget infoPanel;
	
	public HomeScreen() {
		// Initialize text fields
		super.updateTexts();
		
		// Create root layout
		layout = new Screen(
				new TextItem(laneIcons.lookupString((short) 473)), 
				Theme.V);
		
		// Create title panel
		titlePanel = new TitledItem(null, laneIcons.lookupString((short) 403), null) {
			// Kept so the static accessors can read the enclosing screen's fields at paint time.
			private final HomeScreen outer;

			{
				outer = HomeScreen.this;
				setColors(16579839, 12440544);
				textColor = Theme2.getText();
			}

			public final int getContentHeight() {
				return 2 + plainFont.getHeight() + 2;
			}

			// Ellipsizes into a local each paint, so the stored title is never shortened; anchor
			// 20 is TOP|LEFT in MIDP Graphics.
			public final void paintContent(Graphics g, int width) {
				String title = HomeScreen.getTitle(outer);
				if (plainFont.stringWidth(title) > width) {
					PaintUtils tm = PaintUtils.getInstance();
					title = tm.ellipsize(title, width, plainFont);
				}
				int state = 0;
				if (this.getStyle() != null) {
					state = this.getStyle().state;
				}
				g.setColor(state);
				g.setFont(plainFont);
				g.drawString(title, 4, 2, 20);
			}
		};
		
		// Create statistics panel
		statsPanel = new TitledItem(null, laneIcons.lookupString((short) 468), null) {
			private ProgressBar bar;
			private String summary;
			private final HomeScreen outer;

			{
				outer = HomeScreen.this;
				setColors(16579839, 12440544);
				textColor = Theme2.getText();
				// The summary is formatted once here from a distance of 0 and is never recomputed
				// by this panel.
				bar = new ProgressBar();
				StringBuffer sb = new StringBuffer();
				UnitFormatter.getInstance().appendDistance(0, sb);
				summary = sb.toString();
			}

			public final int getContentHeight() {
				return 4 + plainFont.getHeight() + ProgressBar.getBarHeight();
			}

			public final void paintContent(Graphics g, int width) {
				// Calculate progress bar percentage
				int percent = (int) (100.0F * (HomeScreen.getUsageModel(outer).totalDistance
						- HomeScreen.getQuotaModel(outer).routeOffset) / HomeScreen.getLimitModel(
								outer).totalDistance);

				// Paint progress bar
				bar.setPercent(percent);
				// The bar is inset 10 pixels on each side, hence width - 20, and starts 4 pixels
				// down.
				bar.paint(g, 10, 4, width - 20);

				// Paint text rows
				int y = 4 + ProgressBar.getBarHeight();
				// Used as the x of the bold footer, which anchor 17 (TOP|HCENTER) centres over the
				// bar at y 4.
				int half = width >> 1;
				int rightX = width - 10;
				int state = 0;
				if (getStyle() != null) {
					state = getStyle().state;
				}

				g.setColor(state);
				g.setFont(plainFont);
				// Subtitle is drawn at the left inset with anchor 20, and the summary at width -
				// 10 with anchor 24 (TOP|RIGHT), on the row below the bar.
				g.drawString(
						new StringBuffer().append("(").append(HomeScreen.getSubtitle(outer)).append(
								")").toString(), 10, y, 20);
				g.drawString(new StringBuffer().append("(").append(summary).append(")").toString(),
						rightX, y, 24);
				g.setColor(0);
				g.setFont(boldFont);
				g.drawString(HomeScreen.getFooterText(outer), half, 4, 17);
			}
		};
		
		// Create info panel
		infoPanel = new TitledItem(null, laneIcons.lookupString((short) 511), null) {
			private String line1;
			private String line2;
			private String line3;
			private final HomeScreen outer;

			{
				outer = HomeScreen.this;
				setColors(16579839, 12440544);
				textColor = Theme2.getText();
				// Row labels are looked up once; painting may replace them with shortened copies.
				line1 = HomeScreen.getLabelsForTitle().lookupString((short) 537);
				line2 = HomeScreen.getLabelsForStats().lookupString((short) 469);
				line3 = HomeScreen.getLabelsForInfo().lookupString((short) 495);
			}

			public final int getContentHeight() {
				// Three text rows plus a 2-pixel margin above and below.
				return 2 + plainFont.getHeight() * 3 + 2;
			}

			public final void paintContent(Graphics g, int width) {
				// Measure right-aligned value columns
				int maxWidth = plainFont.stringWidth(HomeScreen.getFirstRowValue(outer));
				if (plainFont.stringWidth(HomeScreen.getSecondRowValue(outer)) > maxWidth) {
					maxWidth = plainFont.stringWidth(HomeScreen.getSecondRowValueAlt(outer));
				}
				if (plainFont.stringWidth(HomeScreen.getThirdRowValue(outer)) > maxWidth) {
					maxWidth = plainFont.stringWidth(HomeScreen.getThirdRowValueAlt(outer));
				}

				// Values share one column starting at rightX; for example width 176 and widest
				// value 40 give rightX 134 and labels limited to 128 pixels after the 4-pixel
				// indent and a 2-pixel gap.
				int rightX = width - maxWidth - 2;
				int maxLabelWidth = rightX - 4 - 2;

				// Ellipsize labels if needed
				if (plainFont.stringWidth(line1) > maxLabelWidth) {
					// The shortened text is stored back into the field, so later paints start from
					// it and never regain the full label.
					line1 = PaintUtils.getInstance().ellipsize(line1, maxLabelWidth, plainFont);
				}
				if (plainFont.stringWidth(line2) > maxLabelWidth) {
					line2 = PaintUtils.getInstance().ellipsize(line2, maxLabelWidth, plainFont);
				}
				if (plainFont.stringWidth(line3) > maxLabelWidth) {
					line3 = PaintUtils.getInstance().ellipsize(line3, maxLabelWidth, plainFont);
				}

				int y = 2;
				int state = 0;
				if (this.getStyle() != null) {
					state = this.getStyle().state;
				}
				g.setColor(state);
				g.setFont(plainFont);

				// Draw label-value pairs
				g.drawString(line1, 4, y, 20); // left label
				// Values are drawn with anchor 20 (TOP|LEFT) from rightX, so their left edges line
				// up in one column.
				g.drawString(HomeScreen.getFirstRowLabel(outer), rightX, y, 20); // right value
				y += plainFont.getHeight();
				g.drawString(line2, 4, y, 20);
				g.drawString(HomeScreen.getSecondRowLabel(outer), rightX, y, 20);
				y += plainFont.getHeight();
				g.drawString(line3, 4, y, 20);
				g.drawString(HomeScreen.getThirdRowLabel(outer), rightX, y, 20);
			}
		};
		
		// Assemble layout
		layout.add(titlePanel);
		layout.add(statsPanel);
		layout.add(infoPanel);
		
		// Build final layout and bind commands
		buildLayout();
		// Routes key events to test below.
		layout.setListener((PointTest) this);
	}

	/**
	 * Runs buildLayout first so its detaches do not remove the commands attached after it.
	 */
	public final void onNavigate() {
		GameDisplay.toggleMode((SessionHandle) this);
		buildLayout();
		layout.attachCommand(okCommand);
		layout.attachCommand(exitCommand);
		layout.attachCommand(Strings.titleText);
		layout.refresh();
	}

	public final void updateTexts() {
		super.updateTexts();
		layout.refreshLayout();
	}

	public final void show(Display display) {
		// The layout must receive the toggled flag and report component before it is shown.
		layout.setDisplay(toggled, getReport());
		layout.show(display);
	}

	public final Screen getPlan() {
		return layout;
	}

	public final Component getReport() {
		return Theme.I;
	}

	/**
	 * Releasing only re-runs updateTexts, which refreshes the layout with current strings.
	 */
	public final void release() {
		updateTexts();
	}

	/**
	 * Removes ok, help and exit and binds next and prev, leaving those two as the screen's
	 * commands until onNavigate adds the others back.
	 */
	private void buildLayout() {
		layout.detachCommand(okCommand);
		layout.detachCommand(helpCommand);
		Strings.bindCommands(layout, nextCommand, prevCommand);
		layout.detachCommand(exitCommand);
		layout.refresh();
	}

	public final boolean test(int keyCode, int keyCode2) {
		// Key code 35 is the '#' key in MIDP; it opens the exit menu only when a session is active
		// and is reported as consumed.
		if (app.session != null && keyCode == 35) {
			showExitMenu();
			return true;
		}
		return false;
	}

	public final void setImage(int index) {
		Image icon = laneIcons.getLaneIcon(index);
		// The cast holds because the constructor built the layout with a TextItem title.
		layout.setImage(((TextItem) layout.title).wrappedText, icon);
	}
	
	public static GuidanceState getUsageModel(HomeScreen screen) {
		return screen.model;
	}
	
	public static GuidanceState getQuotaModel(HomeScreen screen) {
		return screen.model;
	}
	
	public static GuidanceState getLimitModel(HomeScreen screen) {
		return screen.model;
	}
	
	public static LaneIconLoader getLabelsForTitle() {
		return laneIcons;
	}
	
	public static LaneIconLoader getLabelsForStats() {
		return laneIcons;
	}
	
	public static LaneIconLoader getLabelsForInfo() {
		return laneIcons;
	}
	
	/**
	 * Returns the same field as getFirstRowValue; the Label and Value accessor pairs below
	 * likewise read one field each.
	 */
	public static String getFirstRowLabel(HomeScreen screen) {
		return screen.firstRowValue;
	}
	
	public static String getSecondRowLabel(HomeScreen screen) {
		return screen.secondRowValue;
	}
	
	public static String getThirdRowLabel(HomeScreen screen) {
		return screen.thirdRowValue;
	}
	
	public static String getFirstRowValue(HomeScreen screen) {
		return screen.firstRowValue;
	}
	
	public static String getSecondRowValue(HomeScreen screen) {
		return screen.secondRowValue;
	}
	
	public static String getSecondRowValueAlt(HomeScreen screen) {
		return screen.secondRowValue;
	}
	
	public static String getThirdRowValue(HomeScreen screen) {
		return screen.thirdRowValue;
	}
	
	public static String getThirdRowValueAlt(HomeScreen screen) {
		return screen.thirdRowValue;
	}
	
	public static String getTitle(HomeScreen screen) {
		return screen.title;
	}
	
	public static String getSubtitle(HomeScreen screen) {
		return screen.subtitle;
	}
	
	public static String getFooterText(HomeScreen screen) {
		return screen.footer;
	}
}
