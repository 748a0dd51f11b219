/*
 * Stand-in for the maker's protocol library helper com.huawei.smproxy.util.SubscribeMsg (not available):
 * reads the provisioning (DSMP) XML messages. The type is the text of the MsgType element.
 */
package com.huawei.smproxy.util;

public class SubscribeMsg
{
    /** the DSMP message types, numbered from 1 in this order */
    private static final String[] TYPES = { "SubscribeServiceReq", "SubscribeServiceResp", "UnSubscribeServiceReq",
        "UnSubscribeServiceResp", "SyncOrderRelationReq", "SyncOrderRelationResp" };

    /** 1..6 for the types above, 0 for anything else */
    public static int getMsgType(String xml)
    {
        String type = getXMLKeyValue(xml, "MsgType");
        for (int i = 0; type != null && i < TYPES.length; i++)
        {
            if (TYPES[i].equals(type.trim()))
            {
                return i + 1;
            }
        }
        return 0;
    }

    /** the text of the first element of that name (attributes allowed), or null */
    public static String getXMLKeyValue(String xml, String tag)
    {
        if (xml == null)
        {
            return null;
        }
        int start = xml.indexOf("<" + tag + ">");
        if (start < 0)
        {
            start = xml.indexOf("<" + tag + " ");
        }
        int end = xml.indexOf("</" + tag + ">", start);
        if (start < 0 || end < 0)
        {
            return null;
        }
        return xml.substring(xml.indexOf('>', start) + 1, end);
    }
}
