/*
 * Singleton through which any code can queue alarms with addAlarm. Each check moves the queued
 * items into results and empties the queue under its lock, so AlertModular receives each queued
 * item once.
 */
package com.huawei.eie.cps.alert;

import java.util.Vector;

/**
 * 全局检查器，对全局异常或错误收集报告，侧重于程序错误
 *
 *
 */
public class GlobalChecker extends AbstractChecker
{
    private Vector queue = new Vector();

    private static GlobalChecker instance = new GlobalChecker("other");
    public static GlobalChecker getChecker()
    {
        return instance;
    }
    private GlobalChecker(String name)
    {
        super(name);
    }

    void doCheck()
    {
        synchronized (queue)
        {
            results.addAll(queue);
            queue.clear();
        }

    }

    public void addAlarm(Object o)
    {
        synchronized (queue)
        {
            // The queue holds at most 101 items: at 101, the oldest is dropped before the new one
            // is added.
            if (queue.size() > 100) //队列过长时丢弃最早的告警
            {
                queue.remove(0);
            }
            queue.add(o);
        }
    }

}
