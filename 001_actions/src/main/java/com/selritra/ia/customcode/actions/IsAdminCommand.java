/*
 * Runs the command held in the installer variable ISADMIN_COMMAND and saves its error output,
 * normal output and exit code in ISADMIN_STD_ERR, ISADMIN_STD_OUT and ISADMIN_EXIT_CODE.
 * IsAdminErrReader and IsAdminOutReader drain the two streams on their own threads while install
 * blocks on the process, then install joins them before reading the writers.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.StringWriter;

public class IsAdminCommand extends CustomCodeAction
{

    public IsAdminCommand()
    {
    }

    public void install(InstallerProxy installerproxy)
        throws InstallException
    {
        try
        {
            String commandstring = installerproxy.substitute("$ISADMIN_COMMAND$");
            // The substituted text is split on whitespace into program and arguments, so quoting
            // inside it does not group words.
            Process process = Runtime.getRuntime().exec(commandstring);
            StringWriter errWriter = new StringWriter();
            StringWriter outWriter = new StringWriter();
            // Drain stderr and stdout in separate threads so the process cannot block on a full pipe
            Thread errReader = new IsAdminErrReader(process, errWriter);
            Thread outReader = new IsAdminOutReader(process, outWriter);
            errReader.start();
            outReader.start();
            process.waitFor();
            // Each reader thread gets up to two seconds to finish; later output is dropped.
            errReader.join(2000L);
            outReader.join(2000L);
            String sErrMsg = errWriter.toString();
            String sStdOut = outWriter.toString();
            // waitFor has already returned, so exitValue cannot throw for a running process here.
            String exitVal = Integer.toString(process.exitValue());
            installerproxy.setVariable("ISADMIN_STD_ERR", sErrMsg);
            installerproxy.setVariable("ISADMIN_STD_OUT", sStdOut);
            installerproxy.setVariable("ISADMIN_EXIT_CODE", exitVal);
        }
        catch(Exception exception)
        {
            // If an exception is thrown part way through, the ISADMIN variables set before it stay
            // set and the rest keep their old values.
            throw new NonfatalInstallException("Execute Command Custom Code Failed while reading Error Stream");
        }
    }

    public void uninstall(UninstallerProxy uninstallerproxy)
        throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return "Execute Command";
    }

    public String getUninstallStatusMessage()
    {
        return "Execute Command";
    }

}
