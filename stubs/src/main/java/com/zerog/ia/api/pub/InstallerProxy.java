/*
 * Stand-in for the installer's InstallerProxy, through which an action reads and sets the
 * installer's variables at install and writes its log for the uninstaller.
 */
package com.zerog.ia.api.pub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy
{
    private final Map<String, Object> variables = new TreeMap<String, Object>();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final DataOutput logOutput = new DataOutputStream(log);

    /** Takes the name with or without its $ signs; null when the variable is not set. */
    public Object getVariable(String name)
    {
        return variables.get(name.replaceAll("^\\$(.*)\\$$", "$1"));
    }

    public void setVariable(String name, Object value)
    {
        variables.put(name, value);
    }

    /** Replaces each $NAME$ of a set variable by its value, once; the rest is kept as it is. */
    public String substitute(String text)
    {
        Matcher matcher = Pattern.compile("\\$(\\w+)\\$").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find())
        {
            Object value = variables.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public DataOutput getLogOutput()
    {
        return logOutput;
    }

    /** For the runner: every variable, sorted by name. */
    public Map<String, Object> getVariables()
    {
        return variables;
    }

    /** For the runner: what the action wrote to its log, to hand to the uninstaller. */
    public byte[] getLogBytes()
    {
        return log.toByteArray();
    }
}
