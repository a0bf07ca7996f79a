package unnamed;

import java.util.Vector;

/** The voice syntax: the clip names and one rule per kind of message (medium), run as Command2 describes. */
public final class Player2 {
    private final String[] symbols;
    private final SearchResult[] rules;

    public Player2(String[] symbols, SearchResult[] rules) {
        this.symbols = symbols;
        this.rules = rules;
    }

    /**
     * The clips to say for a message: medium 1 a turn (sign1 at distance variant1, then sign2 at variant2),
     * 3 the destination reached, 4 a new route, 6 a selection (flags: the item). Null when the rule has none.
     */
    public final StringTable2 getTable(int medium, TextElement sign1, int variant1, TextElement sign2, int variant2, int flags) {
        int[] args = {sign1 == null ? -1 : sign1.kind, variant1, sign2 == null ? -1 : sign2.kind, variant2, flags};
        Vector clips = new Vector();
        for (int i = 0; i < this.rules.length; ++i) {
            clips.removeAllElements();
            if (this.run(this.rules[i], this.rules[i].count, medium, args, clips) && clips.size() > 0) {
                String[] names = new String[clips.size()];
                clips.copyInto(names);
                return new StringTable2(names, names.length);
            }
        }
        return null;
    }

    private boolean run(SearchResult rule, int at, int medium, int[] args, Vector clips) {
        while (at >= 0) {
            Command2 command = rule.getItem(at);
            switch (command.op) {
                case Command2.CLIP:
                    if (command.stringIndex != -3) {
                        clips.addElement(this.symbols[command.stringIndex]);
                    }
                    at = command.target;
                    break;
                case Command2.MEDIUM:
                    at = medium == command.intValue ? command.target : -2;
                    break;
                case Command2.TEST:
                    at = holds(args[command.first], command.second, command.third) ? command.target : command.fourth;
                    break;
                case Command2.THEN:
                    if (!this.run(rule, command.value, medium, args, clips)) {
                        return false;
                    }
                    at = command.target;
                    break;
                case Command2.FLAG:
                    at = (args[4] >> command.flag & 1) != 0 ? command.target : -1;
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        if (at == -3) {
            throw new IllegalStateException();
        }
        return at == -1;
    }

    private static boolean holds(int argument, int relation, int constant) {
        switch (relation) {
            case 0: return argument == constant;
            case 1: return argument != constant;
            case 2: return argument < constant;
            default: return argument >= constant;
        }
    }
}
