/*
 * Keeps a process-wide map from task key strings to TaskBean objects, reached through a lazily
 * created single instance. The map is static, and the instance methods and clearAllTask all lock
 * the instance, so they share one lock. SmSaveImp looks up and removes beans with the task ID plus
 * a send-type suffix.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;

import java.util.HashMap;

/**
 * 任务信息Task的实体类，用来设置和获取对应的taskbean的值等
 * <p>Description: 任务信息TS的管理类</p>
 */
public class TaskInfo
{
    private static TaskInfo instance = null;

    private static HashMap<String, TaskBean> taskInfo = new HashMap<String, TaskBean>();

    private TaskInfo()
    {

    }

    public static TaskInfo getInstance()
    {
        if (instance == null)
        {
            instance = new TaskInfo();
        }
        return instance;
    }

    public synchronized void setTask(String taskID, TaskBean task)
    {
        TaskInfo.taskInfo.put(String.valueOf(taskID), task);
    }
    
    public synchronized int getTaskInfoSize()
    {
        return TaskInfo.taskInfo.size();
    }

    public synchronized TaskBean getTaskInfo(String taskID)
    {
        return TaskInfo.taskInfo.get(taskID);
    }

    // 删除后返回
    public synchronized TaskBean remove(String taskID)
    {
        // A missing key returns null without logging; only a key that is present but mapped to
        // null is logged.
        if (!TaskInfo.taskInfo.containsKey(taskID))
        {
            return null;
        }
        TaskBean bean = TaskInfo.taskInfo.remove(String.valueOf(taskID));
        if (bean == null)
        {
            SMSLogger.getLogger().error("TaskID " + taskID + "contains null bean!");
        }
        return bean;
    }
    
    public static void clearAllTask()
    {
        // Takes the instance's lock, which the other methods hold while they use the map.
        synchronized (getInstance())
        {
            TaskInfo.taskInfo.clear();
        }
    }

  
    /**
     * Returns true without reading or changing the map.
     */
    public synchronized boolean updateTaskInfo()
    {
        return true;
    }
}
