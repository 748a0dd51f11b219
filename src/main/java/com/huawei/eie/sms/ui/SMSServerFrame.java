/*
 * Swing window that starts the server as a child process through ProcessBean and shows its output
 * in a text area through TextAreaPrinter. Building the frame starts the process, because jbInit
 * calls exec. The buttons restart the process, stop it, pass the command text to writeCmd, or stop
 * it and exit the JVM. The handlers share processBean, and each checks it for null before use.
 */
package com.huawei.eie.sms.ui;

import com.huawei.eie.webmnt.process.ProcessBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SMSServerFrame extends JFrame {

	JPanel jPanel1 = new JPanel();

	JButton btn_stop = new JButton();

	Border border1 = BorderFactory.createEmptyBorder();

	JButton btn_start = new JButton();

	JTextArea txa_outinfo = new JTextArea();

	JButton btn_submit = new JButton();

	JTextField txf_cmd = new JTextField();

	JLabel lb_command = new JLabel();

	/**
	 * Stays null if jbInit throws before its last lines, which is why every handler checks it.
	 */
	ProcessBean processBean = null;

	TextAreaPrinter tpr = null;

	Border border2 = BorderFactory.createLineBorder(Color.white, 2);

	JButton jButton1 = new JButton();

	JScrollPane jScrollPane1 = new JScrollPane();

	TitledBorder titledBorder1 = new TitledBorder("");

	public SMSServerFrame() {
		// An exception during setup is printed, and the frame is still returned, possibly half
		// built.
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Null layouts mean every component is placed by the absolute setBounds values below;
		// resizing the window does not move them.
		this.getContentPane().setLayout(null);
		jPanel1.setLayout(null);
		btn_stop.setBounds(new Rectangle(6, 147, 73, 26));
		btn_stop.setDisabledIcon(null);
		btn_stop.setDisabledSelectedIcon(null);
		btn_stop.setIcon(null);
		btn_stop.addActionListener(new SMSServerFrame_btn_stop_actionAdapter(
				this));
		btn_start.setBounds(new Rectangle(6, 87, 73, 26));
		btn_start.setText("start");
		// The start button is wired to jButton2_actionPerformed through its adapter.
		btn_start
				.addActionListener(new SMSServerFrame_jButton2_actionAdapter(
						this));
		txa_outinfo.setText("output info:");
		txa_outinfo.setAutoscrolls(true);
		txa_outinfo.setBorder(border2);
		txa_outinfo.setToolTipText("");
		txa_outinfo.setSelectionColor(Color.black);
		txa_outinfo.setLineWrap(true);
		txa_outinfo.setRows(8);
		btn_submit.setBounds(new Rectangle(311, 275, 73, 27));
		btn_submit.setText("submit");
		btn_submit
				.addActionListener(new SMSServerFrame_btn_submit_actionAdapter(
						this));
		txf_cmd.setBounds(new Rectangle(6, 276, 289, 27));
		lb_command.setText("Command:");
		lb_command.setBounds(new Rectangle(6, 250, 85, 28));
		jPanel1.setBounds(new Rectangle(10, 10, 461, 345));
		jButton1.setBounds(new Rectangle(311, 309, 73, 26));
		jButton1.setText("exit");
		jButton1
				.addActionListener(new SMSServerFrame_jButton1_actionAdapter(
						this));
		jPanel1.add(btn_start);

		jPanel1.add(btn_stop);

		jPanel1.add(jScrollPane1);
		jScrollPane1.getViewport().add(txa_outinfo);

		jPanel1.add(txf_cmd);

		jPanel1.add(lb_command);

		jPanel1.add(btn_submit);
		jPanel1.add(jButton1);
		this.getContentPane().add(jPanel1, null);
		jPanel1.setBorder(null);
		btn_stop.setText("stop");
		jScrollPane1.setBounds(new Rectangle(86, 2, 294, 247));
		jScrollPane1.setBorder(BorderFactory.createLoweredBevelBorder());
		jScrollPane1.getViewport().add(txa_outinfo, null);

		ProcessBean bean = new ProcessBean();
		// The printer is registered as the bean's event listener so process output reaches
		// txa_outinfo.
		TextAreaPrinter pr = new TextAreaPrinter(bean, txa_outinfo);
		bean
				.setCmdStr("java  -Xmx512m -Xms256m -classpath eies.jar com.huawei.eie.sms.SMServerMain");
		bean.setInitDir(".");
		bean.setDescription("");
		bean.setEventListener(pr);
		bean.setName("sms");
		bean.setMaxLines(2);
		bean.setShowIndex(201);
		// Launches the child process during construction, before the window is shown.
		bean.exec();

		tpr = pr;
		processBean = bean;

	}

	public static void main(String[] args) {
		SMSServerFrame smsserver = new SMSServerFrame();
		Dimension dem = new Dimension();

		// pack uses this preferred size, so the window opens at 400x380 with its corner at (300,
		// 150).
		dem.setSize(400, 380);

		smsserver.setPreferredSize(dem);

		smsserver.setLocation(300, 150);
		smsserver.pack();
		smsserver.setVisible(true);
	}

	/**
	 * Handler for the start button: destroys any running process and then runs exec again, so it
	 * also acts as a restart.
	 */
	public void jButton2_actionPerformed(ActionEvent e) {
		if (processBean != null) {
			processBean.destroy();
			processBean.exec();
		}
	}

	public void btn_submit_actionPerformed(ActionEvent e) {
		if (processBean != null) {
			processBean.writeCmd(txf_cmd.getText());
		}
	}

	public void btn_stop_actionPerformed(ActionEvent e) {
		if (processBean != null) {
			processBean.destroy();
		}
	}

	public void jButton1_actionPerformed(ActionEvent e) {
		if (processBean != null) {
			processBean.destroy();
		}
		// Ends the whole JVM after stopping the child process.
		System.exit(0);
	}

}
