package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The first frame's palette becomes the global colour table. Every later frame carries its own
 * local table.
 */
public final class GifEncoder
{
	private Quantizer quantizer;
	private OutputStream out;
	private Vector frameData;
	private int width, height;
	private final boolean loop;
	private int frameCount;
	private byte[] indexes;
	private byte[] palette;
		
	public GifEncoder(int width, int height, OutputStream out, Quantizer quantizer, boolean infiniteLoop)
		throws IOException
	{
		// The header is written at construction, before any frame exists.
		out.write("GIF89a".getBytes());
		this.quantizer = quantizer;
		this.out = out;
		this.width = width;
		this.height = height;
		this.loop = infiniteLoop;
		frameCount = 0;
		indexes = new byte[width * height];
		palette = new byte[256 * 3];
		frameData = new Vector();
	}

	public final void addFrame(int[] pixels, int delayMillis)
		throws IOException
	{
		if(pixels == null || pixels.length != (width * height))
			throw new IllegalArgumentException();
		
		OutputStream chainStream = null;
		// When looping, frames after the first are both written and kept. finish replays the kept
		// ones in reverse, minus the last, so frames 0..n-1 play forward and then back through
		// n-2..1.
		if(loop && frameCount > 0)
		{
			chainStream = out;
			out = new ByteArrayOutputStream();
		}
		
		// indexes and palette are shared buffers, overwritten for every frame.
		quantizer.quantize(pixels, width, height, indexes, palette);
		if(frameCount == 0)
		{
			writeShort(width);
			writeShort(height);
			// 0xF7 declares a 256-entry table (2^(7+1)), matching the 768-byte palette.
			out.write(0xF7);	// GCT present + colour resolution + unsorted + GCT size
			out.write(0);		// background color index
			out.write(0);		// pixel aspect ratio - assume 1:1
			writePalette();
			
			// Netscape application block
			if(loop)
			{
				out.write(0x21);		// extension introducer
				out.write(0xFF);		// application extension label
				out.write(11);			// length
				out.write("NETSCAPE2.0".getBytes());
				out.write(3);			// data sub-block length
				out.write(1);			// loop sub-block ID
				writeShort(0);			// 0 == infinite looping
				out.write(0);			// block terminator
			}
		}
		
		// graphic control extension
		out.write(0x21);		// extension introducer
		out.write(0xF9);		// graphic control label
		out.write(4);			// # of following bytes
		out.write(0);			// flags: dispose (don't care) | user input (ignored) | transparent (no)
		writeShort(10);			// frame delay in hundredths of a second
		out.write(0);			// transparent color index (not used)
		out.write(0);			// block terminator
		
		// image descriptor
		out.write(0x2C);		// image separator
		writeShort(0);			// image left position
		writeShort(0);			// image top position
		writeShort(width);		// image width
		writeShort(height);		// image height
		
		if(frameCount == 0)
		{
			// no local color table
			out.write(0);
		}
		else
		{
			// local color table present
			out.write(0x87);	// color table flag + interlace flag (no) + sorted (no) + reserved bits + color table size (256)
			writePalette();
		}
		
		// LZW minimum code size 8 matches 256 palette indexes.
		LzwEncoder painter = new LzwEncoder(width, height, indexes, 8);
		painter.encode(out);
		if(chainStream != null)
		{
			byte[] data = ((ByteArrayOutputStream)out).toByteArray();
			frameData.addElement(data);
			out.close();
			out = chainStream;
			out.write(data);
		}
		frameCount++;
	}
	
	public final void finish()
		throws IOException
	{
		// out is nulled after closing, so a second finish does nothing.
		if(out != null)
		{
			if(loop && frameData.size() > 1)
			{
				// cull out the last frame
				frameData.removeElement(frameData.lastElement());
				while(frameData.size() > 0)
				{
					byte[] data = (byte[])frameData.lastElement();
					frameData.removeElement(data);
					out.write(data);
				}
			}
			// ';' (0x3B) is the GIF trailer and must come after every frame.
			out.write(';');
			out.flush();
			out.close();
			out = null;
		}
	}
	
	private void writePalette()
		throws IOException
	{
		out.write(palette);
	}
	
	private void writeShort(int s)
		throws IOException
	{
		// GIF fields are little-endian.
		out.write(s & 0xFF);
		out.write((s >> 8) & 0xFF);
	}
}
