package unnamed;

/** 
 * Interpolates linearly between a set of values, mapping an input range onto
 * the values and the values onto an output range.
 */
public final class Interpolator {

	/** the set of data to interpolate. */
	private int values[];
	
	/** bounds of the values array. */
	private int lastIndex, minValue, maxValue, valueRange, halfRange;
	
	/** various configurations - the ranges of possible inputs and outputs. */
	private int inMin, inMax, inRange, inHalfRange, outMin, outMax, outRange;
	
	/** fractional precision. */
	private int shift = 10;
	/**
	 * Fixed point with 10 fraction bits: 1024 stands for 1.0, and rounding adds 512, which is one
	 * half.
	 */
	private int scale = 1 << shift;
	private int rounding = 1 << (shift - 1);

	
	/**
	 * Initializes a new Interpolator around a given set of values.
	 *         
	 * @param values the set of values to interpolate between
	 */
	public Interpolator(int[] values) {
		setValues(values);
		// By default, inputs 0..100 map onto outputs 0..100.
		setRange(0, 100, 0, 100);
	}
	
	
	private void setValues(int[] values) {
		// save the reference to the values array to be interpolated
		this.values = values;
		
		lastIndex = values.length - 1;
		
		minValue = Integer.MAX_VALUE;
		maxValue = Integer.MIN_VALUE;
		for(int i = 0; i <= lastIndex; i++) {
			if (minValue > values[i]) {
				minValue = values[i];
			}
			
			if (maxValue < values[i]) {
				maxValue = values[i];
			}
		}
		valueRange = maxValue - minValue;
		halfRange = valueRange >> 1;
		
		// synch the config with the new values
		setRange(inMin, inMax, outMin, outMax);
		
	} //setValues()

	
	/**
	 * Sets the range of possible inputs and outputs for interpolating between.
	 *
	 * @param inMin (inclusive) minimum input prior to simply returning the
	 *        leftmost value
	 * @param inMax (inclusive) maximum input prior to simply returning the
	 *        rightmost value
	 * @param outMin (inclusive) bottom output range
	 * @param outMax (inclusive) top output range 
	 */
	public final void setRange(int inMin, int inMax, int outMin, int outMax) {
		this.inMin = inMin;
		this.inMax = inMax;
		inRange = inMax - inMin;
		inHalfRange = inRange >> 1;
		
		this.outMin = outMin;
		this.outMax = outMax;
		outRange = outMax - outMin;
		
	} //setRange()
	
	
	/**
	 * Interpolates the set of values around the given input.
	 * @param loc the location within the input to return an interpolated value
	 *            for
	 * @return the interpolated output value
	 */
	public final int interpolate(int loc) {
		int result = 0;
		
		// A single-value array always returns its only value.
		if (loc >= inMax || lastIndex == 0) {
			result = (values[lastIndex] - minValue) * scale;
		} else if (loc <= inMin) {
			result = (values[0] - minValue) * scale;
		} else {
			loc -= inMin;
			
			// Map the input onto array positions in 1024ths, rounding to nearest. Example: range
			// 0..100 with 5 values and loc 30 gives (30*4*1024+50)/100 = 1229, which is index 1
			// plus 205/1024.
			loc = ((loc * lastIndex * scale) + inHalfRange) / inRange;
			
			// The clamp keeps index + 1 inside the array.
			int index = Math.min(loc >>> shift, lastIndex - 1);
			loc -= index * scale;
			// Blend the two neighbours, offset by minValue, with the result still scaled by 1024.
			result = ((values[index] - minValue) * (scale - loc)) +
			         ((values[index + 1]  - minValue) * (loc));
		}
		
		// Normalize by the value span (at least 1, so constant arrays give outMin), scale to
		// outRange, round and drop the fraction. Example: values 0..100, an interpolated 50 and
		// output 0..100 give 50.
		return (((result + halfRange) / Math.max(valueRange, 1)) * outRange + rounding >>> shift) + outMin;
		
	} //interpolate()
	
	
} //class Interpolator
