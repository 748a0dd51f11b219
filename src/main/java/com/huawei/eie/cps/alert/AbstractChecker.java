/*
 * Base for checkers: check() is synchronized, empties the results list, lets the subclass's
 * doCheck fill it, and returns that same list, which AlertModular's thread reads and then clears
 * after sending. Two checkers are equal when their names are equal.
 */
package com.huawei.eie.cps.alert;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽像检查器
 */
public abstract class AbstractChecker implements Checker
{
    /**********************************
     * 检测器独立询问服务对象，以获得健康程度的反馈信息。
     * 特点：检测的时机更灵活(可在任何时候使用)，检测完即返回结果。
     * 使用：
     * 1.加入到AlertModular模块中(它会调用检测器的check()方法)，
     * 2.自已使用检测器时调用check()方法。
     *
     ***********************************/

    /**
     * 检查后得到的结果，其中具体元素类型为自定义类型
     */
    protected List results = new ArrayList();

    /**
     * Shared by all checkers; the name initializer bumps it on every construction, even though the
     * constructor then replaces that default name.
     */
    private static int checkerSquence = 0;

    /**
     * 检查器名称
     */
    protected String name = "checker" + (++checkerSquence);


    /**
     * 构造器
     * @param name 检查器名称
     */
    public AbstractChecker(String name)
    {
        this.name = name;
    }

    /**
     * 开始检测
     *
     * @return 检测结果
     */
    public synchronized Object check()
    {
        clearResult();
        doCheck();
        // Returns the live list, not a copy, so a caller that clears it also empties this
        // checker's results.
        return results;
    }

    /**
     * 执行器检测动作抽像方法
     */
    abstract void doCheck();

    private void clearResult()
    {
        results.clear();
    }

    //getting method
    public String getName()
    {
        return name;
    }

    //setting method
    public void setName(String name)
    {
        this.name = name;
    }

    public boolean equals(Object o)
    {
        if(!(o instanceof AbstractChecker))
        {
            return false;
        }
        AbstractChecker checker = (AbstractChecker)o;
        // Only name is compared, so AlertModular.removeChecker removes the first registered
        // checker with that name.
        if(!checker.name.equals(name))
        {
            return false;
        }
        return true;
    }
}
