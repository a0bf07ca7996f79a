/*
 * Holds one index entry, a status word plus an IntRect. It can be filled from a BitBuffer record
 * or from a DataInputStream, and writeToStream writes status then the rectangle, the same order
 * readFromStream expects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapIndexEntry
{
  public IntRect header = null;
  public int status = 0;
  
  /**
   * Reads six unsigned ints. The first is skipped and the second becomes status. The last four go
   * to IntRect reordered as first, third, fourth, second. Always returns true.
   */
  public final boolean decodeFrom(BitBuffer reader)
  {
    reader.readUnsignedInt();
    status = ((int)reader.readUnsignedInt());
    
    int i1 = (int)reader.readUnsignedInt();
    int x1 = (int)reader.readUnsignedInt();
    int i0 = (int)reader.readUnsignedInt();
    int x0 = (int)reader.readUnsignedInt();
    header = new IntRect(i1, i0, x0, x1);
    
    return true;
  }
  
  public final void readFromStream(DataInputStream stream)
    throws IOException
  {
    status = stream.readInt();
    header = new IntRect();
    header.readFrom(stream);
  }
  
  public final void writeToStream(DataOutputStream stream)
    throws IOException
  {
    stream.writeInt(status);
    header.writeTo(stream);
  }
  
  public final boolean isSentinel()
  {
    return status == Integer.MAX_VALUE;
  }
}
