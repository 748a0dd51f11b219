/*
 * Abstract class with no members; it declares no behavior of its own.
 */
package com.huawei.eie.sms.smmanager;

public abstract class AbstractSMManager
{
}
