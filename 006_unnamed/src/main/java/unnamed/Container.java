package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Container of components/visual objects/elements
 */
public class Container extends Component2 {
// instance variables
	
	/**
	 * stores the children of this component
	 */
	public Vector children = new Vector ();
	
//constructor
	
	/**
	 * Class constructor.
	 * Forwards constructor call to the Component2 class.
	 * @param	parent			parent Container object
	 */
	public Container (Container parent) {
		super(parent);
	}

// instance methods

	/**
	 * Paints the children of this component
	 * @param	g				Graphics object to draw into
	 */
	public void paint (Graphics g) {
		// Children are painted in list order, so a later child draws over an earlier one.
		for (Enumeration e=children.elements(); e.hasMoreElements(); ) {
			// skip active menus
			Component2 c=(Component2) e.nextElement();
			// An active MenuState child is never painted by this loop, even though it stays in the
			// list.
			if (c instanceof MenuState && ((MenuState)c).isActive()) continue;

			c.paint(g); // paint individual children
		}
	}
	
	/**
	 * Calls its corresponding layout method of the Component2 class
	 * and also lays out the children of this component.
	 */
	public void layoutChildren () {
		// This container is laid out before its children, and a child Container repeats this down
		// the tree.
		super.layoutChildren();
		for (int iCounter = 0; iCounter < children.size(); iCounter++) {
			((Component2) children.elementAt(iCounter)).layoutChildren();
		}
	}
	
	/**
	 * Passes the visitor on to all children
	 * @param	visitor		ChildVisitor object
	 */
	public void visitChildren (ChildVisitor visitor) {
		Component2 comp;
		
		for (int iCounter = 0; iCounter < children.size(); iCounter++) {
			comp = (Component2) children.elementAt (iCounter);
			comp.visitChildren (visitor);
		}
	}
	
	/**
	 * First sets the position of this element and then sets the 
	 * position of all children.
	 * @param	parentX			x position of the parent element
	 * @param	parentY			y position of the parent element
	 * @param	parentZ			z position of the parent element
	 */
	public void setPosition (int parentX, int parentY, int parentZ) {
		// Every child gets the same parent coordinates this container received, not the position
		// this container ends up at.
		super.setPosition(parentX, parentY, parentZ);
		Vector buttons = children;
		for (int iCounter = 0; iCounter < buttons.size(); iCounter++) {
			((Component2) buttons.elementAt(iCounter)).setPosition (parentX, parentY, parentZ);
		}
	}
	
	/**
	 * Gets the number of child elements of this container
	 * @return			the number of child elements
	 */
	public final int getChildCount () {
		return children.size();
	}
	
	/**
	 * Adds the specified element as a child of this container
	 * @param	child			Child to be added to the container
	 */
	public void addChild (Object child) {
		children.addElement(child);
	}
	
	/**
	 * Shift the component/object and all its child objects by the specified amount
	 * @param	aXShift			x shift
	 */
	public final void moveBy (int aXShift) {
		// Only x is shifted. Nested containers recurse, so every descendant moves by the same
		// amount.
		this.x += aXShift;
		for (int iCounter = 0; iCounter < getChildCount(); iCounter++) {
			Component2 child = (Component2) children.elementAt (iCounter);
			if (child instanceof Container)
				((Container) child).moveBy (aXShift);
			else
				child.x += aXShift;
		}
	}
	
	/**
	 * Gets the width of the container, measured to the right edge of the rightmost child.
	 * @return		The width of the container element
	 */
	public final int getContentWidth () {
		int aWidth = 0;
		if (getChildCount() > 0) {
			Component2 widthComp, checkComp;
			widthComp = (Component2) children.elementAt (0);
			for (int iCounter = 1; iCounter < getChildCount(); iCounter++) {
				checkComp = (Component2) children.elementAt (iCounter);
				// A tie keeps the earlier child. For example, A at x=10 with width 20 and B at
				// x=25 with width 5 both end at 30, so A is kept.
				if ((widthComp.x + widthComp.getContentWidth()) >= (checkComp.x + checkComp.getContentWidth())) continue;
				widthComp = checkComp;
			}
			// The result is measured from this container's x. For example, this.x=5 and a
			// rightmost edge of 10+20 give 25.
			aWidth = (widthComp.x - this.x) + widthComp.getContentWidth();
		}
		return aWidth;
	}
	
	/**
	 * Gets the height of the container, measured to the bottom edge of the lowest child.
	 * @return		Height of the container
	 */
	public final int getContentHeight () {
		int aHeight = 0;
		if (getChildCount () > 0) {
			Component2 comp;
			// Starting from this.y means children lying entirely above it add nothing, and the
			// result is never negative. For example, y=10 with child bottoms at 30 and 50 gives
			// 40.
			int dHeight = this.y;
			int gHeight;
			for (int iCounter = 0; iCounter < getChildCount(); iCounter++) {
				comp = (Component2) children.elementAt (iCounter);
				if ((gHeight = comp.y + comp.getContentHeight()) > dHeight)
					dHeight = gHeight;
			}
			aHeight = dHeight - this.y;
		}
		return aHeight;
	}
	
	/**
	 * Adds the text style to the font.
	 * @param	aTextStyle		Desired text style
	 */
	public final void addFontStyle (int aTextStyle) {
		// The OR adds the style bit and keeps any style bits that are already set.
		font = Font.getFont(font.getFace(), font.getStyle() | aTextStyle, font.getSize());
	}
	
	/**
	 * Sets the font size to the specified one
	 * @param	aSize			Font size
	 */
	public final void setFontSize (int aSize) {
		font = Font.getFont(font.getFace(), font.getStyle(), aSize);
	}
	
}
