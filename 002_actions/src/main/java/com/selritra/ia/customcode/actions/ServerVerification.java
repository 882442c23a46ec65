/*
 * After a three-second wait, requests the $URL$, $SEARCH$ and $BOOK$ addresses in that order and
 * stops at the first one that fails. On failure it sets SERVER_VERIFY to false and
 * SERVER_VERIFY_VALUE to the failing index (0, 1 or 2). When all three pass, neither variable is
 * set.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServerVerification extends CustomCodeAction
{
  public void uninstall(UninstallerProxy uninstallerProxy)
    throws InstallException
  {
  }

  public String getInstallStatusMessage()
  {
    return "";
  }

  public String getUninstallStatusMessage()
  {
    return "";
  }

  public void install(InstallerProxy installerProxy)
    throws InstallException
  {
    int index = 0;

    String url = "$URL$";
    url = (String)installerProxy.getVariable(url);
    url = installerProxy.substitute(url);
    String search = "$SEARCH$";
    search = (String)installerProxy.getVariable(search);
    search = installerProxy.substitute(search);
    String book = "$BOOK$";
    book = (String)installerProxy.getVariable(book);
    book = installerProxy.substitute(book);

    String[] urls = {url, search, book};

    try
    {
      // The pause happens once, before the first request, and not between requests.
      Thread.sleep(3000L);
    }
    catch (InterruptedException interruptedException)
    {
    }

    while (index < urls.length)
    {
      try
      {
        URL target = new URL(urls[index]);
        HttpURLConnection connection = (HttpURLConnection)target.openConnection();

        int responseCode = connection.getResponseCode();

        // Only 200, 302 and 304 count as success. Any other code fails at the current position;
        // for example, a 404 from the search address records 1.
        if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
            || (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED))
          index++;
        else {
          installerProxy.setVariable("SERVER_VERIFY", "false");
          installerProxy.setVariable("SERVER_VERIFY_VALUE", Integer.toString(index));
          break;
        }
      }
      catch (MalformedURLException malformedURLException)
      {
        // An address that cannot be parsed is treated as passing, and the next one is checked.
        index++;
      }
      catch (IOException ioException)
      {
        // A connection or read failure is handled the same as a bad status code: the current index
        // is recorded and checking stops.
        installerProxy.setVariable("SERVER_VERIFY", "false");
        installerProxy.setVariable("SERVER_VERIFY_VALUE", Integer.toString(index));
        break;
      }
    }
  }
}
