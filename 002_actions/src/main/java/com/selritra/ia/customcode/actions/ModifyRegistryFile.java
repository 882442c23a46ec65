/*
 * Changes versioned documentation book entries in the .com.zerog.registry.xml file in the log
 * directory. Book file lines are dropped, and the line after each book directory line is replaced
 * with a fixed true value. The file is read whole, written out as NewRegistryFile, then swapped in
 * under the original name. Uninstall does nothing.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class ModifyRegistryFile extends CustomCodeAction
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
    ArrayList lines = new ArrayList();
    BufferedReader reader = null;
    BufferedWriter writer = null;

    PatternCompiler compiler = new Perl5Compiler();
    PatternMatcher matcher = new Perl5Matcher();

    Pattern filePattern = null;
    Pattern directoryPattern = null;

    String logDir = "$LOG_DIR$";
    logDir = (String)installerProxy.getVariable(logDir);
    logDir = installerProxy.substitute(logDir);

    String line = null;
    try
    {
      // Each pattern looks for docs, one non-word character, v6 or v7, any single character,
      // digits, another non-word character and books, followed later on the same line by the type
      // attribute. For example, docs\v6.1\books ... type="file" matches the file pattern.
      filePattern = compiler.compile("docs\\Wv[6-7].\\d+\\Wbooks.*type=\"file\"");
      directoryPattern = compiler.compile("docs\\Wv[6-7].\\d+\\Wbooks.*type=\"directory\"");
    }
    catch (MalformedPatternException malformedPatternException)
    {
    }

    try
    {
      // A registry file that is missing or cannot be read is left as it is.
      reader = new BufferedReader(new FileReader(logDir + "\\.com.zerog.registry.xml"));

      String readLine;
      while ((readLine = reader.readLine()) != null)
      {
        lines.add(readLine);
      }
      reader.close();
    }
    catch (IOException ioException)
    {
      return;
    }

    // Drop versioned book file entries and set the line after each versioned book directory entry to true
    try
    {
      int lineCount = lines.size();
      boolean replaceNext = false;

      writer = new BufferedWriter(new FileWriter(logDir + "\\NewRegistryFile"));

      for (int k = 0; k < lineCount; k++)
      {
        line = (String)lines.get(k);
        // replaceNext is checked first, so the line after a directory entry is always replaced,
        // even when that line itself matches a pattern. The replacement has a fixed indent of 24
        // spaces.
        if (replaceNext)
        {
          String replacement = "                        <![CDATA[true]]>";
          writer.write(replacement + "\n");
          replaceNext = false;
        }

        else if (matcher.contains(line, directoryPattern))
        {
          writer.write(line + "\n");
          replaceNext = true;
        }
        else if (!matcher.contains(line, filePattern))
        {
          writer.write(line + "\n");
        }
      }
      writer.close();
    }
    catch (IOException ioException)
    {
      // If writing fails, the original registry file is left in place and the swap below does not
      // run.
      return;
    }

    // The swap runs only after both the read and the write finished without an IOException: the
    // original is deleted and the new file is renamed to its name.
    File registryFile = new File(logDir + "\\.com.zerog.registry.xml");
    registryFile.delete();
    File newRegistryFile = new File(logDir + "\\NewRegistryFile");
    newRegistryFile.renameTo(new File(logDir + "\\.com.zerog.registry.xml"));
  }
}
