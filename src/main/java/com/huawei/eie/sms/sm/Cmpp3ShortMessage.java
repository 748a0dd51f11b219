/*
 * Adds per-message fields to AbstractShortMessage: fee and destination terminal types, a link ID,
 * and a packet total and packet number.
 */
package com.huawei.eie.sms.sm;

public class Cmpp3ShortMessage extends AbstractShortMessage {
	private int fee_terminal_type = 0;

	private int dest_terminal_type = 0;

	private String linkID = null;

	/**
	 * pk_total and pk_number both start at 1, so an unset message counts as one part of one. They
	 * are protected, so subclasses can set them directly, and the setters accept any value without
	 * comparing pk_number to pk_total.
	 */
	protected int pk_total = 1;

	protected int pk_number = 1;

	public int getDest_terminal_type() {
		return dest_terminal_type;
	}

	public void setDest_terminal_type(int dest_terminal_type) {
		this.dest_terminal_type = dest_terminal_type;
	}

	public int getFee_terminal_type() {
		return fee_terminal_type;
	}

	public void setFee_terminal_type(int fee_terminal_type) {
		this.fee_terminal_type = fee_terminal_type;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public int getPk_number() {
		return pk_number;
	}

	public void setPk_number(int pk_number) {
		this.pk_number = pk_number;
	}

	public int getPk_total() {
		return pk_total;
	}

	public void setPk_total(int pk_total) {
		this.pk_total = pk_total;
	}
}
