package unnamed;

/** 
 * The header bar.
 */
public final class HeaderBar extends SelectionView {
	
	/**
	 * A title bar with no content renderers, drawn in the title font with tiny padding.
	 */
	public HeaderBar() {
		super(UiTheme.titleFont,
		      null,
		      null,
		      -2039584,
		      UiTheme.padTiny);
		
		setOrder( 3 );
	} //new HeaderBar()
	
	
} //class HeaderBar
