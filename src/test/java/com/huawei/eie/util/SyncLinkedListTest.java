/*
 * Checks that SyncLinkedList.toArray(n) returns a String array of the first n elements, not the
 * whole list.
 */
package com.huawei.eie.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SyncLinkedListTest {

    @Test
    public void toArrayWithACountGivesATypedArrayOfThatMany() {
        SyncLinkedList<String> list = new SyncLinkedList<String>();
        list.add("a");
        list.add("b");
        list.add("c");
        // With three elements and a count of 2, only "a" and "b" come back, in insertion order.
        String[] first = list.toArray(2);
        assertArrayEquals(new String[] {"a", "b"}, first);
    }
}
