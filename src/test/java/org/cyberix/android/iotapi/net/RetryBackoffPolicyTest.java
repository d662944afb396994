/*
 * Checks the delays RetryBackoffPolicy hands out: each call doubles the last one, and -1 means no
 * retry is left.
 */
package org.cyberix.android.iotapi.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RetryBackoffPolicyTest {

    @Test
    public void delaysDoubleUpToTheAttemptLimit() {
        RetryBackoffPolicy policy = new RetryBackoffPolicy();
        // The default policy starts at 200 ms and gives four delays.
        assertEquals(200, policy.nextDelay());
        assertEquals(400, policy.nextDelay());
        assertEquals(800, policy.nextDelay());
        assertEquals(1600, policy.nextDelay());
        assertEquals(-1, policy.nextDelay());
    }

    @Test
    public void delaysAreCappedAndStopAtTheTotalBudget() {
        RetryBackoffPolicy policy = new RetryBackoffPolicy(10, 1000);
        assertEquals(1000, policy.nextDelay());
        assertEquals(2000, policy.nextDelay());
        // Doubling would give 4000 here, so 3000 shows the per-delay cap at work.
        assertEquals(3000, policy.nextDelay());
        // 6000 ms used so far; another 3000 would pass the 8000 ms budget.
        assertEquals(-1, policy.nextDelay());
    }
}
