/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PLayer (not available):
 * a node of the layer tree (a connection and its transactions). The parent gives each child a
 * unique id; a message received by a layer goes to the child getChildId names, or, for -1, to a
 * new child from createChild, after which the event listeners are told childCreated.
 */
package com.huawei.smproxy.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PLayer
{
    protected int id;

    protected PLayer parent;

    private final Map<Integer, PLayer> children = new HashMap<>();

    private final List<PEventAdapter> listeners = new ArrayList<>();

    private int nextChildId = 1;

    protected PLayer()
    {
    }

    public PLayer(PLayer parent)
    {
        this.parent = parent;
        if (parent != null)
        {
            id = parent.register(this);
        }
    }

    private int register(PLayer child)
    {
        synchronized (children)
        {
            while (nextChildId == -1 || children.containsKey(Integer.valueOf(nextChildId)))
            {
                nextChildId++;
            }
            children.put(Integer.valueOf(nextChildId), child);
            return nextChildId++;
        }
    }

    private PLayer getChild(int childId)
    {
        synchronized (children)
        {
            return children.get(Integer.valueOf(childId));
        }
    }

    /** sends through the parent; a connection writes to its socket */
    public void send(PMessage message) throws PException
    {
        if (parent == null)
        {
            throw new PException("no connection to send on");
        }
        parent.send(message);
    }

    public void onReceive(PMessage message)
    {
        int childId = getChildId(message);
        if (childId == -1)
        {
            PLayer child = createChild();
            if (child == null)
            {
                return;
            }
            child.onReceive(message);
            PEventAdapter[] all;
            synchronized (listeners)
            {
                all = listeners.toArray(new PEventAdapter[0]);
            }
            for (int i = 0; i < all.length; i++)
            {
                all[i].childCreated(child);
            }
        }
        else
        {
            PLayer child = getChild(childId);
            if (child != null)
            {
                child.onReceive(message);
            }
        }
    }

    /** the id of the child waiting for this message, or -1 for a new one */
    public int getChildId(PMessage message)
    {
        return -1;
    }

    /** a new child registered under a fresh id; a layer without children gives null */
    public PLayer createChild()
    {
        return null;
    }

    public void addEventListener(PEventAdapter listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    /** unregisters this layer from its parent */
    public void close()
    {
        if (parent != null)
        {
            synchronized (parent.children)
            {
                if (parent.children.get(Integer.valueOf(id)) == this)
                {
                    parent.children.remove(Integer.valueOf(id));
                }
            }
        }
    }
}
