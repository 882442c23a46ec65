/*
 * Checks three server actions, each of which runs a command from its own variable and publishes
 * the output, error text and exit code as strings. The run helper sets one command variable on a
 * fresh proxy, calls install, and returns the proxy, so each action's variable names are checked
 * separately.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class ServerCommandsTest
{
    private static InstallerProxy run(CustomCodeAction action, String commandVariable, String command) throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        installerProxy.setVariable(commandVariable, command);
        action.install(installerProxy);
        return installerProxy;
    }

    @Test
    void initializeExecutablePublishesStdoutAndExitCode() throws Exception
    {
        InstallerProxy installerProxy = run(new InitializeExecutable(), "INITIALIZE_EXEC_CMD", "echo initialized");
        // The trailing newline from echo is expected, so the output is kept exactly as the command
        // wrote it.
        assertEquals("initialized\n", installerProxy.getVariable("INITIALIZE_EXEC_OUT"));
        assertEquals("", installerProxy.getVariable("INITIALIZE_EXEC_ERR"));
        assertEquals("0", installerProxy.getVariable("INITIALIZE_EXEC_EXIT"));
    }

    @Test
    void startServerPublishesStderrAndFailingExitCode() throws Exception
    {
        InstallerProxy installerProxy = run(new StartServer(), "START_SERVER_CMD", "ls /no/such/server");
        assertEquals("", installerProxy.getVariable("START_SERVER_OUT"));
        // Only part of the error text is checked, since the exact wording comes from ls. The exit
        // code is compared as a decimal string.
        assertTrue(((String)installerProxy.getVariable("START_SERVER_ERR")).contains("/no/such/server"));
        assertEquals("2", installerProxy.getVariable("START_SERVER_EXIT"));
    }

    @Test
    void stopServerPublishesStdoutAndExitCode() throws Exception
    {
        InstallerProxy installerProxy = run(new StopServer(), "STOP_SERVER_CMD", "echo stopped");
        assertEquals("stopped\n", installerProxy.getVariable("STOP_SERVER_OUT"));
        assertEquals("", installerProxy.getVariable("STOP_SERVER_ERR"));
        assertEquals("0", installerProxy.getVariable("STOP_SERVER_EXIT"));
    }
}
