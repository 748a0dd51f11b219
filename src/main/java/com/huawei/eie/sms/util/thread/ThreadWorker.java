/*
 * Runs one Java thread at a time. processEx starts a new Thread for each Runnable and logs its
 * name and worker ID, stopRequest interrupts it, and isAlive reports on it. The use flag is read
 * and written under the worker's own lock, and IDs come from one class-wide counter.
 */
package com.huawei.eie.sms.util.thread;

import com.huawei.eie.sms.common.SMSLogger;

public class ThreadWorker
{

	private Thread currentThread = null;

	private int workerID = 0;

	private boolean isUsed = false;

	public ThreadWorker()
	{
		workerID = getNextWorkerID();
	}

	public void processEx(Runnable target)
	{

		// Each call replaces currentThread, so stopRequest and isAlive see only the newest thread.
		currentThread = new Thread(target);
		currentThread.start();

		SMSLogger.getLogger().info("Thread threadName:" + currentThread.getName() + " workID:" + getWorkerID() + " begin to do work:" + target);

	}

	public void stopRequest()
	{
		if (currentThread != null)
		{
			currentThread.interrupt();
		}
	}

	public void restart(Runnable target)
	{
		processEx(target);
	}

	public boolean isAlive()
	{
		if (currentThread == null)
		{
			return false;
		}
		else
		{
			return currentThread.isAlive();
		}
	}

	public int getWorkerID()
	{
		return workerID;
	}

	public synchronized boolean getUseState()
	{
		return isUsed;
	}

	public synchronized void setUseState(boolean useState)
	{
		this.isUsed = useState;
	}

	private static int nextWorkerID = 1;

	public static synchronized int getNextWorkerID()
	{
		// IDs start at 1 and rise by one for each worker. The static lock stops two constructors
		// from getting the same ID.
		int id = nextWorkerID;
		nextWorkerID += 1;
		return id;
	}
	
	public static void main(String[] args)
	{		
		
	}
}
