/*
 * Checks an action that expands $DOC_HOST$ inside DOC_ROOT, requests the resulting address, and
 * reports only trouble. SERVER_VERIFY becomes "false" when nothing answers, MALFORMED_URL becomes
 * "true" when the text is not a URL, and a page that answers leaves both unset. Each test brings
 * its own loopback server or closed port, and the query helper builds a fresh proxy for every
 * call.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.InstallerProxy;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class QueryURLTest
{
    /**
     * DOC_ROOT carries the $DOC_HOST$ marker, so docHost reaches the request only through the
     * action's own expansion.
     */
    private static InstallerProxy query(String docRoot, String docHost) throws Exception
    {
        InstallerProxy installerProxy = new InstallerProxy();
        installerProxy.setVariable("DOC_ROOT", docRoot);
        installerProxy.setVariable("DOC_HOST", docHost);
        new QueryURL().install(installerProxy);
        return installerProxy;
    }

    @Test
    void answeringPageSetsNothing() throws Exception
    {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, and the handler counts requests so the test can
        // prove exactly one was made.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends the headers with no body, which is enough for a 200 answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try
        {
            InstallerProxy installerProxy = query("http://$DOC_HOST$/docs/", "localhost:" + server.getAddress().getPort());
            assertEquals(1, requests.get());
            assertNull(installerProxy.getVariable("SERVER_VERIFY"));
            assertNull(installerProxy.getVariable("MALFORMED_URL"));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    void closedPortSetsServerVerifyFalse() throws Exception
    {
        int port;
        // The socket binds a free port and releases it at once, so the later connection finds
        // nothing listening there.
        try (ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            port = serverSocket.getLocalPort();
        }
        InstallerProxy installerProxy = query("http://$DOC_HOST$/", "localhost:" + port);
        assertEquals("false", installerProxy.getVariable("SERVER_VERIFY"));
        assertNull(installerProxy.getVariable("MALFORMED_URL"));
    }

    @Test
    void addressThatIsNotAUrlSetsMalformedUrl() throws Exception
    {
        InstallerProxy installerProxy = query("$DOC_HOST$", "nonsense");
        assertEquals("true", installerProxy.getVariable("MALFORMED_URL"));
        assertNull(installerProxy.getVariable("SERVER_VERIFY"));
    }
}
