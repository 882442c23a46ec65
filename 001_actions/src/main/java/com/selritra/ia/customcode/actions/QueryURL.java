package com.selritra.ia.customcode.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks that the address in DOC_ROOT answers an HTTP request, reporting only failures through
 * installer variables.
 */
public class QueryURL extends CustomCodeAction
{
    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

    public void install(InstallerProxy ip)
    throws InstallException
    {
        // The value of DOC_ROOT is itself passed through substitute, so variable references inside
        // it are expanded too.
        String urlString = ip.substitute((String)ip.getVariable("$DOC_ROOT$"));
        try
        {
            // Waits five seconds before probing, presumably so the server has time to start; an
            // interrupt just cuts the wait short.
            Thread.sleep(5000);
        }
        catch(InterruptedException ie)
        {
        }
        // Make a URL to the web page
        try
        {
            URL url = new URL(urlString);

            // Open the connection and request the response code to check the server answers
            // The cast assumes an http or https address; any other scheme makes this throw
            // ClassCastException, which neither catch below handles.
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // The status code is ignored; a failure status does not set SERVER_VERIFY, only an
            // IOException does.
            conn.getResponseCode();
        }
        catch (MalformedURLException ex)
        {
            // On success neither flag is set, so callers must treat an unset variable as passed.
            ip.setVariable("MALFORMED_URL", "true");
        }
        catch (IOException ex)
        {
            ip.setVariable("SERVER_VERIFY", "false");
        }
        
    }

    public void uninstall(UninstallerProxy up)
    throws InstallException
    {
    }
}
