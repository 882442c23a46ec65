/*
 * Checks an action that probes fixed local ports for a documentation server, using
 * FixedResponseServer to give raw, exactly ordered HTTP answers. The test expects PORT from the
 * server whose page holds the install-directory comment, and INSTALL_DIR from that comment.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class CheckCommonPortsTest
{
    /**
     * The leading blank line ends the header block it is appended to, and the body carries the
     * directory in an HTML comment.
     */
    private static final String DOC_PAGE = "\r\n\r\n<html>\n<!-- SELRITRA_Doc_Install_Dir = /opt/doc/inst -->\n</html>\n";

    private static InstallerProxy checkCommonPorts() throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        // HOST is given as $SERVER_HOST$, so the probe reaches localhost only if the action
        // expands it.
        installerProxy.setVariable("HOST", "$SERVER_HOST$");
        installerProxy.setVariable("SERVER_HOST", "localhost");
        new CheckCommonPorts().install(installerProxy);
        return installerProxy;
    }

    @Test
    void checkCommonPortsFindsTheDocumentationServer() throws Exception
    {
        // The server on 2180 answers but lacks the directory comment, so it must be passed over in
        // favour of 2380. With the status line counted as index 0, the monitor Server header sits
        // at index 2 here.
        try (FixedResponseServer other = new FixedResponseServer(2180, "HTTP/1.0 200 OK\r\nDate: today\r\nServer: Texis-Monitor\r\n\r\nno docs\n");
             FixedResponseServer docs = new FixedResponseServer(2380, "HTTP/1.0 200 OK\r\nDate: today\r\nServer: Texis-Monitor" + DOC_PAGE))
        {
            InstallerProxy installerProxy = checkCommonPorts();
            assertEquals("/opt/doc/inst", installerProxy.getVariable("INSTALL_DIR"));
            assertEquals("2380", installerProxy.getVariable("PORT"));
            assertEquals("true", installerProxy.getVariable("WEBINATOR_EXISTS"));
        }
    }

    @Test
    void checkCommonPortsReadsTheMonitorOnlyFromTheHeaderAtIndexTwo() throws Exception
    {
        // Here the Server header is at index 1, so PORT is found but WEBINATOR_EXISTS stays unset.
        try (FixedResponseServer docs = new FixedResponseServer(2080, "HTTP/1.0 200 OK\r\nServer: Texis-Monitor\r\nDate: today" + DOC_PAGE))
        {
            InstallerProxy installerProxy = checkCommonPorts();
            assertEquals("2080", installerProxy.getVariable("PORT"));
            assertNull(installerProxy.getVariable("WEBINATOR_EXISTS"));
        }
    }

    @Test
    void checkCommonPortsWithNoDocumentationServerSetsNothing() throws Exception
    {
        InstallerProxy installerProxy = checkCommonPorts();
        // Only HOST and SERVER_HOST remain, so nothing was published when no port answered.
        assertEquals(2, installerProxy.getVariables().size());
    }
}
