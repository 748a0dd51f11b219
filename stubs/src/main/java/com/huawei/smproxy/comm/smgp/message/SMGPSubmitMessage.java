/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smgp.message.SMGPSubmitMessage
 * (not available): a submit (MT).
 */
package com.huawei.smproxy.comm.smgp.message;

public class SMGPSubmitMessage extends SMGPMessage
{
    private static final long serialVersionUID = 1L;
}
