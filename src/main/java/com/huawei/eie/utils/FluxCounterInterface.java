/*
 * Common contract for the flux counters, where checkFlux returning 0 allows a batch. cycleCheck
 * calls checkFlux in a loop, sleeping 1 ms after each 1. It returns true only when the loop ends
 * on 0.
 */
package com.huawei.eie.utils;

abstract public class FluxCounterInterface
{
	abstract public int getInstantSpeed();

	abstract public long getAllCount();

	abstract public int checkFlux(int this_time_send_count);

	abstract public int getFluxSendLimit();

	public static boolean cycleCheck(FluxCounterInterface fc, int thisTimeCount)
	{
		int checkStatus = 0;
		if (fc.getFluxSendLimit() < 1000)
		{
			while (true)
			{
				checkStatus = fc.checkFlux(thisTimeCount);
				if (checkStatus == 1)
				{
					try
					{
						Thread.sleep(1);
					}
					catch (Exception ex)
					{
						// ignore
					}
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			while (true)
			{
				checkStatus = fc.checkFlux(thisTimeCount);
				if (checkStatus == 1)
				{
					try
					{
						Thread.sleep(1);
					}
					catch (Exception ex)
					{
						// ignore
					}
				}
				else
				{
					break;
				}
			}
		}
		if (checkStatus == 0)
		{
			return true;
		}
		// Any result other than 0 or 1, such as 2 from the real-time counters, also ends the loop
		// and gives false.
		return false;
	}
}
