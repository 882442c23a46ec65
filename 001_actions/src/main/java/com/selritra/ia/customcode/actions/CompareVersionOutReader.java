/*
 * Thread that copies a process's standard output into a StringWriter, one byte at a time, until
 * the stream ends.
 */
package com.selritra.ia.customcode.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

class CompareVersionOutReader extends Thread
{

    private final Process process;
    private final StringWriter outWriter;

    CompareVersionOutReader(Process process, StringWriter outWriter)
    {
        this.process = process;
        this.outWriter = outWriter;
    }

    public void run()
    {
        InputStream inputstream = process.getInputStream();
        try
        {
            int i;
            while((i = inputstream.read()) >= 0) 
            {
                // Each byte becomes one char, so a two-byte UTF-8 character arrives as two
                // separate chars.
                outWriter.write(i);
            }
        }
        catch(IOException ioexception) { }
    }
}
