/*
 * Stand-in for the Windows registry library's RootKey, which needs Windows: a root key is a folder
 * of that name under the folder that the system property registry.root names.
 */
package ca.beq.util.win32.registry;

public enum RootKey
{
    HKEY_LOCAL_MACHINE
}
