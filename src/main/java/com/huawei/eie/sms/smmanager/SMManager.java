/*
 * In-memory hub between database loading, sending and result handling. It keeps loaded
 * QueryResultSets in a FIFO list and messages awaiting a status report in a map keyed by gateway
 * message ID, each guarded by its own ReentrantLock. Three bounded ArrayBlockingQueues hold
 * cluster messages, messages to save and messages whose send result needs updating. Producers call
 * the add methods, which block while a queue is full; consumers call the get methods, which poll
 * without waiting and return at most num items.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.db.QueryResultSet;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.ClusterMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 类SMManager实现功能描述： short message Manager
 */
public class SMManager extends AbstractSMManager
{
    /**最大待发短信数量*/
    public static final int MAX_MEM_MESSGAE_COUNT = 5000000;
    
    /**
     * This is the cursor into the key array used by getObjWaitSRRQueueList. It keeps its value
     * across calls and is only touched under lock_waitStateMsgList.
     */
    private int mapIndex = 0;
    
    /** saved tasks from DB */
    private LinkedList<QueryResultSet> storedDBRSTasks =
        new LinkedList<QueryResultSet>();
    

    /** lockdb */
    private final ReentrantLock lock_storedDBRSTasks =
        new ReentrantLock();

    /**
     * 待状态报告短信
     */
    private HashMap<String, AbstractShortMessage> waitStatusReportMsgList =
        new HashMap<String, AbstractShortMessage>();

    /** lockdb */
    private final ReentrantLock lock_waitStateMsgList =
        new ReentrantLock();

    /** 集群消息队列 */
    private ArrayBlockingQueue<ClusterMessage> clusterSmMsgs = new ArrayBlockingQueue<ClusterMessage>(MAX_MEM_MESSGAE_COUNT);
    
    /** 待保存到数据库的消息队列 */
    private ArrayBlockingQueue<AbstractShortMessage> waitSaveSMs = new ArrayBlockingQueue<AbstractShortMessage>(MAX_MEM_MESSGAE_COUNT);
    
    /** 待更新发送结果的消息队列 */
    private ArrayBlockingQueue<AbstractShortMessage> waitUpdateSMSResult = new ArrayBlockingQueue<AbstractShortMessage>(MAX_MEM_MESSGAE_COUNT);
    
    /** instance */
    private static SMManager instance =
        null;


    /**构造函数*/
    private SMManager()
    {
        
    } //end constructor

    /**
     * 模型操作：清除待保存队列
     * 
     * @return void
     */
    public void clearMT2DBQueue()
    {
        // Clearing discards the queued messages without saving them.
        waitSaveSMs.clear();
    }
    
    /**
     * 模型操作：清除待更新发送结果队列
     * 
     * @return void
     */
    public void clearUpdateSMSResultQueue()
    {
        waitUpdateSMSResult.clear();
    }

    /**
     * 模型操作：获得队列的大小
     * 
     * @return 待状态报告短信数量
     */
    public int getWaitReportSMCount()
    {
        lock_waitStateMsgList.lock();
        try
        {
            return waitStatusReportMsgList.size();
        }
        finally
        {
            lock_waitStateMsgList.unlock();
        }
    } //end function

    /**
     * 模型操作：取多个对象待状态报告信息
     * 
     * @param num 获取个数
     * @return 取出的待状态报告短信列表
     */

    public ArrayList<AbstractShortMessage> getObjWaitSRRQueueList(int num)
    {
        lock_waitStateMsgList.lock();
        try
        {
            ArrayList<AbstractShortMessage> arr = new ArrayList<AbstractShortMessage>();
            // The key array is rebuilt each call, but mapIndex keeps its old value while removals
            // shrink the map. With 10 entries and num 4, the first call removes positions 0 to 3
            // and leaves mapIndex at 4. The second sees 6 keys, removes positions 4 and 5 and sets
            // mapIndex to 6. The third sees 4 keys, so it restarts at 0.
            Object [] keys=waitStatusReportMsgList.keySet().toArray();
            
            // 如果大于总数
            if(mapIndex>=keys.length) mapIndex=0;
                
            int temp = mapIndex;
            
            // The loop stops at the end of the key array or after num removals, so fewer than num
            // can be returned. A num of 0 or less returns an empty list.
            while(mapIndex < keys.length && mapIndex < temp+num){
                arr.add(waitStatusReportMsgList.remove(keys[mapIndex]));
                mapIndex++;
            }
             
            return arr;        

        }
        finally
        {
            lock_waitStateMsgList.unlock();
        }
    } //end function

    /**
     * 模型操作：根据消息ID取一个待状态报告消息
     *
     * @param msgid
     * @return AbstractShortMessage    
     */
    public AbstractShortMessage getWaitSRRMsgById( String msgid )
    {
        lock_waitStateMsgList.lock();
        try
        {
            // A null id returns null; addWaitSRRQueue never stores an entry under a null key.
            if ( msgid == null )
            {
                return null;
            }
            
            // Removing rather than reading means each waiting message is handed out at most once.
            return waitStatusReportMsgList.remove(msgid);
            
        }
        finally
        {
            lock_waitStateMsgList.unlock();
        }
    } //end function

    /**
     * 模型操作：取多个队列待保存的短信
     * 
     * @param num int 
     * @return AbstractShortMessage[] 取出的短信
     */
    public AbstractShortMessage[] getWaitSaveSmList(int num)
    {
        ArrayList<AbstractShortMessage> arr = new ArrayList<AbstractShortMessage>();
        
        AbstractShortMessage asm = null;
        // poll does not wait, so the loop ends at the first empty slot. The array holds between 0
        // and num messages in queue order.
        for(int index=0; index<num; index++)
        {
            asm = waitSaveSMs.poll();
            if ( null == asm)
            {
                break;
            }
            //将取出的消息放入结果队列
            arr.add(asm);
        }
        AbstractShortMessage[] list = new AbstractShortMessage[arr.size()];
        
        return arr.toArray(list);
    }
    
    /**
     * 模型操作：取多个待更新的短信结果
     * 
     * @param num int 
     * @return AbstractShortMessage[] 取出的短信
     */
    public AbstractShortMessage[] getWaitUpdateSMSResult(int num)
    {
        ArrayList<AbstractShortMessage> arr = new ArrayList<AbstractShortMessage>();
        
        AbstractShortMessage asm = null;
        for(int index=0; index<num; index++)
        {
            asm = waitUpdateSMSResult.poll();
            if ( null == asm)
            {
                break;
            }
            //将取出的消息放入结果队列
            arr.add(asm);
        }
        
        AbstractShortMessage[] list = new AbstractShortMessage[arr.size()];
        
        return arr.toArray(list);
    }
    
    /**
     * 模型操作：延迟设置数据库成功后加入待状态报告队列
     * 
     * @param msg
     * @return void
     */
    public void addWaitSRRQueue(AbstractShortMessage msg)
    {
        if ( msg == null )
            return;
        
        // A message without a gateway id is logged and not stored, because the id is its map key.
        if(msg.getGw_msg_Id() == null)
        {
            SMSLogger.getLogger().warn("msgid is null. msg:"+msg);
            return;
        }
        
        lock_waitStateMsgList.lock();
        try
        {
            AbstractShortMessage sm = waitStatusReportMsgList.get(msg.getGw_msg_Id());
            // A duplicate id is only logged; the put below replaces the earlier message, which is
            // no longer in the map.
            if (sm!=null){
                SMSLogger.getLogger().error(
                    "msgid is repeat.  msgid:"+msg.getGw_msg_Id()+ " orgMsg:"+sm+" toBePuttedMsg:"+msg);
            }
            
            waitStatusReportMsgList.put(msg.getGw_msg_Id(), msg);
        }
        finally
        {
            lock_waitStateMsgList.unlock();
        }
    } //添加入队列完毕
    
    /**
     * 模型操作：获取集群监控消息队列数
     * 
     * @return int
     */
    public int getClusterMessageCount()
    {        
        // ArrayBlockingQueue.size is read under the queue's own lock, so no extra locking is
        // needed here.
        return clusterSmMsgs.size();
    } 
    
    /**
     * 模型操作：获取待更新的入库消息队列数
     * 
     * @return int
     */
    public int getWaitUpdateSMSResultSize()
    {        
        return waitUpdateSMSResult.size();
    } 
    
    
    
    /**
     * 模型操作：获取待保存的入库消息数
     * 
     * @return int
     */
    public int getWaitSaveSmCount()
    {        
        return waitSaveSMs.size();
    }
    
    /**
     * 模型操作：获取集群监控消息，如果没有返回空.
     * 
     * @return ClusterMessage
     */
    public ClusterMessage getClusterMessage()
    {
        // This returns null immediately when the queue is empty.
        return clusterSmMsgs.poll();
    } //end function
    
    /**
     * 模型操作:放入待存储的消息队列，先做流速控制
     * @param Msg
     * @return void
     */
    public void addToBeSavedSM(AbstractShortMessage Msg)
    {
        if (Msg == null)
        {
            return;
        }
        
        // The flux counter is given the number of destination terminals, so a message to 20
        // recipients counts as 20. put then blocks while the queue already holds
        // MAX_MEM_MESSGAE_COUNT messages. If interrupted, the message is logged and not queued.
        try
        {
            //入库流速控制
            CounterManager.toBeSavedSMcounter.checkFlux(Msg.getDest_terminal_Id().length);
            //如果缓存队列满，在此阻塞
            waitSaveSMs.put(Msg);
        }
        catch (InterruptedException ex)
        {
            SMSLogger.getLogger().error("SMManager addWaitSaveSMs interrupted!Msg:"+Msg,ex);
        }
        
        return;
    }
    
    /**
     * 模型操作:放入待存储的消息队列，不做流速控制
     * @param Msg
     * @return void
     */
    public void addToBeSavedSMEx(AbstractShortMessage Msg)
    {
        if (Msg == null)
        {
            return;
        }
        
        // This is the same as addToBeSavedSM but without the flux check.
        try
        {
            //如果缓存队列满，在此阻塞
            waitSaveSMs.put(Msg);
        }
        catch (InterruptedException ex)
        {
            SMSLogger.getLogger().error("SMManager addWaitSaveSMs interrupted!Msg:"+Msg,ex);
        }
        
        return;
    }
    
    /**
     * 模型操作:放入待更新发送结果的消息队列
     * @param Msg
     * @return void
     */
    public void addWaitUpdateSMSResult(AbstractShortMessage Msg)
    {
        if (Msg == null)
        {
            return;
        }
        
        // put blocks while the queue is full; on interruption the message is logged and not
        // queued.
        try
        {
            //如果缓存队列满，在此阻塞
            waitUpdateSMSResult.put(Msg);
        }
        catch (InterruptedException ex)
        {
            SMSLogger.getLogger().error("SMManager addWaitSaveSMs interrupted!Msg:"+Msg,ex);
        }
        
        return;
    }
    
    /**
     * 功能描述：通讯管理通道放入集群消息队列.
     *
     * @param clusterMsg
     *            集群监控消息
     * */
    public void addClusterMessage (ClusterMessage clusterMsg)
    {
        if (clusterMsg == null)     
        {
            return;
        }
        try
        {
            // This blocks while the cluster queue is full.
            clusterSmMsgs.put(clusterMsg);
        }
        catch (InterruptedException e)
        {
            SMSLogger.getLogger().error("SMManager addWaitSendSMs interrupted!msg:"+clusterMsg, e);
        }
    }

    /**
     * 功能描述：获取本类实例.
     *
     * @return SMManager 获取本类实例
     */
    public static SMManager getInstance()
    {
        // The instance is created on the first call and the same object is returned afterwards.
        if (instance == null)
        {
            instance = new SMManager();
        }

        return instance;
    } //end function

    /**
     * 功能描述：获取task.
     *
     * @return QueryResultSet 获取task
     */
    public QueryResultSet getStoredTasks()
    {
    	
        lock_storedDBRSTasks.lock();
        
        try
        {
        	
            // An empty list gives null rather than waiting for a result.
            if(storedDBRSTasks.size()==0) return null;
            return storedDBRSTasks.removeFirst();
        }        
        finally
        {
            lock_storedDBRSTasks.unlock();
        }
    } //end function

    /**
     * 功能描述：增加storedTasks.
     *
     * @param rs
     *            增加storedTasks
     * */
    public void addStoredTasks(QueryResultSet rs)
    {
        lock_storedDBRSTasks.lock();
        
        try
        {
            // Results appended here by getToSendShortMessage are taken from the front by
            // getStoredTasks, so they come out in the order they were loaded.
            storedDBRSTasks.addLast(rs);
        }
        finally
        {
            lock_storedDBRSTasks.unlock();
        }
    } //end function

    /**
     * 功能描述：获取storedTasks的大小.
     *
     * @return int 获取storedTasks的大小
     */
    public int getStoredTasksSize()
    {
        lock_storedDBRSTasks.lock();
        
        try
        {
            // The size is read under the same lock as the add and remove operations.
            return storedDBRSTasks.size();
        }
        finally
        {
            lock_storedDBRSTasks.unlock();
        }
    } //end function
    
    

}//end class
