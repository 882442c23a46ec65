/*
 * With 2080 held on loopback, checks that FindOpenPort publishes 2180 as PORT and "true" as
 * FIND_OPEN_PORT, and that it releases 2180 afterwards.
 */
package com.selritra.ia.customcode.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class FindOpenPortTest
{
    @Test
    void publishesTheNextFreePortAndLeavesItFree() throws Exception
    {
        try (ServerSocket taken = new ServerSocket(2080, 50, InetAddress.getLoopbackAddress()))
        {
            InstallerProxy installerProxy = new InstallerProxy();
            new FindOpenPort().install(installerProxy);
            assertEquals("2180", installerProxy.getVariable("PORT"));
            assertEquals("true", installerProxy.getVariable("FIND_OPEN_PORT"));
            // Binding 2180 again would throw if the action still held its probe socket.
            new ServerSocket(2180).close();
        }
    }
}
