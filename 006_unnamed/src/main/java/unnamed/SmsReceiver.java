/*
 * Receives one incoming SMS on a wireless messaging connection. When its text starts with
 * "//WAYF", the remainder is decoded into a UserMessage that is saved through Preferences and
 * announced to the app's screen along with the sender. run performs a single blocking receive. A
 * receive failure, a text without the prefix, or any parse or checksum failure shows an error
 * dialog built from two looked-up strings instead, and non-text messages are dropped silently.
 */
package unnamed;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsReceiver
    implements Runnable
{

    public SmsReceiver(MessageConnection messageconnection, LaneIconLoader loader)
    {
        connection = messageconnection;
        resources = loader;
    }

    public final void run()
    {
        TextMessage textmessage;
        try
        {
            // Blocks until a message arrives; each run handles only one message.
            Message message = connection.receive();
            if(!(message instanceof TextMessage))
                return;
            textmessage = (TextMessage)message;
        }
        catch(IOException ioexception)
        {
            CommandDispatcher commanddispatcher = AppContext.getInstance().screen;
            String s = resources.lookupString((short)74);
            String s1 = resources.lookupString((short)389);
            commanddispatcher.show(ObjectFactory.getInstance().create(s, s1, unnamed.BaseAction.EMPTY, true));
            return;
        }
        sender = textmessage.getAddress();
        String s2;
        // The prefix match is case-sensitive, and only what follows the prefix is kept in request.
        if((s2 = textmessage.getPayloadText()).startsWith("//WAYF"))
        {
            request = s2.substring("//WAYF".length());
            parseWayfRequest();
        } else
        {
            sendErrorReply();
        }
    }

    /**
     * After the prefix comes a type letter (F, D or R, in any case), then space-terminated
     * integers ending in a checksum, then fields separated by '}'. charAt(0) throws
     * StringIndexOutOfBoundsException if nothing follows the prefix.
     */
    private void parseWayfRequest()
    {
        int values[] = new int[5];
        int i = 0;
        char type = request.toUpperCase().charAt(0);
        int fieldCount = 0;
        int numberCount = 0;
        // numberCount is how many numbers precede the checksum, fieldCount is how many text fields
        // follow, and i is where the first number starts; D skips two characters instead of one.
        switch(type)
        {
        default:
            sendErrorReply();
            return;

        case 70: // 'F'
            numberCount = 2;
            fieldCount = 6;
            i++;
            break;

        case 68: // 'D'
            numberCount = 2;
            fieldCount = 2;
            i += 2;
            break;

        case 82: // 'R'
            numberCount = 4;
            fieldCount = 3;
            i++;
            break;
        }
        // Reads numberCount + 1 numbers, the last being the checksum. Each needs a trailing space,
        // and R fills all five slots of values.
        for(int n = 0; n <= numberCount; n++)
        {
            int end;
            if((end = request.indexOf(' ', i)) == -1)
            {
                sendErrorReply();
                return;
            }
            String s = request.substring(i, end);
            try
            {
                values[n] = Integer.parseInt(s);
            }
            catch(NumberFormatException numberformatexception)
            {
                sendErrorReply();
                return;
            }
            i = end + 1;
        }

        // the last number is a checksum over the low bytes of the others
        int checksum = 0;
        for(int n = 0; n < numberCount; n++)
            checksum ^= values[n] & 0xff;

        // Example: numbers 10 and 3 give 10 ^ 3 = 9, and 9 ^ 0x57 = 94, so the checksum must read
        // 94.
        checksum ^= 0x57;
        if(checksum != values[numberCount])
        {
            sendErrorReply();
            return;
        }
        // Each number is divided by 100000000 before encoding, so 1234567890 becomes 12.3456789.
        double d = 1.0E+008D;
        for(int n = 0; n < numberCount; n++)
            values[n] = UnitConverter.encodeLongitude((double)values[n] / d);

        String fields[] = new String[fieldCount];
        // Fields fill from the highest index down, so the first field in the text lands last in
        // the array. Once no '}' is left, the remaining slots above 0 become empty and slot 0
        // takes the rest of the text: F with "a}b}c" gives slots 5 and 4 as a and b, slots 3 to 1
        // empty, and slot 0 as c.
        for(int n = fieldCount - 1; n >= 0; n--)
        {
            int end;
            if((end = request.indexOf("}", i)) == -1)
            {
                if(n != 0)
                {
                    fields[n] = "";
                    continue;
                }
                end = request.length();
            }
            fields[n] = request.substring(i, end);
            i = end + 1;
        }

        // The sender address is reduced by extractHost before it is stored and reported.
        sender = UnitFormatter.extractHost(sender);
        UserMessage unit;
        switch(type)
        {
        default:
            // D and R both use the first two converted numbers and fields 1 and 0.
            unit = (new UserMessage(1, sender, values[0], values[1], fields[1], fields[0]));
            break;

        case 70: // 'F'
            // Fields are passed from slot 5 down to 0, which is the order they appear in the text.
            unit = (new UserMessage(5, sender, values[0], values[1], fields[5], fields[4], fields[3], fields[2], fields[1], fields[0]));
            break;
        }
        Preferences.getInstance().saveUserMessage(unit);
        (AppContext.getInstance().screen).onMessageReceived(sender);
    }

    /**
     * Shows the same error dialog as a failed receive; nothing is sent back to the sender.
     */
    private void sendErrorReply()
    {
        CommandDispatcher commanddispatcher = AppContext.getInstance().screen;
        String s = resources.lookupString((short)74);
        String s1 = resources.lookupString((short)389);
        commanddispatcher.show(ObjectFactory.getInstance().create(s, s1, unnamed.BaseAction.EMPTY, true));
    }

    private MessageConnection connection;
    private String request;
    private String sender;
    private LaneIconLoader resources;
}
