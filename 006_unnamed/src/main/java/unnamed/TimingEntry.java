/*
 * Holds one timing record that readFrom decodes field by field from a BitBuffer.
 */
package unnamed;

public final class TimingEntry {
    public long frameTime;
    public char milliseconds;
    public char type;
    public float delay;
    public int packedValue;
    
    public TimingEntry() {
        super();
    }
    
    public final void readFrom(final BitBuffer buffer) {
        this.frameTime = buffer.readUnsignedInt();
        this.milliseconds = buffer.readChar();
        this.type = buffer.readChar();
        // The byte is scaled down by 20; for example, 30 gives 1.5.
        this.delay = (float)(buffer.readByte() / 20.0);
        this.packedValue = this.type;
        // Unless frameTime is the all-ones 32-bit value, its bits go above the 16-bit type; for
        // example, frameTime 3 and type 5 give 0x30005.
        if (this.frameTime != 4294967295L) {
            this.packedValue = (int)(this.packedValue | this.frameTime << 16);
        }
    }
    
    @Override
    public final String toString() {
        return new StringBuffer().append("th: ").append(this.frameTime).append(" ms: ").append((int)this.milliseconds).append(" tp: ").append((int)this.type).append(" dl: ").append(this.delay).append("\t\t").toString();
    }
}
