/*
 * String helpers for SMS text and SQL building. toSqlString makes a quoted SQL literal. Other
 * methods split text at the first blank, by a regex, into fixed-length chunks that leave room for
 * a configured numbering prefix, or by a one-character separator. strSplit collapses repeated
 * separators and is used by strToList and replaceAll. The others keep empty segments or replace
 * single characters only. isAsciiString checks the high bit of every default-charset byte and
 * controls the chunk size in splitLength.
 */
package com.huawei.eie.sms.util;

import com.huawei.eie.sms.common.SMServerConfig;

import java.util.ArrayList;

public class StringTools
{
    //过滤 ’, 变成 ‘’;
    public static StringBuffer toSqlString(String sqls){
        // Wraps the text in single quotes and doubles each embedded quote; O'Brien becomes
        // 'O''Brien'. Null or empty gives ''.
        StringBuffer sb = new StringBuffer("'");
        if(sqls==null||sqls.length()==0){
            sb.append("'");
            return sb;
        }
        char cc;
        for(int i=0; i<sqls.length(); i++){
            cc = sqls.charAt(i);
            if(cc=='\''){
                sb.append("'");
            }
            sb.append(cc);
        }
        sb.append("'");
        return sb;
    }

    /**
     * Returns two elements: the trimmed text before the first space, and everything after it
     * untrimmed. For example, "CMD a b" gives ["CMD", "a b"]. No space gives an empty list.
     */
    public static ArrayList<String> splitByFirstBlank(String str)
    {
        ArrayList<String> aList = new ArrayList<String>();

        String strTemp = null;

        if ((str == null) || "".equals(str))
        {
            return aList;
        }

        int blankNum = str.indexOf(" ");

        if ((blankNum <= -1) || (blankNum >= str.length()))
        {
            return aList;
        }

        strTemp = str.substring(0, blankNum).trim();
        aList.add(strTemp);

        strTemp = str.substring(blankNum + 1, str.length());
        aList.add(strTemp);

        return aList;
    }

    public static ArrayList<String> splitSubStr(String str, String splitor)
    {
        String[] strTemp = null;

        ArrayList<String> aList = new ArrayList<String>();

        // String.split treats splitor as a regular expression. Empty pieces are dropped and the
        // rest are trimmed, so a piece of only spaces becomes "". A null str throws
        // NullPointerException.
        strTemp = str.split(splitor);

        if (strTemp != null)
        {
            for (int i = 0; i < strTemp.length; i++)
            {
                if ((strTemp[i] != null) && (!strTemp[i].equals("")))
                {
                    aList.add(strTemp[i].trim());
                }
            }
        }

        return aList;
    }

    public static ArrayList<String> splitLength(String str, int divideLen)
    {
        ArrayList<String> aList = new ArrayList<String>();

        String temp = null;

        int strLength = str.length();

        // Length of the numbering prefix added to each part, taken from configuration.
        int prefLen = getSmDividePrefLen();

        // Pure ASCII text gets double the limit and double the prefix allowance.
        if (isAsciiString(str))
        {
            divideLen *= 2;
            prefLen *= 2;
        }

        if (strLength <= divideLen)
        {
            aList.add(str);
        }
        else
        {
            // Each chunk leaves room for the prefix, so divideLen must stay above prefLen for the
            // loop to shorten str. Example: limit 70, prefix length 4, and 300 ASCII characters
            // give a limit of 140, chunks of 132, and parts of 132, 132 and 36.
            divideLen = divideLen - prefLen;

            while (strLength > divideLen)
            {
                temp = str.substring(0, divideLen);
                aList.add(temp);
                str = str.substring(divideLen);
                strLength = str.length();
            }

            aList.add(str);
        }

        return aList;
    }

    private static int getSmDividePrefLen()
    {
        String prefStr = SMServerConfig.getSmDividePref();

        if (prefStr == null)
        {
            return 0;
        }
        if (prefStr.indexOf("${No}") != -1)
        {
            // The "${No}" placeholder counts as 2 characters. For example, "(${No})" gives 2 + 2 =
            // 4.
            return (prefStr.replace("${No}", "").length() + 2);
        }

        return prefStr.length();
    }

    /**
     * 判断短信文本串是否为纯ASCII码串.
     *
     * @param tempStr String
     * @return boolean
     */
    public static boolean isAsciiString(String tempStr)
    {
        boolean flag = true;

        // Bytes come from the default charset; any byte with the high bit set means the text is
        // not pure ASCII.
        byte[] temp = tempStr.getBytes();

        for (int i = 0; i < temp.length; i++)
        {
            if ((temp[i] & 0x80) != 0)
            {
                flag = false;

                break;
            }
        }

        return flag;
    }

   
    /**
     * 连续的分隔符仅保留一个，并去掉前后的分隔符。
     *
     * @param str
     *            源字符串
     * @param split
     *            分隔符
     *
     * @return String 处理后的字符串
     */
    private static String strSplit(String str, String split)
    {
        if ((str == null) || (split == null))
        {
            return null;
        }

        try
        {
            // Each pass removes one character where a doubled separator sits. Example: ",,a,,b,"
            // becomes ",a,b,", then the head and tail strips give "a,b".
            while (str.indexOf(split + split) > -1)
            {
                str = str.substring(0, str.indexOf(split + split))
                        + str.substring(str.indexOf(split + split) + 1);
            }
            // An empty string makes substring throw here, and the catch returns "". A string of
            // only separators also ends as "".
            if (str.substring(0, 1).equals(split))
            {
                str = str.substring(1); // 去掉头部的分割符
            }
            if (str.substring(str.length() - 1).equals(split))
            {
                str = str.substring(0, str.length() - 1); // 去掉尾部的分割符
            }

            return str;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * 连续split字符,仅保留一个
     *
     * @param str
     * @param split
     * @return
     */
    public static String strSplit2(String str, String split)
    {
        if ((str == null) || (split == null))
        {
            return null;
        }

        try
        {
            // Collapses doubled separators the same way as strSplit but keeps any leading or
            // trailing one, so ",,a,,b," gives ",a,b,".
            while (str.indexOf(split + split) > -1)
            {
                str = str.substring(0, str.indexOf(split + split))
                        + str.substring(str.indexOf(split + split) + 1);
            }

            return str;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * 拆分字符串，并存储到ArrayList中.
     * @param str
     * @param split
     * @return
     */
    public static ArrayList<String> strToList(String str, String split)
    {
        if ((str == null) || (split == null))
        {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();

        // After strSplit, the loop steps past one character per separator, so split is treated as
        // one character. Example: "a,,b," becomes "a,b", which gives ["a", "b"]. Only the
        // no-separator case is trimmed.
        str = strSplit(str, split); // 去掉重复及两头的分隔符
        String s1;

        if (str.indexOf(split) == -1)
        {
            list.add(str.trim());

            return list;
        }

        while (str.indexOf(split) > -1)
        {
            int L1 = str.indexOf(split);
            s1 = str.substring(0, L1);
            if (!"".equals(s1))
            {
                list.add(s1);
            }
            str = str.substring(L1 + 1);
            if (str.indexOf(split) == -1)
            {
                list.add(str);
            }
        }

        return list;
    }

    /**
     * Unlike strToList, nothing is collapsed first, and each empty segment becomes " ". Example:
     * ",a,,b," gives [" ", "a", " ", "b", " "].
     */
    public static ArrayList<String> strToList2(String str, String split)
    {
        if ((str == null) || (split == null))
        {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();

        String s1;

        if (str.indexOf(split) == -1)
        {
            list.add(str.trim()); // 只删除两端的空格
            return list;
        }

        while (str.indexOf(split) > -1)
        {
            int L1 = str.indexOf(split);
            s1 = str.substring(0, L1);
            if (!"".equals(s1))
            {
                list.add(s1);
            }
            else
            {
                // 空段以一个空格表示
                list.add(" ");
            }

            // When no separator is left, the remainder is the last segment and is added trimmed,
            // or as " " if blank.
            str = str.substring(L1 + 1);
            if (str.indexOf(split) == -1)
            {// 最后一段
                if (!"".equals(str.trim()))
                {
                    list.add(str.trim());
                }
                else
                {
                    list.add(" ");
                }
            }
        }

        return list;
    }

    /**
     * 替换原来的字符串.
     *
     * @param value
     *            原来的字符串
     * @param one
     *            被替换掉的字符串
     * @param two
     *            要替换上去的字符串
     *
     * @return String 处理后的字符串
     *
     */
    public static String replaceAll(String value, String one, String two)
    {
        if ((value == null) || (one == null) || (two == null))
        {
            return null;
        }

        // Strips and collapses the separator before replacing; ("a,,b", ",", ";") gives "a;b".
        value = strSplit(value, one); // 去掉重复及头尾的分割符

        StringBuffer ret = new StringBuffer();

        try
        {
            for (int i = 0; i < value.length(); i++)
            {
                // Compares one character at a time, so a multi-character one never matches.
                String tmp = value.substring(i, i + 1);

                if (tmp.equals(one))
                {
                    tmp = two;
                }
                ret.append(tmp);
            }
        }
        catch (Exception ex)
        {
            ret.append("");
        }

        return ret.toString();
    }

    /**
     * Same single-character replacement without collapsing first; ("a,,b", ",", ";") gives "a;;b".
     */
    public static String replaceAll2(String value, String one, String two)
    {
        if ((value == null) || (one == null) || (two == null))
        {
            return null;
        }

        StringBuffer ret = new StringBuffer();

        try
        {
            for (int i = 0; i < value.length(); i++)
            {
                String tmp = value.substring(i, i + 1);

                if (tmp.equals(one))
                {
                    tmp = two;
                }
                ret.append(tmp);
            }
        }
        catch (Exception ex)
        {
            ret.append("");
        }

        return ret.toString();
    }

    /**
     * Returns the first 12 characters, or the text "null" for a null message.
     */
    public final static String getMsgPrefixtion(String msg)
    {
        if (msg == null)
        {
            return "null";
        }

        if (msg.length() > 12)
        {
            return msg.substring(0, 12);
        }

        return msg;
    }

    public static void main(String[] args)
    {
        String s = "13411111111\u300013411111111 13411111111 13411111111 13411111111 13411111111";
        String[] ss = s.split(" ");

        for (int index = 0; index < ss.length; index++)
        {
            System.out.println(ss[index]);
        }
    }
}
