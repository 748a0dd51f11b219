/*
 * Concrete checker with an empty doCheck, so each check returns an empty results list.
 */
package com.huawei.eie.cps.alert;

public class CheckerAdapter extends AbstractChecker
{
    public CheckerAdapter(String name)
    {
        super(name);
    }

    public void doCheck()
    {

    }

    public static void main(String[] agrs)
    {

    }

}
