/*
 * Scheduled work item that pushes predicted positions to the map model while movement is reported,
 * at most once every 200 ms.
 */
package unnamed;

public final class ThrottledSampler implements WorkItem {

	public final int getPriority() {
		return -1073741824;
	}

	private final MapModel sink;

	private final PositionPredictor sampler;

	private long lastSampleTime = 0;

	public ThrottledSampler(MapModel mapModel, PositionPredictor poller) {
		this.sink = mapModel;
		this.sampler = poller;
	}

	public final void run() {
		if(sampler != null && sampler.isMoving()) {
			long time = System.currentTimeMillis();
			// Example: with the last sample at 1000 ms, a run at 1150 does nothing and a run at
			// 1200 takes a sample.
			if(time - lastSampleTime >= 200) {
				SamplePoint s = sampler.sampleAt(System.currentTimeMillis());
				lastSampleTime = System.currentTimeMillis();
				sink.update(s.x, s.y, s.flags);
			}
		}
	}

	public final boolean isRepeating() {
		// The item keeps repeating only while the model is enabled and ContentScreen2 is active.
		if(sink.enabled && ContentScreen2.isActive())
			return true;
		else
			return false;
	}

}
