/*
 * Thread that drains a process's standard error into a StringWriter byte by byte until end of
 * stream.
 */
package com.selritra.ia.customcode.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

class IsAdminErrReader extends Thread
{

    private final Process process;
    private final StringWriter errWriter;

    IsAdminErrReader(Process process, StringWriter errWriter)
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
                // write(int) stores each byte as a single char, so multibyte characters are not
                // decoded.
                errWriter.write(i);
            }
        }
        catch(IOException ioexception) { }
    }
}
