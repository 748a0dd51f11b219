/*
 * Turns stored send tasks into cluster messages, and cluster messages into short messages queued
 * for the gateways. dispatchTaskToMessage reads result sets from SMManager and registers each row
 * as a ClusterMessage. addSmToGwSendQueue takes one ClusterMessage and handles each content entry
 * in four steps: it routes the destination numbers to CMPP2.0, CMPP3.0, SGIP or SMPP by number
 * prefix and by which proxies are present, packs the numbers into arrays of the configured
 * multi-send size, splits the content into parts (WAP push, EMS with a concatenation header, or a
 * plain length split), and updates the task's total in its TaskBean. It then queues one short
 * message per number array and content part in SMSendQueueManager. The singleton keeps no fields
 * of its own; the shared state lives in SMManager, TaskInfo, SMServerConfig and the ClusterMessage
 * being processed.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.QueryResultSet;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.ClusterMessage;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;
import com.huawei.eie.sms.sm.Cmpp3ShortMessage;
import com.huawei.eie.sms.sm.SgipShortMessage;
import com.huawei.eie.sms.sm.WapPushMessage;
import com.huawei.eie.sms.smproxy.Cmpp2Proxy;
import com.huawei.eie.sms.smproxy.Cmpp3Proxy;
import com.huawei.eie.sms.smproxy.SMProxyUtil;
import com.huawei.eie.sms.util.FileTools;
import com.huawei.eie.sms.util.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class SmDealImp
{

    /**
     * Eagerly created at class load; the private constructor makes this the only instance that
     * getInstance hands out.
     */
    private static SmDealImp instance = new SmDealImp();

    private SmDealImp()
    {
    }

    public static SmDealImp getInstance()
    {
        return instance;
    }

    /**
     * The loop bound getStoredTasksSize() is read again on every pass. Each pass fetches one
     * result set and converts all of its rows, and the loop ends early when SMManager returns
     * null.
     */
    public void dispatchTaskToMessage()
    {
        SMManager smm = SMManager.getInstance();

        for (int index = 0; index < smm.getStoredTasksSize(); index++)
        {
            // stop once too many cluster messages are already pending
            if (smm.getClusterMessageCount() >= 3500000)
            {
                break;
            }
            
            QueryResultSet rs = smm.getStoredTasks();
            if (rs == null)
            {
                break;
            }
            this.transferTaskToMessage(rs);
        }
    }

    private void transferTaskToMessage(QueryResultSet rs)
    {
        // The cursor is reset with first() before the next() loop, so every call walks the set
        // from its start and not from wherever a previous reader left it.
        rs.first();
        SMManager smMng = SMManager.getInstance();
        while (rs.next())
        {
            // Every row visited becomes one ClusterMessage and is handed to SMManager, whose
            // cluster message count is what dispatchTaskToMessage checks against its cap.
            ClusterMessage clusterMsg = ClusterMessage.createFromRsRecord(rs, 0);
            smMng.addClusterMessage(clusterMsg);
        }
    }

    public void addSmToGwSendQueue(ClusterMessage cmsg)
    {
        if (cmsg == null)
            return;
        
        this.divideTaskToSM(cmsg);
    }

    private void divideTaskToSM(ClusterMessage clusterMsg)
    {
        if (clusterMsg == null)
        {
            return;
        }

        HashMap hm = null;
        String smContent = null;
        for (int index = 0; index < clusterMsg.getSmContentList().size(); index++)
        {
            smContent = (String) clusterMsg.getSmContentList().get(index);

            // In PPM mode content i is paired with destination i, so each content goes to a single
            // number and the destination list must be at least as long as the content list. In
            // every other mode each content goes to the whole destination list.
            if (clusterMsg.getMsgSendMode() == ClusterMessage.MSG_SEND_MODE_PPM)
            {
                String destAddr = (String) clusterMsg.getDestAddrList().get(index);
                ArrayList<String> tempList = new ArrayList<String>();
                tempList.add(destAddr);
                hm = this.divideSmPhoneNumberByProtocol(tempList);
            }
            else
            {
                hm = this.divideSmPhoneNumberByProtocol(clusterMsg.getDestAddrList());
            }

            // A null map comes back only for a null or empty number list. A map that is empty
            // because no number found a protocol still goes on to addSMToWaitSendQueue.
            if (hm == null)
            {
                SMSLogger.getLogger().error(
                    "clusterMsg can not match any protocols." + index + "clusterMsg:" + clusterMsg);
                continue;
            }

            this.addSMToWaitSendQueue(hm, smContent, clusterMsg);
        }
    }

    /**
     * Builds a map from protocol key to lists of number arrays. A number goes to the first
     * protocol in the order CMPP2.0, CMPP3.0, SGIP, SMPP whose proxy is present and whose
     * configured prefixes match it. If no prefix matches, it goes to the first protocol in that
     * same order that has a proxy at all; if there is none, it is dropped with a warning.
     */
    private HashMap divideSmPhoneNumberByProtocol(ArrayList phoneList)
    {
        if (phoneList == null || phoneList.isEmpty())
        {
            return null;
        }

        HashMap<String, ArrayList> phoneHm = new HashMap<String, ArrayList>();

        ArrayList<String> cmpp2List = new ArrayList<String>();
        ArrayList<String> cmpp3List = new ArrayList<String>();
        ArrayList<String> sgipList = new ArrayList<String>();
        ArrayList<String> smppList = new ArrayList<String>();
        ArrayList<String[]> cmpp2ArrList = null;
        ArrayList<String[]> cmpp3ArrList = null;
        ArrayList<String[]> sgipArrList = null;
        ArrayList<String[]> smppArrList = null;
        String phoneStr = null;
        String subPhone = null;
        // When filtering is active the filtered list replaces the caller's list for the rest of
        // this method.
        if (SMServerConfig.isFiltrateActive())
        {
            phoneList = FiltrateManager.getInstance().filtrateList(phoneList);
        }

        for (int i = 0; i < phoneList.size(); i++)
        {
            phoneStr = (String) phoneList.get(i);
            if (phoneStr == null || "".equals(phoneStr))
            {
                continue;
            }

            // Prefix matching uses the filtered address, but the list stores the number exactly as
            // given.
            subPhone = SMProxyUtil.filtSmAddr(phoneStr);

            if ((Cmpp2Proxy.getcmpp2ProxiesSize() > 0)
                && this.isProtocol(SMConst.PhoneToProtocol.getCmpp2Phone(), subPhone))
            {
                cmpp2List.add(phoneStr);
            }
            else if ((Cmpp3Proxy.getcmpp3ProxiesSize() > 0)
                && this.isProtocol(SMConst.PhoneToProtocol.getCmpp3Phone(), subPhone))
            {
                cmpp3List.add(phoneStr);
            }
            else if (SMSendManager.getInstance().getSgipProxy() != null
                && this.isProtocol(SMConst.PhoneToProtocol.getSgipPhone(), subPhone))
            {
                sgipList.add(phoneStr);
            }
            else if (SMSendManager.getInstance().getSmppProxy() != null
                && this.isProtocol(SMConst.PhoneToProtocol.getSmppPhone(), subPhone))
            {
                smppList.add(phoneStr);
            }
            else if (Cmpp2Proxy.getcmpp2ProxiesSize() > 0)
            {
                cmpp2List.add(phoneStr);
            }
            else if (Cmpp3Proxy.getcmpp3ProxiesSize() > 0)
            {
                cmpp3List.add(phoneStr);
            }
            else if (SMSendManager.getInstance().getSgipProxy() != null)
            {
                sgipList.add(phoneStr);
            }
            else if (SMSendManager.getInstance().getSmppProxy() != null)
            {
                smppList.add(phoneStr);
            }
            else
            {
                SMSLogger.getLogger().warn("A message cannot match any protocol.It will be dropped:" + phoneStr);
            }

        }

        // listToArray returns null for an empty list, so a protocol with no numbers gets no key in
        // the map.
        cmpp2ArrList = this.listToArray(cmpp2List, SMServerConfig.getMultiSendPhoneNum());
        if (cmpp2ArrList != null && !cmpp2ArrList.isEmpty())
        {
            phoneHm.put("CMPP2.0", cmpp2ArrList);
        }

        cmpp3ArrList = this.listToArray(cmpp3List, SMServerConfig.getMultiSendPhoneNum());
        if (cmpp3ArrList != null && !cmpp3ArrList.isEmpty())
        {
            phoneHm.put("CMPP3.0", cmpp3ArrList);
        }

        sgipArrList = this.listToArray(sgipList, SMServerConfig.getMultiSendPhoneNum());
        if (sgipArrList != null && !sgipArrList.isEmpty())
        {
            phoneHm.put("SGIP", sgipArrList);
        }

        smppArrList = this.listToArray(smppList, SMServerConfig.getMultiSendPhoneNum());
        if (smppArrList != null && !smppArrList.isEmpty())
        {
            phoneHm.put("SMPP", smppArrList);
        }

        return phoneHm;
    }

    /**
     * Cuts the list into consecutive arrays of num numbers, with a smaller last array holding the
     * remainder. For example, five numbers with num 2 give [a,b], [c,d], [e]. num must be positive
     * because count % num is computed before any branch.
     */
    private ArrayList<String[]> listToArray(ArrayList aList, int num)
    {
        if (aList == null || aList.isEmpty())
        {
            return null;
        }

        ArrayList<String[]> rtnList = new ArrayList<String[]>();
        int count = aList.size();
        Iterator iterator = aList.iterator();
        String phone = null;
        String[] phoneArray = null;
        int phoneNum = 0;
        // lastNum is the size of the final short array. When count is an exact multiple of num it
        // is 0, and the last array is then a full one because count is still at least num when it
        // is started.
        int lastNum = count % num;
        int arrayIndex = 0;
        boolean flag = true;

        // A single number skips the chunking loop and always yields one one-element array,
        // whatever num is.
        if (count == 1)
        {
            phoneArray = new String[1];
            phone = (String) aList.get(0);
            phoneArray[0] = phone;
            rtnList.add(phoneArray);
        }
        else
        {
            while (iterator.hasNext())
            {
                phone = iterator.next().toString();

                // A new array starts every num numbers. Its size is num while at least num numbers
                // are left (count), otherwise exactly the count left; flag records which case
                // applies, so the closing test below knows when the array is full.
                if (phoneNum % num == 0)
                {
                    if (count >= num)
                    {
                        phoneArray = new String[num];
                        flag = true;
                    }
                    else
                    {
                        phoneArray = new String[count];
                        flag = false;
                    }
                    arrayIndex = 0;
                }

                // Empty entries only reduce the count left and do not advance phoneNum or
                // arrayIndex, so they take no slot in any array.
                if (phone == null || "".equals(phone))
                {
                    count = count - 1;
                    continue;
                }
                phoneArray[arrayIndex] = phone;
                // An array is added to the result only once its last slot is filled: slot num for
                // a full array, slot lastNum for the final short one.
                if ((arrayIndex + 1 == num && flag) || (arrayIndex + 1 == lastNum && !flag))
                {
                    rtnList.add(phoneArray);
                }

                count = count - 1;

                arrayIndex = arrayIndex + 1;

                phoneNum = phoneNum + 1;
            }
        }

        return rtnList;
    }

    /**
     * Runs once per content entry. It splits the content, updates the task's message total and
     * queues the messages for every protocol in the map.
     */
    private void addSMToWaitSendQueue(HashMap phoneHm, String smContent, ClusterMessage clusterMsg)
    {
        // phoneNum counts number arrays, not single numbers, because each array becomes one
        // submitted message per content part.
        int phoneNum = 0;

        if (phoneHm.containsKey("CMPP2.0"))
        {
            phoneNum = phoneNum + ((ArrayList) phoneHm.get("CMPP2.0")).size();
        }
        if (phoneHm.containsKey("CMPP3.0"))
        {
            phoneNum = phoneNum + ((ArrayList) phoneHm.get("CMPP3.0")).size();
        }
        if (phoneHm.containsKey("CNGP"))
        {
            phoneNum = phoneNum + ((ArrayList) phoneHm.get("CNGP")).size();
        }
        if (phoneHm.containsKey("SGIP"))
        {
            phoneNum = phoneNum + ((ArrayList) phoneHm.get("SGIP")).size();
        }
        if (phoneHm.containsKey("SMGP"))
        {
            phoneNum = phoneNum + ((ArrayList) phoneHm.get("SMGP")).size();
        }
        if (phoneHm.containsKey("SMPP"))
        {
            phoneNum = phoneNum + ((ArrayList) phoneHm.get("SMPP")).size();
        }

        // The content is split before the bean lookup, and splitting can change clusterMsg
        // (content, Msg_Fmt, TP_udhi) even when the bean turns out to be missing.
        ArrayList smCntList = this.divideSMContent(smContent, clusterMsg);

        // With no TaskBean under the task key, nothing is queued for this content.
        TaskBean bean = TaskInfo.getInstance().getTaskInfo(ClusterMessage.getTaskKey(clusterMsg.getTaskID(),
            clusterMsg.getSendType()));
        if (bean == null)
        {
            return;
        }

        // A null part list comes only from WAP push content without a comma. Such a task is
        // deleted from the database and from TaskInfo, and the task's file is deleted too if it
        // has one.
        if (smCntList == null)
        {
            int taskID = clusterMsg.getTaskID();
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(taskID);
            DBOperationManager.getDBOperationProxy().deleteSMSendTask(list, SMConst.SMSendTaskType.SM_TASK_SIGN);
            SMSLogger.getLogger().warn("Content is illegal,The smsendtask:" + taskID + "deleted");
            TaskInfo.getInstance().remove(String.valueOf(clusterMsg.getTaskID()));

            if (bean.getFileAddressName() != null)
            {
                FileTools.delFile(bean.getFileAddressName());
            }
            return;
        }

        int count = 0;

        // In PPM mode each call handles one number, so the totals build up across content entries.
        // For example, two entries split into 2 and 3 parts raise the total by 5. In other modes
        // the total is replaced by arrays times parts, so 3 arrays and 2 parts give 6.
        if (clusterMsg.getMsgSendMode() == ClusterMessage.MSG_SEND_MODE_PPM)
        {
            count = bean.getSmTaskAllCount() + smCntList.size();
        }
        else
        {
            count = phoneNum * smCntList.size();
        }

        bean.setSmTaskAllCount(count);

        // A protocol missing from the map gives a null list, which each add method treats as
        // nothing to send.
        ArrayList phoneList = null;
        phoneList = (ArrayList) phoneHm.get("CMPP2.0");
        this.addCMPP2Sms(phoneList, smCntList, clusterMsg);

        phoneList = (ArrayList) phoneHm.get("CMPP3.0");
        this.addCMPP3Sms(phoneList, smCntList, clusterMsg);


        phoneList = (ArrayList) phoneHm.get("SGIP");
        this.addSGIPSms(phoneList, smCntList, clusterMsg);

        phoneList = (ArrayList) phoneHm.get("SMPP");
        this.addSMPPSms(phoneList, smCntList, clusterMsg);

    }

    /**
     * Queues one message per number array and content part, array by array; 2 arrays and 3 parts
     * give 6 messages.
     */
    protected void addCMPP2Sms(ArrayList phoneList, ArrayList smCntList, ClusterMessage clusterMsg)
    {
        if (phoneList == null || phoneList.isEmpty())
        {
            return;
        }

        Cmpp2ShortMessage cmpp2SM = null;
        for (int i = 0; i < phoneList.size(); i++)
        {
            for (int index = 0; index < smCntList.size(); index++)
            {
                cmpp2SM = new Cmpp2ShortMessage();
                this.chgClustMsgerToAbstracMsg(cmpp2SM, clusterMsg, smCntList, index);
                cmpp2SM.setDest_terminal_Id((String[]) phoneList.get(i));
                cmpp2SM.setMsg_src(SMServerConfig.getCmpp2SP_ID());
                // With pk_type 1 the parts are numbered 1 to n out of n, so 3 parts carry 1/3,
                // 2/3, 3/3. Otherwise every part carries the fixed SMConst values.
                if (SMServerConfig.getPk_type() == 1)
                {
                    cmpp2SM.setPk_number(index + 1);
                    cmpp2SM.setPk_total(smCntList.size());
                }
                else
                {
                    cmpp2SM.setPk_number(SMConst.PK_NUMBER);
                    cmpp2SM.setPk_total(SMConst.PK_TOTAL);
                }

                cmpp2SM.setProtocolType("CMPP2.0");
                SMSendQueueManager.getInstance().addWaitToSendSMs(cmpp2SM);
            }
        }
    }

    /**
     * Same pattern as addCMPP2Sms, plus the CMPP3.0 terminal types and link ID.
     */
    protected void addCMPP3Sms(ArrayList phoneList, ArrayList smCntList, ClusterMessage clusterMsg)
    {
        if (phoneList == null || phoneList.isEmpty())
        {
            return;
        }

        Cmpp3ShortMessage cmpp3SM = null;
        for (int i = 0; i < phoneList.size(); i++)
        {
            for (int index = 0; index < smCntList.size(); index++)
            {
                cmpp3SM = new Cmpp3ShortMessage();
                this.chgClustMsgerToAbstracMsg(cmpp3SM, clusterMsg, smCntList, index);
                cmpp3SM.setDest_terminal_Id((String[]) phoneList.get(i));
                cmpp3SM.setMsg_src(SMServerConfig.getCmpp3SP_ID());
                if (SMServerConfig.getPk_type() == 1)
                {
                    cmpp3SM.setPk_number(index + 1);
                    cmpp3SM.setPk_total(smCntList.size());
                }
                else
                {
                    cmpp3SM.setPk_number(SMConst.PK_NUMBER);
                    cmpp3SM.setPk_total(SMConst.PK_TOTAL);
                }

                cmpp3SM.setFee_terminal_type(SMConst.FEE_TERMINAL_TYPE);
                cmpp3SM.setDest_terminal_type(SMConst.DEST_TERMINAL_TYPE);

                // A null message ID becomes an empty link ID rather than being passed through.
                if (clusterMsg.getMessageID() == null)
                {
                    cmpp3SM.setLinkID("");
                }
                else
                {
                    cmpp3SM.setLinkID(clusterMsg.getMessageID());
                }
                cmpp3SM.setProtocolType("CMPP3.0");
                SMSendQueueManager.getInstance().addWaitToSendSMs(cmpp3SM);
            }
        }
    }


    /**
     * Unlike the CMPP variants, SGIP messages get no part numbering here.
     */
    protected void addSGIPSms(ArrayList phoneList, ArrayList smCntList, ClusterMessage clusterMsg)
    {
        if (phoneList == null || phoneList.isEmpty())
        {
            return;
        }

        SgipShortMessage sgipSM = null;
        for (int i = 0; i < phoneList.size(); i++)
        {
            for (int index = 0; index < smCntList.size(); index++)
            {
                sgipSM = new SgipShortMessage();
                this.chgClustMsgerToAbstracMsg(sgipSM, clusterMsg, smCntList, index);
                sgipSM.setSuccessIDs(clusterMsg.getSuccessIDs());
                sgipSM.setDest_terminal_Id((String[]) phoneList.get(i));
                // These setters run after chgClustMsgerToAbstracMsg, so they replace the empty fee
                // terminal ID, the configured fee user type and the cluster's destination address
                // type that it set.
                sgipSM.setFee_terminal_Id(SMServerConfig.getChargeNumber());
                sgipSM.setCorpId(SMServerConfig.getSgipSP_ID());
                sgipSM.setScheduleTime("");
                sgipSM.setGivenValue(SMServerConfig.getGivenValue());
                sgipSM.setFee_UserType(0);
                sgipSM.setDestAddrType(0);
                sgipSM.setProtocolType("SGIP");
                sgipSM.setMorelatetoMTFlag(SMServerConfig.getMorelatetoMTFlag());
                sgipSM.setAgentFlag(SMServerConfig.getAgentFlag());
                SMSendQueueManager.getInstance().addWaitToSendSMs(sgipSM);
            }
        }
    }

    /**
     * SMPP messages use the plain AbstractShortMessage with only the common fields, the
     * destination array, the source and the protocol type.
     */
    protected void addSMPPSms(ArrayList phoneList, ArrayList smCntList, ClusterMessage clusterMsg)
    {
        if (phoneList == null || phoneList.isEmpty())
        {
            return;
        }
        AbstractShortMessage abstractsm = null;
        for (int i = 0; i < phoneList.size(); i++)
        {
            for (int index = 0; index < smCntList.size(); index++)
            {
                abstractsm = new AbstractShortMessage();
                this.chgClustMsgerToAbstracMsg(abstractsm, clusterMsg, smCntList, index);
                abstractsm.setDest_terminal_Id((String[]) phoneList.get(i));
                // The source code is read from the SMPP configuration's sp-code entry.
                abstractsm.setMsg_src(SMServerConfig.getSmppConfig().get("sp-code", "1860"));
                abstractsm.setProtocolType("SMPP");
                SMSendQueueManager.getInstance().addWaitToSendSMs(abstractsm);
            }
        }
    }



    /**
     * Returns the content parts for one content entry and sets the message format and UDHI on
     * clusterMsg to match. The result is null only for malformed WAP push content.
     */
    private ArrayList divideSMContent(String smContent, ClusterMessage clusterMsg)
    {
        ArrayList<String> smList = new ArrayList<String>();

        int divideMode = clusterMsg.getMsgSendMode();
        // WAP push content must have a comma. The text before the first comma and the text after
        // it are passed separately to the WAP push encoder.
        if (divideMode == ClusterMessage.MSG_SEND_MODE_WAPPUSH)
        {
            int pos1 = smContent.indexOf(",");

            if (pos1 == -1)
            {
                SMSLogger.getLogger().error("The WapPush message's format is error!");
                return null;
            }

            // The raw WAP push string is kept on the cluster message so that
            // chgClustMsgerToAbstracMsg can copy it into each message's WAP push content.
            clusterMsg.setContent(smContent);

            smList =
                WapPushMessage.getWapPushContentEX(smContent.substring(0, pos1), smContent.substring(pos1 + 1));
            clusterMsg.setMsg_Fmt(SMConst.MSG_FMT_BINARY);
            clusterMsg.setTP_udhi(SMConst.TP_UDHI);
            return smList;
        }

        // EMS splitting applies only when the configured divide type is EMS and the content is too
        // long for one part.
        if (SMServerConfig.getDivideType() == SMConst.SM_DIVIDE_TYPE_EMS && this.isEMSSplit(smContent))
        {
            smList = this.getEMSContent(smContent);
            clusterMsg.setMsg_Fmt(SMConst.MSG_FMT_UCS2);
            clusterMsg.setTP_udhi(SMConst.TP_UDHI);
        }
        else
        {
            // Non-ASCII content leaves Msg_Fmt at whatever the cluster message already carries,
            // which includes a format set while splitting an earlier content of the same message.
            smList = StringTools.splitLength(smContent, SMServerConfig.getSmDivideLength());
            if (StringTools.isAsciiString(smContent))
            {
                clusterMsg.setMsg_Fmt(SMConst.MSG_FMT_ASCII);
            }
        }

        return smList;
    }

    /**
     * Copies the fields shared by all protocols from the cluster message onto one message, and
     * picks part index as its content. Protocol-specific setters run after this call and may
     * overwrite some of these values.
     */
    private static final void chgClustMsgerToAbstracMsg(AbstractShortMessage absMsg,
        ClusterMessage clusterMsg, ArrayList smCntList, int index)
    {
        absMsg.setSendType(clusterMsg.getSendType());
        absMsg.setCreatorID(clusterMsg.getCreatorID());
        absMsg.setDestAddrType(clusterMsg.getDestAddrType());

        absMsg.setFeeCode(clusterMsg.getFeeCode());
        absMsg.setFeeType(clusterMsg.getFeeType());

        // A single part is sent as is. In EMS mode the parts already carry their own header, so
        // only plain multi-part splits get the numbered prefix.
        if (smCntList.size() == 1)
        {
            absMsg.setMsgContent((String) smCntList.get(index));
        }
        else
        {
            if (SMServerConfig.getDivideType() == SMConst.SM_DIVIDE_TYPE_EMS)
            {
                absMsg.setMsgContent((String) smCntList.get(index));
            }
            else
            {
                absMsg.setMsgContent(addPrefToContent(index, (String) smCntList.get(index)));
            }
        }
        // For WAP push this is the raw string set in divideSMContent; otherwise it is whatever
        // content the cluster message holds.
        absMsg.setWappushContent(clusterMsg.getContent());
        absMsg.setTaskStatus(clusterMsg.getTaskStatus());
        absMsg.setSmType(clusterMsg.getSmType());
        absMsg.setReservedID(clusterMsg.getMessageID());
        absMsg.setNeedReport(clusterMsg.getNeedStateReport());
        absMsg.setTaskName(clusterMsg.getTaskName());
        absMsg.setMsgSendLevel(clusterMsg.getSendLevel());
        absMsg.setSubSmCount(smCntList.size());

        absMsg.setTaskID(clusterMsg.getTaskID());
        absMsg.setTryTimesLimit(clusterMsg.getTryTimesAllLimit());
        absMsg.setPriority(0);
        // The empty fee terminal ID and the configured fee user type are defaults that addSGIPSms
        // overwrites.
        absMsg.setFee_terminal_Id("");
        absMsg.setFee_UserType(SMServerConfig.getFee_UserType());
        absMsg.setSendToGwTime(clusterMsg.getSendTime());
        absMsg.setSubmitToDbTime(clusterMsg.getSubmitToDBTime());
        absMsg.setMsgFormat(clusterMsg.getMsg_Fmt());

        absMsg.setSendedTryTimes(clusterMsg.getSendedTryTimes());
        absMsg.setService_Id(clusterMsg.getServiceID());
        absMsg.setSrc_Id(clusterMsg.getOrgAddr());
        absMsg.setTP_pId(SMConst.TP_PID);

        absMsg.setTP_udhi(clusterMsg.getTP_udhi());
        absMsg.setPriority(0);

        absMsg.setMsg_ID_QueryNo(clusterMsg.getMsg_ID());

    }


    /**
     * Prepends the configured divide prefix to a part. For example, prefix "(${No})" with index 1
     * gives "(2)" followed by the content. A null prefix returns the content unchanged.
     */
    private static final String addPrefToContent(int index, String content)
    {
        String smDividePref = SMServerConfig.getSmDividePref();
        String tempcontent = content;

        if (smDividePref == null)
        {
            return tempcontent;
        }

        // String.replace swaps every "${No}" in the prefix, not only the first one.
        if (smDividePref.indexOf("${No}") != -1)
        {
            tempcontent = smDividePref.replace("${No}", String.valueOf(index + 1)) + content;
        }
        else
        {
            tempcontent = smDividePref + content;
        }

        return tempcontent;
    }

    /**
     * The prefix setting is a '*'-separated list, and a number matches if it starts with any
     * entry. For example, "135*136" matches "13612345678".
     */
    private static final boolean isProtocol(String protocolStr, String mobileNo)
    {
        String[] tempArray = protocolStr.split("\\*");
        boolean flag = false;
        for (int index = 0; index < tempArray.length; index++)
        {
            if (mobileNo.startsWith(tempArray[index]))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Decides whether content needs EMS splitting. ASCII content is measured in bytes of the
     * platform default charset against twice the divide length; other content is measured in chars
     * against the divide length.
     */
    private static final boolean isEMSSplit(String smContent)
    {
        boolean flag = false;
        if (StringTools.isAsciiString(smContent))
        {
            // With a divide length of 70, ASCII content of 141 bytes or more is split, and
            // non-ASCII content of 71 chars or more is split.
            if (smContent.getBytes().length > SMServerConfig.getSmDivideLength() * 2)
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
            if (smContent.length() > SMServerConfig.getSmDivideLength())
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

    /**
     * Splits content into parts of divide length minus 3 chars. Each part is a 6-byte
     * concatenation header followed by the text in UTF-16 big-endian without a byte order mark,
     * turned into a hex string.
     */
    private static final ArrayList<String> getEMSContent(String Smcontent)
    {
        ArrayList<String> smcnList = new ArrayList<String>();

        String tempStr = null;

        // The 3 chars taken off (6 bytes in UTF-16) leave room for the 6-byte header within a
        // part.
        int divideLength = SMServerConfig.getSmDivideLength() - 3;

        // Example: 150 characters at 67 per part give 3 parts, 134 give 2. The count and the
        // part number are cast to byte, so they must stay below 256.
        int strCount = ((Smcontent.length() - 1) / divideLength + 1);

        Random rand = new Random();
        // The reference is 0 to 99, so it fits in a byte, and it is shared by all parts of this
        // content so that they belong together.
        byte random = (byte) rand.nextInt(100);

        for (int i = 0; i < strCount; i++)
        {
            try
            {
                if (Smcontent.length() >= divideLength)
                {
                    tempStr = Smcontent.substring(0, divideLength);
                    Smcontent = Smcontent.substring(divideLength);
                }
                else
                {
                    tempStr = Smcontent;
                }

                // The last part takes whatever text is left. With 134 chars at 67 per part the
                // second part is exactly the remaining 67 chars.
                byte[] sBody = tempStr.getBytes("UnicodeBigUnmarked");

                // concatenation header: length, IEI, IE length, reference, total parts, part number
                byte[] sHead = {5, 0, 3, random, (byte) strCount, (byte) (i + 1)};

                byte[] content = new byte[sHead.length + sBody.length];
                System.arraycopy(sHead, 0, content, 0, 6);
                System.arraycopy(sBody, 0, content, 6, sBody.length);
                // Every list entry is the hex form of header plus body.
                smcnList.add(WapPushMessage.byte2HexStr(content, 0, content.length - 1));
            }
            catch (Exception ex)
            {
                SMSLogger.getLogger().error("Encode change error!", ex);
            }
        }
        return smcnList;
    }
}
