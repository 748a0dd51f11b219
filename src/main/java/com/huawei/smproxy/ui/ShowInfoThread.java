package com.huawei.smproxy.ui;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowInfoThread extends Thread {
	MainDialog ui = null;
	SenderEngine server = null;

	public ShowInfoThread(SenderEngine server, MainDialog ui) {
		this.server = server;
		this.ui = ui;
	}

	/**
	 * Polls the engine once a second, forever, and rewrites the dialog's status and output fields.
	 * The clock field changes only while the engine is running.
	 */
	public  void run() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		while (true) {
			try {
				// An interrupt is printed and the loop carries on, so the thread cannot be stopped
				// this way.
				this.sleep(1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			boolean runing = server.isRunning();
			if (runing) {
				ui.lb_activity_status.setForeground(Color.green);
				ui.lb_activity_status.setBackground(Color.red);
				ui.lb_activity_status.setText("Status:Active");
				ui.txf_out_mtinfo.setText("--------");
				ui.txf_out_moinfo.setText("");
				ui.txf_out_time.setText(df.format(new Date(System.currentTimeMillis())));
			} else {
				ui.lb_activity_status.setBackground(Color.green);
				ui.lb_activity_status.setForeground(Color.red);
				ui.lb_activity_status.setText("Status:DisActive");
			}
		}
	}
	public static void  main(String args[]){

	}

}
