/*
 * Stand-in for the installer's CustomCodeAction: the installer is a host program that can't be had
 * here, so this holds only what the actions use.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
    public abstract void install(InstallerProxy installerProxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy uninstallerProxy) throws InstallException;
}
