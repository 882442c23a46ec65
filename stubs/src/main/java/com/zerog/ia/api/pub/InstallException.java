/*
 * Stand-in for the installer's InstallException, which an action throws to report a failure.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
    public InstallException(String message)
    {
        super(message);
    }
}
