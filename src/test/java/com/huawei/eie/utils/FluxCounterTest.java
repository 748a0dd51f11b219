/*
 * Checks the flux counters' checkFlux results: 0 when a counter has no limit, and the outcome of
 * two batches that fall in the same window of RealTimeFluxCounter2.
 */
package com.huawei.eie.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FluxCounterTest {

    @Test
    public void aCounterWithoutLimitAllowsEveryBatch() {
        // Counters built with no arguments return 0 for a batch of 5.
        assertEquals(0, new RealTimeFluxCounter().checkFlux(5));
        assertEquals(0, new RealTimeFluxCounter2().checkFlux(5));
    }

    @Test
    public void batchesInOneWindowCountTogether() throws Exception {
        // 1000 per second in a window of one second
        RealTimeFluxCounter2 counter = new RealTimeFluxCounter2(1000, 1000);
        // The 100 ms pause lets the window start before the first batch.
        Thread.sleep(100);
        assertEquals(0, counter.checkFlux(90));
        // The second batch of 90 in the same window returns 1 where the first returned 0, so both
        // batches count toward that window.
        assertEquals(1, counter.checkFlux(90));
    }
}
