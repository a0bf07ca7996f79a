package unnamed;

/**
 * "Robot": a feedback delay so short (8 ms) that it rings as a comb at 125 Hz and its
 * overtones, giving the voice a metallic, buzzing sound.
 */
public final class ReverbFilter extends WavProcessor
{
	/** Delay in samples (8 ms at 16 kHz). */
	private static final int DELAY = 128;

	/** Share of the delayed output fed back, in 256ths. */
	private static final int FEEDBACK = 180;

	private int[] samples;
	private int[] delayLine;
	private int position;
	private int total;
	private int done;

	protected final void prepare()
	{
		samples = new int[ 16000 ];
		delayLine = new int[ DELAY ];
		position = 0;
		total = getLatency();
		done = 0;
	}

	protected final void release()
	{
		samples = null;
		delayLine = null;
	}

	protected final int runStep()
	{
		int n = convertSamples( samples, 0, samples.length );
		for ( int i = 0; i < n; i++ )
		{
			int out = samples[ i ] + ( delayLine[ position ] * FEEDBACK >> 8 );
			if ( out > 32767 ) out = 32767;
			else if ( out < -32768 ) out = -32768;
			delayLine[ position ] = out;
			if ( ++position == DELAY ) position = 0;
			samples[ i ] = out;
		}
		writeSamples( samples, 0, n );
		done += n;
		return n < samples.length || done >= total ? 100 : done * 100 / total;
	}
}
