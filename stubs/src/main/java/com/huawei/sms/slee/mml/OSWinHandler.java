/*
 * Stand-in for the maker's native system-state helper com.huawei.sms.slee.mml.OSWinHandler (a Windows
 * library, not available): CPU, memory and disk figures from the JDK. Sizes are in megabytes, ratios
 * in percent (disk: used of used + usable, as df counts). A folder that does not exist (such as the
 * drive letter "c") stands for the first file system root.
 */
package com.huawei.sms.slee.mml;

import java.io.File;
import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

public class OSWinHandler
{
    private static final long MB = 1024 * 1024;

    private final OperatingSystemMXBean os =
            (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    /** {CPU %, memory %, disk % of dir} */
    public int[] getSysInfo(String dir)
    {
        return new int[] {getCPUPct(), getMemPct(), getHDPct(dir)};
    }

    public int getCPUPct()
    {
        double load = os.getCpuLoad();
        return load < 0 ? 0 : (int) Math.round(load * 100);
    }

    public int getMemPct()
    {
        long total = os.getTotalMemorySize();
        return total <= 0 ? 0 : (int) ((total - os.getFreeMemorySize()) * 100 / total);
    }

    public int getMemFreeSize()
    {
        return (int) (os.getFreeMemorySize() / MB);
    }

    public int getMemTotalSize()
    {
        return (int) (os.getTotalMemorySize() / MB);
    }

    public int getHDFreeSize(String dir)
    {
        return (int) (folder(dir).getUsableSpace() / MB);
    }

    public int getHDTotalSize(String dir)
    {
        return (int) (folder(dir).getTotalSpace() / MB);
    }

    public int getHDPct(String dir)
    {
        File f = folder(dir);
        long used = f.getTotalSpace() - f.getFreeSpace();
        long usable = f.getUsableSpace();
        return used + usable <= 0 ? 0 : (int) (used * 100 / (used + usable));
    }

    private static File folder(String dir)
    {
        File f = new File(dir == null ? "" : dir);
        return f.exists() ? f : File.listRoots()[0];
    }
}
