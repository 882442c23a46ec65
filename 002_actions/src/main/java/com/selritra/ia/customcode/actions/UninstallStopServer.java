/*
 * Saves the expanded stop-server command in the installer log during install, and during uninstall
 * reads it back, runs it and waits two seconds.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class UninstallStopServer extends CustomCodeAction {

    public void install(InstallerProxy ip) throws InstallException {
		String stopServerCommand = ip.substitute((String) ip.getVariable("$STOP_SERVER_CMD$"));
		DataOutput log = ip.getLogOutput(); 
		try {
			log.writeUTF(stopServerCommand);
		} catch(IOException e) {}

	}
    
    public String getInstallStatusMessage() {
		return "";
    }

    public void uninstall(UninstallerProxy up) throws InstallException {

		DataInput log = up.getLogInput();

		//stop the texis web server by running the logged stop command, then give it time to exit
		try {
			String cmd = log.readUTF();
			Runtime runK = Runtime.getRuntime();
			// exec only starts the process and does not wait for it, so the two-second sleep is
			// what gives the server time to stop; a failed read or exec skips the sleep.
			runK.exec(cmd);
			Thread.sleep(2000);
		}
		catch(IOException | InterruptedException e) { }  //couldn't exec cmd

    }
    
    public String getUninstallStatusMessage() {
		return "Stopping SELRITRA web server";
    }
}
