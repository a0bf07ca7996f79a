package unnamed;

/**
 * One instruction of a voice syntax rule (SyntaxReader reads them from /<lang>.syn). A rule's instructions
 * refer to earlier ones by index; -1 ends the rule, -2 means the rule has no sound for these arguments.
 * Operations (Player2 runs them):
 *  1 CLIP:  say the clip symbols[stringIndex] (-3: none), go on at target;
 *  2 MEDIUM: go on at target when the kind of message (the medium) is intValue, else no sound;
 *  3 TEST:  compare argument first (0 kind of this turn, 1 its distance, 2 kind of the turn after,
 *           3 its distance, 4 flags) by second (0 ==, 1 !=, 2 <, 3 >=) with third: go on at target if it
 *           holds, else at fourth;
 *  4 THEN:  run the instructions from value first, then go on at target;
 *  5 FLAG:  go on at target when bit flag of the flags argument is set, else end.
 */
public final class Command2 {
    public static final int CLIP = 1;
    public static final int MEDIUM = 2;
    public static final int TEST = 3;
    public static final int THEN = 4;
    public static final int FLAG = 5;

    public final int op;
    public final int target;
    public int stringIndex;
    public int intValue;
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int value;
    public int flag;

    public Command2(int op, int target) {
        this.op = op;
        this.target = target;
    }

    public final void setStringIndex(int stringIndex) {
        this.stringIndex = stringIndex;
    }

    public final void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public final void setFirst(int first) {
        this.first = first;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final void setThird(int third) {
        this.third = third;
    }

    public final void setFourth(int fourth) {
        this.fourth = fourth;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }
}
