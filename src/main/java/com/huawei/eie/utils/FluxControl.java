/*
 * checkFlux answers 0 (send) or 1 (wait) by judging each batch against a one-second window
 * measured from the first call. udpateSendSpeed then adds allowed batches to the lifetime and
 * window counts and recomputes the per-second speed. Once a window has passed, it also moves the
 * window start to the last whole-second mark. A limit at or below zero, or Integer.MAX_VALUE (the
 * no-argument default), turns limiting off, but batches are still counted.
 */
package com.huawei.eie.utils;

public class FluxControl extends FluxCounterInterface
{
	public FluxControl(int FLUX_SEND_LIMIT)
	{
		this.FLUX_SEND_LIMIT = FLUX_SEND_LIMIT;
	}

	public FluxControl()
	{
		this.FLUX_SEND_LIMIT = Integer.MAX_VALUE;
	}

	private int FLUX_WINDOWS_SIZE = 1000;// 如果无法理解此参数的含义，请不要自己设置，否则可能会出现意想不到的后果。
	private long flux_all_add_send_count = 0;// 由于config设置的时候是1秒求速度，所以flux_all_add_send_count数据如果超过int范围则会出问题
	private int flux_instant_add_send_count = 0;

	private int FLUX_SEND_LIMIT = 1;// 说明：如果设置为小于等于0或MAX_VALUE，则为不流控状态，任何情况都会返回0；如果大于等于1，则按指定数量进行正常的流控处理。
											// 注意：配置的单位是条数
	private long firstSendTime = -1;
	private long lastFrontTime = 0;
	private int fluxInstSpeed = 0;

	@Override
	public int getFluxSendLimit()
	{
		return this.FLUX_SEND_LIMIT;
	}

	@Override
	public synchronized int checkFlux(int this_time_send_count)
	{
		long nowTime = System.currentTimeMillis();
		if (firstSendTime == -1)// 只设置一次
		{
			firstSendTime = nowTime;
			lastFrontTime = nowTime;// 为了在计算的时候直接用nowTime，因为nowTime每隔毫秒会变化，所以如果下面不维护的话，duration每次计算都不一样。
		}
		// Rounds the elapsed time down to whole seconds from the first call. For example, a first
		// call at 10000 ms and now at 12345 ms gives 12000.
		long now_front_Time = (nowTime - firstSendTime) / 1000 * 1000 + firstSendTime;// 将开始发送时间前移一定的量，保证每次计算运行速度速度的时候基于固定的时间点。

		long subt = nowTime - lastFrontTime;
		// 如果FLUX_SEND_LIMIT <= 0或为MAX_VALUE直接返回无流控状态
		if ((FLUX_SEND_LIMIT <= 0) || (FLUX_SEND_LIMIT == Integer.MAX_VALUE))
		{
			this.udpateSendSpeed(this_time_send_count, subt, now_front_Time, true);
			return 0;
		}
		if (subt < FLUX_WINDOWS_SIZE)
		{
			// 采用时间窗口，类似数字信号处理的移动窗口，每次计算都滑动了一段距离
			int tempInstSpeed = 0;
			if (subt > 0)
			{
				// Projected rate if this batch is sent: 300 already counted plus 50 more over 500
				// ms gives 700, plus 1 makes 701.
				tempInstSpeed = (int) (((long) (flux_instant_add_send_count + this_time_send_count) * 1000L) / subt) + 1;
			}
			else
			{
				// At zero elapsed time the projection is the limit plus the window count, so the
				// strict test below refuses the batch unless that count is negative.
				tempInstSpeed = FLUX_SEND_LIMIT + flux_instant_add_send_count;
			}
			if (subt < 0)// 频繁调整，或者由于系统时间变更导致直接返回等待状态
			{
				this.udpateSendSpeed(this_time_send_count, subt, now_front_Time, false);
				return 1;
			}
			else
			{
				// 下面的小于，包含了两个节点，如果相等则流控，不能发送
				if ((flux_instant_add_send_count + this_time_send_count < FLUX_SEND_LIMIT) && tempInstSpeed < FLUX_SEND_LIMIT)
				{
					this.udpateSendSpeed(this_time_send_count, subt, now_front_Time, true);
					return 0;
				}
				else
				{
					this.udpateSendSpeed(this_time_send_count, subt, now_front_Time, false);
					return 1;
				}
			}
		}
		else
		{
			// 窗口滑动的做法差不多，而且计算量下，更新频繁，还是在有流控的时候才更新的好
			if (this_time_send_count <= FLUX_SEND_LIMIT)
			{
				// After a full window, even a batch within the limit gets 1. The update starts a
				// new, empty window, so the next call within that second can pass. A batch over
				// the limit leaves the window untouched.
				this.udpateSendSpeed(this_time_send_count, subt, now_front_Time, false);
				return 1;// 增加更新可生效
			}
			else
			{
				return 1;
			}
		}
	}

	@Override
	public synchronized int getInstantSpeed()
	{
		if ((System.currentTimeMillis() - lastFrontTime) > FLUX_WINDOWS_SIZE)
		{
			return 0;
		}
		return fluxInstSpeed;
	}

	@Override
	public synchronized long getAllCount()
	{
		return flux_all_add_send_count;
	}

	private void udpateSendSpeed(int thisTimeCount, long subt, long now_front_Time, boolean allowSend)
	{
		if (allowSend)
		{
			flux_all_add_send_count += thisTimeCount;
		}
		// 采用时间窗口，类似数字信号处理的移动窗口，每次计算都滑动了一段距离
		if (subt >= FLUX_WINDOWS_SIZE)
		{
			lastFrontTime = now_front_Time;// 从之前的开始点向后挪动一定时间，因为之前的时间流逝了，不应该保留了
			if (allowSend)
			{
				flux_instant_add_send_count = thisTimeCount;
			}
			else
			{
				flux_instant_add_send_count = 0;
			}
			fluxInstSpeed = 0;
		}
		else if (subt == 0)// windowsTime、subt都为0，流控也会使用这个时间，因此将duration=0的状态比较简单的方法，就是不相加
		{
			flux_instant_add_send_count = 0;
			fluxInstSpeed = 0;

		}
		else if (subt < 0)// 频繁调整，或者由于系统时间变更导致直接返回等待状态,这里重置窗口起点
		{
			lastFrontTime = now_front_Time;
			flux_instant_add_send_count = 0;
			fluxInstSpeed = 0;
		}
		else
		{
			if (allowSend)
			{
				flux_instant_add_send_count += thisTimeCount;
			}
			// Speed is the window count per second: 400 items after 800 ms gives 500.
			fluxInstSpeed = (int) (flux_instant_add_send_count * 1000L / subt);
		}
	}

	public static void main(String[] args)
	{

	}
}
