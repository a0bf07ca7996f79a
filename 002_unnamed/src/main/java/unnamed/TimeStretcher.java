/*
 * Changes audio tempo by overlap-add. Each step resamples a seekWindow-sample window of input to
 * stretchSize samples, finds the offset whose first overlapLength samples best match the tail of
 * the output, cross-fades there and appends dstStep more samples. The input advances by sequenceMs
 * samples and the output by dstStep, so their ratio sets the change in length. A sine vibrato can
 * vary stretchSize over time. runStep runs several steps per call and reports progress as a
 * percentage of the input.
 */
package unnamed;

public final class TimeStretcher extends WavProcessor {
	private int[] inBuf;
	private int[] outBuf;
	/**
	 * Count of valid samples at the front of inBuf.
	 */
	private int inFill;
	/**
	 * Total input samples, used for progress and to decide when to stop.
	 */
	private int inputLength;
	private int sequenceMs = 200;
	private int seekWindow = 600;
	private int searchWindow = 2000;
	private int nominalStretch = 400;
	private int[] refBuf;
	private int dstStep = 200;
	private int overlapLength = 50;
	/**
	 * processed counts input samples consumed, inPos is where the next window starts in inBuf, and
	 * outPos is where the next overlap begins in outBuf.
	 */
	private int processed, inPos, outPos;
	private int vibratoRate, vibratoDepth, iterations;

	/**
	 * Creates a new TimeStretcher with the specified parameters.
	 */
	public TimeStretcher(int sequenceMs, int seekWindow, int nominalStretch, int dstStep,
		int overlapLength, int vibratoRate, int vibratoDepth) {
		this.sequenceMs = sequenceMs;
		this.seekWindow = seekWindow;
		this.nominalStretch = nominalStretch;
		this.dstStep = dstStep;
		this.overlapLength = overlapLength;
		this.vibratoRate = vibratoRate;
		this.vibratoDepth = vibratoDepth;
	}

	protected final void prepare() {
		inBuf = new int[BUF_SIZE];
		outBuf = new int[BUF_SIZE];
		inFill = 0;
		inputLength = getLatency();
		// refBuf holds the resampled window, so stretchSize must stay within searchWindow.
		refBuf = new int[searchWindow];
		processed = 0;
		inPos = 0;
		outPos = 0;

		// Makes one call cover about a tenth of all steps; e.g. 160000 samples, seekWindow 600 and
		// sequenceMs 200 give (160000 - 400) / 200 / 10 = 79.
		if ((iterations = ((inputLength - (seekWindow - sequenceMs)) / sequenceMs / 10)) < 1) {
			iterations = 1;
		}
	}

	protected final void release() {
		inBuf = null;
		outBuf = null;
		refBuf = null;
	}

	protected final int runStep() {
		for (int z = 0; z < iterations; ++z) {
			int tmp;
			int stretchSize = nominalStretch;
			if (vibratoRate != 0) {
				// Shifts stretchSize by up to vibratoDepth along a sine of vibratoRate cycles per
				// second, counting processed samples at 16000 per second.
				stretchSize +=
					(int) (Math.sin(vibratoRate * 2.0 * Math.PI * processed / SAMPLE_RATE) * vibratoDepth);
			}
			if (seekWindow > BUF_SIZE) fail("srcCopySize > BUF_SIZE");
			if (dstStep + overlapLength > BUF_SIZE) fail("dstStep + overlap > BUF_SIZE");
			if (dstStep + overlapLength > stretchSize + 10) {
				fail("dstStep + overlap > stretchSize + 10, i.e. searchSize < 0");
			}

			/*
			 * Fills the internal input buffer, if necessary
			 */
			if (inPos + seekWindow > inFill) {
				// Moves the unread tail to the front and tops the buffer up, so a full window from
				// inPos is available whenever the source still has samples.
				if ((tmp = (inFill - inPos)) > 0) for (int i = 0; i < tmp; ++i)
					inBuf[i] = inBuf[inPos + i];
				if (BUF_SIZE - tmp <= 0) fail("Number of samples to keep is larger than BUF_SIZE");
				inFill = convertSamples(inBuf, tmp, BUF_SIZE - tmp) + tmp;
				inPos = 0;
			}

			/*
			 * Prepares the input buffer
			 */
			if (seekWindow == stretchSize) {
				for (int i = 0; i < seekWindow; ++i)
					refBuf[i] = inBuf[inPos + i];
			} else {
				int[] sSrc = inBuf;
				int[] dRef = refBuf;
				int sSrcMax = inPos + seekWindow - 1;
				int dRefMax = stretchSize - 1;
				// hStep is the source step per output sample in 1/1024 units; seekWindow 600 and
				// stretchSize 400 give (599 << 10) / 399 = 1537, about 1.5 source samples each.
				int hStep = ((sSrcMax - inPos) << 10) / dRefMax;
				int hPos = inPos << 10;
				int hDst = 0;
				/*
				 * Resamples linearly in 10-bit fixed point, with rounding
				 */
				while (hDst <= dRefMax) {
					int hPosHi = hPos >>> 10;
					int hPosLo = hPos & 0x03FF;
					// Weights the two neighbouring samples by the fractional part and adds 512 so
					// the 10-bit shift rounds.
					dRef[hDst++] = sSrc[hPosHi] * (0x0400 - hPosLo) + sSrc[hPosHi + 1] * hPosLo + 0x0200 >> 10;
					hPos += hStep;
				}
			}

			/*
			 * If the following "sample exchange" exceeds the temp buffer size, we need to flush
			 * some of the temp buffer data out first.
			 */
			if (outPos + dstStep + overlapLength > outBuf.length) {
				if (outPos == 0) {
					fail("Trying to flush empty dest buffer");
				}
				writeSamples(outBuf, 0, outPos);
				outPos = 0;
			}

			int[] src, dst;
			int bestSim, bestSimPos;
			src = refBuf;
			dst = outBuf;

			/*
			 * Finds the best overlap-offset
			 */
			bestSim = Integer.MAX_VALUE;
			bestSimPos = 0;
			// Only offsets that leave room for the overlap plus dstStep samples after them are
			// tried.
			int searchLength = stretchSize - (dstStep + overlapLength);

			for (int pos = 0; pos < searchLength; ++pos) {
				int sval = 0;
				int j = overlapLength;
				while (j-- > 0) {
					// Samples are halved before subtracting and each square is divided by 1024 to
					// keep the sum small.
					int ditherdiff = (dst[outPos + j] >> 1) - (src[pos + j] >> 1);
					sval += ditherdiff * ditherdiff >>> 10;
				}
				if (sval < bestSim) {
					bestSim = sval;
					bestSimPos = pos;
				}
			}

			/*
			 * Cross-fades the best matching sequence into the output over overlapLength samples
			 */
			int fade = 32768 / overlapLength;
			int i = 0;
			while (i <= overlapLength) {
				int aux = src[bestSimPos + i] * fade * i + dst[outPos + i] * fade * (overlapLength - i) >> 15;
				dst[outPos + i++] = aux;
			}

			/*
			 * Copies the rest of the non-overlapping sequence to the output
			 */
			for (int k = 0; k < dstStep; ++k)
				outBuf[outPos + overlapLength + k] = refBuf[bestSimPos + overlapLength + k];

			// The last overlapLength samples written stay past outPos as the tail the next step
			// matches against.
			processed += sequenceMs;
			inPos += sequenceMs;
			outPos += dstStep;

			// Stops once fewer than seekWindow input samples remain, writing the pending output
			// with its final overlap and reporting 100.
			if (processed + seekWindow > inputLength) {
				if (outPos > 0) writeSamples(outBuf, 0, outPos + overlapLength);
				return PERCENT_MAX;
			}
		}
		return processed * PERCENT_MAX / inputLength;
	}

	private static void fail(final String message) {
		throw new IllegalStateException(new StringBuffer("WpStretch: ").append(message).toString());
	}

	private static final int SAMPLE_RATE = 16000;
	private static final int BUF_SIZE = 16000;
	private static final int PERCENT_MAX = 100;
}
