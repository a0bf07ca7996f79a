/*
 * Static helpers that pick a preferred back-style Command and tell whether a key code means left
 * soft key, fire, right soft key or back. Each key check accepts one fixed code plus, except for
 * back, the extra codes listed in a Theme2 array.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class KeyCommands implements PanelHost {

    /**
     * EXIT always qualifies. BACK qualifies unless the current best is a BACK whose priority value
     * is equal or smaller. CANCEL qualifies unless the best is EXIT. With no best yet (null), any
     * of the three qualifies.
     */
    public static boolean isPreferredCommand(Command cmd, Command bestCommand) {
        boolean isExit = cmd.getCommandType() == Command.EXIT;
        boolean isBackWithoutExit = cmd.getCommandType() == Command.BACK
                && (bestCommand == null || bestCommand.getCommandType() != Command.BACK || bestCommand
                        .getPriority() > cmd.getPriority());
        boolean isCancel = cmd.getCommandType() == Command.CANCEL && (bestCommand == null || bestCommand.getCommandType() != Command.EXIT);

        return isExit || isBackWithoutExit || isCancel;
    }

    public static boolean isLeftSoftKey(int code) {
        if (code == -6) {
            return true;
        }
        for (int i = 0; i < Theme2.codesA.length; i++) {
            if (code == Theme2.codesA[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFireKey(int code) {
        if (code == -5) {
            return true;
        }
        for (int i = 0; i < Theme2.codesB.length; i++) {
            if (code == Theme2.codesB[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRightSoftKey(int code) {
        if (code == -7) {
            return true;
        }
        for (int i = 0; i < Theme2.codesC.length; i++) {
            if (code == Theme2.codesC[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBackKey(int code) {
        if (code == -11) {
            return true;
        }
        return false;
    }
}
