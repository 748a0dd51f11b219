/*
 * Provides stateless static helpers used around short-message sending. They convert between
 * java.util.Date and java.sql.Timestamp, test whether a path can be opened, and load the lines of
 * a file that hold 11-character numbers. checkLogin digests the password with Tools.digest and
 * passes the user, the digest and the caller's connection to CheckLogin. getRandom builds a string
 * from Math.random scaled by the sum of the current calendar fields.
 */
package com.huawei.api;

import com.huawei.api.smsend.common.Tools;
import com.huawei.api.smsend.db.CheckLogin;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A tool for short message related operation
*/
public class SMTools {

    /**
     * Convert java.util.date to java.sql.imestramp
     * @param uDate java.util.date
     * @return java.sql.imestramp
    */
    public static java.sql.Timestamp toSqlDate(java.util.Date uDate) {
        // Returns null for a null input instead of letting getTime throw a NullPointerException.
        if (uDate == null)
            return null;
        return new java.sql.Timestamp(uDate.getTime());
    }

    /**
     * Convert java.sql.imestramp  to java.util.Date to
     * @param sDate java.sql.imestramp 
     * @return java.util.Date
    */
    public static java.util.Date toUtilDate(java.sql.Timestamp sDate) {
        if (sDate == null)
            return null;
        // Only the millisecond value carries over, so sub-millisecond nanoseconds held by the
        // Timestamp are dropped.
        return new java.util.Date(sDate.getTime());
    }

    /**
     * Whether certain file exists
     * @param fileName File name
     * @return The file is found then returns true else returns false;
    */
    public static boolean isFile(String fileName) {
        try {
            // FileReader also throws FileNotFoundException for a directory or an unreadable path,
            // so those return false as well.
            FileReader fr = new FileReader(fileName);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the lines of a file that are 11-digit numbers into a list
     */
    public static ArrayList readFileToList(String filepath) {
        // Relative paths are resolved under the configured directory when one is set; for example,
        // a config path /etc/sm with nums.txt gives /etc/sm/nums.txt, while absolute paths are
        // used unchanged.
        if (!SMAPIConfig.getConfigFilePath().equals("") && !new java.io.File(filepath).isAbsolute())
            filepath = SMAPIConfig.getConfigFilePath() + "/" + filepath;
        ArrayList list = new ArrayList();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(filepath);
            br = new BufferedReader(fr);
            String line = br.readLine();
            while (line != null) {
                // The length test trims the line, but the later parse does not; a line like "
                // 13800000000" passes here, then fails Long.valueOf and is skipped.
                if (line.trim().length() != 11) {
                    // Each skip branch must read the next line before continue; otherwise the loop
                    // would retest the same line forever.
                    line = br.readLine();
                    continue;
                }
                try {
                    // A leading + or - parses, so an 11-character line such as +1234567890 is also
                    // kept.
                    Long.valueOf(line);
                } catch (Exception ex) {
                    line = br.readLine();
                    continue;
                }
                list.add(line);
                line = br.readLine();
            }
        } catch (Exception ex) {
            // Any failure, such as a missing file, is only printed, and the lines collected so far
            // are returned, possibly an empty list.
            ex.printStackTrace();
        } finally {
            // Errors while closing are swallowed, including a null reader left by a failed open,
            // so the method always reaches the return.
            try {
                br.close();
                fr.close();
            } catch (Exception e) {}
        }
        return list;
    }

    public static String checkLogin(String user, String password, Connection conn) {
        // A null or blank user returns null without touching the database.
        if ((user == null) || "".equals(user.trim())) {
            return null;
        }
        if (password == null) {
            // A null password is digested as an empty string rather than failing.
            password = "";
        }
        String digestedPassword = Tools.digest(password);
        return new CheckLogin().checkLogin(user, digestedPassword, conn);
    }

    /**
     * 生成一个唯一标识    
     */
    public static String getRandom() {
       Date d = new Date(System.currentTimeMillis());
       GregorianCalendar gc = new GregorianCalendar();
       gc.setTime(d);
       int tcurr_year = gc.get(Calendar.YEAR);
       // Calendar.MONTH is zero-based and the year term dominates the sum, so the scale is only
       // slightly above the current year.
       int tcurr_month = gc.get(Calendar.MONTH);
       int tcurr_date = gc.get(Calendar.DATE);
       int tcurr_hour = gc.get(Calendar.HOUR_OF_DAY);
       int tcurr_minute = gc.get(Calendar.MINUTE);
       int tcurr_second = gc.get(Calendar.SECOND);
       int tcurr_m = gc.get(Calendar.MILLISECOND);
       return (Math.random() *
               (tcurr_year + tcurr_month + tcurr_date + tcurr_hour + tcurr_minute + tcurr_second + tcurr_m)) + "";
    }

    public static void main(String[] args) {

        // Prints the digest of an empty string after a ">>" prefix.
        System.out.println(">>" + Tools.digest(""));
    }

}
