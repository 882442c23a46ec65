/*
 * Thread that copies a process's standard error into a StringWriter, one byte at a time, until the
 * stream ends.
 */
package com.selritra.ia.customcode.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

class CompareVersionErrReader extends Thread
{

    private final Process process;
    private final StringWriter errWriter;

    CompareVersionErrReader(Process process, StringWriter errWriter)
    {
        this.process = process;
        this.errWriter = errWriter;
    }

    public void run()
    {
        InputStream inputstream = process.getErrorStream();
        try
        {
            int i;
            while((i = inputstream.read()) >= 0) 
            {
                // Each byte becomes one char, so a two-byte UTF-8 character arrives as two
                // separate chars.
                errWriter.write(i);
            }
        }
        catch(IOException ioexception) { }
    }
}
