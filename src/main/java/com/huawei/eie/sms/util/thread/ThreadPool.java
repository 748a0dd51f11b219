/*
 * Hands out ThreadWorker objects from a list that only grows, reusing a worker whose use flag is
 * clear or else appending a new one. It also counts the workers three ways: all of them, those
 * with a live thread, and those flagged as used. Every public method synchronizes on the pool, so
 * two callers cannot both take the same idle worker.
 */
package com.huawei.eie.sms.util.thread;

import java.util.ArrayList;

public class ThreadPool
{
	private ArrayList<Object> threadList = null;

	public ThreadPool()
	{
		threadList = new ArrayList<Object>();
	}

	public synchronized ThreadWorker getThreadworker()
	{
		ThreadWorker tw = null;
		if (threadList.isEmpty() || threadList.size() <= 0)
		{
			tw = new ThreadWorker();
			tw.setUseState(true);
			threadList.add(tw);
		}
		else
		{
			// Workers are checked in creation order and the first one with a clear flag is flagged
			// and returned. Only when all are flagged does the pool grow.
			for (int i = 0; i < threadList.size(); i++)
			{
				tw = (ThreadWorker) threadList.get(i);
				if (!tw.getUseState())
				{
					tw.setUseState(true);
					return tw;
				}
				else
				{
					continue;
				}
			}
			tw = new ThreadWorker();
			tw.setUseState(true);
			threadList.add(tw);
		}
		return tw;
	}

	public synchronized int getThreadCount()
	{
		return threadList.size();
	}

	public synchronized int getAliveThreadCount()
	{
		int aliveCount = 0;

		ThreadWorker tw = null;

		for (int i = 0; i < threadList.size(); i++)
		{
			tw = (ThreadWorker) threadList.get(i);
			if (tw.isAlive())
			{
				aliveCount++;
			}
		}
		return aliveCount;
	}

	public synchronized int getUsedThreadCount()
	{
		int usedCount = 0;

		ThreadWorker tw = null;

		for (int i = 0; i < threadList.size(); i++)
		{
			tw = (ThreadWorker) threadList.get(i);
			if (tw.getUseState())
			{
				usedCount++;
			}
			else
			{
				continue;
			}
		}
		return usedCount;
	}

	public synchronized void stopAllThread()
	{
		
	}

	public static void main(String[] args)
	{		
		
	}
}
