/*
 * Repoints the documentation server's default database away from the collection version recorded
 * at install when another versioned collection is present. install writes the documentation
 * directory and collection version to the install log. uninstall reads them back and passes the
 * docs folder under that directory to ModifyConfig. ModifyConfig counts the versioned entries
 * there and, on reaching the second, rewrites texis.cnf so that lines naming the recorded version
 * name the other entry instead. The rewrite goes to a side file that then replaces the original.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInput;
import java.io.DataOutput;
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

public class ModifyConfigFile extends CustomCodeAction
{
  public void uninstall(UninstallerProxy uninstallerProxy)
    throws InstallException
  {
    DataInput logInput = uninstallerProxy.getLogInput();
    try
    {
      // Any IOException while reading the log skips the config change entirely.
      String documentationDir = logInput.readUTF();
      String collectionVersion = logInput.readUTF();

      // Paths are joined with a backslash, so they assume Windows separators.
      String docsPath = documentationDir + "\\docs";
      File docsDir = new File(docsPath);

      ModifyConfig(docsDir, documentationDir, collectionVersion);
    }
    catch (IOException ioException)
    {
    }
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
    String documentationDir = "$DOCUMENTATION_DIR$";
    documentationDir = (String)installerProxy.getVariable(documentationDir);
    documentationDir = installerProxy.substitute(documentationDir);

    String collectionVersion = "$COLLECTION_VERSION$";
    collectionVersion = (String)installerProxy.getVariable(collectionVersion);
    collectionVersion = installerProxy.substitute(collectionVersion);

    // Saved for the uninstaller, which reads them back in the same order
    DataOutput logOutput = installerProxy.getLogOutput();
    try
    {
      logOutput.writeUTF(documentationDir);
      logOutput.writeUTF(collectionVersion);
    }
    catch (IOException ioException)
    {
    }
  }

  public static int ModifyConfig(File docsDir, String documentationDir, String collectionVersion)
  {
    PatternCompiler compiler = new Perl5Compiler();
    PatternMatcher matcher = new Perl5Matcher();

    Pattern versionPattern = null;
    Pattern currentVersionPattern = null;
    String otherVersion = null;
    BufferedReader reader = null;

    ArrayList lines = new ArrayList();

    int versionCount = 0;

    // result is never changed, so ModifyConfig returns 0 on every path, and uninstall ignores it.
    int result = 0;

    try
    {
      // The dot is unescaped and matches any character, so v6.1, v7_2 and v6x0 all count as
      // versioned.
      versionPattern = compiler.compile("v[6-7].\\d");
      // The recorded version string is compiled as a regex, so any dots in it also match any
      // character.
      currentVersionPattern = compiler.compile(collectionVersion);
    }
    catch (MalformedPatternException malformedPatternException)
    {
    }

    // list returns null when the directory is missing; then there is no other version to point at.
    String[] entries = docsDir.list();

    int j = 0;

    while (entries != null && j < entries.length)
    {
      if (matcher.contains(entries[j], versionPattern)) {
        versionCount++;
      }

      // otherVersion keeps the last versioned entry seen that does not name the current version.
      if (matcher.contains(entries[j], versionPattern) && !matcher.contains(entries[j], currentVersionPattern)) {
        otherVersion = entries[j];
      }

      // With a second versioned collection present, point the default database at the remaining one
      if (versionCount == 2)
      {
        // Example: entries v6.1 and v7.0 with recorded version v7.0. v6.1 counts as 1 and becomes
        // otherVersion. v7.0 counts as 2 but matches the recorded version, so otherVersion stays
        // v6.1 and the rewrite runs.
        try
        {
          // The whole file is read into memory and the output goes to the separate NewTexisCnf, so
          // the source is never overwritten while it is being read.
          reader = new BufferedReader(new FileReader(documentationDir + "\\texis.cnf"));

          String line;
          while ((line = reader.readLine()) != null)
          {
            lines.add(line);
          }
          reader.close();

          int lineCount = lines.size();

          BufferedWriter writer = new BufferedWriter(new FileWriter(documentationDir + "\\NewTexisCnf"));

          for (int n = 0; n < lineCount; n++)
          {
            String configLine = (String)lines.get(n);
            // A whole line containing the recorded version is replaced. For example, a line
            // mentioning v7.0 becomes Default Database = %INSTALLDIR%\texis\v6.1, and the other
            // lines are copied unchanged, each ended with \n.
            if (matcher.contains(configLine, currentVersionPattern)) {
              String databaseLine = "Default Database = %INSTALLDIR%\\texis\\" + otherVersion;
              writer.write(databaseLine + "\n");
            }
            else
            {
              writer.write(configLine + "\n");
            }

          }

          writer.close();
        }
        catch (IOException ioException)
        {
          // The original stays when it cannot be read or the new file cannot be written.
          return result;
        }

        // The original is deleted and the new file renamed into its place, only after both the
        // read and the write finished without an IOException.
        File configFile = new File(documentationDir + "\\texis.cnf");
        configFile.delete();
        File newConfigFile = new File(documentationDir + "\\NewTexisCnf");
        newConfigFile.renameTo(new File(documentationDir + "\\texis.cnf"));
        // The rewrite happens at most once, and entries after the second versioned one are never
        // examined.
        break;
      }

      j++;
    }

    return result;
  }
}
