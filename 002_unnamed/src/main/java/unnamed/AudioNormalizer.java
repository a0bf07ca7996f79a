/*
 * Normalizes a recording in two passes driven by repeated runStep calls after prepare. The first
 * pass reads blocks and builds a histogram of sample magnitudes. One call then turns the histogram
 * into a gain and resets the engine. The second pass reads the blocks again, filters out DC,
 * applies the gain, fades the ends and writes the result.
 */
package unnamed;

public final class AudioNormalizer extends WavProcessor
{
    private int[] samples;
    private int totalSamples;
    /**
     * 65 bins of 512 magnitude steps each; bin 64 holds only -32768.
     */
    private int[] histogram;
    private int processedSamples;
    private int blockIndex;
    /**
     * Gain in 1/256 units, so 256 leaves samples unchanged.
     */
    private int gainFactor;
    private int filterState;

    protected final void prepare()
    {
        totalSamples = getLatency();
        samples = new int[0x3e80];
        histogram = new int[65];
        processedSamples = 0;
        blockIndex = 0;
        filterState = 0;
    }

    protected final void release()
    {
        samples = null;
        histogram = null;
    }

    protected final int runStep()
    {
        // Below the total this is the analysis pass; above it (after the gain step adds one) it is
        // the output pass; exactly equal triggers the gain step.
        if (processedSamples < totalSamples)
        {
            int n = convertSamples(samples, 0, 0x3e80);
            processedSamples += n;
            for (int i = 0; i < n; i++)
            {
                int sample;
                if ((sample = samples[i]) < 0)
                    histogram[-sample >> 9]++;
                else
                    histogram[sample >>> 9]++;
            }
        }
        else if (processedSamples != totalSamples)
        {
            int n = convertSamples(samples, 0, 0x3e80);
            int amplitude;
            int[] array = samples;
            int decay = 900;
            int index = 0;
            int length = 0 + n;
            int state = filterState;
            // high-pass: subtract a running low-pass of the signal
            if (index == length)
            {
                filterState = state;
            }
            else
            {
                for (;;)
                {
                    int decayed = decay * state;
                    // A one-pole low-pass weights the input by 124/1024 and the old state by
                    // 900/1024; a constant input of 1000 first gives state 121, output 879, and
                    // the output then decays toward 0.
                    state = array[index] * 124 + decayed >> 10;
                    amplitude = array[index] - state;

                    if (amplitude < -32768)
                        array[index] = -32768;
                    else if (amplitude > 32767)
                        array[index] = 32767;
                    else
                        array[index] = amplitude;

                    index++;
                    if (index == length)
                    {
                        filterState = state;
                        break;
                    }
                }
            }

            for (int i = 0; i < n; i++)
            {
                int t;
                if ((t = samples[i] * gainFactor >> 8) > 32767)
                    t = 32767;
                else if (t < -32768)
                    t = -32768;
                samples[i] = t;
            }

            // fade in at the start
            if (blockIndex == 0 && n > 256)
            {
                int shift = 10;
                // Picks the largest power of two not above n, capped at 1024; n = 600 gives a
                // 512-sample ramp.
                for (; 1 << shift > n; shift--);
                int limit = 1 << shift;
                for (int i = 0; i < limit; i++)
                    samples[i] = samples[i] * i >> shift;
            }
            // fade out at the end
            if (blockIndex + n == totalSamples && n > 256)
            {
                int shift = 12;
                for (; 1 << shift > n; shift--);
                int limit = 1 << shift;
                for (int i = 0; i < limit; i++)
                    samples[n - i - 1] = samples[n - i - 1] * i >> shift;
            }
            writeSamples(samples, 0, n);
            blockIndex += n;
        }
        else
        {
            int i = 65;
            int threshold = totalSamples / 16000;
            // Stops at the highest bin holding more than one sample in 16000, so rare peaks are
            // ignored; i ends at -1 when no bin qualifies.
            for (; i-- > 0 && histogram[i] <= threshold;);
            // Scales that bin's lower edge to full scale: bin 32 (16384) gives 32767*256/16384 =
            // 511, about double.
            gainFactor = i > 0 ? 32767 * 256 / (i << 9) : 256;
            resetEngine();
            // Moving past totalSamples selects the output pass on the next call.
            processedSamples++;
        }
        // Each pass contributes up to 50 percent.
        return 50 * (processedSamples + blockIndex) / totalSamples;
    }
}
