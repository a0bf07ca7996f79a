package unnamed;

/** 
 * Represents a component that can draw itself.
 */
public interface Renderer extends Clippable {
	
	/**
	 * Produce this renderer's output onto the given screen or bitmap at the
	 * given <var>xform</var>, <var>yform</var> location, observing any
	 * clipping boundaries prescribed by the given clipRegion.
	 * 
	 * @param destination the screen or bitmap to draw pixels onto
	 * @param xform horizontal screen or bitmap position to draw pixels at
	 * @param yform vertical screen or bitmap position to draw pixels at
	 * @param clipRegion position within the destination to restrict drawing to 
	 * @param effects the changes to apply to the renderer's pixels prior to
	 *                writing them to the destination
	 */
	public void draw(Bitmap destination,
	                 int xform,
	                 int yform,
	                 Clippable clipRegion,
	                 PixProps effects);
	
	
	/**
	 * Do all the work that can be performed before being drawn.
	 */
	public void flush();
	
	
} //interface Renderer
