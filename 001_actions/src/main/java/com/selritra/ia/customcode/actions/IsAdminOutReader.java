/*
 * Thread that drains a process's standard output into a StringWriter byte by byte until end of
 * stream.
 */
package com.selritra.ia.customcode.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

class IsAdminOutReader extends Thread
{

    private final Process process;
    private final StringWriter outWriter;

    IsAdminOutReader(Process process, StringWriter outWriter)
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
                // write(int) stores each byte as a single char, so multibyte characters are not
                // decoded.
                outWriter.write(i);
            }
        }
        catch(IOException ioexception) { }
    }
}
