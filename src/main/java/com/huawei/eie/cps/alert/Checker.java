package com.huawei.eie.cps.alert;

/**
 * 检测器接口。
 * 所有检测器都必须实现此接口。
 *
 */
public interface Checker
{
    /**
     * 开始进行检测，并返回检测结果。
     *
     * @return Object 返回检测结果
     */
    public Object check();
    /**
     * AbstractChecker compares checkers by this name.
     */
    public String getName();
}
