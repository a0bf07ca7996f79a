package unnamed;

/** A boundary with four edges:
<b>x</b>, <b>y</b> and <b>x + width</b>, <b>y + height</b>.
 *
 */
public interface Boundable
{
	/** 	Set the bounds of the object.
		@param r boundary to copy */
	public boolean setBounds(Rectangle r);

	/** Copy the object's bounds to the rectangle <b>r</b>. */
	public void getBounds(Rectangle r);
}
