package com.huawei.eie.mtm.mtmproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.PWriter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 
 * This is a MTM writer class
 *
 */
public class MTMWriter extends PWriter
{
	protected ObjectOutputStream out;

	/**
	 * Construct a MTMWriter; the stream header goes out at once, because the
	 * peer's ObjectInputStream waits for it
	 * 
	 * @see java.io.OutputStream TCP connection OutputStream
	 */
	public MTMWriter(OutputStream os)
	{
		try
		{
			out = new ObjectOutputStream(os);
			out.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Write a message to the MTM server
	 * 
	 * @param message a instance of com.huawei.eie.mtm.message.MTMMessage
	 * @throws IOException
	 */
	public void write(PMessage message) throws IOException
	{
		out.writeObject(message);
		out.flush();
		// forget the objects written, so a message sent again goes out whole
		out.reset();
	}
}
