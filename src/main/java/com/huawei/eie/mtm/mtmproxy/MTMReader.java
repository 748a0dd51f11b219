package com.huawei.eie.mtm.mtmproxy;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.PReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 
 * This is a MTM reader class
 *
 */
public class MTMReader extends PReader
{
	protected ObjectInputStream in;

	/**
	 * Construct a MTMReader
	 * 
	 * @see java.io.InputStream TCP connection InputStream
	 */
	public MTMReader(InputStream is)
	{
		try
		{
			in = new ObjectInputStream(is)
			{
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					Class c = super.resolveClass(desc);
					if (!isMessageClass(c))
					{
						throw new InvalidClassException(desc.getName(), MTMConstant.MESSAGE_READ_ERROR);
					}
					return c;
				}
			};
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Whether a class may appear in a message stream: the message type and its
	 * supertypes or subtypes, primitives, and core java.lang/java.util/java.math types
	 */
	private static boolean isMessageClass(Class c)
	{
		while (c.isArray())
		{
			c = c.getComponentType();
		}
		if (c.isPrimitive() || c.isAssignableFrom(MTMMessage.class) || MTMMessage.class.isAssignableFrom(c))
		{
			return true;
		}
		String name = c.getName();
		return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith("java.math.");
	}

	/**
	 * Read a message from the MTM server, return MTMMessage
	 * 
	 * @return a instance of com.huawei.eie.mtm.message.MTMMessage
	 * @throws IOException
	 */
	public PMessage read() throws IOException
	{
		try
		{
			return (MTMMessage) in.readObject();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			throw new IOException(MTMConstant.MESSAGE_READ_ERROR);
		}
	}
}
