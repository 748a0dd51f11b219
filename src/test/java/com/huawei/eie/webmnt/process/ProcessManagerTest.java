/*
 * Runs a real child process through ProcessManager: loadConf, then a script registered as
 * pmtest-cat that is started, fed a line, destroyed and started again. Output is read back through
 * ProcessBean.getOutInfo, where echoed lines carry an "STD:" prefix. In finally the test destroys
 * the child, removes its entry from htProcesses and deletes the script, so the shared singleton is
 * left as loadConf made it.
 */
package com.huawei.eie.webmnt.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ProcessManagerTest {

    private static boolean waitOutput(ProcessBean bean, String line) throws Exception {
        // Polls up to 50 times at 100 ms, about 5 s, for the line to appear in the last 20 output
        // entries, then checks once more.
        for (int i = 0; i < 50 && bean.getOutInfo(20).indexOf(line) < 0; i++) {
            Thread.sleep(100);
        }
        return bean.getOutInfo(20).indexOf(line) >= 0;
    }

    @Test
    public void startsStopsAndRestartsAChild() throws Exception {
        ProcessManager mng = ProcessManager.getInstance();
        // loadConf reads the configured processes; the first one must be named "sms".
        mng.loadConf();
        assertEquals("sms", mng.getProcessList().get(0).getName());

        // a child that echoes its input and, like the server, is slow to end once destroy closes its input
        File script = File.createTempFile("pmtest", ".sh");
        // The script ignores TERM, echoes each input line, and after its input closes replaces
        // itself with a 5 s sleep.
        Files.write(script.toPath(), "trap '' TERM; while read l; do echo \"$l\"; done; exec sleep 5\n".getBytes());
        ProcessBean bean = new ProcessBean();
        bean.setName("pmtest-cat");
        bean.setCmdStr("sh " + script.getAbsolutePath());
        mng.addProcessBean(bean);
        try {
            mng.exec("pmtest-cat");
            assertTrue(bean.isStarted());
            bean.writeCmd("hello");
            assertTrue(waitOutput(bean, "STD:hello"));
            // The old child is kept because the restart below replaces bean.process.
            Process child = bean.process;
            mng.destroy("pmtest-cat");
            // The child must already be dead when destroy returns, although it ignores TERM and
            // would otherwise keep sleeping for 5 s.
            assertFalse(child.isAlive());
            assertFalse(bean.isStarted());
            // start after stop runs a new child (the server window's start button)
            mng.exec("pmtest-cat");
            // Output of "again" shows the second exec started a child with a fresh input stream.
            bean.writeCmd("again");
            assertTrue(waitOutput(bean, "STD:again"));
            assertTrue(bean.process.isAlive());
        } finally {
            mng.destroy("pmtest-cat");
            // The entry is removed directly so later uses of the singleton do not see the test
            // process.
            mng.htProcesses.remove("pmtest-cat");
            script.delete();
        }
    }
}
