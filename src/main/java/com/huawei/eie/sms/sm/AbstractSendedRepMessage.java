/*
 * Carries the reply to a sent message: a result code, a sequence number and the gateway-assigned
 * id bytes, with a toString for logging.
 */
package com.huawei.eie.sms.sm;

public class AbstractSendedRepMessage
{

    
    /**
     * A result of 0 means success, and resultCode also starts at 0, so a new instance reads as
     * successful until it is set.
     */
    public final static int RESULT_CODE_SUCCESS = 0;

    private int resultCode = 0;

    private byte[] gwAssignedMsgId;

    private int sequence;

    public AbstractSendedRepMessage()
    {
    }

    public byte[] getGwAssignedMsgId()
    {
        return gwAssignedMsgId;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setGwAssignedMsgId(byte[] gwAssignedMsgId)
    {
        this.gwAssignedMsgId = gwAssignedMsgId;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( " resultCode:" + this.resultCode);
        sb.append( " sequence:" + this.sequence);
        // gwAssignedMsgId must be non-null here; the bytes are decoded with the platform default
        // charset.
        sb.append( " gwAssignedMsgId:" + new String(this.gwAssignedMsgId));
        return sb.toString();
    }
}
