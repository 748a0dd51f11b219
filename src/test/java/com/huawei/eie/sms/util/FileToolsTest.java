/*
 * Creates 50 files with FileTools.crtFile in quick succession and reads each back, so files made
 * within the same millisecond must get distinct names and keep their own content. The created
 * files are deleted in finally, even when an assertion fails.
 */
package com.huawei.eie.sms.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class FileToolsTest {

    @Test
    public void filesMadeInTheSameMillisecondKeepTheirContent() {
        ArrayList<String> names = new ArrayList<String>();
        try {
            // No pause between calls, so several files are created in the same millisecond.
            for (int i = 0; i < 50; i++)
                names.add(FileTools.crtFile("content " + i, "libstest"));
            for (int i = 0; i < 50; i++)
                assertEquals(Collections.singletonList("content " + i), FileTools.readLine(names.get(i)));
        } finally {
            for (String name : names)
                new File(name).delete();
        }
    }
}
