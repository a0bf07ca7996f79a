package unnamed;

/** The format of a WAV file, as its "fmt " chunk gives it. */
public final class WavFormat
{
	public int formatTag;
	public int channels;
	public int sampleRate;
	public int byteRate;
	public int blockAlign;
	public int bitsPerSample;
}
