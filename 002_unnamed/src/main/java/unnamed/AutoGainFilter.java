package unnamed;

/**
 * "Intonation Flip": the voice's pitch contour turned upside down, so that a rising
 * sentence falls and a falling one rises, words and timing unchanged.
 * First pass: the pitch of each 25 ms block (autocorrelation, 80 to 400 Hz) where the voice
 * is voiced, and their median. Second pass: each voiced block is shifted in pitch to its
 * mirror image around the median (on a logarithmic scale, a pitch p becomes median^2 / p),
 * by a delay line read with two crossfaded heads whose delay changes with the shift.
 */
public final class AutoGainFilter extends WavProcessor
{
	/** Block of the pitch analysis: 25 ms. */
	private static final int BLOCK = 400;
	/** Pitch periods looked for: 40 to 200 samples (400 to 80 Hz). */
	private static final int MIN_LAG = 40, MAX_LAG = 200;
	/** Length of the delay line the heads read (32 ms); a power of two. */
	private static final int WINDOW = 512;

	private int[] samples;
	private int[] lags;
	private int[] history;
	private int total, read, written, blocks;
	private long ratio, delay;

	protected final void prepare()
	{
		samples = new int[ BLOCK * 40 ];
		total = getLatency();
		lags = new int[ total / BLOCK + 1 ];
		history = new int[ WINDOW ];
		read = written = blocks = 0;
		ratio = 1 << 16;
		delay = 0;
	}

	protected final void release()
	{
		samples = lags = history = null;
	}

	protected final int runStep()
	{
		if ( read < total )
		{
			int n = convertSamples( samples, 0, samples.length );
			for ( int at = 0; at + BLOCK <= n; at += BLOCK )
				lags[ blocks++ ] = pitchLag( samples, at );
			read += n;
			if ( n < samples.length ) read = total;
			if ( read >= total )
			{
				toShifts();
				resetEngine();
			}
			return read * 50 / ( total + 1 );
		}
		int n = convertSamples( samples, 0, samples.length );
		shift( samples, n );
		writeSamples( samples, 0, n );
		written += n;
		return n < samples.length || written >= total ? 100 : 50 + written * 50 / total;
	}

	/** The pitch period (in samples) of the block, or 0 where it is silent or unvoiced. */
	private static int pitchLag( int[] s, int at )
	{
		double energy = 0;
		for ( int i = at; i < at + BLOCK; i++ )
			energy += (double) s[ i ] * s[ i ];
		if ( energy < 500.0 * 500.0 * BLOCK ) return 0;
		double[] c = new double[ MAX_LAG + 1 ];
		double best = 0;
		for ( int lag = MIN_LAG; lag <= MAX_LAG; lag++ )
		{
			double sum = 0, e1 = 0, e2 = 0;
			for ( int i = at; i < at + BLOCK - lag; i++ )
			{
				sum += (double) s[ i ] * s[ i + lag ];
				e1 += (double) s[ i ] * s[ i ];
				e2 += (double) s[ i + lag ] * s[ i + lag ];
			}
			c[ lag ] = sum / Math.sqrt( e1 * e2 + 1 );
			if ( c[ lag ] > best ) best = c[ lag ];
		}
		if ( best < 0.6 ) return 0;
		// the shortest period nearly as alike as the best: not a multiple of the period
		for ( int lag = MIN_LAG; lag <= MAX_LAG; lag++ )
		{
			if ( c[ lag ] >= best * 0.9 && ( lag == MAX_LAG || c[ lag ] >= c[ lag + 1 ] ) ) return lag;
		}
		return 0;
	}

	/** Turns each block's pitch period into its pitch shift (16.16 fixed point). */
	private void toShifts()
	{
		int[] voiced = new int[ blocks ];
		int count = 0;
		for ( int i = 0; i < blocks; i++ )
		{
			int lag = lags[ i ], j = count++;
			if ( lag == 0 ) { count--; continue; }
			for ( ; j > 0 && voiced[ j - 1 ] > lag; j-- )
				voiced[ j ] = voiced[ j - 1 ];
			voiced[ j ] = lag;
		}
		long median = count == 0 ? 1 : voiced[ count / 2 ];
		for ( int i = 0; i < blocks; i++ )
		{
			// pitch p = rate / lag becomes median^2 / p: shifted by lag^2 / median^2
			long shift = lags[ i ] == 0 ? 1 << 16 : ( (long) lags[ i ] * lags[ i ] << 16 ) / ( median * median );
			lags[ i ] = (int) ( shift < 1 << 15 ? 1 << 15 : shift > 1 << 17 ? 1 << 17 : shift );
		}
	}

	/** Shifts the samples in place, each by the shift of its block, glided to avoid clicks. */
	private void shift( int[] s, int n )
	{
		long size = (long) WINDOW << 16;
		for ( int i = 0; i < n; i++ )
		{
			int position = written + i;
			int block = position / BLOCK;
			long target = block < blocks ? lags[ block ] : 1 << 16;
			ratio += ( target - ratio ) >> 7;
			history[ position & ( WINDOW - 1 ) ] = s[ i ];
			// the delay shrinks as the pitch rises: the heads read faster than the samples come
			delay -= ratio - ( 1 << 16 );
			delay = ( ( delay % size ) + size ) % size;
			long other = ( delay + ( size >> 1 ) ) % size;
			long gain = delay < size >> 1 ? delay : size - delay; // 0 at the ends, half at the middle
			long out = ( read( position, delay ) * gain + read( position, other ) * ( ( size >> 1 ) - gain ) ) / ( size >> 1 );
			s[ i ] = (int) ( out > 32767 ? 32767 : out < -32768 ? -32768 : out );
		}
	}

	/** The sample the delay (16.16 fixed point) lies before the position, interpolated. */
	private long read( int position, long delay )
	{
		int whole = (int) ( delay >> 16 );
		long fraction = delay & 0xFFFF;
		long a = history[ ( position - whole ) & ( WINDOW - 1 ) ];
		long b = history[ ( position - whole - 1 ) & ( WINDOW - 1 ) ];
		return a + ( ( b - a ) * fraction >> 16 );
	}
}
