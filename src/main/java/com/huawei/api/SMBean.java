/*
 * Holds the fields of one short-message record, one operator account and one session in a mutable
 * bean with no validation and no behaviour beyond storing and returning values. Each setter
 * overwrites one field and each matching getter returns it unchanged, except the session-ID list,
 * whose setter appends. Callers fill the bean in any order and read it back later. Nothing in the
 * class synchronizes access, so one instance is meant to be filled and read under the caller's own
 * control.
 */
package com.huawei.api;

import java.sql.Timestamp;
import java.util.Vector;

public class SMBean {
    /**
     * Int fields start at zero, so a getter called before its setter returns 0 rather than
     * signalling that the value was never set.
     */
    private int SM_Type = 0;
    private int SM_ID = 0;
    /**
     * Message-related object fields start as null, unlike the operator and session strings further
     * down, so callers reading them must handle null.
     */
    private Timestamp SubTime = null;
    private String OrgAddr = null;
    private String DestAddr = null;
    private String SM_Content = null;
    private Timestamp SendTime = null;
    private String MsgID = null;
    private String Service_ID = null;
    private String Fee_UserType = null;
    private String Fee_Terminal_ID = null;
    private int Msg_Fmt = 0;
    private String FeeType = null;
    private int FeeCode = 0;
    /**
     * The letter case of ValId_Time is used exactly as written by both its setter and its getter,
     * so code that builds accessor names from field names must keep it.
     */
    private Timestamp ValId_Time = null;
    private Timestamp Sent_Time = null;
    private String Msg_Status = null;
    private int TryTimes = 0;
    private String Recv_Status = null;
    private Timestamp Recv_Time = null;
    /**
     * Operator and session string fields start as empty strings rather than null, so a getter on
     * an unfilled bean returns "" for these.
     */
    private String Operator_code = "";
    private String Operator_name = "";
    private String password = "";
    private String Operator_type = "";
    private String smSendRight = "";
    private String multiSendRight = "";
    private String perSendRight = "";
    private String limitType = "";
    /**
     * Stored as a String, so any numeric use requires the caller to parse it and handle a parse
     * failure.
     */
    private String maxCount = "";
    private int SessionID = 0;
    private String CallerNO = "";
    private String CurrentIn = "";
    private String LastTrack = "";
    private int MsgType = 0;
    private String UpdateTime = "";
    private int RetCode = 0;
    /**
     * Created once per bean and never replaced; setSessionIDList adds to it and getSessionIDList
     * hands it out, so the list only grows over the bean's lifetime.
     */
    private Vector SessionIDList = new Vector();

    /**
     * Constructor
     */
    public SMBean() {
    }

    /**
     * Set SM_Type
    */
    public void setSM_Type(int SM_Type) {
        // Plain assignment; the setter performs no range check, so any int is accepted, including
        // negatives.
        this.SM_Type = SM_Type;
    }

    /**
     * Set SM_ID
    */
    public void setSM_ID(int SM_ID) {
        this.SM_ID = SM_ID;
    }

    /**
     * Set SubTime
    */
    public void setSubTime(Timestamp SubTime) {
        // The Timestamp reference is stored as given, so a caller who later mutates that Timestamp
        // also changes what getSubTime returns.
        this.SubTime = SubTime;
    }

    /**
     * Set OrgAddr
    */
    public void setOrgAddr(String OrgAddr) {
        this.OrgAddr = OrgAddr;
    }

    /**
     * Set DestAddr
    */
    public void setDestAddr(String DestAddr) {
        this.DestAddr = DestAddr;
    }

    /**
     * Set SM_Content
    */
    public void setSM_Content(String SM_Content) {
        this.SM_Content = SM_Content;
    }

    /**
     * Set SendTime
    */
    public void setSendTime(Timestamp SendTime) {
        this.SendTime = SendTime;
    }

    /**
     * Set MsgID
    */
    public void setMsgID(String MsgID) {
        this.MsgID = MsgID;
    }

    /**
     * Set Service_ID
    */
    public void setService_ID(String Service_ID) {
        this.Service_ID = Service_ID;
    }

    /**
     * Set Fee_UserType
    */
    public void setFee_UserType(String Fee_UserType) {
        this.Fee_UserType = Fee_UserType;
    }

    /**
     * Set Fee_Terminal_ID
    */
    public void setFee_Terminal_ID(String Fee_Terminal_ID) {
        this.Fee_Terminal_ID = Fee_Terminal_ID;
    }

    /**
     * Set Msg_Fmt
    */
    public void setMsg_Fmt(int Msg_Fmt) {
        this.Msg_Fmt = Msg_Fmt;
    }

    /**
     * Set FeeType
    */
    public void setFeeType(String FeeType) {
        this.FeeType = FeeType;
    }

    /**
     * Set FeeCode
    */
    public void setFeeCode(int FeeCode) {
        this.FeeCode = FeeCode;
    }

    /**
     * Set ValId_Time
    */
    public void setValId_Time(Timestamp ValId_Time) {
        this.ValId_Time = ValId_Time;
    }

    /**
     * Set Sent_Time
    */
    public void setSent_Time(Timestamp Sent_Time) {
        this.Sent_Time = Sent_Time;
    }

    /**
     * Set Msg_Status
    */
    public void setMsg_Status(String Msg_Status) {
        this.Msg_Status = Msg_Status;
    }

    /**
     * Set TryTimes
    */
    public void setTryTimes(int TryTimes) {
        this.TryTimes = TryTimes;
    }

    /**
     * Set Recv_Status
    */
    public void setRecv_Status(String Recv_Status) {
        this.Recv_Status = Recv_Status;
    }

    /**
     * Set Recv_Time
    */
    public void setRecv_Time(Timestamp Recv_Time) {
        this.Recv_Time = Recv_Time;
    }

    /**
      * Set Operator_code
     */
     public void setOperator_Code(String code) {
         // The method name uses a capital C while the field uses a lowercase one; callers and bean
         // tools must use the method spelling.
         this.Operator_code=code;
     }

     /**
      * Set Operator_name
     */
     public void setOperator_Name(String name) {
         this.Operator_name=name;
     }

     /**
      * Set password
     */
     public void setPassword(String password) {
         this.password=password;
     }

     /**
      * Set type
     */
     public void setType(String type) {
         // Writes Operator_type even though the method is named setType, so it pairs with getType
         // and not with any setter named after the field.
         this.Operator_type=type;
     }

     /**
      * Set smSendRight
     */
     public void setSmsendRight(String smSendRight) {
         // Pairs with getSmSendRight, although the case of the two method names differs, so
         // JavaBeans introspection reports two different property names; callers must use each
         // spelling as written.
         this.smSendRight=smSendRight;
     }

     /**
      * Set multiSendRight
     */
     public void setMultiSendRight(String multiSendRight) {
         this.multiSendRight=multiSendRight;
     }

     /**
      * Set perSendRight
     */
     public void setPerSendRight(String perSendRight) {
         this.perSendRight=perSendRight;
     }

     /**
      * Set limitType
     */
     public void setLimitType(String limitType) {
         this.limitType=limitType;
     }

     /**
      * Set maxCount
     */
     public void setMaxCount(String maxCount) {
         this.maxCount=maxCount;
     }

     /**
      * Set SessionID
     */
     public void setSessionID(int SessionID) {
         // Replaces the single current SessionID only; it does not touch SessionIDList, which is
         // filled separately through setSessionIDList.
         this.SessionID=SessionID;
     }

     /**
      * Set CallerNO
     */
     public void setCallerNO(String CallerNO) {
         this.CallerNO=CallerNO;
     }

     /**
      * Set CurrentIn
     */
     public void setCurrentIn(String CurrentIn) {
         this.CurrentIn=CurrentIn;
     }

     /**
      * Set LastTrack
     */
     public void setLastTrack(String LastTrack) {
         this.LastTrack=LastTrack;
     }

     /**
      * Set MsgType
     */
     public void setMsgType(int MsgType) {
         this.MsgType=MsgType;
     }

     /**
      * Set UpdateTime
     */
     public void setUpdateTime(String UpdateTime) {
         this.UpdateTime=UpdateTime;
     }

     /**
      * Set RetCode
     */
     public void setRetCode(int RetCode) {
         this.RetCode=RetCode;
     }

     /**
      * Set SessionIDList
     */
     public void setSessionIDList(int SessionID) {
         // Appends rather than replaces, storing the ID as its decimal string, so calling it with
         // 5 and then 12 leaves the list holding "5" and "12" in that order, and calling it twice
         // with the same ID keeps both copies.
         SessionIDList.addElement(String.valueOf(SessionID));
     }

    /**
     * Get SM_Type
     */
    public int getSM_Type() {
        return SM_Type;
    }

    /**
     * Get SM_ID
     */
    public int getSM_ID() {
        return SM_ID;
    }

    /**
     * Get SubTime
     */
    public Timestamp getSubTime() {
        return SubTime;
    }

    /**
     * Get OrgAddr
     */
    public String getOrgAddr() {
        return OrgAddr;
    }

    /**
     * Get DestAddr
     */
    public String getDestAddr() {
        return DestAddr;
    }

    /**
     * Get SM_Content
     */
    public String getSM_Content() {
        return SM_Content;
    }

    /**
     * Get SendTime
     */
    public Timestamp getSendTime() {
        return SendTime;
    }

    /**
     * Get MsgID
     */
    public String getMsgID() {
        return MsgID;
    }

    /**
     * Get Service_ID
     */
    public String getService_ID() {
        return Service_ID;
    }

    /**
     * Get Fee_UserType
     */
    public String getFee_UserType() {
        return Fee_UserType;
    }

    /**
     * Get Fee_Terminal_ID
     */
    public String getFee_Terminal_ID() {
        return Fee_Terminal_ID;
    }

    /**
     * Get Msg_Fmt
     */
    public int getMsg_Fmt() {
        return Msg_Fmt;
    }

    /**
     * Get FeeType
     */
    public String getFeeType() {
        return FeeType;
    }

    /**
     * Get FeeCode
     */
    public int getFeeCode() {
        return FeeCode;
    }

    /**
     * Get ValId_Time
     */
    public Timestamp getValId_Time() {
        // Returns the stored reference, which is null until setValId_Time is called.
        return ValId_Time;
    }

    /**
     * Get Sent_Time
     */
    public Timestamp getSent_Time() {
        return Sent_Time;
    }

    /**
     * Get Msg_Status
     */
    public String getMsg_Status() {
        return Msg_Status;
    }

    /**
     * Get TryTimes
     */
    public int getTryTimes() {
        return TryTimes;
    }

    /**
     * Get Recv_Status
     */
    public String getRecv_Status() {
        return Recv_Status;
    }

    /**
     * Get Recv_Time
     */
    public Timestamp getRecv_Time() {
        return Recv_Time;
    }

    /**
      * Get Operator_Code
     */
     public String getOperator_Code() {
         return Operator_code;
     }

     /**
      * Get Operator_Name
     */
     public String getOperator_Name() {
         return Operator_name;
     }

     /**
      * Get password
     */
     public String getPassword() {
         return password;
     }

     /**
      * Get type
     */
     public String getType() {
         // Reads Operator_type, the field written by setType.
         return Operator_type;
     }

     /**
      * Get smSendRight
     */
     public String getSmSendRight() {
         // Returns the value written by setSmsendRight, or "" if that setter was never called.
         return smSendRight;
     }

     /**
      * Get multiSendRight
     */
     public String getMultiSendRight() {
         return multiSendRight;
     }

     /**
      * Get perSendRight
     */
     public String getPerSendRight() {
         return perSendRight;
     }

     /**
      * Get limitType
     */
     public String getLimitType() {
         return limitType;
     }

     /**
      * Get maxCount
     */
     public String getMaxCount() {
         return maxCount;
     }

     /**
      * Get SessionID
     */
     public int getSessionID() {
         return SessionID;
     }

     /**
      * Get CallerNO
     */
     public String getCallerNO() {
         return CallerNO;
     }

     /**
      * Get CurrentIn
     */
     public String getCurrentIn() {
         return CurrentIn;
     }

     /**
      * Get LastTrack
     */
     public String getLastTrack() {
         return LastTrack;
     }

     /**
      * Get MsgType
     */
     public int getMsgType() {
         return MsgType;
     }

     /**
      * Get UpdateTime
     */
     public String getUpdateTime() {
         return UpdateTime;
     }

     /**
      * Get RetCode
     */
     public int getRetCode() {
         return RetCode;
     }

     /**
      * Get SessionIDList
     */
     public Vector getSessionIDList() {
         // Returns the bean's own Vector rather than a copy, so elements a caller adds or removes
         // through it change what later calls see; entries are Strings as added by
         // setSessionIDList.
         return SessionIDList;
     }

    
}
