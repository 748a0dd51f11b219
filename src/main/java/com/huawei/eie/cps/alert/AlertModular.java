/*
 * Runs registered checkers on a background thread and turns their failed results into alarms.
 * launch loads the config into Constants, gets a ConnectAdapter from ConnectFactory, and starts
 * CheckerThread only when that adapter exists and reports valid. Each pass locks the checker list,
 * calls check() on every checker, sends each result whose isOk is false through the adapter, marks
 * it sent and clears the returned list. pause, resume and stop only flip flags that the loop
 * reads. addChecker and removeChecker share the pass's lock, so they wait while a pass runs.
 */
package com.huawei.eie.cps.alert;

import com.huawei.insa2.util.Cfg;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 告警模组。
 * 与普通模组的区别在于,带有检测者队列,和一个独立线程。
 *
 */
public class AlertModular
{
    //*****************************************************************
    //修改方案说明：
    //系统现有2种连接：一种是通过ADP连接AlarmSever,而另一种是通过MTM来
    //连接
    //*****************************************************************

    private LinkedList checkers = new LinkedList();
    /**
     * Assigned by every launch call, including one that returns false.
     */
    private static AlertModular instance;
    /**
     * Null when no server is enabled; in that case launch starts no thread.
     */
    private ConnectAdapter alarm;
    private Thread cThread;
    /**
     * Cleared by stop. The thread is not interrupted, so the loop finishes its current sleep and
     * pass before it exits.
     */
    private boolean alived = true;
    private boolean paused = false;
    //Log4j
    private static final Logger logger = Logger.getLogger(AlertModular.class);

    /**
     * 私有定义内部类,实现独立线程的检测动作
     */
    private class CheckerThread extends Thread
    {
        /**
         * Read once when the thread is built, after launch has loaded Constants, so later config
         * changes do not alter the pace.
         */
        long interval = Constants.CHECK_INTERVAL;

        public void run()
        {
            while (alived)
            {
                // When not paused the loop sleeps twice, so a pass runs about every 2 × interval
                // (4000 ms at the 2000 ms default). When paused it skips this sleep and the pass, so
                // it only sleeps once per interval until resume.
                if (!paused)
                {
                    try
                    {
                        Thread.sleep(interval);
                    }
                    catch (InterruptedException ex)
                    {

                    }
                }

                synchronized (checkers)
                {
                    // Because paused is tested for each checker, a pause takes effect between
                    // checkers in the middle of a pass.
                    for (int index = 0; !paused && index < checkers.size(); index++)
                    {
                        List rbs = null;
                        /*处理检查点异常，以免线程崩溃,提高安全性*/
                        try
                        {
                            // A checker that throws leaves rbs null, so its results are skipped
                            // and the next checker still runs.
                            rbs = (List) ( (Checker) checkers.get(index)).check();
                        }
                        catch (Throwable ex)
                        {
                            //普通日志
                            logger.error(ex);
                        }
                        /*处理告警connector通讯异常，以免线程崩溃*/
                        for (int kk = 0; rbs != null && kk < rbs.size(); kk++)
                        {
                            try
                            {
                            ResultBean rb = (ResultBean) rbs.get(kk);
                            //排除连接无效状态下再次告警; a result that checked ok is no alarm
                            if (alarm != null && rb != null && !rb.isOk() && alarm.isValid())
                            {
                                alarm.alarm(rb);
                            }
                            // The bean is marked sent even when no alarm went out, for example
                            // when its result was ok.
                            rb.setSended(true);
                            }
                            catch (Throwable ex)
                            {
                                logger.error(ex);
                            }
                        }

                        //发送完毕之后进行处理
                        if (rbs != null)
                        {
                            // This clears the checker's own results list, because check returns it
                            // without copying.
                            rbs.clear();
                        }
                    }
                }
                try
                {
                    Thread.sleep(interval);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
    }

    /**
     * 根据配置文件，来启动告警系统。
     *
     * @return 返回配置是否成功
     */
    public static boolean launch(Cfg cfg)
    {
        if (cfg == null)
        {
            return false;
        }

        // This must come before produce, which reads server1Enable and server2Enable.
        Constants.initCfg(cfg);

        instance = new AlertModular();
        instance.alarm = ConnectFactory.produce();

        // For AlarmConnect, isValid builds the first connection, so a construction failure shows
        // up here rather than inside the thread.
        if (instance.alarm != null && instance.alarm.isValid())
        {
            instance.cThread = instance.new CheckerThread();
            //开启线程运作
            instance.cThread.start();
            return true;
        }

        // instance stays set, so getInstance does not throw after a failed launch.
        return false;
    }

    /**
     * 得到告警模组的实例对象。
     */
    public static synchronized AlertModular getInstance()
    {
        // Throws until launch has run at least once.
        if (instance == null)
        {
            throw new IllegalStateException(" Alert Modular is not ready!");
        }
        return instance;
    }

    /**
     * 挂起检测线程。
     */
    public void pause()
    {
        // No checker runs and no alarm is sent until resume; program alarms wait in their queue.
        paused = true;
    }

    /**
     * 继续检测线程。
     */
    public void resume()
    {
        paused = false;
    }

    /**
     * 中止检测线程。
     */
    public void stop()
    {
        alived = false;
    }

    /**
     * 增加检测者。
     */
    public void addChecker(Object o)
    {
        synchronized (checkers)
        {
            checkers.add(o);
        }
    }

    /**
     * 删除检测者。
     */
    public void removeChecker(Object o)
    {
        synchronized (checkers)
        {
            // LinkedList.remove matches by equals, which for AbstractChecker compares names.
            checkers.remove(o);
        }
    }

    //防止实例化
    private AlertModular()
    {
    }

    /**
     * 程序入口。
     *
     * @param args String[] 主程序没什么用
     */
    public static void main(String[] args)
    {
        try
        {
            //1.初使化告警模组对象。
            if (!launch(new Cfg("E:\\app.xml")))
            {
                System.out.println("配置文件有问题吧... ...");
            }
            //2.得到单例
            AlertModular instance = AlertModular.getInstance();
            //3.增加检测项
            DBChecker dbchecker = new DBChecker("dbcps");
            dbchecker.addALLDB(Constants.DBCfgers);
            instance.addChecker(dbchecker);
            instance.addChecker(new SStateChecker("sstatecps"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
