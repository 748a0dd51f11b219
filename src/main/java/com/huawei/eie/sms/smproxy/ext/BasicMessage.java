/*
 * Holds a text message made of "Name: value" header lines and an optional string body. Headers are
 * kept twice, in a map for lookup by name and in an ordered list of rendered lines for output, so
 * getHeadText reproduces them in the order first added. getBodyLength falls back to the
 * Content-Length header while no body is set.
 */
package com.huawei.eie.sms.smproxy.ext;

import java.util.ArrayList;
import java.util.HashMap;

public class BasicMessage {
    /**
     * Latest value per header name; a value may be null.
     */
    private HashMap heads = new HashMap();
    /**
     * Rendered lines in the order first added; an identical line is not added twice, but the same
     * name with a new value appends a second line.
     */
    private ArrayList headList = new ArrayList();
    private String body = null;

    public int getHeadParameterCount() {
        return this.heads.size();
    }

    public void clear() {
        this.heads.clear();
        this.headList.clear();
        this.body = null;
    }

    public String getHeadText() {
        if (this.headList.isEmpty()) {
            return null;
        }

        // Each line ends with CRLF and one extra CRLF closes the block, so a single header "A: 1"
        // gives "A: 1\r\n\r\nn" minus nothing else, that is the line, its CRLF and a blank CRLF
        // line.
        String retStr = "";
        String lineStr = null;
        for (int i = 0; i < this.headList.size(); ++i) {
            lineStr = (String)this.headList.get(i);
            retStr = retStr.concat(lineStr.concat("\r\n"));
        }

        retStr = retStr.concat("\r\n");

        return retStr;
    }

    public void setHeadString(String AheadStr) {
        int index1 = AheadStr.indexOf(":");
        // An index of 0 or -1 skips lines with no colon or with nothing before it, so an empty
        // line is ignored.
        if (index1 <= 0)
            return;
        String paramName = AheadStr.substring(0, index1).trim();
        if ("".equals(paramName))
            return;

        String paramValue = AheadStr.substring(index1 + 1).trim();
        if ("".equals(paramValue)) {
            paramValue = null;
        }
        setHeadParameter(paramName, paramValue);
    }

    protected void setHeadParameter(String Aname, String Avalue) {
        if (Aname == null) {
            return;
        }

        if (this.heads.containsKey(Aname)) {
            this.heads.remove(Aname);
        }

        this.heads.put(Aname, Avalue);

        // A null value is rendered as the text "null".
        String headLine = Aname + ": " + Avalue;
        if (!this.headList.contains(headLine))
            this.headList.add(headLine);
    }

    public String getHeadParameter(String Aname)
    {
        if (this.heads.isEmpty()) {
            return null;
        }

        String retValue = null;
        try {
            retValue = (String)this.heads.get(Aname);
        } catch (Exception ex) {
            retValue = null;
        }

        return retValue;
    }

    public String getBody()
    {
        return this.body;
    }

    public void setBody(String Avalue)
    {
        this.body = Avalue;
    }

    public int getBodyLength()
    {
        try {
            if (this.body == null) {
                String strLen = getHeadParameter("Content-Length");
                if (strLen == null) return 0;

                // A non-numeric value throws and the catch below turns it into 0; a negative
                // number is returned as is.
                return Integer.parseInt(strLen);
            }

            return this.body.length();
        }
        catch (Exception ex) {
        }
        return 0;
    }
}
