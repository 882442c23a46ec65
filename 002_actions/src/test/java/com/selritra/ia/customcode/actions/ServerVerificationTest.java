/*
 * Checks an action that requests the URL, SEARCH and BOOK addresses in turn. When one of them
 * answers with an error, the action sets SERVER_VERIFY to "false" and SERVER_VERIFY_VALUE to that
 * address's index, counting URL as 0. Both tests serve their answers from FixedResponseServer on
 * free ports.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class ServerVerificationTest
{
    private static InstallerProxy verify(String url, String search, String book) throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        installerProxy.setVariable("URL", url);
        installerProxy.setVariable("SEARCH", search);
        installerProxy.setVariable("BOOK", book);
        new ServerVerification().install(installerProxy);
        return installerProxy;
    }

    @Test
    void answeringAddressesSetNothing() throws Exception
    {
        // A 200 and a 304 both count as answering, since neither sets a variable.
        try (FixedResponseServer ok = new FixedResponseServer(0, "HTTP/1.0 200 OK\r\n\r\nok\n");
             FixedResponseServer notModified = new FixedResponseServer(0, "HTTP/1.0 304 Not Modified\r\n\r\n"))
        {
            String base = "http://localhost:" + ok.port();
            InstallerProxy installerProxy = verify(base + "/", "http://localhost:" + notModified.port() + "/search", base + "/book");
            assertNull(installerProxy.getVariable("SERVER_VERIFY"));
            assertNull(installerProxy.getVariable("SERVER_VERIFY_VALUE"));
        }
    }

    @Test
    void firstFailingAddressIsFlaggedAndNonUrlIsSkipped() throws Exception
    {
        try (FixedResponseServer missing = new FixedResponseServer(0, "HTTP/1.0 404 Not Found\r\n\r\n"))
        {
            // URL and BOOK are not URLs and are passed over without a flag. SEARCH gets a 404, and
            // its index, counting URL as 0, gives the value "1".
            InstallerProxy installerProxy = verify("nonsense", "http://localhost:" + missing.port() + "/search", "nonsense");
            assertEquals("false", installerProxy.getVariable("SERVER_VERIFY"));
            assertEquals("1", installerProxy.getVariable("SERVER_VERIFY_VALUE"));
        }
    }
}
