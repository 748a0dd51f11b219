/*
 * Holds one outgoing short-message task read from a database row, with its destination numbers and
 * content, and builds it through the static factory createFromRsRecord. The factory first
 * normalises the OperationType and SendType columns in the result set and picks a send mode from
 * them. It then reads the destinations either inline or from an upload file, registering a
 * TaskBean in TaskInfo as it goes. Finally it copies the remaining columns and fills defaults from
 * server configuration. A row with no destinations is deleted from the database and from TaskInfo
 * instead of producing a message, and clone shares the address and content lists between copies.
 */
package com.huawei.eie.sms.sm;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.QueryResultSet;
import com.huawei.eie.sms.smmanager.DBOperationManager;
import com.huawei.eie.sms.smmanager.SMConst;
import com.huawei.eie.sms.smmanager.TaskBean;
import com.huawei.eie.sms.smmanager.TaskInfo;
import com.huawei.eie.sms.util.FileTools;
import com.huawei.eie.sms.util.StringTools;
import com.huawei.insa2.util.Args;

import java.sql.Timestamp;
import java.util.ArrayList;

/*******************************************************************************
 * 对象说明:cluster数据结构,可由数据库记录创建
 ******************************************************************************/
public class ClusterMessage implements Cloneable {
    /**
     * 发送模式0:短信发送 1:wap push 发送 2:ppm处理发送
     */
    private int msgSendMode = 0;

    /**
     * The three values of msgSendMode: decideMessageSendMode returns one of them, and only
     * MSG_SEND_MODE_PPM changes how extractAddrAndContent reads an address file.
     */
    public static final int MSG_SEND_MODE_TEXT = 0;

    public static final int MSG_SEND_MODE_WAPPUSH = 1;

    public static final int MSG_SEND_MODE_PPM = 2;

    /**
     * Msg_Fmt短信消息内容格式 0 7bit 3 octet 4 malformed message 8 unicode 15 default
     * 默认为15
     */
    private int msg_Fmt = 0x000f;
    /**
     * 短信内容列表，PPM方式时每个号码对应一条内容
     */
    private ArrayList smContentList = new ArrayList();

    /**
     * 短信内容
     */
    private String content = null;

    /**
     * 目的手机号码列表
     */
    private ArrayList destAddrList = new ArrayList();

    /**
     * OrgAddr,原始发送地址
     */
    private String orgAddr = null;

    /**
     * ServiceID，业务标识
     */
    private String serviceID = null;

    /**
     * FeeType收费类型 '01'－对源地址终端计费 '02'－对目的地址终端计费
     */
    private String feeType = null;

    /**
     * FeeCode，计费费率代码
     */
    private String feeCode = null;

    /**
     * DestAddrType,目的地址类型，取值：0-后补”+”；1:后补“+86”；2：无任何补前后缀
     */

    private int destAddrType = 0;

    /**
     * ID,cluster中的序号
     */
    private int taskID = 0;

    /**
     * SendTime,发送时间发送请求中定义的实际发送时间
     */
    private Timestamp sendTime = null;

    /**
     * 入库时间
     */
    private Timestamp submitToDBTime = null;

    /**
     * SM_Count短信条数
     */
    private int smAllCount = 0;

    /**
     * TaskName,任务名称
     */
    private String taskName = null;

    /**
     * SuccessIDs,路由处理成功的短信序号
     */
    private int successIDs = 0;

    /**
     * 短信类型 0，表示普通短信 1，表示智能短信
     */
    private int smType = 0;

    /**
     * 发送类型
     */
    private int sendType = 0;

    /**
     * 操作类型，为空时默认为SPS
     */
    private String operationType = null;

    private Object reserved = null;

    /**
     * 短信标识
     */
    private String messageID = "0";

    /**
     * 短信发送最大尝试次数
     */
    private int tryTimesAllLimit = 0;

    /**
     * 已发送次数
     */
    private int sendedTryTimes = 0;

    /**
     * 是否需要状态报告
     */
    private int needStateReport = 0;

    /**
     * 任务创建者的ID
     */
    private String creatorID = null;

    private int sendState = 0;

    /**
     * 短信包的顺序号
     */
    private int subSmIndex = 0;

    /**
     * 发送级别 1：高； 2：中； 3：低
     */
    private int sendLevel = 3;

    /**
     * 任务状态
     */
    private String taskStatus = "0";

    public String getOperationType() {
        return operationType;
    }

    public int getSendType() {
        return sendType;
    }

    public int getSubSmIndex() {
        return subSmIndex;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setSubSmIndex(int subSmIndex) {
        this.subSmIndex = subSmIndex;
    }

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getOrgAddr() {
        return orgAddr;
    }

    public void setOrgAddr(String orgAddr) {
        this.orgAddr = orgAddr;
    }

    public Timestamp getSendTime() {
        return sendTime;
    }

    public void setSendTime(Timestamp sendTime) {
        this.sendTime = sendTime;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public Timestamp getSubmitToDBTime() {
        return submitToDBTime;
    }

    public void setSubmitToDBTime(Timestamp subTime) {
        this.submitToDBTime = subTime;
    }

    public int getDestAddrType() {
        return destAddrType;
    }

    public void setDestAddrType(int destAddrType) {
        this.destAddrType = destAddrType;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this message and
     * any clone made from it, because clone shares the list.
     */
    public ArrayList getDestAddrList() {
        return destAddrList;
    }

    public void setDestAddrList(ArrayList phoneList) {
        this.destAddrList = phoneList;
    }

    public ArrayList getSmContentList() {
        return smContentList;
    }

    /**
     * In PPM mode the content list is index-aligned with the destination list, so content i goes
     * to number i; in the other modes the factory stores one shared content. Keep that shape when
     * replacing either list.
     */
    public void setSmContentList(ArrayList smContentList) {
        this.smContentList = smContentList;
    }

    public int getSmType() {
        return smType;
    }

    public void setSmType(int smType) {
        this.smType = smType;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getTryTimesAllLimit() {
        return tryTimesAllLimit;
    }

    /**
     * A value of -1 is read by setDefaultParameter as "use the configured default", but only while
     * the factory builds the message; a -1 set afterwards stays as is.
     */
    public void setTryTimesAllLimit(int tryTimes) {
        this.tryTimesAllLimit = tryTimes;
    }

    public int getNeedStateReport() {
        return needStateReport;
    }

    public void setNeedStateReport(int needStateReport) {
        this.needStateReport = needStateReport;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getSendLevel() {
        return sendLevel;
    }

    /**
     * As with the try limit, -1 is replaced with the configured default only during
     * createFromRsRecord; the field itself starts at 3.
     */
    public void setSendLevel(int sendLevel) {
        this.sendLevel = sendLevel;
    }

    public int getSendedTryTimes() {
        return sendedTryTimes;
    }

    public void setSendedTryTimes(int sendedTryTimes) {
        this.sendedTryTimes = sendedTryTimes;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getContent() {
        return content;
    }

    public int getSmAllCount() {
        return smAllCount;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getSuccessIDs() {
        return successIDs;
    }

    public Object getReserved() {
        return reserved;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSmAllCount(int smCount) {
        this.smAllCount = smCount;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setSuccessIDs(int successIDs) {
        this.successIDs = successIDs;
    }

    public void setReserved(Object reserved) {
        this.reserved = reserved;
    }

    /** 短信id */
    private String msg_ID = null;

    /** TP_udhi标志 */
    private int tP_udhi;

    private int tP_pId;

    public String getMsg_ID() {
        return msg_ID;
    }

    /**
     * Starts at 15, but assignRsToClusterMessage overwrites it with SMServerConfig.getMsgFmt(), so
     * the initial value holds only for messages built by hand.
     */
    public int getMsg_Fmt() {
        return msg_Fmt;
    }

    public int getMsgSendMode() {
        return msgSendMode;
    }

    public int getTP_udhi() {
        return tP_udhi;
    }

    public int getTP_pId() {
        return tP_pId;
    }

    public void setMsg_ID(String Msg_ID) {
        this.msg_ID = Msg_ID;
    }

    public void setMsg_Fmt(int msg_Fmt) {
        this.msg_Fmt = msg_Fmt;
    }

    public void setMsgSendMode(int msgSendMode) {
        this.msgSendMode = msgSendMode;
    }

    public void setTP_udhi(int tP_udhi) {
        this.tP_udhi = tP_udhi;
    }

    public void setTP_pId(int tP_pId) {
        this.tP_pId = tP_pId;
    }

    @Override
    public String toString() {
        // Builds a one-line log form: the destination numbers sit inside the brackets, each
        // followed by a space, and labelled fields follow. For numbers a and b and task 7 it
        // starts "ClusterMessage:[destAddrList:a b ,],taskID:7,orgAddr:...". Content, the content
        // list, the timestamps and msg_Fmt are not printed.
        StringBuffer sb = new StringBuffer();
        sb.append("ClusterMessage:[");
        sb.append("destAddrList:");
        for (int index = 0; index < destAddrList.size(); index++) {
            sb.append(destAddrList.get(index).toString());
            sb.append(" ");
        }
        sb.append(",");
        sb.append("]");
        sb.append(",taskID:");
        sb.append(this.taskID);
        sb.append(",orgAddr:");
        sb.append(this.orgAddr);
        sb.append(",serviceID:");
        sb.append(this.serviceID);
        sb.append(",feeType:");
        sb.append(this.feeType);

        sb.append(",feeCode:");
        sb.append(this.feeCode);

        sb.append(",taskName:");
        sb.append(this.taskName);
        sb.append(",smType:");
        sb.append(this.smType);
        sb.append(",messageID:");
        sb.append(this.messageID);
        sb.append(",destAddrType:");
        sb.append(this.destAddrType);
        sb.append(",tryTimes:");
        sb.append(this.tryTimesAllLimit);
        sb.append(",needStateReport:");
        sb.append(this.needStateReport);
        sb.append(",creatorID:");
        sb.append(this.creatorID);
        sb.append(",sendState:");
        sb.append(this.sendState);
        sb.append(",operationType:");
        sb.append(this.operationType);
        sb.append(",sendType:");
        sb.append(this.sendType);
        sb.append(",smID:");
        // subSmIndex is printed under the label smID, and tryTimesAllLimit under tryTimes, so
        // search logs by these labels.
        sb.append(this.subSmIndex);
        sb.append(",sendLevel:");
        sb.append(this.sendLevel);
        sb.append(",taskStatus:");
        sb.append(this.taskStatus);
        return sb.toString();
    }

    /**
     * Builds one message from the current record of rs, using index as subSmIndex. It returns null
     * when the record has no destination numbers; in that case the task row, its TaskInfo entry
     * and its address file are removed first. Exceptions from extractAddrAndContent reach the
     * caller. Exceptions after that are logged, and null is returned instead of the partly filled
     * message.
     */
    public static final ClusterMessage createFromRsRecord(QueryResultSet rs,
            int index) {
        // A null or blank OperationType becomes "SPS" both locally and in the result set, so
        // assignRsToClusterMessage later copies "SPS" instead of the blank value and
        // decideMessageSendMode never receives null.
        String operationType = rs.getString("OperationType");
        int sendType = 0;

        if ((operationType == null) || (operationType.trim().length() == 0)) {
            operationType = "SPS";
            rs.setString("OperationType", "SPS");
        }
        // 解析发送类型，失败时默认为0
        try {
            // A null column, where trim fails, or non-numeric text lands in the catch. It writes
            // "0" back so the later parses of SendType in extractAddrAndContent and
            // assignRsToClusterMessage succeed; " 4 " parses as 4.
            sendType = Integer.parseInt(rs.getString("SendType").trim());
        } catch (Exception ex) {
            SMSLogger.getLogger().debug(ex);
            sendType = 0;
            rs.setString("SendType", "0");
        }

        SMSLogger.getLogger().debug(
                "#####ID:" + rs.getString("ID") + ",DestAddr:"
                        + rs.getString("DestAddr"));
        // 根据发送类型和操作类型决定发送模式
        int sendMode = decideMessageSendMode(sendType, operationType);

        // 初始化地址、内容
        ArrayList smPhoneList = null;
        ArrayList smContentList = null;

        // Besides splitting addresses and contents, this stores a TaskBean in TaskInfo under
        // getTaskKey, which the empty-destination branch below removes again.
        ArrayList temps[] = extractAddrAndContent(sendMode, rs);
        smPhoneList = temps[0];
        smContentList = temps[1];

        // 新建ClusterMessage对象
        ClusterMessage clusterMessage = new ClusterMessage();
        try {
            // 设置目的地址
            clusterMessage.setDestAddrList(smPhoneList);
            // 设置短信内容
            clusterMessage.setSmContentList(smContentList);

            // 设置消息发送模式
            clusterMessage.setMsgSendMode(sendMode);

            // Throws on malformed numeric, time or fee columns. The catch below logs it, and the
            // message, which keeps only the fields set before the failure, is not returned.
            assignRsToClusterMessage(rs, clusterMessage, index);

            // 目的地址为空时删除该发送任务
            if ((smPhoneList == null) || (smPhoneList.size() == 0)) {
                // Reached when no destination survives extraction, for example a PPM file in which
                // every line was rejected as malformed; the row is deleted by its numeric ID
                // together with the resolved sendType.
                int taskID = Integer.parseInt(rs.getString("ID"));
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(taskID);
                DBOperationManager.getDBOperationProxy().deleteSMSendTask(list,
                        sendType);
                SMSLogger.getLogger().info(
                        "The destAddress is null,Delete smsentask:" + taskID);

                // The key is rebuilt from the same ID and SendType column value that
                // extractAddrAndContent used when storing the bean, so this targets the entry
                // registered for this row.
                TaskBean bean = TaskInfo.getInstance().remove(
                        getTaskKey(taskID, sendType));
                // Only the two file-address branches set a file name on the bean; for a file
                // address the uploaded list file itself is deleted from disk.
                if (bean.getFileAddressName() != null) {
                    FileTools.delFile(bean.getFileAddressName());
                }

                return null;
            }
        } catch (Exception ex) {
            // Failures in the database delete or in the TaskInfo cleanup also end here, so a null
            // return does not tell the caller whether the row was dropped as empty or failed to
            // parse.
            SMSLogger.getLogger().error(ex.getMessage(), ex);
            return null;
        }

        return clusterMessage;
    }

    /**
     * Maps SendType and OperationType to a send mode. A sendType equal to SM_TASK_WAPPUSH always
     * ends as MSG_SEND_MODE_WAPPUSH, whatever the operation type, because both branches leave TEXT
     * for it and the final check upgrades it. MSG_SEND_MODE_PPM results only for SM_TASK_PPM with
     * an operation type other than SPS. Everything else, including unknown sendTypes, is TEXT.
     * operationType must not be null.
     */
    private static final int decideMessageSendMode(int sendType,
            String operationType) {
        int rsMessageSendMode = 0;

        // Compared ignoring case, so "sps" also selects text mode.
        if (operationType.equalsIgnoreCase("SPS")) {
            rsMessageSendMode = MSG_SEND_MODE_TEXT;
        } else {
            // sendType为3时使用PPM方式，其余为普通短信
            if ((sendType == SMConst.SMSendTaskType.SM_TASK_SIGN)
                    || (sendType == SMConst.SMSendTaskType.SM_TASK_DAILYTASK)
                    || (sendType == SMConst.SMSendTaskType.SM_TASK_WAPPUSH)) {
                rsMessageSendMode = MSG_SEND_MODE_TEXT;
            } else if (sendType == SMConst.SMSendTaskType.SM_TASK_MULTI) {
                rsMessageSendMode = MSG_SEND_MODE_TEXT;
            } else if (sendType == SMConst.SMSendTaskType.SM_TASK_PPM) {
                rsMessageSendMode = MSG_SEND_MODE_PPM;
            } else {
                // default
                rsMessageSendMode = MSG_SEND_MODE_TEXT;
            }
        }

        // sendType为5时使用wap push方式
        if ((rsMessageSendMode == MSG_SEND_MODE_TEXT)
                && (sendType == SMConst.SMSendTaskType.SM_TASK_WAPPUSH)) {
            rsMessageSendMode = MSG_SEND_MODE_WAPPUSH;
        }

        return rsMessageSendMode;
    }

    /**
     * Resolves the DestAddr column into number and content lists and records them in a new
     * TaskBean. An address ending in .txt names a file: in PPM mode each line carries a number and
     * its own content, otherwise each line is a bare number sharing SM_Content. Any other address
     * is an inline number list sharing SM_Content. Index 0 of the result holds numbers and index 1
     * holds contents.
     */
    private static final ArrayList[] extractAddrAndContent(int mode,
            QueryResultSet rs) {

        TaskBean bean = new TaskBean();
        String tempAddr = rs.getString("DestAddr");
        String tempContent = rs.getString("SM_Content");
        // Works only because createFromRsRecord has already written "0" over an unparsable
        // SendType; a direct call with a bad column throws here.
        int sendtype = Integer.parseInt(rs.getString("SendType").trim());
        int taskId = Integer.parseInt(rs.getString("ID"));

        // A null address is treated as empty and therefore takes the inline branch.
        if (tempAddr == null) {
            tempAddr = "";
        }

        tempAddr = tempAddr.trim();

        ArrayList smPhoneList = new ArrayList();

        ArrayList smContentList = new ArrayList();

        // The suffix test ignores case and needs at least four characters: "list.TXT" is a file,
        // while "txt" or "123 456" are inline addresses.
        boolean isFileAddr = tempAddr.length() >= 4 && tempAddr.substring(tempAddr.length() - 4,
                tempAddr.length()).equalsIgnoreCase(".txt");

        if (!isFileAddr) {
            // Inline addresses are split on " " by StringTools.splitSubStr; each resulting entry
            // maps to itself in the bean, and all of them share the one SM_Content added below.
            smPhoneList = StringTools.splitSubStr(tempAddr, " ");

            for (int i = 0; i < smPhoneList.size(); i++) {
                bean.putDestAddrToMap((String) smPhoneList.get(i), (String) smPhoneList.get(i));
            }
            smContentList.add(tempContent);
        } else if (isFileAddr && (mode == MSG_SEND_MODE_PPM)) {
            String path = null;
            // In old-version mode PPM files are looked up in the PPM upload directory, otherwise
            // in the multi-send directory also used for plain file lists; directory and name are
            // joined with "/".
            if(SMServerConfig.isSupportOldeieVersion()){
            	path = SMServerConfig.getPpmSendUpFilePath() + "/" + tempAddr;
            }else{
            	path = SMServerConfig.getMultiSendUpFilePath() + "/" + tempAddr;
            }
            bean.setFileAddressName(path);
            ArrayList tempLines = FileTools.readLine(path);

            for (int mm = 0; mm < tempLines.size(); mm++) {
                String line = (String) tempLines.get(mm);
                ArrayList tempArr = StringTools.splitByFirstBlank(line);

                // Only lines that split into exactly two parts are used, as number then content;
                // other lines are logged and skipped, so both lists grow together and stay
                // index-aligned.
                if (tempArr.size() != 2) {
                    SMSLogger.getLogger().warn("Invalid ppm format:" + line);
                } else {
                    String phoneNumber = (String) tempArr.get(0);
                    String smContent = (String) tempArr.get(1);
                    smPhoneList.add(phoneNumber);
                    smContentList.add(smContent);
                    // Unlike the other branches, the map value here is the number and its content
                    // joined by a space.
                    bean.putDestAddrToMap(phoneNumber, phoneNumber + " "
                            + smContent);
                }
            }
        }else{
        	// A .txt address outside PPM mode is read from the multi-send directory whatever the
        	// old-version flag says; each line is taken as one number, all sharing SM_Content.
        	String path = SMServerConfig.getMultiSendUpFilePath() + "/"
            + tempAddr;
        	smPhoneList = FileTools.readLine(path);
            smContentList.add(tempContent);
            for (int i = 0; i < smPhoneList.size(); i++) {
                bean.putDestAddrToMap((String) smPhoneList.get(i), (String) smPhoneList.get(i));
            }
            bean.setFileAddressName(path);
        }
        // Registered even when the lists are empty, so the caller's empty-destination branch finds
        // and removes it.
        TaskInfo.getInstance().setTask(getTaskKey(taskId, sendtype), bean);
        return (new ArrayList[] { smPhoneList, smContentList });
    }

    /**
     * The key of a task in TaskInfo. In old-version mode the tasks come from three tables, so the
     * key gets "M" for sendType 2 and "P" for 3: task 42 becomes "42M" or "42P", a single task
     * (1) "42". Otherwise the key is the plain ID.
     */
    public static final String getTaskKey(int taskId, int sendType) {
        if (SMServerConfig.isSupportOldeieVersion()) {
            if (sendType == SMConst.SMSendTaskType.SM_TASK_MULTI) {
                return taskId + "M";
            } else if (sendType == SMConst.SMSendTaskType.SM_TASK_PPM) {
                return taskId + "P";
            }
        }
        return String.valueOf(taskId);
    }

    /**
     * Copies the remaining columns in order and throws on the first bad one, leaving the earlier
     * setters applied. Numeric columns other than SendType are parsed without trimming, so " 1" in
     * DestAddrType or SMType throws.
     */
    private static final void assignRsToClusterMessage(QueryResultSet rs,
            ClusterMessage clusterMessage, int index) throws Exception {
        clusterMessage.setSubSmIndex(index);
        clusterMessage.setMsg_Fmt(SMServerConfig.getMsgFmt());
        clusterMessage.setCreatorID(rs.getString("CreatorID"));
        clusterMessage.setTaskStatus(rs.getString("TaskStatus"));

        // A null TaskName is stored as an empty string, while other string columns such as
        // ServiceID keep null.
        if (rs.getString("TaskName") == null) {
            clusterMessage.setTaskName("");
        } else {
            clusterMessage.setTaskName(rs.getString("TaskName"));
        }
        clusterMessage.setTaskStatus(rs.getString("TaskStatus"));
        // successIDs is reset to 0 for every freshly read row.
        clusterMessage.setSuccessIDs(0);

        clusterMessage.setCreatorID(rs.getString("CreatorID"));
        clusterMessage.setDestAddrType(Integer.parseInt(rs
                .getString("DestAddrType")));
        clusterMessage.setFeeCode(rs.getString("FeeCode").trim());
        clusterMessage.setFeeType(rs.getString("FeeType").trim());

        // A null or empty OrgAddr falls back to the configured source address. A non-empty one is
        // trimmed, and if only blanks remain, setDefaultParameter applies the same fallback.
        if ((rs.getString("OrgAddr") == null)
                || "".equals(rs.getString("OrgAddr"))) {
            clusterMessage.setOrgAddr(SMServerConfig.getWasSourceAddr());
        } else {
            clusterMessage.setOrgAddr(rs.getString("OrgAddr").trim());
        }

        clusterMessage.setServiceID(rs.getString("ServiceID"));
        // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
        // throws IllegalArgumentException on anything else, including a date without a time.
        clusterMessage.setSendTime(Timestamp.valueOf(rs.getString("SendTime")));
        clusterMessage.setSmType(Integer.parseInt(rs.getString("SMType")));
        clusterMessage.setSubmitToDBTime(Timestamp.valueOf(rs
                .getString("SubTime")));
        clusterMessage.setTaskID(Integer.parseInt(rs.getString("ID")));
        clusterMessage.setTryTimesAllLimit(Integer.parseInt(rs
                .getString("TryTimes")));
        clusterMessage.setNeedStateReport(Integer.parseInt(rs
                .getString("NeedStateReport")));
        // For a blank column this reads the "SPS" written back in createFromRsRecord.
        clusterMessage.setOperationType(rs.getString("OperationType"));
        clusterMessage.setSendType(Integer.parseInt(rs.getString("SendType").trim()));
        clusterMessage.setSendLevel(Integer.parseInt(rs.getString("SendLevel")));

        // MessageID replaces the "0" default, including a null value.
        clusterMessage.setMessageID(rs.getString("MessageID"));
        clusterMessage.setMsg_ID(rs.getString("MsgID"));
        // Must come last, because it inspects the values set above, such as a TryTimes of -1 or a
        // trimmed OrgAddr that became blank.
        setDefaultParameter(clusterMessage);
    }

    /**
     * 设置ClusterMessage的默认参数
     *
     * @param clusterMessage
     */
    private static void setDefaultParameter(ClusterMessage clusterMessage) {
        Args defaultArgs = SMServerConfig.getDefaultParameters();

        /**
         * 处理默认OrgAddr
         */
        if ((clusterMessage.getOrgAddr() == null)
                || (clusterMessage.getOrgAddr().trim().length() == 0)) {
            clusterMessage.setOrgAddr(SMServerConfig.getWasSourceAddr());
        }

        // Only the exact sentinel -1 is replaced: a TryTimes of -1 takes "tryTimes" from the
        // default parameters, with 3 as the fallback passed to get. A value of 0 or any other
        // number is kept.
        if (clusterMessage.getTryTimesAllLimit() == -1) {
            clusterMessage.setTryTimesAllLimit(defaultArgs.get("tryTimes", 3));
        }

        // Same sentinel rule for SendLevel, with 1 as the fallback passed to get.
        if (clusterMessage.getSendLevel() == -1) {
            clusterMessage.setSendLevel(defaultArgs.get("sendLevel", 1));
        }

        // Only null is replaced, with "0000" as the fallback passed to get; an empty CreatorID
        // string is kept.
        if (clusterMessage.getCreatorID() == null) {
            clusterMessage.setCreatorID(defaultArgs.get("createID", "0000"));
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: destAddrList, smContentList, reserved and both Timestamps are the same
        // objects in the clone, so adding a number through one copy's getDestAddrList shows in the
        // other. Callers must still handle CloneNotSupportedException, although Object.clone does
        // not throw it for this Cloneable class.
        return super.clone();
    }
}
