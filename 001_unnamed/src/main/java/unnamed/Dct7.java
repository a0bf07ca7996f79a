package unnamed;

/**
 * 7x7 inverse DCT, for decoding at 7/8 of the size.
 */
public final class Dct7 extends CosineIdct {

	public Dct7() {
		super(60, 7);
	}
}
