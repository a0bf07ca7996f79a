package unnamed;

/**
 * Describes the effects to be applied to the pixels of a bitmap as they are
 * drawn: how to alter each pixel's lightness, saturation and opacity.
 * Instances are pooled; <code>release()</code> returns one to the pool and
 * <code>obtain()</code> takes one from it.
 */
public final class PixProps {
	
	/** the lightness factor in 256ths; 256 leaves the pixel unchanged.
	 *  Combined values are limited to 512. */
	public int lightness;
	
	/** the saturation factor in 256ths; 256 leaves the pixel unchanged. */
	public int saturation;
	
	/** the opacity factor in 256ths; 256 leaves the pixel unchanged. */
	public int opacity;
	
	
	/** Initializes a new <code>PixProps</code> instance. */
	public PixProps() {
		reset();
		
	} //PixProps()
	

	/**
	 * Resets an existing <code>PixProps</code> so that it has no
	 * effect.
	 */
	private void reset() {
		// 256 is the identity for all three factors.
		lightness = 256;
		saturation = 256;
		opacity = 256;
		
	} //reset()
	
	
	/**
	 * Copies one <code>PixProps</code>'s to another by assigning each of its
	 * member values.
	 * @param source the already-initialized object to copy values from
	 */
	private void copyFrom(PixProps source) {
		lightness = source.lightness;
		saturation = source.saturation;
		opacity = source.opacity;
		
	} //copyFrom()
	
	
	/**
	 * Sets this object's values to the combination of two objects: each
	 * factor is the product of theirs, and a null object has no effect.
	 * @param foreground the first object to combine the values of
	 * @param background the second object to combine the values of
	 */
	public final void setCombined(PixProps foreground, PixProps background) {
		boolean foregroundNull = (foreground == null);
		boolean backgroundNull = (background == null);
		
		if (foregroundNull) {
			if (backgroundNull) {
				
				// both props are trivial, so combining them is trivial
				reset();
			
			} else {
			
				// combine background with the empty/identity properties
				copyFrom(background);
				
			}
		} else if (backgroundNull) {
			// combine foreground with the empty/identity properties
			copyFrom(foreground);
			
		} else {
			// both properties are nontrivial
			copyFrom(foreground);
			
			PixProps other = background;
			
			if (other != null) {
				// combine light and saturation:
				lightness = (lightness * other.lightness) >>> 8;
				if (lightness > 512) {
					lightness = 512;
				}
				
				saturation = (saturation * other.saturation) >>> 8;
				
				opacity = (opacity * other.opacity) >>> 8;
			}
		} //if either set of props are null
		
	} //setCombined()

	
	public final String toString() {
		StringBuffer result = new StringBuffer();
		result.append("PixProps ");
		BufferFormatter.appendHex(result, hashCode());
		
		result.append(": lightness = ");
		result.append(lightness);
		result.append(", saturation = ");
		result.append(saturation);
		result.append(", opacity = ");
		result.append(opacity);
		
		return result.toString();
		
	} //toString()


	/** the recycler for reusable PixProps. */
	private static PixProps pool;
	
	/** the next PixProps in the recycles. */
	private PixProps nextPooled;
	
	
	/**
	 * Initializes a new PixProps object directly.   Exposed privately
	 * only by the static obtain() API.
	 * 
	 * @param lightness the lightness factor
	 * @param saturation the saturation factor
	 * @param opacity the opacity factor
	 */
	private PixProps(int lightness, int saturation,
	                  int opacity) {
		this.lightness = lightness;
		this.saturation = saturation;
		this.opacity = opacity;
		
	} //new PixProps()
	
	
	/**
	 * Resuses / Initializes a PixProps object that has no effect.
	 */
	public static final PixProps obtain() {
		PixProps pending;
		if (pool == null) {
			// New and reused objects both end in reset(), so obtain() always returns the identity
			// 256/256/256.
			pending = new PixProps(0, 0, 0);
		} else {
			// reuse a recycled prop object and remove it from the pool
			pending = pool;
			pending.lightness = 0;
			pending.saturation = 0;
			pending.opacity = 0;
			// Pop the head of the singly linked free list.
			pool = pool.nextPooled;
		}
		pending.reset();
		
		return pending;
		
	} //obtain()
	
	
	public final void release() {
		// reset the props
		lightness = 512;
		saturation = 0;
		opacity = 256;
		
		// recycle the pixel props
		if (pool == null) {
			nextPooled = null;
			pool = this;
		} else {
			nextPooled = pool;
			pool = this;
		}
		
	} //release()
	
	
	/**
	 * The result comes from the pool; release() returns it.
	 */
	public static final PixProps combine(PixProps foreground,
	                                     PixProps background) {
		PixProps result = obtain();
		result.setCombined(foreground, background);
		
		return result;
		
	} //combine()
	
	
} //class PixProps
