/*
 * Looks for a documentation server that is already answering on one of ten ports of the host named
 * by $HOST$, and copies its install directory and port into installer variables. For each port,
 * install fetches the root page over HTTP and scans it line by line for the install-directory
 * marker. The first page that has the marker ends the search. A port that refuses the connection
 * or fails while reading is skipped. When no page matches, no variable is set, and uninstall does
 * nothing.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Util;

public class CheckCommonPorts extends CustomCodeAction
{
  public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
  {
  }

  public void install(InstallerProxy installerProxy) throws InstallException
  {
    ArrayList fields = new ArrayList();
    boolean found = false;

    String hostVariable = (String)installerProxy.getVariable("$HOST$");
    // The variable's value is passed through substitute, and the expanded text is what goes into
    // each URL.
    String host = installerProxy.substitute(hostVariable);

    PatternCompiler compiler = new Perl5Compiler();
    PatternMatcher matcher = new Perl5Matcher();

    Pattern whitespacePattern = null;
    Pattern docDirPattern = null;
    Pattern monitorPattern = null;
    try
    {
      docDirPattern = compiler.compile("SELRITRA_Doc_Install_Dir");
      monitorPattern = compiler.compile("Texis-Monitor");
      whitespacePattern = compiler.compile("\\s+");
    }
    catch (MalformedPatternException malformedPatternException)
    {
    }

    // Probe ports 2080, 2180, ... 2980 for an already running documentation server
    int port = 2080;

    // Steps of 100 give ten candidates, 2080 through 2980, and the loop ends early once found is
    // set.
    while (port <= 2980)
    {
      try
      {
        URL url = new URL("http://" + host + ":" + port + "/");

        URLConnection connection = url.openConnection();

        // Reading a header field makes this connection send its request. The value at header index
        // 2 is kept and later tested for the monitor name.
        String serverHeader = connection.getHeaderField(2);

        // openStream makes a second, separate request to the same URL for the body, so the header
        // and the body come from different responses.
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        String line;
        while ((line = reader.readLine()) != null)
        {
          // Only the first line mentioning SELRITRA_Doc_Install_Dir is used; later matches are
          // ignored because of the break below.
          if (!matcher.contains(line, docDirPattern))
            continue;
          // The line is split on runs of whitespace, and the fourth field becomes INSTALL_DIR; for
          // example, a line "a b c X" gives X. This runs at most once per install, because a match
          // ends both loops.
          Util.split(fields, matcher, whitespacePattern, line, 0);
          installerProxy.setVariable("INSTALL_DIR", fields.get(3));
          installerProxy.setVariable("PORT", Integer.toString(port));
          found = true;
          // WEBINATOR_EXISTS is set only together with a match and only when the kept header
          // contains the monitor name. It is never set to false here.
          if (serverHeader != null && matcher.contains(serverHeader, monitorPattern)) {
            installerProxy.setVariable("WEBINATOR_EXISTS", "true");
          }
          break;
        }
        reader.close();
        if (found)
          break;
      }
      catch (MalformedURLException malformedURLException)
      {
      }
      catch (IOException ioException)
      {
      }
      port += 100;
    }
  }

  public String getInstallStatusMessage() {
    return "";
  }

  public String getUninstallStatusMessage() {
    return "";
  }
}
