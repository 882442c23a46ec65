/*
 * Runs the command held in the installer variable COMPVER_COMMAND as a child process and stores
 * its standard error, standard output and exit code in COMPVER_STD_ERR, COMPVER_STD_OUT and
 * COMPVER_EXIT_CODE. Two helper threads each copy one stream into its own StringWriter while
 * install waits for the process, and the writers are read only after the threads are joined.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.StringWriter;

public class CompareVersionCommand extends CustomCodeAction
{

    public CompareVersionCommand()
    {
    }

    public void install(InstallerProxy installerproxy)
        throws InstallException
    {
        try
        {
            // Substitution expands installer variables in the text, and exec(String) then splits
            // the result on whitespace, so a program path containing spaces becomes several
            // arguments.
            String commandstring = installerproxy.substitute("$COMPVER_COMMAND$");
            Process process = Runtime.getRuntime().exec(commandstring);
            StringWriter errWriter = new StringWriter();
            StringWriter outWriter = new StringWriter();
            // Drain stderr and stdout in separate threads so the process cannot block on a full pipe
            Thread errReader = new CompareVersionErrReader(process, errWriter);
            Thread outReader = new CompareVersionOutReader(process, outWriter);
            errReader.start();
            outReader.start();
            process.waitFor();
            // waitFor does not wait for the reader threads, so each gets up to two seconds to finish
            // copying output; text arriving later is lost.
            errReader.join(2000L);
            outReader.join(2000L);
            String sErrMsg = errWriter.toString();
            String sStdOut = outWriter.toString();
            // Safe to read only after waitFor, because exitValue throws while the process is still
            // running.
            String exitVal = Integer.toString(process.exitValue());
            installerproxy.setVariable("COMPVER_STD_ERR", sErrMsg);
            installerproxy.setVariable("COMPVER_STD_OUT", sStdOut);
            installerproxy.setVariable("COMPVER_EXIT_CODE", exitVal);
        }
        catch(Exception exception)
        {
            // Any exception, such as a failed substitution or exec or an interrupted wait, ends up
            // here, and variables not yet set keep their earlier values.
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
