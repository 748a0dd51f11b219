/*
 * Helpers for files in the working directory, using the platform default charset. readLine returns
 * a file's trimmed, non-blank lines. crtFileName makes a timestamp name that is unique within the
 * process, using the shared lastNameTime under the class lock. crtFile and writeFile each get such
 * a name, call dltFile on it, then write the content. The other methods delete, rename or create
 * files, report sizes in bytes, KB or MB, and list a directory. Most failures are logged or
 * swallowed and come back as ordinary return values, not exceptions.
 */
package com.huawei.eie.sms.util;

import com.huawei.eie.sms.common.SMSLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileTools
{
    public FileTools()
    {
    }

    /**
     * Returns each line trimmed, with blank lines dropped. A missing file gives an empty list. An
     * IOException is logged and the lines read so far are still returned.
     */
    public static ArrayList<String> readLine(String file)
    {
        String strTemp = null;
        ArrayList<String> aList = new ArrayList<String>();

        File workFile = new File(file);
        BufferedReader br = null;

        try
        {
            if (workFile.exists())
            {
                // InputStreamReader with no charset argument decodes with the platform default
                // charset.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(workFile)));

                while((strTemp = br.readLine()) != null)
                {
                    if (strTemp != null)
                    {
                        strTemp = strTemp.trim();
                    }

                    if ((null == strTemp) || ("".equals(strTemp)))
                    {
                        continue;
                    }

                    aList.add(strTemp);
                }
            }
        }
        catch (IOException e)
        {
            SMSLogger.getLogger().error(" Read file OnLine err!", e);
        }
        finally
        {
            // The reader is closed in finally so the handle is released after a read error too; a
            // failure while closing is only logged.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (Exception e)
                {
                    SMSLogger.getLogger().error(" close inputstream error!", e);
                }
            }
        }

        return aList;
    }

    /**
     * 删除某一文件.
     * @param filePath String
     */
    public final static void delFile(String filePath)
    {
        // Nothing is returned, so the caller cannot tell whether File.delete removed the file.
        new File(filePath).delete();
    }

    /**
     * A raw list: each element is cast to String, so any other element type throws
     * ClassCastException.
     */
    public static void delFiles(ArrayList filePathList)
    {
        for (int i = 0; i < filePathList.size(); i++)
        {
            delFile((String) filePathList.get(i));
        }
    }

    /**
     * Milliseconds of the last name handed out; it is read and written only inside the
     * synchronized crtFileName, which keeps names strictly increasing.
     */
    private static long lastNameTime = 0;

    public synchronized static String crtFileName(String sType)
    {
        String fileName = null; // 临时文件名
        // Each call takes a later millisecond than the one before, so two calls in the same
        // millisecond still get different names.
        lastNameTime = Math.max(System.currentTimeMillis(), lastNameTime + 1);
        Date now = new Date(lastNameTime); // 获取现在的时间
        // A fresh SimpleDateFormat is made per call because that class is not thread-safe. Names
        // are 15 digits, then "." and sType.
        Format formatter = new SimpleDateFormat("yyMMddHHmmssSSS");
        fileName = formatter.format(now) + "." + sType;
        return fileName;
    }

    /**
     * A missing path gives 0, the same as an empty file.
     */
    public static long getFileLength(String pathName) throws Exception
    {
        long fLength = 0;
        File file = new File(pathName);

        if (file.exists())
        {
            fLength = file.length();
        }

        return fLength;
    }

    public static double getFileLengthK(String pathName) throws Exception
    {
        return getFileLength(pathName) / 1024.0;
    }

    /**
     * 获取文件大小
     * @param pathName String
     * @param n int
     * @return String
     * @throws Exception
     */
    public String getFileLengthK(String pathName, int n) throws Exception
    {
        double dLength = 0.0;
        dLength = getFileLength(pathName) / 1024.0;

        // 取精度
        String ns = "0.";
        StringBuffer nsb = new StringBuffer();

        // Builds the string "0." followed by n-1 zeros and a 1, which is 10 to the power -n; for n
        // = 2 that is "0.01".
        for (int i = 0; i < (n - 1); i++)
        {
            nsb.append("0");
        }
        ns = ns + nsb.toString() + "1";

        double accuracy = Double.parseDouble(ns);

        dLength = dLength + accuracy;

        String dLengthS = String.valueOf(dLength);

        int m = dLengthS.indexOf(".");

        // Keeps n digits after the point, truncating. Example: 1536 bytes is 1.5 KB, plus 0.01 is
        // 1.51, and with n = 2 the result is "1.51".
        return dLengthS.substring(0, m + n + 1);
    }

    public static double getFileLengthM(String pathName) throws Exception
    {
        return ((getFileLength(pathName) / 1024.0) / 1024.0);
    }

    /**
     * Returns true once the existence check and delete have run, whatever File.delete reports. It
     * returns false only if an exception is thrown. Synchronized on the class, like crtFileName.
     */
    public synchronized static boolean dltFile(String sFileName)
    {
        boolean flag = false;

        try
        {
            File f = new File(sFileName);

            if (f.exists())
            {
                f.delete();
            }

            flag = true;

            return flag;
        }
        catch (Exception e)
        {
            flag = false;
            return flag;
        }
        finally
        {
            return flag;
        }
    }

    /**
     * Writes content to a new file named by crtFileName(fileType) in the working directory and
     * returns that name.
     */
    public static String crtFile(String content, String fileType)
    {
        String filePath = "";
        String fileName = "";

        try
        {
            filePath = "";
            fileName = crtFileName(fileType);
            filePath += fileName;
            // Removes any file already at that name, so FileWriter starts from an empty file.
            dltFile(filePath);

            BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
            try
            {
                out.write(content);
            }
            finally
            {
                out.close();
            }
            return fileName;
        }
        catch (IOException e)
        {
            return fileName;
        }
        finally
        {
            // Because this finally returns, fileName comes back in every case, including after an
            // IOException.
            return fileName;
        }
    }
    
    /**
     * Writes the content to a new file whose name is prefixed with i.
     * @param content
     * @param fileType
     * @param i
     * @return
     */
    public static String writeFile(String content, String fileType, int i)
    {
        String filePath = "";
        String fileName = "";
        String tempFileName = "";

        try
        {
            fileName = crtFileName(fileType);
            // The counter is put in front of the timestamp name; for example, i = 3 gives "3"
            // followed by the 15 digits, ".", and fileType.
            tempFileName = String.valueOf(i) + fileName;
            filePath += tempFileName;
            dltFile(filePath);

            BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
            try
            {
                out.write(content);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
        }

        // The prefixed name is returned even if writing failed, because the IOException is
        // swallowed.
        return tempFileName;
    }

    /**
     * If oldFile exists it is renamed to newFile. Otherwise an empty newFile is created. Returns
     * whether that step succeeded, and false on any exception.
     */
    public static boolean renameFile(String oldFile, String newFile)
    {
        boolean flag = false;

        try
        {
            File fOld = new File(oldFile);
            File fNew = new File(newFile);

            if (fOld.exists())
            {
                if (fOld.renameTo(fNew))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                if (fNew.createNewFile())
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }

            return flag;
        }
        catch (Exception e)
        {
            flag = false;
            return flag;
        }
        finally
        {
            return flag;
        }
    }
    
    public static String[] getFileList(String pathName) throws Exception
    {
    // File.list returns null when the path is not a directory or cannot be read.
    return new File(pathName).list();
    }

}
