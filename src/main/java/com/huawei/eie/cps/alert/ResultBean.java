/*
 * Holds one alert as a mutable bean with three ints (sort, type, level), several text fields, the
 * raw bytes and two flags. Callers fill it through the setters, and copy gives a second bean with
 * the same values.
 */
package com.huawei.eie.cps.alert;

/**
 * 告警结果：一条告警的分类、级别、编号、名称、原因、建议、定位信息及原始数据
 */
public class ResultBean
{
    /**
     * sort, type and level read 0 until set; this class gives no meaning to any value.
     */
    private int sort;
    private int type;
    private int level;
    /**
     * The text fields stay null until set; nothing here replaces null with an empty string.
     */
    private String alertNo;
    private String alertName;
    private String reason;
    private String advice;
    private String orientation;
    private String other;
    /**
     * The array is stored and returned as is, so the caller and the bean share the same bytes.
     */
    private byte[] rawData;

    // 检查正常时为true
    private boolean ok;

    // 已发送给告警服务器
    private boolean sended;

    /**
     * 复制一个字段值相同的新告警
     */
    public static ResultBean copy(ResultBean src)
    {
        // A shallow copy: the strings are immutable, but rawData is the same array, so changing a
        // byte through one bean changes it in the other.
        ResultBean rb = new ResultBean();
        rb.sort = src.sort;
        rb.type = src.type;
        rb.level = src.level;
        rb.alertNo = src.alertNo;
        rb.alertName = src.alertName;
        rb.reason = src.reason;
        rb.advice = src.advice;
        rb.orientation = src.orientation;
        rb.other = src.other;
        rb.rawData = src.rawData;
        rb.ok = src.ok;
        // The sent flag is copied too, so a copy of an alert already sent is marked as sent.
        rb.sended = src.sended;
        return rb;
    }

    public int getSort()
    {
        return sort;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public String getAlertNo()
    {
        return alertNo;
    }

    public void setAlertNo(String alertNo)
    {
        this.alertNo = alertNo;
    }

    public String getAlertName()
    {
        return alertName;
    }

    public void setAlertName(String alertName)
    {
        this.alertName = alertName;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public String getAdvice()
    {
        return advice;
    }

    public void setAdvice(String advice)
    {
        this.advice = advice;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }

    public String getOther()
    {
        return other;
    }

    public void setOther(String other)
    {
        this.other = other;
    }

    /**
     * Returns the stored array itself, not a clone.
     */
    public byte[] getRawData()
    {
        return rawData;
    }

    public void setRawData(byte[] rawData)
    {
        this.rawData = rawData;
    }

    public boolean isOk()
    {
        return ok;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }

    public void setSended(boolean sended)
    {
        this.sended = sended;
    }
}
