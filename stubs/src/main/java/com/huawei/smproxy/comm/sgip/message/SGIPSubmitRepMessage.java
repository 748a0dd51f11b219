/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPSubmitRepMessage
 * (not available): the response to a submit; the sequence
 * id is the submit's, which its report quotes.
 */
package com.huawei.smproxy.comm.sgip.message;

public class SGIPSubmitRepMessage extends SGIPMessage
{
    private static final long serialVersionUID = 1L;

    private int sequenceId;
    private int result;

    public SGIPSubmitRepMessage(int sequenceId, int result)
    {
        this.sequenceId = sequenceId;
        this.result = result;
    }

    public int getSequenceId()
    {
        return sequenceId;
    }

    public int getResult()
    {
        return result;
    }
}
