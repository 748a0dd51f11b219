/*
 * Checker over a list of DBCfger entries. Each pass runs selfTest on every entry and adds the
 * returned bean to results. The pass and the add and remove methods all lock the same list.
 */
package com.huawei.eie.cps.alert;

import java.util.ArrayList;
import java.util.List;

public class DBChecker extends AbstractChecker
{
    private List dbs = new ArrayList();

    public DBChecker(String name)
    {
        super(name);
    }

    public void doCheck()
    {
        synchronized (dbs)
        {
            for (int i = 0; i < dbs.size(); i++)
            {
                // Every entry must be a DBCfger. Any other type throws ClassCastException, which
                // AlertModular logs, and this checker's results are then skipped for that pass.
                results.add( ( (DBCfger) dbs.get(i)).selfTest());
            }
        }
    }

    public void addDB(Object o)
    {
        synchronized (dbs)
        {
            dbs.add(o);
        }
    }

    public void addALLDB(List dbs)
    {
        synchronized (this.dbs)
        {
            // Copies the given list's entries, so later changes to that list do not reach this
            // checker.
            this.dbs.addAll(dbs);
        }
    }

    public void removeDB(Object o)
    {
        synchronized (dbs)
        {
            dbs.remove(o);
        }
    }

    public static void main(String[] args)
    {
    }
}
