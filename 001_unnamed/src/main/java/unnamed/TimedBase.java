package unnamed;

/**
 * Base of effects that draw random numbers, seeded by the time they are made.
 */
public abstract class TimedBase {

	private final XorShiftRandom random =
		new XorShiftRandom(System.currentTimeMillis());

	/** @return a random number from min to max, both included */
	protected final int randomInt(int min, int max) {
		return random.nextInt(min, max);
	}
}
