package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the samples of a WAV file (PCM, 16-bit, one channel) from a stream. The RIFF
 * chunks before "data" are read or skipped; a data size the recorder left unset (0 or past
 * the end of the file) is read as "up to the end".
 */
public final class WavReader
{
	/** The format of the file, read by open. */
	public WavFormat format;

	private InputStream in;
	private int sampleCount;
	private int samplesLeft;
	private byte[] buffer = new byte[ 4096 ];

	/** Reads the header up to the samples. */
	public final void open( InputStream stream )
	{
		in = stream;
		try
		{
			if ( readInt() != 0x46464952 ) throw new IOException( "Not a RIFF file" ); // "RIFF"
			readInt();
			if ( readInt() != 0x45564157 ) throw new IOException( "Not a WAVE file" ); // "WAVE"
			for ( ;; )
			{
				int tag = readInt();
				int size = readInt();
				if ( tag == 0x20746d66 ) // "fmt "
				{
					format = new WavFormat();
					format.formatTag = readShort();
					format.channels = readShort();
					format.sampleRate = readInt();
					format.byteRate = readInt();
					format.blockAlign = readShort();
					format.bitsPerSample = readShort();
					skipBytes( size - 16 + ( size & 1 ) );
				}
				else if ( tag == 0x61746164 ) // "data"
				{
					int available = in.available();
					if ( size <= 0 || ( available > 0 && size > available ) ) size = available;
					sampleCount = samplesLeft = size >> 1;
					if ( format == null ) throw new IOException( "No fmt chunk" );
					return;
				}
				else skipBytes( size + ( size & 1 ) );
			}
		}
		catch ( IOException e )
		{
			throw new IllegalStateException( "WavReader: " + e.getMessage() );
		}
	}

	/** The number of samples in the file. */
	public final int getSampleCount()
	{
		return sampleCount;
	}

	/**
	 * Reads up to len samples into dst from off on.
	 * @return the number read: len unless the end of the samples is reached
	 */
	public final int read( int[] dst, int off, int len )
	{
		if ( len > samplesLeft ) len = samplesLeft;
		int done = 0;
		try
		{
			while ( done < len )
			{
				int bytes = ( len - done ) << 1;
				if ( bytes > buffer.length ) bytes = buffer.length;
				readFully( buffer, bytes );
				for ( int i = 0; i < bytes; i += 2 )
					dst[ off + done++ ] = (short) ( ( buffer[ i ] & 0xFF ) | ( buffer[ i + 1 ] << 8 ) );
			}
		}
		catch ( IOException e )
		{
			samplesLeft = 0;
			return done;
		}
		samplesLeft -= done;
		return done;
	}

	/** Skips the samples. */
	public final void skip( int samples )
	{
		if ( samples > samplesLeft ) samples = samplesLeft;
		try
		{
			skipBytes( samples << 1 );
		}
		catch ( IOException e )
		{
			samples = samplesLeft;
		}
		samplesLeft -= samples;
	}

	/** Closes the stream. */
	public final void close()
	{
		try
		{
			if ( in != null ) in.close();
		}
		catch ( IOException e )
		{}
		in = null;
	}

	private void readFully( byte[] b, int n ) throws IOException
	{
		for ( int done = 0, r; done < n; done += r )
		{
			if ( ( r = in.read( b, done, n - done ) ) < 0 ) throw new IOException( "End of file" );
		}
	}

	private void skipBytes( int n ) throws IOException
	{
		while ( n > 0 )
		{
			long s = in.skip( n );
			if ( s <= 0 )
			{
				if ( in.read() < 0 ) throw new IOException( "End of file" );
				s = 1;
			}
			n -= s;
		}
	}

	private int readInt() throws IOException
	{
		readFully( buffer, 4 );
		return ( buffer[ 0 ] & 0xFF ) | ( buffer[ 1 ] & 0xFF ) << 8 | ( buffer[ 2 ] & 0xFF ) << 16 | buffer[ 3 ] << 24;
	}

	private int readShort() throws IOException
	{
		readFully( buffer, 2 );
		return ( buffer[ 0 ] & 0xFF ) | ( buffer[ 1 ] & 0xFF ) << 8;
	}
}
