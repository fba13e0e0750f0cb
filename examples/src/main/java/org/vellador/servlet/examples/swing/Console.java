package org.vellador.servlet.examples.swing;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The examples' console window: a scrolling text area showing what the examples log. Closing it
 * ends the program.
 */
public class Console extends JFrame
{
	private static Console instance;

	private final JTextArea textArea = new JTextArea(25, 80);

	private Console()
	{
		setTitle("Console");
		setLocationByPlatform(true);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		textArea.setEditable(false);

		getContentPane().add(new JScrollPane(textArea));

		pack();
	}

	public static synchronized Console getInstance()
	{
		if (instance == null)
		{
			instance = new Console();
		}

		return instance;
	}

	/**
	 * Callable from any thread: the text is appended on the event dispatch thread, in call order.
	 */
	public void appendText(final String text)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				textArea.append(text);
			}
		});
	}

	public void scrollToBottom()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				textArea.setCaretPosition(textArea.getDocument().getLength());
			}
		});
	}
}
