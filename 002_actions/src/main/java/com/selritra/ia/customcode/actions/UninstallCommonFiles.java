package com.selritra.ia.customcode.actions;

import ca.beq.util.win32.registry.RegistryException;
import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RootKey;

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
 * Each install writes two strings to the action's log and uninstall reads them back in the same
 * order, so both methods must change together.
 */
public class UninstallCommonFiles extends CustomCodeAction {

    public void install(InstallerProxy ip) throws InstallException {
		//in "install" mode... log the data that uninstall reads back
		String docDir = ip.substitute((String) ip.getVariable("$DOCUMENTATION_DIR$"));
		String colVers = (String) ip.getVariable("$COLLECTION_VERSION$");
		DataOutput log = ip.getLogOutput();
		try {
			log.writeUTF(docDir);
			log.writeUTF(colVers);
		} catch(IOException e) {}
    }
    
    public String getInstallStatusMessage() {
		return "";
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
		//get the logged data, in the order it was written at install time
		String dirDocs = null;
		String collectionVersion = null;
		String texisDirAndVers = null;
		String texisVers = null;
		DataInput log = up.getLogInput();
		try {
			dirDocs = log.readUTF();
			collectionVersion = log.readUTF();
		} catch (IOException e) {}

		//the docs directory holds one subdirectory per installed version
		String documentationDir = dirDocs + "\\docs"; 
				
		//need to write these texisDirAndVers to the path later...
		texisDirAndVers = dirDocs + "\\installation_info\\" + collectionVersion;

		// multipleVersions returns 0, 1 or 2; only 2 keeps the shared files, so 0 (no version
		// directories) is treated like the last version.
		int value = 0;
		value = multipleVersions(new File(documentationDir));
		
		if(value == 2) {//another version remains

			//remove only this version's texis directory
			texisVers = dirDocs + "\\texis\\" + collectionVersion;	
			Delete(new File(texisVers));
		}
		else {  //last version: delete the shared files and directories
			// Paths are relative to the logged documentation directory and joined with a
			// backslash, so this assumes Windows paths.
			String[] fileToDelete = {"scripts", "texis", "logs", "license.key", "license.did", "monitor.exe", "texis.cnf", "license.upd", "docs\\index.html"};
			int i;
			for (i = 0; i < fileToDelete.length; i++)
				Delete(new File(dirDocs + "\\" + fileToDelete[i]));

			try {
				// System.getProperty reads a Java system property, not the environment, and
				// setProperty only changes this JVM's copy.
				String path = System.getProperty("Path");
				System.setProperty("PATH", path + ";" + texisDirAndVers);

				//only need to remove registry key when it is the last version
				RegistryKey HKLM = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\ABAQUS, Inc.\\ABAQUS\\Documentation");
				// The key is deleted only after the file loop, so a failed registry delete leaves
				// the files already removed.
				HKLM.delete();
			}
			catch(RegistryException e1) {}

		}
    }
	
	//method to count the selritra version directories, stopping at two
	public static int multipleVersions (File f) {
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();
		Pattern patVers = null;
		String[] list;
		int count = 0;

		try {
			// The dot is unescaped and contains() matches anywhere, so "v6x1" and "abc_v7.2_old"
			// both count.
			patVers = compiler.compile("v[6-7].\\d");
		} 
		catch (MalformedPatternException e) { }
		
		// list() returns null when f is missing or not a directory, which counts as no version.
		list = f.list();
		for (int i = 0; list != null && i < list.length; i++) {
			if (matcher.contains(list[i], patVers)) 
				count++;
			// Counting stops at two because callers only need to know whether more than one
			// version exists.
			if (count == 2)
				break;
		}

		return count;
	}


	// delete an entire directory, including files and subdirectories
	private static void Delete(File file) {

		// Children are deleted before the directory itself, because File.delete fails on a
		// non-empty directory; all delete failures are ignored.
		if (file.isDirectory()) {
			String[] list = file.list();

			for (int i=0; i<list.length; i++) {
				File ff = new File(file.getPath() + "\\" + list[i]);
				if (ff.isDirectory()) {
					Delete(ff);
				}
				ff.delete();
			}
		}
		file.delete();
    }
    
    public String getUninstallStatusMessage() {
		return "Deleting common files";
    }
}
