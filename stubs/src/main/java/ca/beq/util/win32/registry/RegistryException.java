/*
 * Stand-in for the Windows registry library's RegistryException.
 */
package ca.beq.util.win32.registry;

public class RegistryException extends Exception
{
    public RegistryException(String message)
    {
        super(message);
    }
}
