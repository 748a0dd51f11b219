package com.huawei.api.smsend.common;

import com.huawei.insa2.util.SecurityTools;

import java.io.BufferedReader;
import java.io.FileReader;

public class Tools {

    /**
     * The same digest as the login check of DBSMProxy, so tbl_operator holds one form.
     */
    public static String digest(String s) {
        return SecurityTools.digest(s);
    }

    /**
     * True if every non-blank line of the file is an 11-digit number.
     */
    public static boolean checkFile(String path) throws Exception {
        BufferedReader br = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() != 0 && !line.matches("\\d{11}")) {
                    return false;
                }
            }
            return true;
        } finally {
            br.close();
        }
    }
}
