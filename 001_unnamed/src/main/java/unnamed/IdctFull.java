package unnamed;

/**
 * 8x8 inverse DCT, for decoding at 8/8 of the size.
 */
public final class IdctFull extends CosineIdct {

	public IdctFull() {
		super(64, 8);
	}
}
