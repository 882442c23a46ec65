/*
 * Checks two command-running actions through an InstallerProxy. Each action reads a command line
 * from its own *_COMMAND variable, runs it, and publishes the command's standard output, standard
 * error and exit code as strings under a matching prefix. Each test sets the input variable, calls
 * install, then reads the results back from the same proxy, which is the only state the setup and
 * the assertions share. A command that cannot start must end in a NonfatalInstallException, with
 * none of the result variables set.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

import org.junit.jupiter.api.Test;

class CommandActionsTest
{
    @Test
    void compareVersionPublishesStdoutAndExitCode() throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        installerProxy.setVariable("COMPVER_COMMAND", "echo 7.1");
        new CompareVersionCommand().install(installerProxy);
        // The trailing newline from echo is expected, so the output is published exactly as the
        // command wrote it, with no trimming.
        assertEquals("7.1\n", installerProxy.getVariable("COMPVER_STD_OUT"));
        assertEquals("", installerProxy.getVariable("COMPVER_STD_ERR"));
        assertEquals("0", installerProxy.getVariable("COMPVER_EXIT_CODE"));
    }

    @Test
    void isAdminPublishesStderrAndExitCode() throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        installerProxy.setVariable("ISADMIN_COMMAND", "ls /no/such/folder");
        new IsAdminCommand().install(installerProxy);
        assertEquals("", installerProxy.getVariable("ISADMIN_STD_OUT"));
        assertTrue(((String)installerProxy.getVariable("ISADMIN_STD_ERR")).contains("/no/such/folder"));
        assertEquals("2", installerProxy.getVariable("ISADMIN_EXIT_CODE"));
    }

    @Test
    void commandThatCannotStartIsNonfatalAndSetsNothing()
    {
        InstallerProxy installerProxy = new InstallerProxy();
        installerProxy.setVariable("COMPVER_COMMAND", "/no/such/command");
        installerProxy.setVariable("ISADMIN_COMMAND", "/no/such/command");
        // Both actions share one proxy, so the loop below proves that neither left partial results
        // behind after failing.
        assertThrows(NonfatalInstallException.class, () -> new CompareVersionCommand().install(installerProxy));
        assertThrows(NonfatalInstallException.class, () -> new IsAdminCommand().install(installerProxy));
        for (String name : new String[] {"COMPVER_STD_OUT", "COMPVER_STD_ERR", "COMPVER_EXIT_CODE", "ISADMIN_STD_OUT", "ISADMIN_STD_ERR", "ISADMIN_EXIT_CODE"})
            assertNull(installerProxy.getVariable(name), name);
    }
}
