package unnamed;

/**
 * 2x2 inverse DCT, for decoding at 2/8 of the size.
 */
public final class Dct2 extends CosineIdct {

	public Dct2() {
		super(5, 2);
	}
}
