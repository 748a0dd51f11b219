/*
 * Reassembles a multi-part incoming message. The constructor creates one null slot per expected
 * part, and addSmContent fills slots by sequence number. isFinishCombinae reports when no slot is
 * left empty, and getSmContent joins the parts, inserting a marker for any part still missing.
 */
package com.huawei.eie.sms.sm;

import java.util.ArrayList;
import java.util.Date;

public class BuildupMoMessage {
    private String telephone;

    private int total;

    private Date receiveTime;

    private ArrayList<String> contentLise = null;

    private ReceivedMessage rcvMessage;

    /**
     * size fixes the number of parts; the list never grows beyond it through addSmContent.
     */
    public BuildupMoMessage(int size) {
        contentLise = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            contentLise.add(null);
        }
    }

    public String getTelephone() {
        return telephone;
    }

    public int getTotal() {
        return total;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public ArrayList<String> getContentLise() {
        return contentLise;
    }

    public ReceivedMessage getRcvMessage() {
        return rcvMessage;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRcvMessage(ReceivedMessage rcvMessage) {
        this.rcvMessage = rcvMessage;
    }

    /**
     * sequence is 1-based and must be from 1 to size, or the list throws
     * IndexOutOfBoundsException. A repeated sequence replaces the earlier part.
     */
    public void addSmContent(String content, int sequence) {
        this.contentLise.remove(sequence - 1);
        this.contentLise.add(sequence - 1, content);
    }

    public String getSmContent() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < contentLise.size(); i++) {
            if (contentLise.get(i) != null) {
                // Each part is trimmed before joining, so spaces at the edges of a part are lost.
                sb.append(contentLise.get(i).trim());
            } else {
                // A missing part becomes a marker naming its 1-based number. For example, with
                // size 3 and parts 1 and 3 received, the marker for part 2 sits between them.
                sb.append("/*" + "第" + (i + 1) + "条短信丢失" + "*/");
            }
        }

        return sb.toString();
    }

    public boolean isFinishCombinae() {
        for (int i = 0; i < contentLise.size(); i++) {
            if (contentLise.get(i) == null) {
                return false;
            }
        }
        return true;
    }
}
