/*
 * Parses a binary resource stream into a string table, a list of TextElement items, a list of
 * Attributes entries and a chain of MiniMap records, and keeps the record bytes in data. The
 * constructor checks the header and reads the string table, then walks tagged records. Each 0x8000
 * record starts a MiniMap that later element records use to unproject coordinates. Frame records
 * (0x8008/0x8009) and text-run records (0x800A) build up state that is attached to the next
 * element built. An element takes its type, layer and indent bits from the previous element tag,
 * while its coordinates and name come from its own record.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class ResourceParser {
    
    /**
     * All parsing happens in the constructor, so a returned parser is fully populated;
     * IOExceptions from the stream or from a format check propagate.
     */
    public static ResourceParser parse(InputStream rs) throws IOException 
    { return new ResourceParser(rs); }
    
    /**
     * Strings are indexed by id in table order; getString maps unknown ids to an empty string.
     */
    public final Vector  strings;
    /**
     * TextElements in record order; a type 0x12 element is preceded by an extra marker element, so
     * there is not one item per record.
     */
    public final Vector items;
    /**
     * An entry is appended only when its order equals the current size, so
     * entries.elementAt(order) finds it.
     */
    public final Vector    entries;
    /**
     * The record block as read, with item indices written into each known element record during
     * parsing.
     */
    public final byte[] data;
    public final MiniMap firstChunk;
    
    /**
     * Maps the type field of an element (low ten bits of a tag, 0 to 0x1d) to the type passed to
     * TextElement; its 30 entries cover every value isKnownTag accepts.
     */
    public static final int[] typeTable = 
    {   0xffffffff,
        0x1d,
        0x0e,
        0x0c,
        0x0d,
        0x06,
        0x1d, 0x1b, 0x04, 0x05, 0x07, 0x08, 0x09, 0x02, 0x03, 0x1a, 0x11,
        0x12, 0x0a, 0x0b, 0x0f, 0x14, 0x15, 0x13, 0x16, 0x17, 0x18, 0x19,
        0x05,
        0x05,
    }; 

    
    /**
     * Indexed by the two layer bits of a tag, so indices 0 to 3 always fall inside.
     */
    public static final int[] depthTable = {
        0x00, 0x0C, 0x14, 0xA0
    };    
    
    
    private ResourceParser(InputStream rs) throws IOException
    {

        LongDataInputStream dis = new LongDataInputStream(rs);

        // Header layout: a magic byte, the total file size as an int, a version byte and then 44
        // skipped bytes, 50 bytes in all, which is where fileOffset starts.
        final byte magic = dis.readByte();
        final int fileSize = dis.readInt();
        final byte version = dis.readByte();

        if(magic != 2 || version < 11) {
            throw new IOException();
        }
    
        dis.skipBytes(44);
    
        this.strings = new Vector(30);
    
        int fileOffset = 50; 
 
        // readStringTable returns the bytes it consumed, including its two-byte length and any pad
        // byte.
        int l = readStringTable(dis);
        fileOffset += l;
    
        fileOffset += 12;
        
        // dataSize leaves out the header, the string table and 12 further bytes. Example: fileSize
        // 1000 and a 35-byte table (38 bytes consumed) give fileOffset 50+38+12 = 100 and a
        // 900-byte block.
        int dataSize = fileSize - fileOffset;
        
        byte[] data = new byte[dataSize];
        dis.readFully(data, 0, data.length);
        
        this.items = new Vector(30);
        this.entries = new Vector(30);

        // Reading through a ResettableByteStream over the same array lets the loop query and move
        // the position and patch bytes before it reads them.
        ResettableByteStream in = new ResettableByteStream(data);
        LongDataInputStream din = new LongDataInputStream(in);
    
        MiniMap miniMap = null;
    
        // Preamble: a discarded short, then a byte whose bit 0 chooses the starting type (0x12 or
        // 0x01) for the first element, nine skipped bytes and a required 0x8000 tag.
        din.readUnsignedShort();
    
        int prevType = (din.readUnsignedByte() & 0x01) != 0 ? 0x12 : 0x01;
    
        din.skip(9);
    
        // Requiring a MiniMap tag first means miniMap is set before any element record unprojects
        // coordinates.
        if(!isTag32768(din.readUnsignedShort())){
            fail();
        }
    
        // step back so the loop reads the first map tag again
        in.advance(-2);
    
        // State carried between records: flag, level and nameId from the latest simple tag, and
        // frame and text-run data waiting for the next element.
        int flag = 0;
        int level = 0;
        MiniMap firstMap = null;
        int nameId = 0;
    
        boolean[] frameFlags = null;
        byte[] frameValues = null;
    
        int frameCount = 0, pendingFrames = 0, frameId = 0;
        Vector frameRanges = null;
    
        TextRun textRun0 = null;
        TextRun textRun1 = null;
    
        // Each record is a two-byte tag plus ten bytes, apart from the 0x8000 body read by MiniMap
        // and the 0x8006 record that follows some element tags; each branch consumes exactly that
        // much, which keeps the next tag aligned.
        while (in.available() > 0) {
                
            final int p = din.readUnsignedShort();
        
            if (isTag32768(p)) {
            
                // Each MiniMap gets the previous one plus the flag, level and name from the latest
                // simple tag; zoom records the stream position right after its body.
                MiniMap mm = new MiniMap(din, miniMap, level, flag, getString(nameId));
                mm.zoom = in.getPosition();
            
                miniMap = mm;
            
                if(firstMap == null) firstMap = miniMap;
            } 
            else if(isSimpleTag(p)) 
            {
            
                flag   = din.readUnsignedByte();
                level  = din.readUnsignedByte();

                // Known tags are element records; other simple tags only supply a new nameId for
                // later records.
                if (isKnownTag(p)) 
                {
                    // absX is 1 when bit 1 of flag is set; TextElement receives absX == 0, which
                    // is true when the bit is clear.
                    int absX = (0x02 & flag) == 0x02 ? 1:0;
                
                    int xcoord = miniMap.unprojectX(din.readShort()); 
                    int ycoord = miniMap.unprojectY(din.readShort());
                
                    // The index written below is the current item count, or 1 when the previous
                    // type is 0x12. Example: with 7 items, the bytes 0x00 0x07 overwrite the two
                    // bytes at the current position, which are then skipped unread.
                    int cEnd = items.size();
                    
                    if (prevType == 0x12) {
                        cEnd = 1;
                    }
                
                    // patch the item index into the data buffer
                    data[in.getPosition()]   = (byte)(0xff&(cEnd >> 8));
                    data[in.getPosition()+1] = (byte)(0xff&(cEnd));
                    din.skip(2);
                
                    int nextNameId = din.readUnsignedShort();
                
                    int type = prevType&0x3ff;
                
                    // A type outside typeTable builds no element but still becomes prevType; frame
                    // and text-run state stays pending for the next element.
                    if (type >= typeTable.length) 
                    {
                        prevType = p;
                        continue;
                    }

                    int mWidth  = 0;
                    int enc = 0;
                
                    // A nonzero type in this tag means a 0x8006 record follows directly with width
                    // and encoding ints; only then does the name id read above replace nameId.
                    if ((p&0x3ff) != 0) {
                    
                        if (!isTag32774(din.readUnsignedShort())) fail();
                                                
                        din.skip(2);
                        mWidth  = din.readInt();
                   
                        enc = din.readInt();
                                    
                        nameId = nextNameId;
                    }
                
                    int nType = typeTable[type];
                
                    // Example: prevType 0x241d gives layer 1 and depth 0x0C, and indent bits 1
                    // plus 16 for type 0x1d, so indent level 17.
                    int r = getLayer(prevType);

                    if (r >= depthTable.length) r = 0;
                    int depth = depthTable[r];

                    // The marker is added first, so the real element's index argument already
                    // counts it.
                    if(type == 0x12) {
                        TextElement marker = new TextElement(0x1d, getString(nameId), 0, 0, absX == 0, ycoord, xcoord,
                                                mWidth, enc, level,  0,  null, null, null);
                        items.addElement(marker);
                    }
                
                    TextElement element = new TextElement(nType, getString(nameId), 
                                                depth, getIndentLevel(prevType), absX == 0,
                                                ycoord, xcoord, mWidth, 
                                                enc, level, items.size(),
                                                frameRanges, textRun0, textRun1);
                    items.addElement(element);
                
                    // Frame ranges and text runs collected since the previous element go to this
                    // one; fresh containers start collecting for the next.
                    frameRanges = new Vector(10);
                    textRun0 = null;
                    textRun1 = null;
                
                    prevType = p; 
                } 
                else 
                {
                    din.skip(6);
                    nameId = din.readUnsignedShort();
                }

            } 
            else if (p == 0x8007) {
            
                // Attribute record: id, name id, info (low 14 bits order, top two bits layer) and
                // a size int; example: info 0xC005 gives order 5 and layer 3.
                int id  = din.readUnsignedShort();
                String id_str = getString(din.readUnsignedShort());
            
                int info = din.readUnsignedShort();
                int order = info&0x3fff;
            
                int layer = getHighBits(info);
                int size  = din.readInt();
            
                Attributes newItem = null;
            
                int position = items.size();
            
                // Layers 2 and 3 create an entry pointing at the next item; layers 1 and 0 look up
                // an existing entry by order and skip the record if there is none.
                if ( layer == 3 || layer == 2 ) {
                
                    newItem = new Attributes(position, 
                                             size, id, id_str, order);
                    // Duplicate or out-of-sequence orders are dropped, which keeps entries indexed
                    // by order.
                    if (entries.size() != order) continue;
                    entries.addElement(newItem);
                } else {
                    try {
                        newItem = (Attributes)entries.elementAt(order);
                    } catch (ArrayIndexOutOfBoundsException e) { continue; }
                }
            
            
                // Layers 3 and 1 move the entry's position to the current item count and set its
                // length, so a layer 1 record updates an entry opened earlier; layer 0 changes
                // nothing.
                if ( layer == 3 || layer == 1 ) {
                    newItem.position = position;
                    newItem.length = size;
                }

            } 
            else if (p == 0x8008) {

                // The low two bits of pFlag pick the kind: 0 is a frame header, 1 sets the end
                // value of the last range, and others are skipped.
                int pFlag = din.readUnsignedByte();

                boolean isFrameHeader = false;
            
                if ((pFlag&0x3) == 0x00) 
                {
                    isFrameHeader = true;
                    frameCount = din.readUnsignedByte();
                
                    frameFlags = new boolean[frameCount];
                    frameValues = new byte[frameCount];
                    // At most four frame bytes fit in the header; the rest, pendingFrames, arrive
                    // ten per 0x8009 record. Example: 17 frames give 4 here and 13 pending.
                    int headCount = 4;
                    pendingFrames = 0;
                    if(frameCount > headCount){
                        headCount = 4;
                        pendingFrames = frameCount-headCount;
                    } else {
                        headCount = frameCount;
                    }

                    for(int i = 0; i < headCount; i++){
                        int frameByte = din.readUnsignedByte();
                        // A frame is flagged when bit 7 is set and bit 6 is clear, and its value
                        // is the low six bits; example: 0x85 gives true and 5, 0xC5 gives false
                        // and 5.
                        frameFlags[i] = ((frameByte&0x80) == 0x80) && 
                                      ((frameByte&0x40) != 0x40);
                        frameValues[i] = (byte)(frameByte&0x3f);
                    }
                
                    // Unused header slots are skipped so the record stays ten bytes long.
                    din.skipBytes(4-headCount);
                    frameId = din.readInt();

                    // A new header raises the previous range's step to at least this frameId.
                    if(frameRanges.size() > 0) {
                        FrameRange last = (FrameRange)frameRanges.lastElement();
                        if(last.step < frameId) last.step = frameId;
                    }
                }
                else if ((pFlag&0x3) == 0x01 )
                {    
                    din.skipBytes(5);
                    int end = din.readInt();

                    if(frameRanges.size() > 0) {
                        ((FrameRange)frameRanges.lastElement()).step = end;
                    }
                } else {
                    din.skipBytes(9);
                }
            
                // the remaining frames follow in 0x8009 records
                if (pendingFrames == 0 && isFrameHeader)
                {
                    // A header whose frames all fit completes the range at once; otherwise the
                    // last 0x8009 record adds it.
                    frameRanges.addElement(new FrameRange(frameCount, 
                                                frameFlags, 
                                                frameValues, 
                                                frameId, 0));
                }
            
            } 
            else if (p == 0x8009) 
            {
                // Fills frames from the first unread index, at most ten per record. Example with
                // 17 frames: the first record fills 4 to 13 and leaves 3 pending; the second fills
                // 14 to 16, skips 7 unused bytes and adds the range.
                for(int i = frameCount-pendingFrames; i < Math.min(frameCount, frameCount-pendingFrames+10); i++){
                
                    int frameByte = din.readUnsignedByte();
                    frameFlags[i] = (frameByte&0x80) == 0x80 &&
                                   ((frameByte&0x40) != 0x40);
                    frameValues[i] = (byte)(frameByte&0x3f);
                }
                if(pendingFrames < 10){
                    din.skipBytes(10-pendingFrames);
                    pendingFrames = 0;
                    frameRanges.addElement(new FrameRange(frameCount, 
                                              frameFlags, 
                                              frameValues, 
                                              frameId, 0));
                } else {
                    pendingFrames -= 10;             
                }

            } else if (p == 0x800A) {
            
                // Text-run record: string id, three bytes converted by Route.rgbOf, one skipped
                // byte and an index int.
                int textId = din.readUnsignedShort();

                byte textFlags = din.readByte();

                byte fontDescr = din.readByte();
                byte fontAttrs = din.readByte();

                String text = getString(textId);

                int red   = 0x00ffffff;
                int green = 0x000000ff;
                int blue  = 0x00ffffff;

                // If rgbOf throws for one byte, that value and those after it keep the defaults
                // set above.
                try {
                    red   = Route.rgbOf(textFlags);
                    green = Route.rgbOf(fontDescr);
                    blue  = Route.rgbOf(fontAttrs);
                }
                catch (ArrayIndexOutOfBoundsException aioobe) {}

                din.skipBytes(1);
                
                int index = din.readInt();
            
                // The first run since the last element goes to textRun0; each later one overwrites
                // textRun1.
                if(textRun0 == null) {
                    textRun0 = new TextRun(text, red, green, blue, index);
                } else {
                    textRun1 = new TextRun(text, red, green, blue, index);
                }
            } 
            else {
                din.skip(10);
            }
        }
    
        // Only the first MiniMap is stored; each later one was constructed with its predecessor.
        this.firstChunk = firstMap;

        this.data = data;
    }
    
    /**
     * Returns the bytes consumed: a zero length gives 2, for the length field alone; otherwise it
     * is the length plus any pad byte plus 2. Example: a 35-byte table reads one pad byte and
     * returns 38.
     */
    private int readStringTable(LongDataInputStream dis) throws IOException {
        int stringsSize = dis.readUnsignedShort();
        
        if (stringsSize == 0) return 2;
        
        byte[] buf = new byte[stringsSize];
        dis.readFully(buf);
    
        CStringReader input = new CStringReader(buf);
            
        int offset;
    
        // Reads strings back to back until the reader's position reaches the table size; a
        // nonempty table yields at least one string.
        do {
            this.strings.addElement(input.readString());
        } while ((offset = input.position) < stringsSize);
    
        // the table is padded to an even length
        if (stringsSize % 2 != 0) {
               dis.readByte();
            stringsSize++;
        }
        
        return stringsSize + 2;
    }
    
    private String getString(int id) {
        return (id < 0 || id >= strings.size())?"":(String)strings.elementAt(id);
    }

    
    /**
     * Tags with bit 15 clear are element or name records; those with it set are typed records such
     * as 0x8000 to 0x800A.
     */
    public static boolean isSimpleTag(final int p) 
    { return (p&0x8000) == 0; }

    public static boolean isTag32770(final int p) 
    { return p == 0x8002; }

    public static boolean isTag32771(final int p) 
    { return p == 0x8003; }

    public static boolean isTag32768(final int p) 
    { return p == 0x8000; }

    public static boolean isTag32769(final int p) 
    { return p == 0x8001; }

    public static boolean isTag32774(final int p) 
    { return p == 0x8006; }

    /**
     * Accepts simple tags whose low ten bits are at most 0x1d, the last index of typeTable.
     */
    public static boolean isKnownTag(final int p)
    { return isSimpleTag(p) && (p&0x03ff) <= 0x1d; }
    
    private static int getLayer(final int typeValue)
    { return (typeValue&0x6000)>>13; }

    /**
     * Bits 10 to 12 give a base of 0 to 7, and types 0x1c and 0x1d add 8 and 16, so the result is
     * at most 23.
     */
    private static int getIndentLevel(final int typeValue)
    {
        int cons = (typeValue&0x1C00)>>10;
        int type = typeValue&0x3ff;
        
        if(type == 0x1c) return cons+8;
        
        if(type == 0x1d) return cons+16;
        
        return cons;
    }

    /**
     * For the unsigned short info values passed here, this yields the top two bits, 0 to 3.
     */
    private static int getHighBits(int in) {
        return (in&0xffffc000)>>14;
    }
    
    private static void fail() throws IOException 
    { throw new IOException(); }

}
