/*
 * Stand-in for the Windows registry library's RegistryKey, which needs Windows: a key is a folder,
 * its path's backslashes taken as folder separators, under its root key's folder (see RootKey).
 */
package ca.beq.util.win32.registry;

import java.io.File;

public class RegistryKey
{
    private final File folder;

    public RegistryKey(RootKey rootKey, String path)
    {
        folder = new File(new File(System.getProperty("registry.root"), rootKey.name()), path.replace('\\', File.separatorChar));
    }

    /** Removes the key; a key that isn't there, or that holds other keys, is an error. */
    public void delete() throws RegistryException
    {
        if (!folder.isDirectory() || !folder.delete())
            throw new RegistryException("Cannot delete key " + folder);
    }
}
