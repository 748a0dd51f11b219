/*
 * Reads one child stream line by line on its own thread and passes each line with its type code to
 * addOutputInfo. On an exception the message is recorded as a system line (type 3); the reader is
 * then closed.
 */
package com.huawei.eie.webmnt.process;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

// 输出的监听
class ProcessOutputListener implements Runnable {
	int infoType = 0;
	BufferedReader br = null;
	ProcessBean bean = null;

	public ProcessOutputListener(int infoType, InputStream ins, ProcessBean bean) {
		this.infoType = infoType;
		br = new BufferedReader(new InputStreamReader(ins));
		this.bean = bean;
	}

	public void run() {
		try {
			String line = null;
			while (!Thread.currentThread().isInterrupted()
					&& (line = br.readLine()) != null) {
				bean.addOutputInfo(line, this.infoType);
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// 3 表示系统信息
			bean.addOutputInfo(ex.getMessage(), 3);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					bean.addOutputInfo(ex.getMessage(), 3);
				}
			}
		}
		System.out.println("Process:" + bean + br + " finished.");
		// Whichever listener finishes first clears started, even while the other stream is still
		// open.
		bean.started = false;
	}

}
