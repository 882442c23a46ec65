/*
 * Runs the command held in $INITIALIZE_EXEC_CMD$, waits for it to exit, and stores its error
 * output, standard output and exit code in three INITIALIZE_EXEC_ variables. Two background
 * threads copy the child's streams while the main thread waits for the process.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class InitializeExecutable extends CustomCodeAction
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
    try
    {
      String commandVariable = "$INITIALIZE_EXEC_CMD$";
      commandVariable = (String)installerProxy.getVariable(commandVariable);
      String command = installerProxy.substitute(commandVariable);

      // exec with one string splits the command on whitespace, so an argument that contains spaces
      // cannot be passed as a single token.
      final Process process = Runtime.getRuntime().exec(command);

      final StringWriter errWriter = new StringWriter();
      final StringWriter outWriter = new StringWriter();
      // Both streams are drained at the same time, so the child cannot stall on a full pipe while
      // waitFor blocks.
      Thread errReader = new Thread()
      {
        public void run() {
          InputStream errorStream = process.getErrorStream();
          try {
            int ch = 0;
            // Each byte is appended as one char with no charset decoding, which is the same as
            // reading the output as ISO-8859-1.
            while ((ch = errorStream.read()) >= 0)
              errWriter.write(ch);
          }
          catch (IOException ioException)
          {
          }
        }
      };
      Thread outReader = new Thread()
      {
        public void run() {
          InputStream inputStream = process.getInputStream();
          try {
            int ch = 0;
            while ((ch = inputStream.read()) >= 0)
              outWriter.write(ch);
          }
          catch (IOException ioException)
          {
          }
        }
      };
      errReader.start();
      outReader.start();
      // waitFor has no timeout, so the install stays here until the command exits.
      process.waitFor();
      // Each reader gets up to two seconds to copy the last output; anything later is lost.
      errReader.join(2000L);
      outReader.join(2000L);

      String errText = errWriter.toString();
      String outText = outWriter.toString();
      String exitText = Integer.toString(process.exitValue());

      // These three are set only when the command started and waitFor returned. Any exception
      // before this point, such as a command that cannot be started, leaves all three unset and is
      // not reported.
      installerProxy.setVariable("INITIALIZE_EXEC_ERR", errText);
      installerProxy.setVariable("INITIALIZE_EXEC_OUT", outText);
      installerProxy.setVariable("INITIALIZE_EXEC_EXIT", exitText);
    }
    catch (Exception exception)
    {
    }
  }
}
