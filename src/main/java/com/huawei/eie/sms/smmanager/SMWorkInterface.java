package com.huawei.eie.sms.smmanager;

/**
 * work维护接口
 * 
 */
public interface SMWorkInterface
{

    /**
     * 决定后续操作
     */
    public void decidePauseState();
    
}
