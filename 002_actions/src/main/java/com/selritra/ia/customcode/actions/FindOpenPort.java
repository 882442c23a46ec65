/*
 * Picks the first port among 2080, 2180, ... 2980 that a server socket can bind to, and publishes
 * it as PORT with FIND_OPEN_PORT set to true.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;

public class FindOpenPort extends CustomCodeAction
{
  public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
  {
  }

  public void install(InstallerProxy installerProxy) throws InstallException
  {
    int port = 2080;
    boolean found = false;
    ServerSocket serverSocket = null;

    while (port <= 2980)
    {
      try
      {
        // The socket is closed at once, so the port is free for the server started next; its
        // local port is still read after the close.
        serverSocket = new ServerSocket(port);
        serverSocket.close();
        found = true;
        break;
      }
      catch (IOException ioException)
      {
        // Either a failed bind or a refusal by a security manager moves on by 100. If all ten
        // ports fail, the loop ends with found false and neither variable is set.
        port += 100;
      }
      catch (SecurityException securityException)
      {
        port += 100;
      }
    }

    if (found)
    {
      // serverSocket is non-null here because found is only set after a successful bind.
      installerProxy.setVariable("PORT", Integer.toString(serverSocket.getLocalPort()));
      installerProxy.setVariable("FIND_OPEN_PORT", "true");
    }
  }

  public String getInstallStatusMessage() {
    return "";
  }

  public String getUninstallStatusMessage() {
    return "";
  }
}
