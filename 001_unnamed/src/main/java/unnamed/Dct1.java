package unnamed;

/**
 * 1x1 inverse DCT, for decoding at 1/8 of the size.
 */
public final class Dct1 extends CosineIdct {

	public Dct1() {
		super(1, 1);
	}
}
