/*
 * Runs one external command as a child process in a chosen directory, collects its output and lets
 * callers send it input lines. exec starts the child and two ProcessOutputListener threads, one
 * per output stream; each thread feeds lines back through addOutputInfo, which tags them, keeps a
 * bounded buffer, prints them and notifies the registered ProcessEventInterface. destroy ends the
 * child, stops both threads and resets process and started so that exec can run again. Call exec
 * before writeCmd, because the input writer pr is only created inside exec.
 */
package com.huawei.eie.webmnt.process;

import com.huawei.eie.util.SyncLinkedList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * 后台执行的进程组件.
 */
public class ProcessBean {
	// 最多保持的行数
	protected int maxLines = 200;
	// 名字,处理的唯一标识符
	protected String name = "";
	// 运行的命令,可以包含参数信息
	protected String cmdStr = "";

	protected String[] args = new String[] {};
	// 初始目录
	protected String initDir = ".";
	// 如果服务级别启用，默认是否自动启动它
	protected boolean autoStart = false;
	// 描述信息
	protected String description = "";
	// 每行的输出信息，用前缀区分标准输出、错误输出和系统信息
	protected SyncLinkedList<String> stdLines = new SyncLinkedList<String>();
	protected SyncLinkedList<String> errLines = new SyncLinkedList<String>();
	// 前缀
	protected static final String SYS_PREFIX = "SYS:";
	protected static final String STD_PREFIX = "STD:";
	protected static final String ERR_PREFIX = "ERR:";

	Thread stdoutsThread = null;
	Thread erroutsThread = null;
	/**
	 * Wraps the child's standard input; it stays null until exec succeeds.
	 */
	protected PrintWriter pr = null;

	/**
	 * Null until exec and set back to null by a successful destroy, which ends destroy's retry
	 * loop.
	 */
	protected Process process = null;
	/**
	 * Set true as the last step of exec. Cleared by an output listener when its stream ends, or by destroy.
	 */
	protected boolean started = false;
	// 显示的序号，越小显示越靠前面
	protected int showIndex = Integer.MAX_VALUE;

	protected ProcessEventInterface eventListener = null;

	/**
	 * An empty array used only as a monitor, guarding eventListener.
	 */
	protected byte[] eventListenerLock = new byte[] {};

	/**
	 * 开始执行Process.
	 */
	public final void exec() {
		try {
			// A second exec while started is true does nothing; because started is set last, a
			// failure partway through leaves it false.
			if (started) {
				return;
			}
			// Runtime.exec(String, ...) splits cmdStr on whitespace, so arguments can be written
			// into cmdStr itself.
			Runtime rt = Runtime.getRuntime();
			// 在初始目录下执行命令
			process = rt.exec(cmdStr, null, new File(initDir));

			InputStream stdouts = process.getInputStream();
			InputStream errouts = process.getErrorStream();

			// Type 0 marks standard output and 1 marks error output; addOutputInfo uses these
			// codes to choose the prefix.
			stdoutsThread = new Thread(new ProcessOutputListener(0, stdouts,
					this));
			erroutsThread = new Thread(new ProcessOutputListener(1, errouts,
					this));
			pr = new PrintWriter(process.getOutputStream());
			stdoutsThread.start();
			erroutsThread.start();
			// 最后设置进程的状态
			started = true;
		} catch (Exception ex) {
			// Failures are only printed, and started stays false.
			ex.printStackTrace();
		}
	}

	/**
	 * Makes at most three attempts; an attempt that throws sleeps 100 ms before the next try. If
	 * exec never ran, process is null and nothing happens.
	 */
	public final void destroy() {
		System.out.println(" try destoryed." + this);
		int index = 0;
		// 最多尝试3次，失败后等待再试
		while (index++ < 3 && process != null) {
			try {
				// Drops the buffered output before the child is ended.
				stdLines.clear();
				// Ended forcibly, as destroy does on Windows, and waited for, so exitValue returns
				// and the next exec starts a new child.
				process.destroyForcibly().waitFor();
				process.exitValue();
				// Each listener checks its interrupt flag between lines; a join returns after at
				// most 1 s even if the thread is still alive.
				stdoutsThread.interrupt();
				erroutsThread.interrupt();
				stdoutsThread.join(1000);
				erroutsThread.join(1000);
				process = null;
				started = false;
			} catch (Exception ex) {
				try {
					Thread.sleep(100);
				} catch (Exception ex2) {
				}
			}
		}

	}

	/**
	 * Sends one line to the child's standard input and flushes at once so the child sees it
	 * without waiting for a buffer to fill.
	 */
	public final void writeCmd(String cmd) {
		System.out.println("interpreter cmd:" + cmd);
		pr.println(cmd);
		pr.flush();
	}

	/**
	 * 返回全部输出信息.
	 * 
	 * @param maxLine
	 *            未使用
	 * @return 每行一条的输出信息
	 */
	public final StringBuffer getOutInfo(int maxLine) {
		// Copies the buffer with toArray and ends each line with a newline; an empty buffer gives
		// an empty result.
		StringBuffer sb = new StringBuffer();
		ArrayList<String> arr = stdLines.toArray();
		for (int index = 0; index < arr.size(); index++) {
			sb.append(arr.get(index) + "\n");
		}
		return sb;
	}

	/**
	 * 添加输出.
	 * 
	 * @param line
	 *            要输出的信息
	 * @param type
	 *            1为错误信息,3为系统信息,其他为标准输出
	 */
	protected final void addOutputInfo(String line, int type) {
		// For example, type 1 with "x" is stored as "ERR:x"; every type goes into stdLines.
		SyncLinkedList<String> list = stdLines;
		if (type == 1) {
			line = ERR_PREFIX + line;
			list = stdLines;
		} else if (type == 3) {
			line = SYS_PREFIX + line;
			list = stdLines;
		} else {
			line = STD_PREFIX + line;
			list = stdLines;
		}
		// 自动删除超过限定的部分信息
		if (list.size() > maxLines) {
			list.removeFirst();
		}
		// 打印到控制台上
		System.out.println(line);
		list.addLast(line);

		// 发送事件...
		synchronized (eventListenerLock) {
			if (eventListener != null) {
				eventListener.onEvent(ProcessEventInterface.EVENT_TYPE_OUTPUT_CONSLE);
			}
		}
	}

	/**
	 * Console driver: command and directory come from args or defaults, and each stdin line is
	 * forwarded. The printed buffer may not yet contain the reply, because output is read on other
	 * threads.
	 */
	public static void main(String[] args) throws Exception {
		ProcessBean processbean = new ProcessBean();
		processbean.cmdStr = args.length > 0 ? args[0] : "cmd.exe";
		processbean.initDir = args.length > 1 ? args[1] : "c:/";
		processbean.exec();

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String line = null;
		while ((line = br.readLine()) != null) {
			processbean.writeCmd(line);
			// 显示输出信息
			System.out.println("=====================================");
			System.out.println(processbean.getOutInfo(20));
			System.out.println("=====================================");
		}
		System.in.read();
	}

	// ----------------------setter and getter method ----------------
	// 工作目录
	public String getInitDir() {
		return initDir;
	}

	public String getCmdStr() {
		return cmdStr;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public int getMaxLines() {
		return maxLines;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isStarted() {
		return started;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public void setEventListener(ProcessEventInterface eventListener) {
		synchronized (eventListenerLock) {
			this.eventListener = eventListener;
		}
	}

	public void setInitDir(String initDir) {
		this.initDir = initDir;
	}

	public void setCmdStr(String cmdStr) {
		this.cmdStr = cmdStr;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMaxLines(int maxLines) {
		// The limit is changed while stdLines' visit lock is held.
		this.stdLines.visitLock().lock();
		this.maxLines = maxLines;
		this.stdLines.visitLock().unlock();
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

}
