/*
 * Records the expanded remove-service command and the documentation directory in the installer log
 * at install time, and at uninstall reads them back and runs that command only when fewer than two
 * version directories remain under the docs folder. The log is a plain data stream, so uninstall
 * must read the two strings in exactly the order install wrote them.
 */
package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class UninstallRemoveService extends CustomCodeAction {

    public void install(InstallerProxy ip) throws InstallException {
		String removeServiceCommand = ip.substitute((String) ip.getVariable("$REMOVE_SERVICE_CMD$"));
		String documentationDirectory = ip.substitute((String) ip.getVariable("$DOCUMENTATION_DIR$"));
		DataOutput log = ip.getLogOutput(); 
		try {
			log.writeUTF(removeServiceCommand);
			log.writeUTF(documentationDirectory);
		} catch(IOException e) {}
    }
    
    public String getInstallStatusMessage() {
		return "";
    }

    public void uninstall(UninstallerProxy up) throws InstallException {

		int value = 0;
		String cmd = "";
		
		DataInput log = up.getLogInput();
		try {
			// If either read fails, the exception skips the version check and the command, and
			// control falls through to the pause.
			cmd = log.readUTF();
			String dirDocs = log.readUTF();
			String documentationDir = dirDocs + "\\docs";
			value = multipleVersions(new File(documentationDir));

			// multipleVersions returns 0, 1 or 2, so the service is removed for 0 or 1 matches.
			if(value != 2) {//no other version remains
				//remove service
				Runtime runC = Runtime.getRuntime();
				runC.exec(cmd);
			}
		}
		catch(IOException e) { }  //couldn't exec cmd

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {}

    }

	//method to count the selritra version directories (same method as used in UninstallCommonFiles, just need to know here also)
	public static int multipleVersions (File f) {
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();
		Pattern patVers = null;
		String[] list;
		int count = 0;

		try {
			// The unescaped dot matches any character, and contains() matches a substring, so both
			// "v6.1" and "v7_3" count.
			patVers = compiler.compile("v[6-7].\\d");
		} 
		catch (MalformedPatternException e) { }
		
		list = f.list();
		for (int i = 0; list != null && i < list.length; i++) {
			if (matcher.contains(list[i], patVers)) 
				count++;
			if (count == 2)
				break;
		}

		return count;
	}
    
    public String getUninstallStatusMessage() {
		return "";
    }
}
