/*
 * Builds and decodes binary WAP push payloads that travel as hex text. getWapPushContentEX places
 * fixed byte headers, the UTF-8 URL, a display-text header, the UTF-8 content and an end marker
 * into one array, then hex-encodes it with byte2HexStr. checkForWapPushMessage turns such hex
 * content back into bytes with hexStr2Byte when the message qualifies. Every method is static and
 * no byte table is written, so there is no instance state.
 */
package com.huawei.eie.sms.sm;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.smmanager.SMConst;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WapPushMessage {
    private static final byte[] WapPushHeader1 = { 0X0B, 0X05, 0X04, 0X0B, (byte) 0X84, 0X23, (byte) 0XF0, 0X00, 0X03, 0X03, 0X01, 0X01 };
    private static final byte[] WapPushHeader2 = { 0X29, 0X06, 0X06, 0X03, (byte) 0XAE, (byte) 0X81, (byte) 0XEA, (byte) 0X8D, (byte) 0XCA };
    private static final byte[] WapPushIndicator = { 0X02, 0X05, 0X6A, 0X00, 0X45, (byte) 0XC6, 0X0C, 0X03 }; // followed by the URL bytes
    private static final byte[] WapPushDisplayTextHeader = { 0X00, 0X01, 0X03 };
    private static final byte[] EndOfWapPush = { 0X00, 0X01, 0X01 };

    /**
     * Writes each byte from sPos to ePos inclusive as 0x, two lowercase hex digits and a trailing
     * space; {0x0A, (byte)0xFF} over 0..1 gives "0x0a 0xff ".
     */
    public static String byte2HexStr(byte[] buffer, int sPos, int ePos) {
        StringBuffer sb = new StringBuffer((ePos - sPos + 1) * 4);
        int value = 0;
        int pos = sPos;

        for (pos = sPos; pos <= ePos; pos++) {
            value = buffer[pos] & 0xff;
            sb.append("0x");

            if (value < 0X10) {
                sb.append("0");
            }

            sb.append(Integer.toHexString(value));
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * Expects tokens separated by single spaces, each at least two characters long, as byte2HexStr
     * writes them; trim removes that method's trailing space.
     */
    public static byte[] hexStr2Byte(String buffer) {
        String[] arrs = buffer.trim().split(" ");
        byte[] ret = new byte[arrs.length];

        for (int index = 0; index < arrs.length; index++) {
            arrs[index] = arrs[index].trim();

            // A non-digit second character marks a 0x prefix, which is cut off: "0x0a" becomes
            // "0a" and parses to 10.
            if ((arrs[index].charAt(1) < '0') || (arrs[index].charAt(1) > '9')) {
                arrs[index] = arrs[index].substring(2);
            }

            ret[index] = (byte) Integer.parseInt(arrs[index], 16);
        }

        return ret;
    }

    public static byte[] checkForWapPushMessage(AbstractShortMessage sm) {
        // the message content already holds the hex-encoded binary PDU
        if (((sm.getSendType() == SMConst.SMSendTaskType.SM_TASK_WAPPUSH) || (sm.getWappushContent() != null))
                || ((SMServerConfig.getDivideType() == SMConst.SM_DIVIDE_TYPE_EMS) && sm.getSubSmCount() > 1)) {
            // Decodes in three cases: the task is a WAP push send, WAP push content is present, or
            // EMS division split the message into more than one part. In every other case the
            // method returns null.
            return hexStr2Byte(sm.getMsgContent());
        } else {
            return null;
        }
    }

    public static final ArrayList<String> getWapPushContentEX(String url, String content) {
        url = url.trim();

        ArrayList<String> smcnList = new ArrayList<String>();
        String httpHeader = "http://";

        if (url.indexOf(httpHeader) != -1) {
            url = url.substring(httpHeader.length());
        }

        byte[] urls = null;
        byte[] contents = null;

        try {
            // Every Java platform must support UTF-8, so the catch below does not run in practice.
            urls = url.getBytes("UTF-8");
            contents = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            SMSLogger.getLogger().error("encoding error!", ex);
        }

        // Total size of the seven parts; for url "a.com" and content "hi" it is 12+9+8+5+3+2+3 =
        // 42 bytes.
        int messageLength = WapPushHeader1.length + WapPushHeader2.length + WapPushIndicator.length + urls.length
                + WapPushDisplayTextHeader.length + contents.length + EndOfWapPush.length;
        byte[] wapPushMessage = new byte[messageLength];

        int index = 0;
        System.arraycopy(WapPushHeader1, 0, wapPushMessage, index, WapPushHeader1.length);
        index = WapPushHeader1.length;
        System.arraycopy(WapPushHeader2, 0, wapPushMessage, index, WapPushHeader2.length);
        index += WapPushHeader2.length;
        System.arraycopy(WapPushIndicator, 0, wapPushMessage, index, WapPushIndicator.length);
        index += WapPushIndicator.length;
        System.arraycopy(urls, 0, wapPushMessage, index, urls.length);
        index += urls.length;
        System.arraycopy(WapPushDisplayTextHeader, 0, wapPushMessage, index, WapPushDisplayTextHeader.length);
        index += WapPushDisplayTextHeader.length;
        System.arraycopy(contents, 0, wapPushMessage, index, contents.length);
        index += contents.length;
        System.arraycopy(EndOfWapPush, 0, wapPushMessage, index, EndOfWapPush.length);

        try {
            // The list gets at most one element: the hex text of the whole payload.
            smcnList.add(byte2HexStr(wapPushMessage, 0, wapPushMessage.length - 1));
        } catch (Exception ex) {
            SMSLogger.getLogger().error(ex.getMessage(), ex);
        }

        return smcnList;
    }

    public static void main(String[] args) {
    }
}
