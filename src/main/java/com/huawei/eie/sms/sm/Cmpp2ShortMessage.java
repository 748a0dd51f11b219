package com.huawei.eie.sms.sm;

/**
 * CMPP2.0 variant of the short message: AbstractShortMessage with pk_total/pk_number, the parts
 * count and part number of a long message.
 */
public class Cmpp2ShortMessage extends AbstractShortMessage {
	protected int pk_total = 1;

	protected int pk_number = 1;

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
