/*
 * Helpers for SMS sending. Byte-versus-character counts in the default charset decide whether text
 * is treated as multi-byte. Long text is cut into numbered parts, or into parts with a 6-byte
 * concatenation header. Message-ID bytes become hex strings, optionally with an offset added to
 * the last two bytes. A sequence id is read from fixed offsets of a response buffer. Sorted
 * integer IDs become compact SQL "=" or "between" conditions, optionally split into several
 * strings by length. Two checks report how much of the maximum heap is still available.
 */
package com.huawei.eie.sms.util;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.smproxy.util.TypeConvert;

import java.util.ArrayList;

public class SMSTool
{
    /**
     * True when the default charset encodes at least one character in more than one byte, since
     * the byte count then exceeds the char count.
     */
    public final static boolean includeChinese(String asContent)
    {
        if (asContent.getBytes().length != asContent.length())
        {
            return true;
        }
        return false;
    }

    /**
     * The limit is 70 characters for multi-byte text and 160 otherwise; only strictly longer text
     * exceeds it.
     */
    public final static boolean exceedLength(String asContent)
    {
        if (SMSTool.includeChinese(asContent))
        {
            if (asContent.length() > 70)
            {
                return true;
            }
            return false;
        }
        else
        {
            if (asContent.length() > 160)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Pattern 1 gives human-readable numbered parts and pattern 2 gives parts with a binary
     * header. Any other pattern, and null or empty content, returns null.
     */
    public final static ArrayList divideSM(String asContent,
            int aiDividePattern)
    {
        if ((asContent == null) || "".equals(asContent))
        {
            return null;
        }
        asContent = String.valueOf(asContent);

        ArrayList<String> asltContents = new ArrayList<String>();
        int iLoop = 0;
        String wsDividePart = null;

        asltContents.clear();

        if (aiDividePattern == 1)
        {
            if (includeChinese(asContent))
            {
                // Multi-byte text is capped at 325 characters, which is five parts of 65. Example:
                // 150 characters become parts of 65, 65 and 20, each prefixed "(第n条)" with n = 1,
                // 2, 3.
                if (asContent.length() > 325)
                {
                    asContent = asContent.substring(0, 325);
                }

                while (asContent.length() > 0)
                {
                    if (asContent.length() > 65)
                    {
                        wsDividePart = asContent.substring(0, 65);
                        asContent = asContent.substring(65);
                    }
                    else
                    {
                        wsDividePart = String.valueOf(asContent);
                        asContent = "";
                    }
                    iLoop++;
                    wsDividePart = "(第".concat(String.valueOf(iLoop))
                            .concat("条)").concat(wsDividePart);
                    asltContents.add(wsDividePart);
                }
                return asltContents;
            }
            else
            {
                // Single-byte text is capped at 785 characters, which is five parts of 157, each
                // prefixed "(n)".
                if (asContent.length() > 785)
                {
                    asContent = asContent.substring(0, 785);
                }

                while (asContent.length() > 0)
                {
                    if (asContent.length() > 157)
                    {
                        wsDividePart = asContent.substring(0, 157);
                        asContent = asContent.substring(157);
                    }
                    else
                    {
                        wsDividePart = String.valueOf(asContent);
                        asContent = "";
                    }
                    iLoop++;
                    wsDividePart = "(".concat(String.valueOf(iLoop))
                            .concat(")").concat(wsDividePart);
                    asltContents.add(wsDividePart);
                }
                return asltContents;
            }
        }
        if (aiDividePattern == 2)
        {
            // A reference value from 0 to 126, shared by every part of this message so the parts
            // can be matched together.
            byte bReference = (byte) Math.floor(Math.random() * 127);

            // The 320-character cap allows at most five parts of 67.
            if (asContent.length() > 320)
            {
                asContent = asContent.substring(0, 320);
            }

            // The part count, rounded up: 200 characters gives 3 parts of 67, 67 and 66 characters,
            // and 134 gives 2.
            int iMaxDivide = (asContent.length() + 66) / 67;
            while (asContent.length() > 0)
            {
                if (asContent.length() > 67)
                {
                    wsDividePart = asContent.substring(0, 67);
                    asContent = asContent.substring(67);
                }
                else
                {
                    wsDividePart = String.valueOf(asContent);
                    asContent = "";
                }
                try
                {
                    iLoop++;
                    // Each part becomes 6 header bytes (05, 00, 03, reference, total parts, part
                    // number) followed by the part's bytes in the default charset. The whole array
                    // is then decoded back into a String with the same charset.
                    byte[] bodybyte = wsDividePart.getBytes();
                    int messagelen = 6 + bodybyte.length;
                    byte[] messagebyte = new byte[messagelen];
                    messagebyte[0] = 0x05;
                    messagebyte[1] = 0;
                    messagebyte[2] = 0x03;
                    messagebyte[3] = bReference;
                    messagebyte[4] = (byte) iMaxDivide;
                    messagebyte[5] = (byte) iLoop;
                    System.arraycopy(bodybyte, 0, messagebyte, 6,
                            bodybyte.length);
                    String message = new String(messagebyte);

                    asltContents.add(message);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return asltContents;
        }
        return null;
    }

    /**
     * Hex-encodes buf at two lowercase digits per byte. When addrIndex > 0, buf must have at least
     * 2 bytes; all but the last two are encoded as they are, and the last two are replaced by a
     * 16-bit value with addrIndex added.
     */
    public static final String msgId2hexStr(byte[] buf, int addrIndex)
    {
        StringBuffer sb = new StringBuffer(buf.length * 2);
        if (addrIndex > 0)
        {
            byte[] frontBytes = new byte[buf.length - 2];
            System.arraycopy(buf, 0, frontBytes, 0, frontBytes.length);
            byte2str(frontBytes, sb);
            byte[] lastBytes = new byte[] { 0x00, 0x00, 0x00, 0x00 };
            // The last two bytes go into positions 2 and 3 of a 4-byte array for
            // TypeConvert.byte2int. The mask keeps only the low 16 bits before addrIndex is added.
            System.arraycopy(buf, buf.length - 2, lastBytes, 2, 2);
            int tempInt = TypeConvert.byte2int(lastBytes) & 0x0000FFFF;
            tempInt = tempInt + addrIndex;
            byte[] tempBuff = TypeConvert.int2byte(tempInt);
            byte[] last2bytes = new byte[2];
            // Only positions 2 and 3 of the converted sum are kept, so the output always has 2 ×
            // buf.length hex digits.
            System.arraycopy(tempBuff, 2, last2bytes, 0, 2);
            byte2str(last2bytes, sb);
        }
        else
        {
            byte2str(buf, sb);
        }
        return sb.toString();
    }

    public static final void byte2str(byte[] buf, StringBuffer sb)
    {
        // Null or empty input appends nothing.
        if ((buf == null) || (buf.length == 0))
        {
            sb.append("");
            return;
        }
        int aa = 0;
        for (int index = 0; index < buf.length; index++)
        {
            // Masking gives the unsigned value 0–255. Values below 16 get a leading zero, so 0x0A
            // gives "0a" and 0xF3 gives "f3".
            aa = (buf[index]) & 0xFF;
            if ((aa < 16) && (aa >= 0)) // 需要补零， 在16进制中如果只有一位，则不足两位的前面得补零
            {
                sb.append("0");
            }
            sb.append(Integer.toHexString(aa)); // 转换为十六进制
        }
    }

    /**
     * Left-pads with zeros to len characters; for example, (20, 10) gives "0000000020". A number
     * already len digits or longer is returned unchanged.
     */
    public static final String intToFixedLenStr(int num, int len)
    {
        StringBuffer buf = new StringBuffer();
        String numStr = String.valueOf(num);
        int subLen = len - numStr.length();
        if (subLen <= 0)
        {
            return numStr;
        }
        while (buf.toString().length() < subLen)
        {
            buf.append("0");
        }
        buf.append(numStr);
        return buf.toString();
    }

    /**
     * src must have at least 8 bytes. Bytes 6 and 7 fill the low positions of a 4-byte array with
     * two zero bytes in front, and TypeConvert.byte2int converts it.
     */
    public final static int getCmppGwRespSequenceId(byte[] src)
    {
        byte IMP = 0;
        byte N1_8 = src[7];
        byte N9_16 = src[6];

        return TypeConvert.byte2int(new byte[] { IMP, IMP, N9_16, N1_8 });
    }

    /**
     * Sorts ascending in place. Each position is compared with every later one and swapped when
     * larger, so position index holds the minimum of the rest after its inner loop; O(n²). A null
     * element throws NullPointerException.
     */
    public final static void bubbleOrder(ArrayList<Integer> lst)
    {
        Integer integ = null;
        Integer integInner = null;
        Integer tempInt = null;

        for (int index = 0; index < (lst.size() - 1); index++)
        {
            for (int iix = (index + 1); iix < lst.size(); iix++)
            {
                integ = lst.get(index);
                integInner = lst.get(iix);

                if (integ.intValue() > integInner.intValue())
                {
                    tempInt = integ;
                    lst.set(index, integInner);
                    lst.set(iix, tempInt);
                }
            }
        }
    }

    /**
     * The input must already be sorted ascending, for example by bubbleOrder. Runs of consecutive
     * values become "keyId between a and b" and single values become "keyId=a", joined with " or
     * ". An empty list gives "".
     */
    public final static String toOrderedSqlById(String keyId,
            ArrayList<Integer> arr)
    {
        StringBuffer sb = new StringBuffer();
        int current = -1;
        int startPos = -1;
        int previous = -1;

        for (int index = 0; index < arr.size(); index++)
        {
            current = arr.get(index).intValue();
            if (startPos == -1)
            {
                startPos = current;
            }
            else
            {
                // A gap closes the current run. Example with keyId "id" and [1,2,3,5,7,8]: 5
                // closes "id between 1 and 3", 7 closes "id=5", and the final block adds "id
                // between 7 and 8". The result is " id between 1 and 3 or id=5 or id between 7 and
                // 8".
                if ((current - previous) > 1)
                {
                    if (sb.length() != 0)
                    {
                        sb.append(" or ");
                    }
                    else
                    {
                        sb.append(" ");
                    }
                    if (startPos == previous)
                    {
                        sb.append(keyId);
                        sb.append("=" + startPos);
                    }
                    else
                    {
                        sb.append(keyId);
                        sb.append(" between " + startPos + " and " + previous);
                    }

                    startPos = current;
                }
                else if ((current - previous) == 0)
                {
                    continue;
                }
            }
            previous = current;
        }

        // The last run is written here because it is never closed by a gap. When it is the only
        // run, no leading space is added, so [4,5] gives "id between 4 and 5".
        if (startPos != -1)
        {
            if (sb.length() != 0)
            {
                sb.append(" or ");
            }
            if (startPos == previous)
            {
                sb.append(keyId);
                sb.append("=" + startPos);
            }
            else
            {
                sb.append(keyId);
                sb.append(" between " + startPos + " and " + previous);
            }
        }

        return sb.toString();
    }

    /**
     * Same conditions as the overload above, but output is split into several strings, each a
     * complete OR expression. Empty input gives " 1>1 ", which matches no row. One element gives "
     * keyId=x ".
     */
    public final static ArrayList<String> toOrderedSqlById(String keyId,
            int maxLen, ArrayList<Integer> arr)
    {
        ArrayList<String> rets = new ArrayList<String>();
        if (arr.size() == 0)
        {
            rets.add(" 1>1 ");
            return rets;
        }
        else if (arr.size() == 1)
        {
            rets.add(" " + keyId + "=" + arr.get(0) + " ");
            return rets;
        }
        StringBuffer sb = new StringBuffer();
        int currentValue = (arr.get(0)).intValue();
        int previousValue = (arr.get(0)).intValue();
        int startValue = (arr.get(0)).intValue();

        for (int index = 1; index < arr.size(); index++)
        {
            currentValue = (arr.get(index)).intValue();
            if ((currentValue - previousValue) > 1)
            {
                if (sb.length() != 0)
                {
                    sb.append(" or ");
                }
                else
                {
                    sb.append(" ");
                }
                if (startValue == previousValue)
                {
                    sb.append(keyId);
                    sb.append("=" + startValue);
                }
                else
                {
                    sb.append(keyId);
                    sb.append(" between " + startValue + " and "
                            + previousValue);
                }
                startValue = currentValue;
                // A string is emitted once it reaches maxLen after a run is closed, so a string
                // can be longer than maxLen. Example, maxLen 20 with [1,2,3,5,7,8]: " id between 1
                // and 3 or id=5" (27 characters) is emitted, and " id between 7 and 8" follows as
                // the second string.
                if (sb.length() >= maxLen)
                {
                    rets.add(sb.toString());
                    sb.delete(0, sb.length());
                }
            }
            previousValue = currentValue;
        }

        if (sb.length() != 0)
        {
            sb.append(" or ");
        }
        else
        {
            sb.append(" ");
        }
        // The final run ends at currentValue, the last element read in the loop.
        if (startValue == currentValue)
        {
            sb.append(keyId);
            sb.append("=" + startValue);
        }
        else
        {
            sb.append(keyId);
            sb.append(" between " + startValue + " and " + currentValue);
        }
        rets.add(sb.toString());
        sb.delete(0, sb.length());
        return rets;
    }

    public static final boolean isExceedMemonyCapacity()
    {
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Heap still available = max minus used, where used is total minus free. Example: max 1000
        // MB, total 980 MB and free 20 MB give 40 MB, which is 4%, below 5%, so a warning is
        // logged and true is returned.
        long realFreeMemory = (maxMemory + freeMemory - Runtime.getRuntime()
                .totalMemory());
        boolean flag = false;
        if ((realFreeMemory * 1.0 / (maxMemory * 1.0)) < 0.05)
        {
            SMSLogger.getLogger().warn(
                    "memory overloadding:realFreeMemory" + realFreeMemory
                            + " maxMemory:" + maxMemory);

            flag = true;
        }
        else
        {
            flag = false;
        }

        return flag;
    }

    /**
     * The same available-heap measure as isExceedMemonyCapacity, as a fraction from 0 to 1 of the
     * maximum heap.
     */
    public static final double getRealFreeMemoryPercentage()
    {
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        long realFreeMemory = (maxMemory + freeMemory - Runtime.getRuntime()
                .totalMemory());
        return (realFreeMemory * 1.0 / (maxMemory * 1.0));
    }

    /**
     * Prints a padded number, then the hex form of a fixed 8-byte ID with offsets 0 to 99 added to
     * its last two bytes.
     */
    public static final void main(String[] args)
    {
        System.out.println(">>" + intToFixedLenStr(20, 10));
        for (int index = 0; index < 100; index++)
        {
            System.out
                    .println(">>"
                            + msgId2hexStr(new byte[] { 0x75, 0x27, 0x2B, (byte) 0xC0,
                                    0x02, (byte) 0xF3, (byte) 0xFF, (byte) 0xF1 }, index));
        }
    }
}
