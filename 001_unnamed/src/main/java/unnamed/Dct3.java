package unnamed;

/**
 * 3x3 inverse DCT, for decoding at 3/8 of the size.
 */
public final class Dct3 extends CosineIdct {

	public Dct3() {
		super(13, 3);
	}
}
