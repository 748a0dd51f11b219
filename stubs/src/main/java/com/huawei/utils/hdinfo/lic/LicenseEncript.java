/*
 * Stand-in for the maker's licence encryption com.huawei.utils.hdinfo.lic.LicenseEncript
 * (not available). No licence key exists, so no licence can be made: Encript always refuses.
 */
package com.huawei.utils.hdinfo.lic;

public class LicenseEncript
{
    public static void Encript(String srcXmlPath, String licPath) throws Exception
    {
        throw new Exception("no licence key exists: a licence can not be made (" + licPath + ")");
    }
}
