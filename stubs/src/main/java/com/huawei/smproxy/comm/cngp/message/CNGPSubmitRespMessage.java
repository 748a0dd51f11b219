/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cngp.message.CNGPSubmitRespMessage
 * (not available): the response to a submit.
 */
package com.huawei.smproxy.comm.cngp.message;

public class CNGPSubmitRespMessage extends CNGPMessage
{
    private static final long serialVersionUID = 1L;
}
