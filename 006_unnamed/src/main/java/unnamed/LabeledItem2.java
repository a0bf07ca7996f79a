package unnamed;

public class LabeledItem2 {
}
