/*
 * ConnectAdapter singleton that ConnectFactory returns when server1 is enabled. It sends alarms
 * the same way Alarm does, but isValid rebuilds the AlertConnect. AlertModular calls isValid at
 * launch and again before each alarm, so every alarm goes out over a freshly built connection.
 * Constants.initCfg must have run first so that the SERVER_* values are set.
 */
package com.huawei.eie.cps.alert;

import com.huawei.alertproxy.AlertConnect;

/**
 * 服务适配器，为单例类。
 *
 *
 */
public class AlarmConnect implements ConnectAdapter
{
    /**
     * 服务器连接句柄管理对象
     */
    private AlertConnect connect;

    /**
     * 静态实例对象
     */
    private static ConnectAdapter instance;

    /**
     * 防止实例化
     */
    private AlarmConnect()
    {
    }

    /**
     * 单例模式
     *
     * @return ConnectAdapter 返回实例对象
     */
    public static synchronized ConnectAdapter getInstance()
    {
        // The lazy check runs under the class lock, so concurrent first calls share one adapter.
        if (instance == null)
        {
            instance = new AlarmConnect();
        }
        return instance;
    }


    /**
     * 告警方法
     *
     * @param o ResultBean 告警信息体
     */
    public void alarm(Object o)
    {
        // The argument must be a ResultBean; any other type throws ClassCastException.
        ResultBean bean = (ResultBean) o;
        int ret = connect.sendAlarm(bean.getSort(), bean.getType(), bean.getLevel(),
                                    bean.getAlertNo(), bean.getAlertName(),
                                    bean.getReason(), bean.getAdvice(), bean.getOrientation(), bean.getOther(),
                                    bean.getRawData());
        logDownAlarmRet(ret);
    }

    /**
     * 每次校验时重新建立连接
     */
    public boolean isValid()
    {
        // An exception while building the connection propagates to the caller. In AlertModular's
        // loop it is caught and logged, and that bean is neither sent nor marked sent.
        return initCon();
    }

    /**
     * 初使化连接
     *
     * @return boolean true:初使化成功 false：初使化失败
     */
    public boolean initCon()
    {
        connect = new AlertConnect(Constants.SERVER_IP, Constants.SERVER_PORT,
                Constants.SERVER_NETID, Constants.SERVER_MODID, Constants.SERVER_LIGHT,
                Constants.SERVER_SRC, Constants.SERVER_NAME);
        connect.setDebug(Constants.SERVER_ALERT_LOG); //设置是否打印日志
        if (connect == null)
        {
            StringBuffer errorMsg = new StringBuffer();
            errorMsg.append("无法建立与告警服务器的连接:");
            errorMsg.append("ip[" + Constants.SERVER_IP + "]");
            errorMsg.append(",port[" + Constants.SERVER_PORT + "]");

            return false;
        }
        return true;
    }

    /**
     * 日志输出
     */
    private void logDownAlarmRet(int ret)
    {
    }

    public static void main(String[] args)
    {
    }
}
