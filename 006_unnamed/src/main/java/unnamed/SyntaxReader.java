/*
 * Parses a language's .syn resource into a Player2 holding a symbol table and named command lists.
 * Numbers are little-endian. The layout is a fixed header line, bytes up to a zero byte, a symbol
 * table, then entries. Each entry carries a name and commands ending with a type-0 record holding
 * the entry's index. load opens the resource, runs one parse and closes the stream, and any
 * structural mismatch raises a bare IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class SyntaxReader
{
  private InputStream input;
  private static final int HEADER_LENGTH = "WF_AUDIO_SYNTAX: 1\n".length();
  private int symbolCount;
  
  public static Player2 load(AppContext context)
    throws IOException
  {
    InputStream stream = null;
    try
    {
      // The resource name is the language code, for example "/en.syn" for code en.
      stream = LaneIconLoader.openResourceOrFail("/" + context.language.code + ".syn");
      SyntaxReader reader = new SyntaxReader(stream);
      return reader.parse();
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException localIOException) {}
      }
    }
  }
  
  private SyntaxReader(InputStream input)
  {
    this.input = input;
  }
  
  private Player2 parse()
    throws IOException
  {
    readHeader();
    // Skips everything after the header up to and including the first zero byte.
    while (readByte() != 0) {}
    String[] symbols = readStrings();
    
    int count = readShort();
    SearchResult[] results = new SearchResult[count];
    
    for (int i = 0; i < results.length; i++)
    {
      String name = readString();
      Vector commands = new Vector();
      int index = 0;
      int type = 0;
      // Reset for each entry, because checkOffset compares against the number of commands read so
      // far in this entry.
      symbolCount = 0;
      
      boolean hasIndex = false;
      do
      {
        Command2 command = null;
        // Type 0 ends the entry and supplies its index. Types 1 to 5 select a command reader, and
        // any other byte rejects the file.
        switch (type = readByte())
        {
        case 0: 
          if (hasIndex) {
            throw new IOException();
          }
          hasIndex = true;
          index = readIndex();
          break;
        case 1: 
          command = readStringCommand(symbols);
          break;
        case 2: 
          command = readIntCommand();
          break;
        case 3: 
          command = readPairCommand();
          break;
        case 4: 
          command = readTripleCommand();
          break;
        case 5: 
          command = readFlagCommand();
          break;
        default: 
          throw new IOException();
        }
        if (type != 0)
        {
          commands.addElement(command);
          symbolCount = commands.size();
        }
      } while (type != 0);
      Command2[] commandArray = new Command2[symbolCount];
      commands.copyInto(commandArray);
      results[i] = new SearchResult(commandArray, index, name);
    }
    return new Player2(symbols, results);
  }
  
  private void readHeader()
    throws IOException
  {
    byte[] bytes = new byte[HEADER_LENGTH];
    input.read(bytes);
    String header = new String(bytes);
    if (!header.equals("WF_AUDIO_SYNTAX: 1\n")) {
      throw new IOException();
    }
  }
  
  private String[] readStrings()
    throws IOException
  {
    int size = readShort();
    String[] result = new String[size];
    
    for (int i = 0; i < result.length; i++)
    {
      // Each symbol record is two length-prefixed strings; only the second is kept.
      skipString();
      result[i] = readString();
    }
    return result;
  }
  
  private int readIndex()
    throws IOException
  {
    int index = readShort();
    checkOffset(index);
    return index;
  }
  
  private Command2 readStringCommand(String[] symbols)
    throws IOException
  {
    int data = readShort();
    int symbol = readShort();
    checkOffset(data);
    // Accepts -3, or an index inside the symbol table.
    if ((symbol != -3) && ((symbol < 0) || (symbol >= symbols.length))) {
      throw new IOException();
    }
    Command2 command = new Command2(1, data);
    command.setStringIndex(symbol);
    return command;
  }
  
  private Command2 readIntCommand()
    throws IOException
  {
    int target = readShort();
    int value = readShort();
    checkOffset(target);
    Command2 command = new Command2(2, target);
    command.setIntValue(value);
    return command;
  }
  
  private Command2 readPairCommand()
    throws IOException
  {
    int first = readByte();
    int second = readByte();
    int third = readShort();
    int target = readShort();
    int fourth = readShort();
    checkOffset(fourth);
    checkOffset(target);
    Command2 command = new Command2(3, target);
    command.setFirst(first);
    command.setSecond(second);
    command.setThird(third);
    command.setFourth(fourth);
    return command;
  }
  
  private Command2 readTripleCommand()
    throws IOException
  {
    int target = readShort();
    int value = readShort();
    checkOffset(value);
    checkOffset(target);
    Command2 command = new Command2(4, target);
    command.setValue(value);
    return command;
  }
  
  private Command2 readFlagCommand()
    throws IOException
  {
    int target = readShort();
    int flag = readByte();
    checkOffset(target);
    Command2 command = new Command2(5, target);
    command.setFlag(flag);
    return command;
  }
  
  private int readByte()
    throws IOException
  {
    // Sign-extends the byte, so 200 becomes -56; end of stream yields -1.
    int result = input.read();
    if (result > 127) {
      result = 0xFFFFFF00 | result;
    }
    return result;
  }
  
  private int readShort()
    throws IOException
  {
    // Two bytes, low byte first, then sign-extended: 0x34 0x12 gives 0x1234, and 0xFF 0xFF gives
    // -1.
    int result = input.read();
    result += (input.read() << 8);
    if (result > 32767) {
      result = 0xFFFF0000 | result;
    }
    return result;
  }
  
  private String readString()
    throws IOException
  {
    // The length is one byte read through readByte. The bytes decode with the platform default
    // charset.
    byte[] bytes = new byte[readByte()];
    input.read(bytes, 0, bytes.length);
    return new String(bytes);
  }
  
  private void skipString()
    throws IOException
  {
    int size = readByte();
    input.skip(size);
  }
  
  private void checkOffset(int offset)
    throws IOException
  {
    // Accepts -3 up to one less than the commands read so far: after two commands, -3 to 1 pass
    // and 2 fails.
    if ((offset < -3) || (offset >= symbolCount)) {
      throw new IOException();
    }
  }
}
