/*
 * Holds one send task's progress: the total message count, the number sent, a success value, an
 * optional file path, and the destination addresses split into an unsent map and a sent list.
 * SmSaveImp.deleteTaskInfo treats the task as finished once the total count is at most the sent
 * count. The setters for the total, the success value and addSendedSmCount raise the dirty flag,
 * which only setDirtyFlag lowers.
 */
package com.huawei.eie.sms.smmanager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务实体类，记录已发送数量、任务总数及目标地址
 */
public class TaskBean
{
    private int sendedSmCount; 

    private int smTaskAllCount;

    private int successedIDs = 0;

    private boolean dirtyFlag = false;

    private String fileAddressName;
    
    private HashMap<String, String> unSendDestAddrMap = new HashMap<String, String>();
    
    private ArrayList<String> sentDestAddrList = new ArrayList<String>();
    
    public TaskBean()
    {

    }

    public synchronized boolean getDirtyFlag()
    {
        return dirtyFlag;
    }

    public synchronized void setDirtyFlag(boolean dirtyFlag)
    {
        this.dirtyFlag = dirtyFlag;
    }

    public synchronized int getSendedSmCount()
    {
        return sendedSmCount;
    }

    public synchronized void setSendedSmCount(int num)
    {
        this.sendedSmCount = num;

    }

    /**
     * Unlike setSendedSmCount, this also raises the dirty flag.
     */
    public synchronized void addSendedSmCount()
    {
        this.sendedSmCount = this.sendedSmCount + 1;
        this.dirtyFlag = true;
    }

    public synchronized int getSuccessedIDs()
    {
        return successedIDs;
    }

    /**
     * Stores the product of the two arguments: 3 and 4 store 12.
     */
    public synchronized void setSuccessedIDs(int subPhoneID, int subSmID)
    {
        this.successedIDs = subPhoneID * subSmID;
        this.dirtyFlag = true;
    }

    public synchronized void setAllSuccessedIDs(int successedIDs)
    {
        this.successedIDs = successedIDs;
        this.dirtyFlag = true;

    }

    public synchronized int getSmTaskAllCount()
    {
        return smTaskAllCount;
    }

    public String getFileAddressName()
    {
        return fileAddressName;
    }

    public synchronized HashMap<String, String> getUnSendDestAddrMap()
    {
        return unSendDestAddrMap;
    }

    public synchronized ArrayList<String> getSentDestAddrList()
    {
        return sentDestAddrList;
    }

    public synchronized void setSmTaskAllCount(int smCount)
    {
        this.smTaskAllCount = smCount;
        this.dirtyFlag = true;
    }

    public void setFileAddressName(String fileAddressName)
    {
        this.fileAddressName = fileAddressName;
    }

    public synchronized void setUnSendDestAddrMap(HashMap<String, String> unSendDestAddrMap)
    {
        this.unSendDestAddrMap = unSendDestAddrMap;
    }

    public synchronized void setSentDestAddrList(ArrayList<String> sentDestAddrList)
    {
        this.sentDestAddrList = sentDestAddrList;
    }
    
    /**
     * For each key, removes its entry from the unsent map and appends the removed value to the
     * sent list; a key that is not in the map appends null.
     */
    public synchronized void moveDestAddrToSentlist(String[] keys)
    {
        for (int i = 0; i < keys.length; i++)
        {
            String value = this.unSendDestAddrMap.remove(keys[i]);
            this.sentDestAddrList.add(value);
        }
    }
    
    public synchronized void putDestAddrToMap(String key, String value)
    {
        this.unSendDestAddrMap.put(key, value);
    }
    
    
    /**
     * Drains the unsent map: each value is appended and its entry removed, followed by a space
     * when no file is set or by the platform line separator otherwise. The result therefore ends
     * with a separator, follows the HashMap's key order, and is empty for an empty map.
     */
    public synchronized String DestAddrMapToString()
    {
        Object[] keys = this.unSendDestAddrMap.keySet().toArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i  < keys.length; i++)
        {
            sb.append(this.unSendDestAddrMap.remove(keys[i]));
            if (this.fileAddressName == null)
            {
                sb.append(" ");
            }
            else
            {
                sb.append(System.getProperty("line.separator"));
            }
        }
        return sb.toString();
    }
    
    
}
