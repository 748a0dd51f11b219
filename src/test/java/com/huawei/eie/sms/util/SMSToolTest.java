/*
 * Splits 134 characters with SMSTool.divideSM in pattern 2, which gives two parts, and checks that
 * each part's header records a total of 2 parts.
 */
package com.huawei.eie.sms.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class SMSToolTest {

    @Test
    public void pattern2HeadersCountThePartsMade() {
        StringBuilder content = new StringBuilder();
        // 134 characters is enough to need two parts here, as the size assertion checks.
        while (content.length() < 134)
            content.append('a');
        ArrayList parts = SMSTool.divideSM(content.toString(), 2);
        assertEquals(2, parts.size());
        // In a 05 00 03 ref total n header, index 4 holds the total number of parts, which must
        // equal the 2 parts made.
        assertEquals(2, ((String) parts.get(0)).charAt(4));
        assertEquals(2, ((String) parts.get(1)).charAt(4));
    }
}
