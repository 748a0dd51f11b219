/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cngp.message.CNGPSubmitMessage
 * (not available): a submit (MT).
 */
package com.huawei.smproxy.comm.cngp.message;

public class CNGPSubmitMessage extends CNGPMessage
{
    private static final long serialVersionUID = 1L;
}
