/*
 * Limits batches within a window of FLUX_WINDOW_SIZE ms (15 by default). The window starts at
 * construction, and a new one opens at the first call after the old one runs out; that call always
 * passes. Inside a window, a batch passes only when the items already allowed there plus the batch
 * stay below the limit's share of the elapsed time. The default constructor leaves the limit at
 * -1, which allows everything.
 */
package com.huawei.eie.utils;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class RealTimeFluxCounter2 extends FluxCounterInterface
{

	protected static final Logger logger = Logger.getLogger(RealTimeFluxCounter.class);
	final private ReentrantLock innerVisitLock = new ReentrantLock();

	private long fluxWindowBeginTime = System.currentTimeMillis();//窗口开始时间
	private long fluxWindowNewTime = System.currentTimeMillis();//最近一次计数检查时间
	private int FLUX_WINDOW_SIZE = 15;//毫秒
	private int FLUX_SEND_SPEED_LIMIT = -1;

	private long fluxCounter = 0;
	private int fluxInstSpeed = 0;

	@Override
	public int getFluxSendLimit()
	{
		return this.FLUX_SEND_SPEED_LIMIT;
	}

	public RealTimeFluxCounter2(int fluxSendSpeedLimit, int windowSize)
	{
		super();
		FLUX_SEND_SPEED_LIMIT = fluxSendSpeedLimit;
		FLUX_WINDOW_SIZE = windowSize;
	}

	public RealTimeFluxCounter2()
	{
	}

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
		if (this_time_send_count <= 0)//负数、0不统计
		{
			return 0;
		}
		if (FLUX_SEND_SPEED_LIMIT > 0 && this_time_send_count >= FLUX_SEND_SPEED_LIMIT)//超过一次性发送最大限制不能发送
		{
			return 2;
		}

		int allowFlag = 1;// 0 流控允许 1 流控，不能发送
		if (FLUX_SEND_SPEED_LIMIT <= 0)//配置<=0时直接允许
		{
			allowFlag = 0;
		}

		innerVisitLock.lock();
		try
		{
			long diff = 0;
			long nowTime = System.currentTimeMillis();
			//如配置流控值>0，则检查是否满足流控配置
			if (allowFlag == 1)
			{
				diff = nowTime - fluxWindowBeginTime;
				if (diff < FLUX_WINDOW_SIZE)//窗口内才进行速度计算
				{
					if (diff == 0)
					{
						allowFlag = 1;
					}
					// Items already allowed in this window count with the batch.
					else if ((fluxInstSpeed + this_time_send_count) * 1000 < FLUX_SEND_SPEED_LIMIT * diff)//满足流控
					{
						allowFlag = 0;
					}
					else
					{
						allowFlag = 1;
					}
				}
				else
				{
					allowFlag = 0;
				}
			}

			if (allowFlag == 0)
			{
				fluxWindowNewTime = nowTime;
				if (diff >= FLUX_WINDOW_SIZE)//过期数据产生新的窗口
				{
					// The new window starts at this call, and its count restarts from zero before
					// the batch is added.
					fluxWindowBeginTime = fluxWindowNewTime;
					fluxInstSpeed = 0;
				}
				if (diff == 0)
				{
					// In unlimited mode diff stays 0, so the window count stays at zero while the
					// total still grows.
					fluxInstSpeed = 0;
				}
				else
				{
					fluxInstSpeed += this_time_send_count;
				}

				fluxCounter += this_time_send_count;
			}
		}
		finally
		{
			innerVisitLock.unlock();
		}
		return allowFlag;
	}

	// 返回所有经过流控后数量和
	@Override
	final public long getAllCount()
	{
		innerVisitLock.lock();
		try
		{
			return fluxCounter;
		}
		finally
		{
			innerVisitLock.unlock();
		}
	}

	@Override
	final public int getInstantSpeed()
	{
		innerVisitLock.lock();
		try
		{
			// Returns the item count of the current window, not a rate per second.
			return fluxInstSpeed;
		}
		finally
		{
			innerVisitLock.unlock();
		}

	}

	public static void main(String[] args)
	{
		new RealTimeFluxCounter2();
	}
}
