/*
 * Carries one delivery status report as a mutable bean: message id, status text, submit and done
 * times, destination terminal, sp code, SMSC sequence and protocol type. receive_Time is stamped
 * when the object is built, and setReceive_Time can replace it. toString renders the fields on one
 * line and formats the three times through a per-thread SimpleDateFormat. A per-thread copy is
 * used because one SimpleDateFormat instance must not be used by several threads at once.
 */
package com.huawei.eie.sms.sm;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatusReportMessage {
    /**
     * One formatter per thread, shared by every instance. Times print to the millisecond, e.g.
     * 2000-01-02 03:04:05.678.
     */
    private static final ThreadLocal<DateFormat> df = ThreadLocal.withInitial(
            () -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
    /**
     * Stamped with System.currentTimeMillis() at construction, so a report that never calls
     * setReceive_Time still carries its creation time in epoch milliseconds.
     */
    private                long receive_Time = System.currentTimeMillis();
    private                String msgID = null;
    private                String statusStr = null;
    private                Timestamp submit_Time;
    private                Timestamp done_Time;
    private                String dest_terminal_Id;
    private                String sp_code;
    private                int smsc_sequence;
    private                String protocolType = null;
    
    public String getDest_terminal_Id() {
		return dest_terminal_Id;
	}
	public String getMsgID() {
        return msgID;
    }
    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }
    public String getStatusStr() {
        return statusStr;
    }
    public void setStatusStr(String stat) {
        this.statusStr = stat;
    }
	public Timestamp getSubmit_Time() {
		return submit_Time;
	}
	public void setSubmit_Time(Timestamp submit_Time) {
		this.submit_Time = submit_Time;
	}
	public Timestamp getDone_Time() {
		return done_Time;
	}
	public void setDone_Time(Timestamp done_Time) {
		this.done_Time = done_Time;
	}
	public void setDest_terminal_Id(String dest_terminal_Id) {
		this.dest_terminal_Id = dest_terminal_Id;
	}

    public int getSmsc_sequence() {
		return smsc_sequence;
	}
	public void setSmsc_sequence(int smsc_sequence) {
		this.smsc_sequence = smsc_sequence;
	}
	
	public String getProtocolType() {
		return protocolType;
	}
	public long getReceive_Time() {
        return receive_Time;
    }
    
    public String getSp_code() {
		return sp_code;
	}
	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

    public void setReceive_Time(long receive_Time) {
        this.receive_Time = receive_Time;
    }

	public void setSp_code(String sp_code) {
		this.sp_code = sp_code;
	}
	
	@Override
	public String toString(){
	     // Builds one bracketed line of name:value pairs; StringBuffer.append prints null String
	     // fields as the text null.
	     StringBuffer sb = new StringBuffer();
	     sb.append("SMStateReport info:[");
	     sb.append("receive_Time:");
	     // The long epoch value is wrapped in a Date, because the formatter formats dates,
	     // not raw millisecond counts.
	     sb.append(df.get().format(new Date(this.receive_Time)));
	     
	     sb.append(",submit_Time:");
	     // submit_Time is dereferenced here and done_Time on the next time line, so toString
	     // throws NullPointerException unless both were set. getTime yields epoch millis, which
	     // the pattern prints down to the millisecond.
	     sb.append(df.get().format(new Date(this.submit_Time.getTime()))); 
	     
	     sb.append(",done_Time:");
	     sb.append(df.get().format(new Date(this.done_Time.getTime())));     
	     
	     sb.append(",dest_terminal_Id:");
	     sb.append(this.dest_terminal_Id);
	     
	     sb.append(",sp_code:");
	     sb.append(this.sp_code);
	     
	     sb.append(",smsc_sequence:");
	     sb.append(this.smsc_sequence);
	     
	     sb.append(",smsc_sequence:");
	     sb.append(this.smsc_sequence);
	     
	     sb.append(",protocolType:");
	     sb.append(this.protocolType);
	     
	     sb.append(",stat:");
	     sb.append(this.statusStr);
	     
	     sb.append(",msgID:");
	     sb.append(this.msgID);
	     
	     sb.append("]");
	     
	     return sb.toString();
}
}
