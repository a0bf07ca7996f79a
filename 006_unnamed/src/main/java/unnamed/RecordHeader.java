/*
 * Decodes one record header from a BitBuffer and decides visibility. Conditional records follow
 * whenDay or whenNight by isDay, which read leaves alone, and others follow visibleByDefault.
 */
package unnamed;

public final class RecordHeader {
    public int order = Integer.MAX_VALUE;
    public String name;
    public int level = 0;
    public boolean visibleByDefault;
    public boolean enabled = true;
    public boolean conditional;
    public boolean whenDay;
    public boolean whenNight;
    public boolean isDay;

    public RecordHeader() {
        this.visibleByDefault = true;
        this.conditional = false;
        this.whenDay = false;
        this.whenNight = false;
        this.isDay = true;
    }

    public final boolean isVisible() {
        if (this.conditional) {
            return this.isDay ? this.whenDay : this.whenNight;
        } else {
            return this.visibleByDefault;
        }
    }

    public final void read(BitBuffer buffer) {
        buffer.alignToByte();
        int length = (int) buffer.readUnsignedInt();
        this.order = (int) buffer.readUnsignedInt();
        this.name = buffer.readCString();
        // Counts the bytes read so the rest of the record can be skipped.
        int consumed = 4 + (this.name.length() + 1);
        this.level = (int) buffer.readUnsignedInt();
        consumed += 4;
        buffer.readBit();
        buffer.readBit();
        buffer.readBits(8);
        buffer.readBit();
        this.visibleByDefault = buffer.readBit() == 1;
        this.enabled = buffer.readBit() == 1;
        buffer.alignToByte();
        // The 13 flag bits plus alignment are counted as two bytes.
        ++consumed;
        ++consumed;
        // The day/night byte is read only when the length leaves room for it, otherwise those
        // flags are cleared. A 5-character name gives 4 + 6 + 4 + 2 = 16 consumed, so length 17
        // reads the byte and length 20 then skips 3 more.
        if (length - consumed >= 1) {
            this.conditional = buffer.readBit() == 1;
            this.whenDay = buffer.readBit() == 1;
            this.whenNight = buffer.readBit() == 1;
            buffer.alignToByte();
            ++consumed;
        } else {
            this.conditional = false;
            this.whenDay = false;
            this.whenNight = false;
        }

        buffer.skipBytes(length - consumed);
    }
}
