package com.huawei.eie.sms.mt;

/**
 * 发送命令类
 * 
 */
class CommandBean {
    /** 命令参数 */
    private String parameter;

    /** 收到命令的时间 */
    private long recvTime;

    /**
     * 设置收到命令的时间
     * 
     * @param ArecvTime
     *            收到命令的时间
     */
    public void setRecvTime(long ArecvTime) {
        // Milliseconds from System.currentTimeMillis; CommandManager drops a command 10000 ms
        // after this time.
        this.recvTime = ArecvTime;
    }

    /**
     * 获取收到命令的时间
     * 
     * @return 收到命令的时间
     */
    public long getRecvTime() {
        return recvTime;
    }

    /**
     * 设置参数
     * 
     * @param Aparameter
     *            命令参数
     */
    public void setParameter(String Aparameter) {
        this.parameter = Aparameter;
    }

    /**
     * 获取参数
     * 
     * @return 命令参数
     */
    public String getparameter() {
        return this.parameter;
    }

    /**
     * 将参数转化为String
     * 
     * @return String 命令参数的String
     */
    public String toString() {
        // The output starts with a comma, e.g. ",parameter:<text>,recvTime:<millis>".
        StringBuffer sb = new StringBuffer();
        sb.append(",parameter:");
        sb.append(parameter);
        sb.append(",recvTime:");
        sb.append(recvTime);
        return sb.toString();
    }

}
