/*
 * Lets a batch of n items through only when enough time has passed since the last allowed point.
 * With a limit of L per second, that gap must be more than n*1000/L ms. Each allowed batch moves
 * that point forward to now and stores n per elapsed second as the instant speed. It also adds n
 * to the total, unless the caller counts through incAllCount instead. A limit at or below zero
 * means no limiting.
 */
package com.huawei.eie.utils;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * 严格实时计数器，瞬时速度最大为指定的流控设置值，不会有趋近的上限过程
 * 
 * */
public class RealTimeFluxCounter extends FluxCounterInterface
{
	public RealTimeFluxCounter(int fluxSendLimit, boolean countByAppSelf)
	{
		super();
		this.fluxSendLimit = fluxSendLimit;
		// Zero is stored as -1, so both mean unlimited.
		if (fluxSendLimit == 0)
			this.fluxSendLimit = -1;
		this.countByAppSelf = countByAppSelf;
	}

	public RealTimeFluxCounter(int fluxSendLimit)
	{
		this(fluxSendLimit, false);
	}

	public RealTimeFluxCounter()
	{
		this(-1);
	}

	@Override
	public int getFluxSendLimit()
	{
		return fluxSendLimit;
	}

	@Override
	public int getInstantSpeed()
	{
		innerVisitLock.lock();
		try
		{
			// Returns zero once the last allowed point is more than a second old.
			if ((System.currentTimeMillis() - lastCheckTimeMillis) > 1000)//过期数据返回0
			{
				return 0;
			}
			return instantSendSpeed;
		}
		finally
		{
			innerVisitLock.unlock();
		}
	}

	@Override
	public long getAllCount()
	{
		innerVisitLock.lock();
		try
		{
			return currentFluxCounter;
		}
		finally
		{
			innerVisitLock.unlock();
		}
	}
	private long lastCheckTimeMillis = System.currentTimeMillis();

	final private ReentrantLock innerVisitLock = new ReentrantLock();

	int fluxSendLimit = -1;
	int instantSendSpeed = 0;
	private long currentFluxCounter = 0;
	private boolean countByAppSelf = false;
	protected static final Logger logger = Logger.getLogger(RealTimeFluxCounter.class);

	/* 流控速度检查
	 * 
	 * 返回:
	 * 0 未出现流控状态
	 * 1 流控状态，等待流速降低后再执行
	 * 2 一次性数据量超过设置值，不会执行，一般为配置错误
	 */
	@Override
	public int checkFlux(int this_time_send_count)
	{
		if (this_time_send_count <= 0)
		{
			return 0;
		}
		// With a limit set, a single batch at or above it returns 2 and changes no state.
		if (fluxSendLimit > 0 && this_time_send_count >= fluxSendLimit)
		{
			return 2;
		}

		int allowFlag = 1;// 0 流控允许 1 流控，不能发送
		if (fluxSendLimit <= 0)//配置<=0时直接允许
		{
			allowFlag = 0;
		}

		innerVisitLock.lock();
		try
		{
			long diff = 0;
			//如配置流控值>0，则检查是否满足流控配置
			if (allowFlag == 1)
			{
				diff = (System.currentTimeMillis() - lastCheckTimeMillis);
				if (diff == 0)
				{
					allowFlag = 1;
				}
				else if (this_time_send_count * 1000 < fluxSendLimit * diff)//满足流控
				{
					allowFlag = 0;
				}
				else
				{
					allowFlag = 1;
				}
			}

			if (allowFlag == 0)
			{
				// With no limit set, diff stays 0, so the point does not move and the instant
				// speed is set to the stored limit value.
				lastCheckTimeMillis += diff;
				if (diff == 0)
				{
					instantSendSpeed = fluxSendLimit;
				}
				else
				{
					instantSendSpeed = (int) (this_time_send_count * 1000 / diff);
				}
				if (countByAppSelf == false)
				{
					currentFluxCounter += this_time_send_count;
				}
			}
		}
		finally
		{
			innerVisitLock.unlock();
		}
		return allowFlag;
	}

	public void incAllCount(int number)
	{
		// Counts only in self-counting mode, where checkFlux leaves the total alone.
		if (countByAppSelf)
		{
			innerVisitLock.lock();
			try
			{
				currentFluxCounter += number;
			}
			finally
			{
				innerVisitLock.unlock();
			}
		}
	}

	public static void main(String[] args)
	{

	}
}
