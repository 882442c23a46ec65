/*
 * Checks the uninstall halves of several actions against a temporary install folder. Each action
 * is installed first, and the bytes it logged then feed its uninstall. Whether another folder
 * starting with v remains under docs decides the outcome. With one left, the config moves to it
 * and only this version's data goes. With none left, the shared files go, the service is removed
 * and the server is not restarted.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The actions join paths with a backslash, so here "inst\docs" is one folder name in dir. */
class UninstallActionsTest
{
    @TempDir
    Path dir;

    /** The documentation folder's name in dir. */
    private String name = "inst";

    /**
     * Joined with a forward slash so the action's backslash suffixes land in dir as single names
     * such as inst\docs.
     */
    private String inst()
    {
        return dir + "/" + name;
    }

    /**
     * Entries starting with v become version folders and all others become plain files. The docs
     * folder comes from createDirectories, so the first entry must start with v.
     */
    private void docs(String... entries) throws IOException
    {
        for (String entry : entries)
        {
            Path path = dir.resolve(name + "\\docs").resolve(entry);
            if (entry.startsWith("v"))
                Files.createDirectories(path);
            else
                Files.createFile(path);
        }
    }

    /**
     * Variables come as name, value pairs. Uninstall sees only the bytes install logged, so
     * anything it needs must pass through that log.
     */
    private static void installThenUninstall(CustomCodeAction action, String... variables) throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        for (int i = 0; i < variables.length; i += 2)
            installerProxy.setVariable(variables[i], variables[i + 1]);
        action.install(installerProxy);
        action.uninstall(new UninstallerProxy(installerProxy.getLogBytes()));
    }

    private List<String> modifyConfig() throws Exception
    {
        Path config = dir.resolve("inst\\texis.cnf");
        // The config names v6.2, the version being removed.
        Files.write(config, Arrays.asList("[Texis]", "Default Database = %INSTALLDIR%\\texis\\v6.2", "Port = 2080"));
        installThenUninstall(new ModifyConfigFile(), "DOCUMENTATION_DIR", inst(), "COLLECTION_VERSION", "v6.2");
        return Files.readAllLines(config);
    }

    @Test
    void modifyConfigFilePointsTheDatabaseAtTheOtherVersionFolder() throws Exception
    {
        // Only v6.1 is another version folder, so it replaces v6.2 in the Default Database line.
        // The files, zz.html and aa included, are ignored.
        docs("v6.1", "v6.2", "index.html", "search.html", "zz.html", "aa");
        assertEquals(Arrays.asList("[Texis]", "Default Database = %INSTALLDIR%\\texis\\v6.1", "Port = 2080"), modifyConfig());
    }

    @Test
    void modifyConfigFileLeavesTheConfigWithoutADocsFolderOrWithOneVersion() throws Exception
    {
        List<String> config = Arrays.asList("[Texis]", "Default Database = %INSTALLDIR%\\texis\\v6.2", "Port = 2080");
        // First with no docs folder, then with v6.2 as the only version; both runs leave the file
        // as written.
        assertEquals(config, modifyConfig());
        docs("v6.2", "index.html");
        assertEquals(config, modifyConfig());
    }

    @Test
    void modifyConfigFileKeepsTheConfigWhenTheNewOneCannotBeWritten() throws Exception
    {
        docs("v6.1", "v6.2");
        // A folder with the new file's name makes the write fail, so the old config must survive.
        Files.createDirectory(dir.resolve("inst\\NewTexisCnf"));
        assertEquals(Arrays.asList("[Texis]", "Default Database = %INSTALLDIR%\\texis\\v6.2", "Port = 2080"), modifyConfig());
    }

    @Test
    void uninstallCommonFilesWithAnotherVersionLeftDeletesOnlyThisVersion() throws Exception
    {
        docs("v6.1", "v6.2");
        // Data folders exist for both versions, so only v6.2 may go while the license file stays.
        for (String folder : new String[] {"inst\\texis\\v6.1", "inst\\texis\\v6.2"})
            Files.createDirectory(dir.resolve(folder));
        Files.createFile(dir.resolve("inst\\license.key"));
        installThenUninstall(new UninstallCommonFiles(), "DOCUMENTATION_DIR", inst(), "COLLECTION_VERSION", "v6.2");
        assertFalse(Files.exists(dir.resolve("inst\\texis\\v6.2")));
        assertTrue(Files.exists(dir.resolve("inst\\texis\\v6.1")));
        assertTrue(Files.exists(dir.resolve("inst\\license.key")));
    }

    @Test
    void uninstallCommonFilesWithTheLastVersionDeletesTheSharedFiles() throws Exception
    {
        docs("v6.2");
        String[] shared = {"license.key", "license.did", "monitor.exe", "texis.cnf", "license.upd", "docs\\index.html"};
        for (String file : shared)
            Files.createFile(dir.resolve("inst\\" + file));
        for (String folder : new String[] {"scripts", "texis", "logs"})
            Files.createDirectory(dir.resolve("inst\\" + folder));
        // readme.txt is not among the shared names, so deletion must stay within that list.
        Files.createFile(dir.resolve("inst\\readme.txt"));
        installThenUninstall(new UninstallCommonFiles(), "DOCUMENTATION_DIR", inst(), "COLLECTION_VERSION", "v6.2");
        for (String name : new String[] {"license.key", "license.did", "monitor.exe", "texis.cnf", "license.upd", "docs\\index.html", "scripts", "texis", "logs"})
            assertFalse(Files.exists(dir.resolve("inst\\" + name)), name);
        assertTrue(Files.exists(dir.resolve("inst\\readme.txt")));
    }

    @Test
    void uninstallCommonFilesWithoutADocsFolderDeletesTheSharedFiles() throws Exception
    {
        Files.createDirectory(dir.resolve("inst\\texis"));
        Files.createFile(dir.resolve("inst\\license.key"));
        installThenUninstall(new UninstallCommonFiles(), "DOCUMENTATION_DIR", inst(), "COLLECTION_VERSION", "v6.2");
        assertFalse(Files.exists(dir.resolve("inst\\texis")));
        assertFalse(Files.exists(dir.resolve("inst\\license.key")));
    }

    /** Runs UninstallStartServer, with DOCUMENTATION_DIR\monitor a script, then UninstallRemoveService. */
    private void restartServerThenRemoveService() throws Exception
    {
        Path monitor = dir.resolve(name + "\\monitor");
        // The script writes its first argument to a file, which records both that the server was
        // started and with what option.
        Files.write(monitor, Arrays.asList("#!/bin/sh", "echo \"$1\" > " + dir.resolve("started")));
        monitor.toFile().setExecutable(true);
        installThenUninstall(new UninstallStartServer(), "DOCUMENTATION_DIR", inst());
        installThenUninstall(new UninstallRemoveService(), "REMOVE_SERVICE_CMD", "touch " + dir.resolve("removed"), "DOCUMENTATION_DIR", inst());
    }

    @Test
    void withAnotherVersionLeftTheServerIsRestartedAndTheServiceKept() throws Exception
    {
        // A folder name with a space tests that the monitor path survives as one command argument.
        name = "the inst";
        docs("v6.1", "v6.2");
        restartServerThenRemoveService();
        assertEquals(Arrays.asList("-R"), Files.readAllLines(dir.resolve("started")));
        assertFalse(Files.exists(dir.resolve("removed")));
    }

    @Test
    void withTheLastVersionTheServiceIsRemovedAndTheServerNotRestarted() throws Exception
    {
        docs("v6.2");
        restartServerThenRemoveService();
        assertTrue(Files.exists(dir.resolve("removed")));
        assertFalse(Files.exists(dir.resolve("started")));
    }

    @Test
    void withoutADocsFolderTheServiceIsRemovedAndTheServerNotRestarted() throws Exception
    {
        restartServerThenRemoveService();
        assertTrue(Files.exists(dir.resolve("removed")));
        assertFalse(Files.exists(dir.resolve("started")));
    }

    @Test
    void uninstallStopServerRunsTheLoggedStopCommand() throws Exception
    {
        // The stop command reaches uninstall only through the log, so the file appears only if
        // install logged it.
        installThenUninstall(new UninstallStopServer(), "STOP_SERVER_CMD", "touch " + dir.resolve("stopped"));
        assertTrue(Files.exists(dir.resolve("stopped")));
    }
}
