/*
 * Stand-in for the maker's protocol library helper com.huawei.smproxy.util.Args (not available):
 * the same string map as com.huawei.insa2.util.Args under the library's name.
 */
package com.huawei.smproxy.util;

import java.util.Map;

public class Args extends com.huawei.insa2.util.Args
{
    public Args(Map map)
    {
        super(map);
    }
}
