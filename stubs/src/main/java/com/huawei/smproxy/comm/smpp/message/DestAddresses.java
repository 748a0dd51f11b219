/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.DestAddresses
 * (not available): one destination of a multi-destination submit.
 */
package com.huawei.smproxy.comm.smpp.message;

import java.io.Serializable;

public class DestAddresses implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int desFlag;

    private int destAddrTon;

    private int destAddrNpi;

    private String destinationAddr;

    public void setDesFlag(int desFlag)
    {
        this.desFlag = desFlag;
    }

    public void setDestAddrTon(int destAddrTon)
    {
        this.destAddrTon = destAddrTon;
    }

    public void setDestAddrNpi(int destAddrNpi)
    {
        this.destAddrNpi = destAddrNpi;
    }

    public void setDestinationAddr(String destinationAddr)
    {
        this.destinationAddr = destinationAddr;
    }

    public String getDestinationAddr()
    {
        return destinationAddr;
    }

    public String toString()
    {
        return destinationAddr;
    }
}
