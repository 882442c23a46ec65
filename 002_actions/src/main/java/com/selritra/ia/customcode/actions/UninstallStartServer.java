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

/**
 * Restarts the web server after uninstall, but only while another version's directory is still
 * present.
 */
public class UninstallStartServer extends CustomCodeAction {

    public void install(InstallerProxy ip) throws InstallException {
		//log the documentation directory, which uninstall needs
		String docDir = ip.substitute((String) ip.getVariable("$DOCUMENTATION_DIR$"));
	
		DataOutput log = ip.getLogOutput();
		try {
			log.writeUTF(docDir);
		} catch(IOException e) {}

    }
    
    public String getInstallStatusMessage() {
		return "";
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
		String dirDocs = null;
		int value = 0;
        

		DataInput log = up.getLogInput();
		try {
			dirDocs = log.readUTF();
			// The program and "-R" are passed to exec as separate arguments, so a documentation
			// directory containing spaces stays whole.
			String[] texisDirMonitor = {dirDocs + "\\monitor", "-R"};
			String cgiDir = dirDocs + "\\docs"; 
			value = multipleVersions(new File(cgiDir));

			// Here 2 means another version remains; with fewer the server stays stopped because
			// the shared files are removed.
			if(value == 2) { //another version remains
				//start web server back up again by running texis monitor -R
				Runtime runM = Runtime.getRuntime();
				runM.exec(texisDirMonitor);
			}
		}
		catch(IOException e) {}
	}
	
	//method to count the selritra version directories (same method as used in UninstallCommonFiles, just need to know here also)
	public static int multipleVersions (File f) {
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();
		Pattern patVers = null;
		String[] list;
		int count = 0;

		try {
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
