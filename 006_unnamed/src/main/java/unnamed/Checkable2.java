package unnamed;

/** Whether the hardware keys read for activation may be used (AbstractRequest asks before it hands them out). */
public interface Checkable2 {

    boolean isEnabled();
}
