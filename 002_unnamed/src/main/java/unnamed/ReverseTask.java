package unnamed;

/**
 * "Backwards": the recording reversed. The file reads forwards only, so each step reads the
 * block before the part already written, from the start of the file on, and writes it
 * reversed.
 */
public final class ReverseTask extends WavProcessor
{
	private static final int BLOCK = 16000;

	private int[] samples;
	private int total;
	private int left;

	protected final void prepare()
	{
		samples = new int[ BLOCK ];
		total = left = getLatency();
	}

	protected final void release()
	{
		samples = null;
	}

	protected final int runStep()
	{
		if ( left > 0 )
		{
			int start = left > BLOCK ? left - BLOCK : 0;
			resetEngine();
			setSpeed( start );
			int n = convertSamples( samples, 0, left - start );
			for ( int i = 0, j = n - 1; i < j; i++, j-- )
			{
				int s = samples[ i ];
				samples[ i ] = samples[ j ];
				samples[ j ] = s;
			}
			writeSamples( samples, 0, n );
			left = start;
		}
		return left == 0 ? 100 : ( total - left ) * 100 / total;
	}
}
