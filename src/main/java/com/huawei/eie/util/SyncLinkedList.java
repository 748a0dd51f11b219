/*
 * Wraps a LinkedList so that every operation runs under one ReentrantLock: size, add at either
 * end, remove at either end, clear and the two copies. visitLock returns that same lock. Because
 * it is reentrant, a caller can hold it across several calls, such as a size check followed by
 * removeFirst.
 */
package com.huawei.eie.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SyncLinkedList<T>
{
	LinkedList<T> list = new LinkedList<T>();
	final ReentrantLock listVisitLock = new ReentrantLock();

	public ReentrantLock visitLock()
	{
		return listVisitLock;
	}

	public int size()
	{
		try
		{
			listVisitLock.lock();
			return list.size();
		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public T removeFirst()
	{
		try
		{
			listVisitLock.lock();
			// On an empty list LinkedList.removeFirst throws NoSuchElementException, and the
			// finally block still releases the lock.
			return list.removeFirst();
		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public ArrayList<T> toArray()
	{
		try
		{
			listVisitLock.lock();
			ArrayList<T> rets = new ArrayList<T>();
			rets.addAll(list);
			return rets;
		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	/**
	 * The first maxNum elements, in an array of the nearest class they all share (String[] for a
	 * list of strings); an empty result is an Object[].
	 */
	public T[] toArray(int maxNum)
	{
		try
		{
			listVisitLock.lock();
			// subList is only a view, so the type scan and the copy must finish before the lock is
			// released. A maxNum above size is clipped to size, and a negative one makes subList
			// throw.
			List<T> part = list.subList(0, Math.min(maxNum, list.size()));
			Class<?> type = part.isEmpty() ? Object.class : part.get(0).getClass();
			for (T t : part)
			{
				// Climbs the class chain until it covers every element. An Integer and a Long meet
				// at Number, while a String and an Integer end at Object. A null element throws
				// NullPointerException here or on the line above.
				while (!type.isInstance(t))
					type = type.getSuperclass();
			}
			return part.toArray((T[]) Array.newInstance(type, part.size()));
		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public T removeLast()
	{
		try
		{
			listVisitLock.lock();
			return list.removeLast();
		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public void add(T oo)
	{
		try
		{
			listVisitLock.lock();
			list.add(oo);
		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public void addFirst(T oo)
	{
		try
		{
			listVisitLock.lock();
			list.addFirst(oo);

		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public void addLast(T oo)
	{
		try
		{
			listVisitLock.lock();
			list.addLast(oo);

		}
		finally
		{
			listVisitLock.unlock();
		}
	}

	public void clear()
	{
		try
		{
			listVisitLock.lock();
			list.clear();
		}
		finally
		{
			listVisitLock.unlock();
		}
	}
	
	public static void main(String[] args)
	{
		new SyncLinkedList<String>();
	}
}
