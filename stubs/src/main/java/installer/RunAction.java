/*
 * Stand-in for the installer's part, from the command line:
 *   install <action class> [NAME=value ...]  creates the action by its class name, sets the
 *       variables, calls install, prints every variable as NAME=value sorted by name, and keeps
 *       what the action wrote to its log in <action class>.log in the current folder;
 *   uninstall <action class>  reads that file back through an UninstallerProxy and calls uninstall.
 * An InstallException is printed with its class and message, and the exit code is 1.
 */
package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class RunAction
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2 || !(args[0].equals("install") || args[0].equals("uninstall") && args.length == 2))
        {
            System.err.println("usage: RunAction install <action class> [NAME=value ...]");
            System.err.println("       RunAction uninstall <action class>");
            System.exit(2);
        }
        CustomCodeAction action = (CustomCodeAction)Class.forName(args[1]).newInstance();
        Path logFile = Paths.get(args[1] + ".log");
        try
        {
            if (args[0].equals("install"))
            {
                InstallerProxy installerProxy = new InstallerProxy();
                for (int i = 2; i < args.length; i++)
                {
                    String[] variable = args[i].split("=", 2);
                    installerProxy.setVariable(variable[0], variable.length == 2 ? variable[1] : "");
                }
                action.install(installerProxy);
                for (Map.Entry<String, Object> variable : installerProxy.getVariables().entrySet())
                    System.out.println(variable.getKey() + "=" + variable.getValue());
                Files.write(logFile, installerProxy.getLogBytes());
            }
            else
            {
                action.uninstall(new UninstallerProxy(Files.readAllBytes(logFile)));
            }
        }
        catch (InstallException installException)
        {
            System.err.println(installException);
            System.exit(1);
        }
    }
}
