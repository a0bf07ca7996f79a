package com.sonyericsson.webalbum.log;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;

import javax.microedition.content.Invocation;

/**
 * Class used for debug logging.
 */
public abstract class Log
{
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_TRACE = 4;

    /**
     * Starts at LEVEL_NONE, so level-filtered messages are dropped until setLevel raises it.
     */
    private static int currentLevel = LEVEL_NONE;
    /**
     * Must be set before any message passes the level check or logException runs, since neither
     * checks for null.
     */
    private static LogWriter writer;

    /**
     * Sets the level for logging within the application,
     * applies only to the methods error(), warning(), info()
     * and trace() and their callers.
     *
     * @param level, one of the defined LEVEL constants, LEVEL_NONE to
     *               turn logging off.
     */
    public static void setLevel(final int level)
    {
        currentLevel = level;
    }

    public static void setWriter(final LogWriter w)
    {
        writer = w;
    }

    public static void logException(final Exception e)
    {
        // Ignores currentLevel. Exceptions are written at every level, even LEVEL_NONE.
        writer.write("Exception " + e.getClass().getName()
                + ": Message='" + e.getMessage() + "'\n");
        e.printStackTrace();
    }

    /**
     * Outputs a log message at a certain log level, only
     * if that level is allowed.
     *
     * @param caller Typically, the 'this' object of the method
     *               calling the log method, if class is to be
     *               written. If class is to be excluded from
     *               the log, call the log methods with caller
     *               set to null.
     * @param level, one of the defined LEVEL constants.
     * @param s the log message string.
     */
    private static void log(final Object caller, final int level, final String s)
    {
        // Higher levels include lower ones. At LEVEL_INFO (3), error (1), warning (2) and info (3)
        // pass, and trace (4) is dropped.
        if (currentLevel >= level)
        {
            String str = s;

            if (caller != null)
            {
                str = caller.getClass().getName() + ": " + str;
            }

            writer.write(str);
        }
    }

    /**
     * Outputs log message at LEVEL_ERROR.
     *
     * @param s the log message string.
     */
    public static void error(final String s)
    {
        error(null, s);
    }

    /**
     * Outputs log message at LEVEL_ERROR.
     *
     * @param caller See {@link #log(Object, int, String)}.
     * @param s the log message string.
     */
    public static void error(final Object caller, final String s)
    {
        log(caller, LEVEL_ERROR, s);
    }

    /**
     * Outputs log message at LEVEL_WARNING.
     *
     * @param s the log message string.
     */
    public static void warning(final String s)
    {
        warning(null, s);
    }

    /**
     * Outputs log message at LEVEL_WARNING.
     *
     * @param caller See {@link #log(Object, int, String)}.
     * @param s the log message string.
     */
    public static void warning(final Object caller, final String s)
    {
        log(caller, LEVEL_WARNING, s);
    }

    /**
     * Outputs log message at LEVEL_INFO.
     *
     * @param s the log message string.
     */
    public static void info(final String s)
    {
        info(null, s);
    }

    /**
     * Outputs log message at LEVEL_INFO.
     *
     * @param caller See {@link #log(Object, int, String)}.
     * @param s the log message string.
     */
    public static void info(final Object caller, final String s)
    {
        log(caller, LEVEL_INFO, s);
    }

    /**
     * Outputs log message at LEVEL_TRACE.
     *
     * @param s the log message string.
     */
    public static void trace(final String s)
    {
        trace(null, s);
    }

    /**
     * Outputs log message at LEVEL_TRACE.
     *
     * @param caller See {@link #log(Object, int, String)}.
     * @param s the log message string.
     */
    public static void trace(final Object caller, final String s)
    {
        log(caller, LEVEL_TRACE, s);
    }

    /**
     * Unknown status values map to an empty string.
     */
    private static String getInvocationStatusString(final int status)
    {
        switch (status)
        {
        case Invocation.ACTIVE:
            return "ACTIVE";
        case Invocation.CANCELLED:
            return "CANCELLED";
        case Invocation.ERROR:
            return "ERROR";
        case Invocation.HOLD:
            return "HOLD";
        case Invocation.INITIATED:
            return "INITIATED";
        case Invocation.INIT:
            return "INIT";
        case Invocation.OK:
            return "OK";
        case Invocation.WAITING:
            return "WAITING";
        default:
            return "";
        }
    }

    public static void logInvocation(final String prefix,
                                   final Invocation invocation,
                                   final int status)
    {
        // Every line goes out at INFO, so invocation dumps need a level of at least LEVEL_INFO.
        info("-------------------------------");
        // A negative status means none was given. The two-argument overload passes -1 to skip this
        // line.
        if (status >= 0)
        {
            info("Invocation status: " + getInvocationStatusString(status));
        }

        info(prefix + " Action = '" + invocation.getAction() + "'");

        String url = invocation.getURL();
        if (url != null)
        {
            info(prefix + " URL = '" + url + "'");
        }

        // An empty args array logs no lines.
        String[] args = invocation.getArgs();
        for (int i = 0; i < args.length; i++)
        {
            info(prefix + " Args[" + i + "] = '" + args[i] + "'");
        }

        MultipartInvocation mi =  MultipartInvocationFactory.getInstance(invocation);
        // Parts are listed only when the factory returns a multipart view.
        if (mi != null)
        {
            int nrParts = mi.getNumberOfInvocationParts();
            for (int j = 0; j < nrParts; j++)
            {
                InvocationPart part = mi.getInvocationPartAt(j);
                info(prefix + " Part[" + j + "]");

                url = part.getURL();
                if (url != null)
                {
                    info(prefix + "    URL = '" + url + "'");
                }

                args = part.getArgs();
                for (int i = 0; i < args.length; i++)
                {
                    info(prefix + "    Args[" + i + "] = '" + args[i] + "'");
                }
            }
        }
        info("-------------------------------");
    }

    public static void logInvocation(final String prefix, final Invocation invocation)
    {
        // -1 makes the status line be skipped.
        logInvocation(prefix, invocation, -1);
    }

    public static void benchmark(final String s, final long startTime)
    {
        // Elapsed milliseconds at TRACE. Example: startTime 1000 and now 1250 gives "[BENCHMARK:
        // 250 ms]".
        trace("[BENCHMARK: " + (System.currentTimeMillis() - startTime) + " ms] " + s);
    }
}
