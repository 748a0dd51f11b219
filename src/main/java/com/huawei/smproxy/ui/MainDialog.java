package com.huawei.smproxy.ui;

import com.borland.jbcl.layout.OverlayLayout2;
import com.huawei.insa2.util.Cfg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MainDialog extends JDialog {
	/**
	 * Assigned only by main; the start, pause and reset handlers call it without a null check, so
	 * those buttons need main to have run.
	 */
	static SenderEngine senderengine = null;
	/**
	 * Startup order: load the SMPP connection settings, fill ProxyManager, start the sender
	 * threads, which stay paused until start is pressed, then start the status poller.
	 */
	public static void main(String[] args) throws Exception {
		MainDialog dlg = new MainDialog();
		dlg.setPreferredSize(new Dimension(450,500));
		dlg.setLocation(200, 50);
		Cfg cfg = new Cfg("app.xml");
		Map argx = cfg.getArgs("config/SMPPConnect").getInnerMap();
		ProxyManager mng = ProxyManager.getInstance();
		// Sender threads fetch their proxy from ProxyManager, so it must hold one before the first
		// send.
		mng.init(new Map[] { argx });
		// Left empty, so SenderEngine falls back to 20 threads and its built-in address ranges.
		Properties props = new Properties();
		senderengine = new SenderEngine(props);
		senderengine.init();
		ShowInfoThread tt = new ShowInfoThread(senderengine, dlg);
		tt.start();
		// The dialog is non-modal, so setVisible returns and main ends while the sender and poller
		// threads keep the JVM alive.
		dlg.pack();
		dlg.setVisible(true);
	}

	/**
	 * Errors from jbInit are printed and the dialog is still returned, possibly only partly built.
	 */
	public MainDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MainDialog() {
		// The new Frame serves only as owner; modal false keeps the calling thread going after
		// setVisible.
		this(new Frame(), "MainDialog", false);
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(overlayLayout21);
		jLabel3.setText("Password");
		jLabel3.setBounds(new Rectangle(264, 55, 60, 24));
		// These defaults are display text only; nothing in this class reads the fields back.
		txf_send_speed_limit.setText("-1");
		txf_send_speed_limit.setBounds(new Rectangle(325, 252, 95, 27));
		txf_login_port.setText("5016");
		txf_login_port.setBounds(new Rectangle(325, 16, 95, 27));
		jLabel2.setText("Thread Count:");
		jLabel2.setBounds(new Rectangle(5, 250, 68, 24));
		txf_send_destaddr_from.setText("13500000001");
		txf_send_destaddr_from.setBounds(new Rectangle(92, 207, 95, 27));
		jLabel4.setText("IP:");
		jLabel4.setBounds(new Rectangle(29, 14, 20, 24));
		txf_login_ip.setText("10.71.100.195");
		txf_login_ip.setBounds(new Rectangle(92, 16, 95, 27));
		jLabel5.setText("from");
		jLabel5.setBounds(new Rectangle(25, 210, 40, 24));
		jLabel6.setText("SpeedLimit");
		jLabel6.setBounds(new Rectangle(256, 254, 64, 24));
		txf_login_username.setText("testuser");
		txf_login_username.setBounds(new Rectangle(92, 58, 95, 27));
		txf_login_password.setBounds(new Rectangle(325, 57, 95, 27));
		jLabel7.setText("UserName:");
		jLabel7.setBounds(new Rectangle(12, 55, 68, 24));
		jLabel8.setText("Source Addr:");
		jLabel8.setBounds(new Rectangle(5, 137, 68, 24));
		txf_send_srcaddr_from.setText("18601111");
		txf_send_srcaddr_from.setBounds(new Rectangle(92, 160, 95, 27));
		jLabel9.setText("To");
		jLabel9.setBounds(new Rectangle(282, 160, 20, 24));
		txf_send_srcaddr_to.setToolTipText("");
		txf_send_srcaddr_to.setText("18609999");
		txf_send_srcaddr_to.setBounds(new Rectangle(325, 160, 95, 27));
		jLabel10.setText("from");
		jLabel10.setBounds(new Rectangle(31, 160, 40, 24));
		btn_send_exit.setBounds(new Rectangle(331, 296, 90, 29));
		btn_send_exit.setText("exit");
		btn_send_exit.addActionListener(new MainDialog_btn_send_exit_actionAdapter(this));
		jLabel11.setText("Dest  Addr:");
		jLabel11.setBounds(new Rectangle(5, 184, 68, 24));
		txf_send_thread_count.setText("1");
		txf_send_thread_count.setBounds(new Rectangle(92, 251, 95, 27));
		txf_send_destaddr_to.setText("13999999999");
		txf_send_destaddr_to.setBounds(new Rectangle(325, 208, 95, 27));
		jLabel12.setText("To");
		jLabel12.setBounds(new Rectangle(282, 211, 20, 24));
		btn_save_setting.setBounds(new Rectangle(204, 98, 108, 29));
		btn_save_setting.setText("Load Setting");
		btn_save_setting.addActionListener(new MainDialog_btn_logout_actionAdapter(this));
		btn_send_start.setBounds(new Rectangle(15, 296, 90, 29));
		btn_send_start.setText("start");
		btn_send_start
				.addActionListener(new MainDialog_btn_send_start_actionAdapter(this));
		btn_send_reset.setBounds(new Rectangle(227, 296, 90, 29));
		btn_send_reset.setText("reset");
		btn_send_reset.addActionListener(new MainDialog_btn_send_reset_actionAdapter(this));
		btn_send_pause.setBounds(new Rectangle(121, 296, 90, 29));
		btn_send_pause.setText("pause");
		btn_send_pause.addActionListener(new MainDialog_btn_send_pause_actionAdapter(this));
		btn_login.setBounds(new Rectangle(8, 96, 90, 29));
		btn_login.setText("Login");
		btn_login.addActionListener(new MainDialog_jButton6_actionAdapter(this));
		jLabel13.setText("===========Output info:==============");
		jLabel13.setBounds(new Rectangle(11, 333, 212, 25));
		jLabel14.setText("Current Time:");
		jLabel14.setBounds(new Rectangle(13, 427, 76, 24));
		jLabel15.setText("MT INFO:");
		jLabel15.setBounds(new Rectangle(16, 362, 56, 24));
		jLabel16.setText("MO INFO:");
		jLabel16.setBounds(new Rectangle(15, 396, 64, 24));
		txf_out_time.setBounds(new Rectangle(92, 428, 328, 27));
		txf_out_mtinfo.setBounds(new Rectangle(92, 361, 328, 27));
		txf_out_moinfo.setBounds(new Rectangle(92, 395, 328, 27));
		jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
		jButton1.setBounds(new Rectangle(106, 96, 90, 29));
		jButton1.setText("Logout");
		jButton2.setBounds(new Rectangle(317, 99, 108, 29));
		jButton2.setText("SaveSetting");
		lb_activity_status.setText("Status");
		lb_activity_status.setBounds(new Rectangle(240, 339, 166, 15));
		jPanel1.add(txf_send_destaddr_from);
		jPanel1.add(jLabel5);
		jPanel1.add(txf_send_srcaddr_from);
		jPanel1.add(jLabel10);
		jPanel1.add(jLabel8);
		jPanel1.add(jLabel4);
		jPanel1.add(jLabel7);
		jPanel1.add(jLabel11);
		jPanel1.add(txf_send_thread_count);
		jPanel1.add(jLabel2);
		jPanel1.add(btn_send_start);
		jPanel1.add(btn_send_exit);
		jPanel1.add(btn_send_pause);
		jPanel1.add(btn_send_reset);
		jPanel1.add(jLabel12);
		jPanel1.add(txf_send_destaddr_to);
		jPanel1.add(txf_send_speed_limit);
		jPanel1.add(jLabel6);
		jPanel1.add(txf_send_srcaddr_to);
		jPanel1.add(jLabel9);
		jPanel1.add(jLabel3);
		jPanel1.add(txf_login_port);
		jPanel1.add(jLabel1);
		jPanel1.add(jLabel15);
		jPanel1.add(jLabel16);
		jPanel1.add(jLabel14);
		jPanel1.add(txf_out_mtinfo);
		jPanel1.add(txf_login_username);
		jPanel1.add(txf_login_ip);
		jPanel1.add(txf_login_password);
		jPanel1.add(txf_out_moinfo);
		jPanel1.add(txf_out_time);
		jPanel1.add(jLabel13);
		jPanel1.add(btn_login);
		jPanel1.add(jButton2);
		jPanel1.add(jButton1);
		jPanel1.add(btn_save_setting);
		jPanel1.add(lb_activity_status);
		this.getContentPane().add(jPanel1);
		// With a null layout each child is drawn only at its setBounds rectangle. A child added
		// without bounds keeps size zero and never shows. Setting bounds after add, as for
		// jLabel1, still works.
		jPanel1.setLayout(null);
		jLabel1.setBounds(new Rectangle(265, 19, 35, 24));
		jLabel1.setText("Port:");
	}

	/**
	 * Instance initializers run before the constructor body, so these all exist when jbInit runs
	 * even though they are declared after it.
	 */
	JPanel jPanel1 = new JPanel();
	OverlayLayout2 overlayLayout21 = new OverlayLayout2();
	JLabel jLabel1 = new JLabel();
	JTextField txf_login_port = new JTextField();
	JLabel jLabel2 = new JLabel();
	JTextField txf_send_destaddr_from = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField txf_send_speed_limit = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField txf_login_ip = new JTextField();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JTextField txf_login_username = new JTextField();
	JTextField txf_login_password = new JTextField();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JTextField txf_send_srcaddr_from = new JTextField();
	JLabel jLabel9 = new JLabel();
	JTextField txf_send_srcaddr_to = new JTextField();
	JLabel jLabel10 = new JLabel();
	JButton btn_send_exit = new JButton();
	JLabel jLabel11 = new JLabel();
	JTextField txf_send_thread_count = new JTextField();
	JTextField txf_send_destaddr_to = new JTextField();
	JLabel jLabel12 = new JLabel();
	JButton btn_save_setting = new JButton();
	JButton btn_send_start = new JButton();
	JButton btn_send_reset = new JButton();
	JButton btn_send_pause = new JButton();
	JButton btn_login = new JButton();
	JLabel jLabel13 = new JLabel();
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JLabel jLabel16 = new JLabel();
	/**
	 * The output fields and lb_activity_status are rewritten once a second by ShowInfoThread.
	 */
	JTextField txf_out_time = new JTextField();
	JTextField txf_out_mtinfo = new JTextField();
	JTextField txf_out_moinfo = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JLabel lb_activity_status = new JLabel();

	public void btn_login_actionPerformed(ActionEvent e) {
		Map m=new HashMap();
	}

	public void btn_logout_actionPerformed(ActionEvent e) {
	}

	/**
	 * RUN lets every sender thread leave its 200 ms pause loop and begin sending.
	 */
	public void btn_send_start_actionPerformed(ActionEvent e) {
		senderengine.start();

	}

	/**
	 * Each thread finishes its current send, then sleeps in 200 ms steps until start or reset is
	 * pressed.
	 */
	public void btn_send_pause_actionPerformed(ActionEvent e) {
		senderengine.pause();
	}

	/**
	 * After STOP, each thread ends its loop once its current send is done. The list is cleared and
	 * no new threads are created here.
	 */
	public void btn_send_reset_actionPerformed(ActionEvent e) {
		senderengine.reset();
	}

	/**
	 * Ends the JVM at once, including any sender thread in the middle of a send.
	 */
	public void btn_send_exit_actionPerformed(ActionEvent e) {
		System.exit(0);
	}
}
