package unnamed;

/** "No Effect": the recording as it is. */
public final class AudioFilter extends WavProcessor
{
	private int[] samples;
	private int total;
	private int done;

	protected final void prepare()
	{
		samples = new int[ 16000 ];
		total = getLatency();
		done = 0;
	}

	protected final void release()
	{
		samples = null;
	}

	protected final int runStep()
	{
		int n = convertSamples( samples, 0, samples.length );
		writeSamples( samples, 0, n );
		done += n;
		return n < samples.length || done >= total ? 100 : done * 100 / total;
	}
}
