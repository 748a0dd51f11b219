/*
 * Static helpers that prepare stored short messages for the gateways. They compute an expiry time,
 * encode text by a format code, split long text into numbered or header-prefixed parts, and decode
 * the time and gateway fields packed into a 64-bit gateway message id. The submit builders cast an
 * AbstractShortMessage to its protocol subclass, get content bytes from SMSendManager and fill a
 * CMPP 3.0 or SGIP submit message. exceedLength and divideSM both use includeChinese, so split
 * sizes follow the same test as the length check.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.Cmpp3ShortMessage;
import com.huawei.eie.sms.sm.SgipShortMessage;
import com.huawei.eie.sms.smmanager.SMConst;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.insa2.util.Args;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPSubmitMessage;
import com.huawei.smproxy.util.TypeConvert;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SMProxyUtil
{

 // 短信有效期的格式,为:yyMMddHHmmss.
    public static final DateFormat smValidTimeDf = new SimpleDateFormat(
        "yyMMddHHmmss");
    
    public static class Util{
        
    }
    /**
     * Expiry is sendTime plus the configured number of whole days, and a setting of -1 gives null.
     * Example: a setting of 2 adds 2 × 86400000 = 172800000 ms. sendTime may be null only when the
     * setting is -1.
     */
    public static Date getValidTime(Timestamp sendTime)
    {
        if (SMServerConfig.getValidTime() == -1)
        {
            return null;
        }
        long validTime = sendTime.getTime() + 86400000L
            * SMServerConfig.getValidTime();
        return new Date(validTime);
    }
    
    
   

    
    /**
     * Example: index 3 gives 第（3）条: with full-width parentheses; divideSM builds its own
     * half-width prefixes and does not call this.
     */
    public static String genSmContentPrefix(int index) {
        return "第（" + String.valueOf(index) + "）条:";
    }
    
    
    
    
    
    
    
    
    
    
    
    // -----------------
    /**
     * 功能描述: <br>
     * 检查WapPush消息格式(httpUrl,displayText),格式错误时记录日志;
     * 不进行内容转换,始终返回null
     * 
     * @param sm 短信
     * @return null
     * @see
     */
    public static byte[] transSMToWappushFmt(AbstractShortMessage sm)
    {
        // A comma anywhere in the content counts as the separator between URL and display text;
        // the content must not be null.
        int pos1 = sm.getMsgContent().indexOf(",");
        if (pos1 == -1)
        {
            SMSLogger.getLogger()
                .error(
                    "The WapPush message's format is error!Format[httpUrl,displayText]");
            return null;
        }
       return null;
    
    
    }
    /**
     * 功能描述: <br> 
     * @param smContent
     * @param smFmt
     * @param divideType
     * @return
     * @see 
     */
    public static byte[] encodeSMContentByFmt(String smContent, int smFmt, int divideType)
    {
        
        // Stays null when a charset is not supported, so callers receive null instead of an
        // exception.
        byte[] smCntnt = null;
        try
        {

            
            // The branch is chosen by the divideType argument. For type 1 the
            // format code picks the charset: 0 ASCII, 4 UTF-16LE, 8 UCS-2 big-endian, 15 GBK, and
            // 3 or any other code the platform default.
            if (divideType == SMConst.SM_DIVIDE_TYPE_NORMAL)
            {
                if (smFmt == SMConst.MSG_FMT_ASCII)
                {
                    smCntnt = smContent.getBytes("ASCII");
                }
                else if (smFmt == SMConst.MSG_FMT_DEFAULT)
                {
                    smCntnt = smContent.getBytes();
                }
                else if (smFmt == SMConst.MSG_FMT_BINARY)
                {
                    smCntnt = smContent.getBytes("utf-16le");
                }
                else if (smFmt == SMConst.MSG_FMT_UCS2)
                {
                    smCntnt = smContent.getBytes("UnicodeBigUnmarked");
                }
                else if (smFmt == SMConst.MSG_FMT_GBK)
                {
                    smCntnt = smContent.getBytes("GBK");
                }
                else
                {
                    smCntnt = smContent.getBytes();
                }
            }
            else
            {
                // Any other divideType treats the content as a six-character header plus a UCS-2
                // body; the new smFmt only changes this local parameter.
                smFmt = SMConst.MSG_FMT_UCS2;
                // Content must have at least six characters, or substring throws
                // StringIndexOutOfBoundsException, which propagates to the caller.
                String sHead = smContent.substring(0, 6);
                String sBody = smContent.substring(6);

                // The header uses the platform default charset and the body two bytes per
                // character; a six-byte header and a three-character body give 6 + 6 = 12 bytes.
                byte[] bHead = sHead.getBytes();
                byte[] bBody = sBody.getBytes("UnicodeBigUnmarked");

                smCntnt = new byte[bHead.length + bBody.length];
                System.arraycopy(bHead, 0, smCntnt, 0, bHead.length);
                System.arraycopy(bBody, 0, smCntnt, bHead.length, bBody.length);
            }
        }
        catch (UnsupportedEncodingException ue)
        {
            SMSLogger.getLogger().error("Encode change error!", ue);
        }
        return smCntnt;
    }
    /**
     * 功能描述: <br>
     * 判断是否包含中文
     * 
     * @param content
     * @return
     * @see
     */
    public static boolean includeChinese(String content)
    {
        
        // Compares the byte count under the platform default charset with the char count, so with
        // a UTF-8 or GBK default any non-ASCII character counts: "abc" gives 3 and 3, false, while
        // "a中" gives 4 bytes in UTF-8 against 2 chars, true.
        if (content.getBytes().length != content.length())
        {
            return true;
        }
        return false;
        
    }
    /**
     * 功能描述: <br>
     * 判断内容是否超长:包含中文时超过70,否则超过160
     * 
     * @return
     * @see
     */
    public static boolean exceedLength(String asContent)
    {
        // Limits count chars, not bytes, and a length equal to the limit passes: 70 chars with a
        // multi-byte character pass, 71 exceed, and plain ASCII may reach 160.
        boolean ifChinese = includeChinese(asContent);
        if (ifChinese)
        {
            if (asContent.length() > 70) {
                return true;
            }
            return false;
        }
        else
        {
            if (asContent.length() > 160) {
                return true;
            }
            return false;
        }
    }

    /**
     * 功能描述: <br>
     * 对短信内容进行长短信拆分。
     * 
     * @return
     * @see
     */
    public static ArrayList divideSM(String Content, int aiDividePattern)
    {

        // Returns null for null or empty content and for a pattern other than normal or EMS;
        // otherwise the parts in send order.
        if (Content == null || Content.equals("")) {
            //直接返回null
            return null;
        }
        String asContent = String.valueOf(Content);
        ArrayList<String> asltContents = new ArrayList<String>();
        int iLoop = 0;
        String wsDividePart = null;

        asltContents.clear();

        if (aiDividePattern == SMConst.SM_DIVIDE_TYPE_NORMAL)
        {
            if (includeChinese(asContent))
            {
                //包含汉字：最多325字，每条65字，加"(第n条)"前缀
                if (asContent.length() > 325) {
                    asContent = asContent.substring(0, 325);
                }
                // The prefix (第n条) adds five chars for n from 1 to 5, so each part is at most 65 +
                // 5 = 70 chars, the exceedLength limit. Example: 140 chars give parts of 65, 65
                // and 10.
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

                    iLoop = iLoop + 1;
                    wsDividePart = "(第".concat(String.valueOf(iLoop)).concat(
                        "条)").concat(wsDividePart);
                    asltContents.add(wsDividePart);
                }
                return asltContents;
                
            } else {
                //不包含汉字：最多785字，每条157字，加"(n)"前缀
                if (asContent.length() > 785) {
                    asContent = asContent.substring(0, 785);
                }
              
                // The prefix (n) adds three chars, so each part is at most 157 + 3 = 160. Example:
                // 400 chars give parts of 157, 157 and 86, labelled (1) to (3).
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

                    iLoop = iLoop + 1;
                    wsDividePart = "(".concat(String.valueOf(iLoop)).concat(
                        ")").concat(wsDividePart);
                    asltContents.add(wsDividePart);
                }
                return asltContents;
                
                
            }
        }
        else if (aiDividePattern == SMConst.SM_DIVIDE_TYPE_EMS)
        {
            // Math.random() is below 1, so the reference is 0 to 126; every part of this message
            // carries the same value so the receiver can join them.
            byte bReference = (byte) Math.floor(Math.random() * 127);
            if (asContent.length() > 320) {
                asContent = asContent.substring(0, 320);
            }
            // 总条数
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
                    iLoop = iLoop + 1;

                    // 6字节长短信头：05 00 03 参考号 总条数 序号
                    byte[] bodybyte = wsDividePart.getBytes();
                    byte[] messagebyte = new byte[bodybyte.length
                        + 6];
                    messagebyte[0] = 0x05;
                    messagebyte[1] = 0x00;
                    messagebyte[2] = 0x03;
                    messagebyte[3] = bReference;
                    messagebyte[4] = (byte) iMaxDivide;
                    messagebyte[5] = (byte) iLoop;
                    System.arraycopy(bodybyte, 0, messagebyte,
                        6, bodybyte.length);

                    // All six header bytes are below 0x80 (reference at most 126, count and
                    // sequence at most 5), so they decode as single characters under an
                    // ASCII-compatible default charset.
                    asltContents.add(new String(messagebyte));
                }
                catch (Exception e)
                {
                    // A failing part is logged and left out, but iLoop was already raised, so
                    // later parts keep their sequence numbers.
                    SMSLogger.getLogger().info("", e);
                }
            }
            return asltContents;

            
            
        } else {
            return null;
        }
       
    }

    /**
     * 从src中取第from位到第to位间的bit(从最低位起，下标从1开始)，右移到最低位
     * subByte((byte)0xe4, 7, 8)=0x03
     * subByte((byte)0xe4, 3, 6)=0x09
     * subByte((byte)0xe4, 1, 8)=0xe4
     * 
     * @param src 已知的数据
     * @param from 起始下标
     * @param to 结束下标
     * @return subBit
     */
    private static byte subByte(byte src, int from, int to) {
        // Bits from..to are counted from 1 at the least significant end. Example: 0xe4, 3..6 gives
        // mask 0x3c; 0xe4 & 0x3c = 0x24, and 0x24 >> 2 = 0x09. Sign extension of src does not
        // matter while to ≤ 8, because the mask clears the high bits.
        // 设置掩码
        int MASK = 0;
        int IMP = 0x00000001;
        for (int i = from - 1; i < to; i++) {
            MASK = (MASK) | (IMP << i);
        }

        return (byte) (((MASK & src) >> (from - 1)));
    }

    /**
     * 根据移动的CMPP文档解析网关Msg_Id
     * 
     * <pre>
     * 短消息流水号（Msg_Id）
     * 目前SMGW生成Msg_Id的算法：
     * 要求：
     * 短消息流水号长度为64bit，每秒钟容纳的消息记录为100,000条。
     * 按月/日/小时/分/秒/序列号的顺序组成（固定长度），其中的序列号循环使用。
     * 详细格式如下：
     * bit1-bit4：二进制表示的月份(1-12)
     * bit5-bit9：二进制表示的日(1-31)
     * bit10-bit14：二进制表示小时(0-23)
     * bit15-bit20：二进制表示的分钟(0-59)
     * bit21-bit26：二进制表示的秒(0-59)
     * bit27-bit39：序号（0-8191），0-4095由源节点自己确定，4096-8191由SMGW产生。
     * bit40-64：代表SMGW代码，由MAS确定。
     * Msg_Id的作用包括：
     * *点对点短消息和状态报告的Msg_Id相同
     * *用于关联点对点短消息和语音短消息的状态报告。一条点对点短消息和一条语音短消息如果具有相同的Msg_Id，认为此语音短消息是转换的点对点短消息。
     * *点对点短消息的Msg_Id和用户回复消息MO_R_TE中的Msg_Id相同，这样可以通过点对点短消息的Msg_Id把MO_R_TE与原来的MT_R_TE联系起来。
     * *点对点短消息的Msg_Id和MMS中作为Application ID进行传递。
     * </pre>
     * 
     * @param src Msg_Id数组
     * @return 月、日、时、分、秒与网关号拼接的字符串
     */
    public static String getCmppGWMessageId(byte[] src) {

        // Names number bits from 1 at the least significant end, with src[0] holding bits 57-64;
        // the month is the top four bits of src[0], which the comment above calls bit1-bit4. src
        // needs at least six bytes.
        byte N17_24 = src[5];
        byte N25_32 = src[4];
        byte N33_40 = src[3];
        byte N41_48 = src[2];
        byte N49_56 = src[1];
        byte N57_64 = src[0];

        byte IMP = 0;
        byte MASK_39_40 = 0x3f;// =63
        // The gateway number is bits 17-38: the low six bits of src[3] (mask 0x3f), then src[4]
        // and src[5], passed to TypeConvert.byte2int behind a zero byte.
        int gatewayNo = TypeConvert.byte2int(new byte[] { IMP,
                (byte) (N33_40 & MASK_39_40), N25_32, N17_24 });
        // 第39-40,7-8Bit + 41-44,1-4Bit
        byte N39_40 = subByte(N33_40, 7, 8);
        byte N41_44 = subByte(N41_48, 1, 4);
        // Seconds straddle a byte boundary: the top two bits of src[3] form the low part, and the
        // low nibble of src[2] is shifted left by 2. Example: 01 and 0011 give 1 | (3 << 2) = 13.
        byte SECOND = (byte) (N39_40 | (N41_44 << 2));
        int second = TypeConvert.byte2int(new byte[] { IMP, IMP, IMP, SECOND });

        // 第45-48,5-8Bit + 49-50,1-2Bit
        byte N45_48 = subByte(N41_48, 5, 8);
        byte N49_50 = subByte(N49_56, 1, 2);
        // Minutes: the high nibble of src[2] is the low part and the low two bits of src[1] are
        // shifted left by 4. Example: 1011 and 10 give 11 | (2 << 4) = 43.
        byte MIN = (byte) (N45_48 | (N49_50 << 4));
        int min = TypeConvert.byte2int(new byte[] { IMP, IMP, IMP, MIN });

        // 第51-55,3-7Bit
        byte N51_55 = subByte(N49_56, 3, 7);
        int hour = TypeConvert.byte2int(new byte[] { IMP, IMP, IMP, N51_55 });

        // 第56,8Bit + 57-60,1-4Bit
        byte N56 = subByte(N49_56, 8, 8);
        byte N57_60 = subByte(N57_64, 1, 4);
        // Day: the top bit of src[1] is the low bit, and the low nibble of src[0] is shifted left
        // by 1. Example: 1 and 0111 give 1 | (7 << 1) = 15.
        byte DAY = (byte) (N56 | (N57_60 << 1));
        int day = TypeConvert.byte2int(new byte[] { IMP, IMP, IMP, DAY });

        // 第61-64,5-8Bit
        byte N61_64 = subByte(N57_64, 5, 8);
        // Month is the high nibble of src[0]; src[0] = 0xc7 gives 12.
        int mon = TypeConvert.byte2int(new byte[] { IMP, IMP, IMP, N61_64 });

        // The leading "" makes every + concatenate instead of adding the ints. Fields are decimal
        // without padding: month 3, day 5 and hour 9 start the result with "359".
        return "" + mon + day + hour + min + second + gatewayNo;
    }
    /**
     * 从Msg_Id的第7、8个Byte中取序列号
     * 
     * @param src Msg_Id数组
     * @return 序列号
     */
    public static int getCmppGwSequenceId(byte[] src) {

        // Takes the last two bytes, src[6] passed before src[7] behind two zero bytes; src needs
        // at least eight bytes.
        byte N1_8 = src[7];
        byte N9_16 = src[6];

        byte IMP = 0;

        return TypeConvert.byte2int(new byte[] { IMP, IMP, N9_16,
                N1_8 });

    }
       
    /**
     * absm must be a Cmpp3ShortMessage, or the cast throws ClassCastException. Unlike
     * transSMSGIPSubmit, nothing is caught here, so failures reach the caller.
     */
    public static CMPP30SubmitMessage transSM2CMPP30Submit(AbstractShortMessage absm) {
    	Cmpp3ShortMessage cmpp3SM = (Cmpp3ShortMessage) absm;
    	
    	byte[] contentByte = SMSendManager.getSmByteContentByFmt(cmpp3SM.getMsgContent(), 
    			cmpp3SM.getMsgFormat(),1);
    	
    	StringBuffer sbDestAddr = new StringBuffer();
    		SMSLogger.getLogger().debug(
    	            "The cmpp3SM message's info:[ pk_total:"
    	                + cmpp3SM.getPk_total() + " pk_number:"
    	                + cmpp3SM.getPk_number() + " needReport:"
    	                + cmpp3SM.getNeedReport() + " service_Id is:"
    	                + cmpp3SM.getService_Id() + " Fee_userType:"
    	                + cmpp3SM.getFee_UserType() + " Fee_terminal_Id:"
    	                + cmpp3SM.getFee_terminal_Id() + " TP_pId:"
    	                + cmpp3SM.getTP_pId() + " TP_udhi:"
    	                + cmpp3SM.getTP_udhi() + " MsgFormat:"
    	                + cmpp3SM.getMsgFormat() + " Msg_src:"
    	                + cmpp3SM.getMsg_src() + " FeeType:"
    	                + cmpp3SM.getFeeType() + " FeeCode:"
    	                + cmpp3SM.getFeeCode() + " Dest_terminal_Id[]:"
    	                + sbDestAddr + " content:"
    	                + cmpp3SM.getMsgContent() + "]");
    		
		    	return new CMPP30SubmitMessage(
		                cmpp3SM.getPk_total(), cmpp3SM.getPk_number(), 
		                cmpp3SM.getNeedReport(),0, 
		                cmpp3SM.getService_Id(), 
		                cmpp3SM.getFee_UserType(),
		                cmpp3SM.getFee_terminal_Id(),
		                cmpp3SM.getFee_terminal_type(),
		                cmpp3SM.getTP_pId(), cmpp3SM.getTP_udhi(),
		                cmpp3SM.getMsgFormat(), cmpp3SM.getMsg_src(),
		                cmpp3SM.getFeeType(), cmpp3SM.getFeeCode(), null, null, null, null,
		                cmpp3SM.getDest_terminal_type(),
		                contentByte,
		                cmpp3SM.getLinkID());
    }
    
    public static SGIPSubmitMessage transSMSGIPSubmit(AbstractShortMessage absm)
    {
        SgipShortMessage sgipSM = (SgipShortMessage) absm;
        SGIPSubmitMessage sm = null;
        // Any exception inside, such as a non-numeric fee type in Integer.parseInt, is logged and
        // leaves sm null; the cast above is outside the try and can still throw.
        try
        {
            byte[] contentByte = SMSendManager.getSmByteContentByFmt(
                sgipSM.getMsgContent(), sgipSM.getMsgFormat(), 1);
            SMSLogger.getLogger().debug(
                "The sgipSM message's info :[  needReport:"
                    + sgipSM.getMorelatetoMTFlag() + " priority:"
                    + 0 + " service_Id:"
                    + sgipSM.getService_Id() + " Fee_terminal_Id:"
                    + sgipSM.getFee_terminal_Id() + " TP_pId:"
                    + sgipSM.getTP_pId() + " TP_udhi:"
                    + sgipSM.getTP_udhi() + " ChargeNumber:"
                    + sgipSM.getChargeNumber() + " MsgFormat:"
                    + sgipSM.getMsgFormat() + " CorpId:"
                    + sgipSM.getCorpId() + " FeeCode:"
                    + sgipSM.getFeeCode() + " Dest_terminal_Id[]:"
                    + sgipSM + " content:"
                    + sgipSM.getMsgContent() + "]");
            // Passes null as the first and third arguments, 0 as priority and a single space last,
            // where SgipProxy.getSendSm passes the source id, destinations, priority and reserved
            // id.
            sm = new SGIPSubmitMessage(null,
                sgipSM.getChargeNumber(),//计费号码
                null,
                sgipSM.getCorpId(), // 短信接入代码 
                sgipSM.getService_Id(),
                Integer.parseInt(sgipSM.getFeeType()), 
                sgipSM.getFeeCode(),
                sgipSM.getGivenValue(), 
                sgipSM.getAgentFlag(),
                sgipSM.getMorelatetoMTFlag(), 0,
                SMSendManager.getValidTime(sgipSM.getSentToGwTime()),
                null,
                sgipSM.getNeedReport(), sgipSM.getTP_pId(),
                sgipSM.getTP_udhi(), sgipSM.getMsgFormat(),
                sgipSM.getMessageType(), contentByte.length, contentByte,
                " ");
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error("SGIP Message is error!", ex);
        }
        return sm;
    }
 
    
    /**
     * Stores fee_UserType from the proxy parameters on the message, defaulting to 2; any value
     * other than 3 clears the Msg_ID query number.
     */
    public static void adjustChargeNumberForCMPP(AbstractShortMessage sm,
            Args cmppProxySelfParams) 
    {
        int protocol_fee_userType = cmppProxySelfParams.get("fee_UserType", 2);
        cmppProxySelfParams.get("fee_TerminalID_Type", 2);
        
        sm.setFee_UserType(protocol_fee_userType);

        if (protocol_fee_userType != 3) {
            sm.setMsg_ID_QueryNo("");
        }



    }
     
    public final static String filtSmAddr(String Address) {
        String areaCode = SMServerConfig.getAreaCode();
        // "".endsWith(areaCode) is true only for an empty areaCode, so a null or empty area-code
        // setting leaves the address as is.
        if (areaCode == null || "".endsWith(areaCode)) {
            //直接返回
            return Address;
        }
        String[] china_prefixtion = areaCode.split(",");

        String tempStr = Address;
        // Only the first matching entry in list order is removed: with area codes "8,86" the
        // address "86139" becomes "6139", while "86,8" gives "139". Address must not be null;
        // without a match it comes back unchanged.
        for (int mm = 0; mm < china_prefixtion.length; mm++) {
            if (Address.startsWith(china_prefixtion[mm])) {
                tempStr = Address.substring(china_prefixtion[mm].length(),
                        Address.length());
                break;
            }
        }
        return tempStr;
    }
    
}
