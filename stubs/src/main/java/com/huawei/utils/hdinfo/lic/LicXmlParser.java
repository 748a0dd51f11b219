/*
 * Stand-in for the maker's licence check com.huawei.utils.hdinfo.lic.LicXmlParser (not available).
 * The licence format and its key belong to the maker and are not here, so no licence can be
 * verified: every call refuses.
 */
package com.huawei.utils.hdinfo.lic;

import java.util.Map;

public class LicXmlParser
{
    /** reads the licence at licPath and returns its capabilities; here it always refuses */
    public static Map getCapabilityValueMap(String licPath) throws Exception
    {
        throw new Exception("The licence " + licPath + " cannot be verified: no licence key is available.");
    }
}
