package org.vellador.servlet.examples.util;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vellador.util.runtimeexception.io.RuntimeIoException;

/**
 * Helpers shared by the example programs.
 */
public class ExamplesUtil
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ExamplesUtil.class);

	private ExamplesUtil()
	{
	}

	/**
	 * Returns a local port that was free when asked.
	 */
	public static int findUnusedPort()
	{
		try
		{
			ServerSocket socket = new ServerSocket(0);

			try
			{
				return socket.getLocalPort();
			}
			finally
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeIoException(e);
		}
	}

	/**
	 * Logs the example's address and opens it in the desktop browser, where the platform can.
	 */
	public static void launchBrowser(int port)
	{
		String address = "http://localhost:" + port + "/";

		LOGGER.info("Example running at {}", address);

		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(address));
			}
		}
		catch (Exception e)
		{
			LOGGER.warn("Could not open the browser.", e);
		}
	}

	/**
	 * Reads the resource beside the specified class as UTF-8 text.
	 */
	public static String loadResource(Class<?> clazz, String name)
	{
		InputStream in = clazz.getResourceAsStream(name);

		if (in == null)
		{
			throw new IllegalArgumentException("Resource not found: " + name);
		}

		try
		{
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				for (int n = in.read(buffer); n != -1; n = in.read(buffer))
				{
					out.write(buffer, 0, n);
				}

				return out.toString("UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeIoException(e);
		}
	}
}
