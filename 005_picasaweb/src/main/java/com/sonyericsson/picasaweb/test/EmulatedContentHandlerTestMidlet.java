package com.sonyericsson.picasaweb.test;

import com.sonyericsson.webalbum.log.ConsoleLogWriter;
import com.sonyericsson.webalbum.log.LogWriter;

import javax.microedition.content.ContentHandlerServer;

/**
 * Test version of the PicasaWebMidlet which uses the Emulated version
 * of the Content Handler Server.
 */
public class EmulatedContentHandlerTestMidlet extends TestMidlet
{

    /**
     * Each call builds a new server, which reads the invocations file again.
     */
    protected ContentHandlerServer getServer()
    {
        return new EmulatedContentHandlerServer();
    }

    protected LogWriter getLogWriter()
    {
        return new ConsoleLogWriter();
    }

}
