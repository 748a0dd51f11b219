/*
 * Shared constants for short message handling: message kinds, protocol packet defaults, protocol
 * names, encoding codes, fee modes, status text, task types and send levels, all plain ints or
 * strings that callers compare by value. SMSendTaskType mixes int task types with two String
 * names, and OldStyleEIEDBOperation.deleteSMSendTask branches on its SIGN and MULTI values.
 * PhoneToProtocol is the only part with state: static per-protocol access numbers set and read
 * through static accessors.
 */
package com.huawei.eie.sms.smmanager;

/**
 * This class SMConst Description : short message constants
 * 
 */

public class SMConst
{
    
    //消息分类
    /**普通短信*/
    public static final int SM_DIVIDE_TYPE_NORMAL = 1;
    
    /**EMS短信*/
    public static final int SM_DIVIDE_TYPE_EMS = 2;
    
    /**协议中总包数的默认值,单独短信*/
    public static final int PK_TOTAL = 1;
    
    /**SM编号的默认值:1，单独短信*/
    public static final int PK_NUMBER = 1;
    
    /**消息级别*/
    public static final int MSG_LEVEL = 0;
    
    /**PID 短信中特殊消息*/
    public static final int TP_PID = 0;
    
    /**UDHi 短信中 包含多条消息*/
    public static final int TP_UDHI = 1;
    
    /**目标终端类型*/
    public static final int DEST_TERMINAL_TYPE = 0;
    
    /**FeeTerminalType得默认值,目标号码*/
    public static final int FEE_TERMINAL_TYPE =0;
    
    /**
     * This class SMSendTaskType Description :sendtask
     */
    public static final class SMSendTaskType
    {      
        /** 标记短信*/
        public static final int SM_TASK_SIGN = 1;
        /** 群发短信*/
        public static final int SM_TASK_MULTI = 2;
        /** pushtask*/
        public static final int SM_TASK_PPM = 3;
        /** dailytask*/
        public static final int SM_TASK_DAILYTASK = 4;
        /**WAP低信息类别*/
        public static final int SM_TASK_WAPPUSH = 5;
        
        /**WAS*/
        public static final String SM_TASK_WAS = "WAS";        
        /**SPS*/
        public static final String SM_TASK_SPS = "SPS";
        
        
    }
    
    /**
     * 发送级别
     */
    public static final class SMSendLevel
    {
        /**
         * The four send levels run from 0 to 3 as plain int values.
         */
        public static final int SEND_LEVEL_ZERO = 0;
        public static final int SEND_LEVEL_ONE = 1;
        public static final int SEND_LEVEL_TWO = 2;
        public static final int SEND_LEVEL_THREE = 3;
    }
    
    /**
     *消息状态报告状态 
     */
    public static final String DELIVRD = "DELIVRD";
    
    /**CMPP3.0协议*/
    public static final String CMPP3 = "CMPP3.0";
    /**CMPP2.0协议*/
    public static final String CMPP2 = "CMPP2.0";
    /**SGIP协议*/
    public static final String SGIP = "SGIP";
    /**SMPP协议*/
    public static final String SMPP = "SMPP";
    /**SMGP协议*/
    public static final String SMGP = "SMGP";
    
    /**CNGP协议*/
    public static final String CNGP = "CNGP";
    
    /**SubscribeServce*/
    public static final int SUBSCRIBE_SERVCE = 3;
    
    /**unSubscribeServce*/
    public static final int UNSUBSCRIBE_SERVCE = 4;
    
    /**SyncSubsribeResp*/
    public static final int SYNC_SUBSCRIBE_RESP = 5;
    
    /** Binary编码*/
    public static final int MSG_FMT_BINARY = 4;
    
    /** UCS2编码*/
    public static final int MSG_FMT_UCS2 = 8;
    
    /** ASCII编码*/
    public static final int MSG_FMT_ASCII = 0;
    
    /** default 默认*/
    public static final int MSG_FMT_DEFAULT = 0x03; 

    /**GBK编码，for CNGP2.0*/
    public static final int MSG_FMT_GBK = 15;
    
    /**收费终端*/
    public static final int FEE_INVALIDATE = 3;
    
    /**收费终端 根据目标号码*/
    public static final int FEE_DEST_MSISDN = 0;
    
    /**
     * Several fee modes share values: FEE_DEST_MSISDN and FEE_DEFAULT are both 0, and this
     * constant and FEE_DESTADRR are both 1. A comparison against one of a pair therefore also
     * matches the other.
     */
    public static final int FEE__SRC_MSISDN = 1;
    /**收费终端 根据设定值*/
    public static final int FEE_SP = 2;
    
    /**
     * This has the same value 2 as FEE_SP, so a check against either constant matches both.
     */
    public static final int FEE_SPECIFY = 2;

    /**根据短信发送目标号码收费*/
    public static final int FEE_DESTADRR = 1;
    
    /** default 根据短信发送源号码收费*/
    public static final int FEE_DEFAULT = 0;
    
    /** 网关处理出错代码*/
    public static final String GW_ERROR_CODE = "01";
    

    public static final int NEED_REPORT_FLAG = 1;   
    
    /**
     * This is a plain string constant; nothing in SMConst compares against it.
     */
    public static final String SUPPORT_OLD_VERSION = "eie";
    
    public static final String VERSION_DESCRIBE = "SMS_Module_Version: V4.1D70;Release_Time:2007-09-22";
    
    /**
     * This class PhoneToProtocol Description : 接入号码转换为协议号码
     * 
     */
    public static final class PhoneToProtocol
    {
        /**
         * The six phone fields are static, so each protocol has one access number shared across
         * the whole JVM. Each getter returns null until its setter has been called.
         */
        private static String cmpp2Phone = null;
        
        private static String cmpp3Phone = null;
        
        private static String sgipPhone = null;
        private static String smppPhone = null;
        
        private static String smgpPhone = null;
        
        private static String cngpPhone = null;

        public static String getCmpp2Phone()
        {
            return cmpp2Phone;
        }

        public static void setCmpp2Phone(String cmpp2Phone)
        {
            // Assigning through the class name distinguishes the static field from the parameter
            // of the same name; every setter here follows this pattern.
            PhoneToProtocol.cmpp2Phone = cmpp2Phone;
        }

        public static String getCmpp3Phone()
        {
            return cmpp3Phone;
        }

        public static void setCmpp3Phone(String cmpp3Phone)
        {
            PhoneToProtocol.cmpp3Phone = cmpp3Phone;
        }

        public static void setSmppPhone(String smppPhone)
        {
            PhoneToProtocol.smppPhone = smppPhone;
        }

        public static String getSmppPhone()
        {
            return smppPhone;
        }

        public static String getSgipPhone()
        {
            return sgipPhone;
        }

        public static void setSgipPhone(String sgipPhone)
        {
            PhoneToProtocol.sgipPhone = sgipPhone;
        }

        public static String getCngpPhone()
        {
            return cngpPhone;
        }

        public static void setCngpPhone(String cngpPhone)
        {
            PhoneToProtocol.cngpPhone = cngpPhone;
        }
        
        /**
         * 功能描述：getSmgpPhone
         *
         * @return String
         */
        public static String getSmgpPhone()
        {
            return smgpPhone;
        }
        
        /**
         * 功能描述：setSmgpPhone
         *
         * @param smgpPhone
         *                void
         */
        public static void setSmgpPhone(String smgpPhone)
        {
            PhoneToProtocol.smgpPhone =
                smgpPhone;
        }

    }
    
    
} //end class
