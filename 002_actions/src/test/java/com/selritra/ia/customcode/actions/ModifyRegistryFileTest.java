/*
 * Checks an action that rewrites the registry file in LOG_DIR so that entries under a versioned
 * books folder no longer count as installed files. The first test pins the exact resulting text.
 * The second checks that the original stays untouched when the action's new file cannot be
 * created.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModifyRegistryFileTest
{
    @Test
    void versionedBookEntriesAreNoLongerInstalledFiles(@TempDir Path dir) throws Exception
    {
        // The action joins paths with a backslash, so here "log\.com.zerog.registry.xml" is one file name.
        Path registry = dir.resolve("log\\.com.zerog.registry.xml");
        // Traced through the action: the file entry under v6.2\books is dropped, and the installed
        // line below the books directory entry becomes a space-padded CDATA true line. The
        // index.html entry and the bare v6.2 directory entry are left as they were.
        Files.write(registry, Arrays.asList(
            "<registry>",
            "  <entry path=\"C:\\Doc\\docs\\v6.2\\books\\intro.html\" type=\"file\">",
            "  <entry path=\"C:\\Doc\\docs\\v6.2\\books\" type=\"directory\">",
            "    <installed><![CDATA[false]]></installed>",
            "  <entry path=\"C:\\Doc\\docs\\index.html\" type=\"file\">",
            "  <entry path=\"C:\\Doc\\docs\\v6.2\" type=\"directory\">",
            "    <installed><![CDATA[false]]></installed>",
            "</registry>"));
        install(dir);
        assertEquals(Arrays.asList(
            "<registry>",
            "  <entry path=\"C:\\Doc\\docs\\v6.2\\books\" type=\"directory\">",
            "                        <![CDATA[true]]>",
            "  <entry path=\"C:\\Doc\\docs\\index.html\" type=\"file\">",
            "  <entry path=\"C:\\Doc\\docs\\v6.2\" type=\"directory\">",
            "    <installed><![CDATA[false]]></installed>",
            "</registry>"), Files.readAllLines(registry));
    }

    @Test
    void theRegistryStaysWhenTheNewFileCannotBeWritten(@TempDir Path dir) throws Exception
    {
        Path registry = dir.resolve("log\\.com.zerog.registry.xml");
        List<String> lines = Arrays.asList("<registry>", "  <entry path=\"C:\\Doc\\docs\\v6.2\\books\\intro.html\" type=\"file\">", "</registry>");
        Files.write(registry, lines);
        // A folder with the new file's name blocks writing it, so the registry must come through
        // unchanged.
        Files.createDirectory(dir.resolve("log\\NewRegistryFile"));
        install(dir);
        assertEquals(lines, Files.readAllLines(registry));
    }

    private static void install(Path dir) throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        // The forward slash here plus the action's backslash join yields the single file name
        // created in dir above.
        installerProxy.setVariable("LOG_DIR", dir + "/log");
        new ModifyRegistryFile().install(installerProxy);
    }
}
