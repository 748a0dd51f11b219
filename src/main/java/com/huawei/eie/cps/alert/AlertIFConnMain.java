/*
 * Startup entry for alerting. It loads the config at path and, if /startalert is nonzero, launches
 * AlertModular and registers the database checker, the optional system-state checker and the
 * global checker. Every failure is printed and then swallowed, so the calling application keeps
 * running without alerts.
 */
package com.huawei.eie.cps.alert;

import com.huawei.insa2.util.Cfg;

/**
 * 与告警接口建立连接主程序入口
 */
public class AlertIFConnMain
{
    /**
     * 初使化
     * @param path 配置文件路径
     */
    public static void initAlertConn(String path)
    {
        Cfg cfg;
        try
        {
            cfg = new Cfg(path);

            // A missing key reads as 0, so alerting stays off unless it is enabled explicitly.
            boolean toStart = cfg.getInt("/startalert", 0) != 0;

            if(!toStart)
            {
                System.out.println("Alert config disabled, app won't connect alert server.");
            }
            else
            {

            // The CPU probe only prints a value. Catching Throwable lets a native library failure,
            // which is an Error rather than an Exception, pass without stopping startup.
            try{
                System.out.println("Now CPU percentage:"+OSWinHandlerProxy.getCPUPct());
            }catch(Throwable ex)
            {
                // 硬件资源计算动态库初使化失败
                System.out.println("Init local library failed.msg: " + ex.getMessage());
            }
            // launch returns false when no server is enabled or the first connection check fails;
            // then no checker thread runs, so nothing is added and the failure is shown.
            if(!AlertModular.launch(cfg))
            {
                System.out.println("Connect alert server failed,app won't connect alert server.");
                return;
            }
            AlertModular ins=AlertModular.getInstance();

            // Constants.DBCfgers is filled by launch through Constants.initCfg, so this
            // registration must come after launch.
            DBChecker dbcheker = new DBChecker("db_eie");
            dbcheker.addALLDB(Constants.DBCfgers);
            ins.addChecker(dbcheker);
            // The flag comes from /alert/sstateParam/enable and defaults to false.
            if(Constants.sstateEnable)
            {
                ins.addChecker(new SStateChecker("sstate_eie"));
            }
            ins.addChecker(GlobalChecker.getChecker());
            System.out.println("Load alert config file success,app will connect alert server.");
            }
        }catch (Exception ex)
        {
            // This catch covers any Exception, including a failure to load the config file itself.
            System.out.println("Load alert config file failed,app won't connect alert server.");
            ex.printStackTrace();
        }
    }

    public static void main(String[] ar)
    {

    }
}
