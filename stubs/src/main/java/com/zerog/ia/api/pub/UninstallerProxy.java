/*
 * Stand-in for the installer's UninstallerProxy: at uninstall its log input reads back what the
 * same action wrote to its log output at install.
 */
package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;

public class UninstallerProxy
{
    private final DataInput logInput;

    public UninstallerProxy(byte[] log)
    {
        logInput = new DataInputStream(new ByteArrayInputStream(log));
    }

    public DataInput getLogInput()
    {
        return logInput;
    }
}
