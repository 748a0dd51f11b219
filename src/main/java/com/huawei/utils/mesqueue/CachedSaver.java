package com.huawei.utils.mesqueue;

import java.util.LinkedList;

/**
 * save message to some location(db,file).
 * <p>
 * as:if 1 message is a record, at every cycle it picks out at most
 * MAX_NUM_TO_SAVE records to save as a block, if fewer messages are cached,
 * then it picks out all records and saves them. the call-back method saveTo()
 * is called every MIN_INTERVAL_TO_SAVE millis, or earlier when
 * MAX_NUM_TO_SAVE messages are cached. so ,you only need to consider,how to
 * carry out the action of "save messages," but never concern with cycle
 * internal regularly & handling method.
 * <p>
 */
public class CachedSaver {
	/**
	 * message internal list.
	 */
	private LinkedList list;

	/**
	 * when more than <b>MAX_NUM_TO_SAVE</b> messages exist, listening thread
	 * takes out <b>MAX_NUM_TO_SAVE</b> messages to be handled when every
	 * <b>MIN_INTERVAL_TO_SAVE</b> millis.<br>
	 * if less than MAX_NUM_TO_SAVE messages, then, all available messages will
	 * be saved
	 */
	private int MAX_NUM_TO_SAVE = 10;

	/**
	 * interval(millis) the cycle thread waits between save operations, unless
	 * woken up earlier when enough messages are cached.
	 */
	private long MIN_INTERVAL_TO_SAVE = 500;

	/**
	 * call-back handler,need adapter first by you.
	 */
	private SaveAction saver;

	/**
	 * innerThread puts messages to save from the internal list to the
	 * save-device at every interval period.
	 */
	class InnerThread extends Thread {
		public InnerThread() {
			setDaemon(true);
			setName("CachedSaver-innerThread");
			start();

		}

		public void run() {
			while (true) {
				try {
					synchronized (list) {
						// The wait releases the list lock. It returns early on addAItem's notify,
						// or else after MIN_INTERVAL_TO_SAVE millis.
						list.wait(MIN_INTERVAL_TO_SAVE);
					}
					savetTo();
				} catch (Throwable e) {
					// After an error it waits one more interval before the next cycle, so a save
					// that keeps failing does not loop without pause.
					try {
						synchronized (list) {
							list.wait(MIN_INTERVAL_TO_SAVE);
						}
					} catch (Exception xx) {
						xx.printStackTrace();
					}
					e.printStackTrace();
				}

			}
		}

	};

	/**
	 * Takes at most MAX_NUM_TO_SAVE messages from the head while holding the lock, then calls the
	 * saver outside it, so addAItem is not blocked during a slow save. For example, with 25 cached
	 * and a maximum of 10, one call takes 10 and leaves 15.
	 */
	private void savetTo() {
		Object[] mes = null;
		synchronized (list) {
			if (list.size() <= 0) {
				return;
			} else {
				if (list.size() > MAX_NUM_TO_SAVE) {
					mes = new Object[MAX_NUM_TO_SAVE];
					for (int i = 0; i < MAX_NUM_TO_SAVE; i++) {
						mes[i] = list.removeFirst();

					}
				} else {
					mes = new Object[list.size()];
					int i = 0;
					while (list.size() > 0) {
						mes[i++] = list.removeFirst();
					}
				}

			}
		}// synchronized

		// A batch taken before setSaveAction was called, or whose save throws, counts as failed.
		boolean isOK = false;
		try {
			isOK = saver.saveTo(mes);
		} finally {
			// A failed batch goes behind anything added in the meantime, so save order is not kept
			// across a failure.
			if (isOK == false && (mes != null && mes.length != 0)) {
				// on failure, put the messages back at the end of the list
				synchronized (list) {
					for (int i = 0; i < mes.length; i++) {
						list.addLast(mes[i]);
					}
				}
			}
		}
	};

	/**
	 * save one message to list for call-back & was picked out in the special
	 * hours.
	 * 
	 * @param mes
	 */
	public void addAItem(Object mes) {
		synchronized (list) {
			list.addLast(mes);
			// A full batch wakes the saver before its interval ends. Below this count, messages
			// wait up to MIN_INTERVAL_TO_SAVE.
			if (list.size() >= MAX_NUM_TO_SAVE)
				list.notify();
		}
	}

	public void setSaveAction(SaveAction sa) {
		this.saver = sa;
	}

	/**
	 * constructor method for this class.
	 * 
	 * @param max_num_to_save
	 *            most messages saved in one cycle, if not enough, all messages
	 *            will be saved.
	 * @param save_interval
	 *            interval(millis) between save cycles.
	 */
	public CachedSaver(int max_num_to_save, long save_interval) {
		this.list = new LinkedList();
		this.MAX_NUM_TO_SAVE = max_num_to_save;
		this.MIN_INTERVAL_TO_SAVE = save_interval;
		new InnerThread();
	}

	public static void main(String[] args) {
		new CachedSaver(20, 1000);

	}

}
