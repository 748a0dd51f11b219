/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smgp.message.SMGPSubmitRespMessage
 * (not available): the response to a submit.
 */
package com.huawei.smproxy.comm.smgp.message;

public class SMGPSubmitRespMessage extends SMGPMessage
{
    private static final long serialVersionUID = 1L;
}
