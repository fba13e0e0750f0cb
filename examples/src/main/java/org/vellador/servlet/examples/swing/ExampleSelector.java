/*
 * Shows a Swing list of example classes and, when one is clicked, runs that class's static
 * main(String[]) by reflection. The main method builds the class collection, the constructor wraps
 * it into ClassWrapper entries, and initFrame builds the list through createExampleList. A click
 * goes to runExample, which closes the selector, shows the shared Console titled with the class's
 * simple name, and starts the example on its own thread. If the example cannot be found or its
 * main throws, an error dialog appears and the console is disposed.
 */
package org.vellador.servlet.examples.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.vellador.servlet.examples.resource.DirectoryListingExample;
import org.vellador.servlet.examples.resource.StaticSiteExample;
import org.vellador.servlet.examples.wicket.PureWicketServletExample;
import org.vellador.servlet.examples.wicket.ResourceAndWicketFilterExample;
import org.vellador.servlet.examples.wicket.ResourceAndWicketServletExample;
import org.vellador.util.lang.Objects;

/**
 * Presents a list of example classes, calling their static void main method when selected.
 * 
 */
public class ExampleSelector extends JFrame
{
	private ClassWrapper[] listData;
	private Console console;

	/**
	 * JList displays each entry through toString, so this wrapper makes every row show the fully
	 * qualified class name while keeping the Class object for the reflective call.
	 */
	private static class ClassWrapper
	{
		private Class<?> clazz;

		public ClassWrapper(Class<?> clazz)
		{
			this.clazz = Objects.nonNull(clazz);
		}

		public Class<?> getWrappedClass()
		{
			return clazz;
		}

		@Override
		public String toString()
		{
			return clazz.getName();
		}
	}

	public ExampleSelector(Collection<Class<?>> exampleClasses, Console console)
	{
		listData = wrapClasses(exampleClasses);
		this.console = console;

		initFrame();
	}

	/**
	 * The array is sized from the collection and filled in iteration order, so the list rows
	 * appear in the order main adds the classes.
	 */
	private static ClassWrapper[] wrapClasses(Collection<Class<?>> classes)
	{
		ClassWrapper[] classWrappers = new ClassWrapper[classes.size()];

		int i = 0;

		for (Class<?> clazz : classes)
		{
			classWrappers[i++] = new ClassWrapper(clazz);
		}

		return classWrappers;
	}

	private void initFrame()
	{
		setTitle("Select An Example");
		setResizable(false);
		setLocationByPlatform(true);

		// Closing the selector window ends the JVM, while runExample uses dispose so the chosen
		// example keeps running.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		getContentPane().add(createExampleList());

		pack();
	}

	private JList createExampleList()
	{
		final JList list = new JList();
		
		list.setListData(listData);
		
		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// The row comes from the list's current selection rather than from the click
				// position.
				ClassWrapper value = (ClassWrapper)list.getSelectedValue();
				
				runExample(value.getWrappedClass());
			}			
		});

		return list;
	}
	
	private void runExample(final Class<?> exampleClass)
	{
		dispose();
		
		console.setTitle(exampleClass.getSimpleName());
		
		console.setVisible(true);
		
		// A separate thread keeps a blocking main, such as one ending in server.join, off the
		// Swing event thread, so the console stays responsive.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Method mainMethod = exampleClass.getMethod("main", String[].class);
					// The null receiver fits a static main, and wrapping the String[] in an
					// Object[] makes invoke pass it as the single argument instead of spreading it
					// as varargs.
					mainMethod.invoke(null, new Object[] {new String[0]});
				}
				catch (Exception e)
				{
					// InvocationTargetException wraps whatever the example's main threw, so its
					// cause holds the message worth showing.
					if (e instanceof InvocationTargetException)
					{
						showErrorMessage(e.getCause().getMessage());
					}
					else
					{
						showErrorMessage(e.getMessage());
					}

					console.dispose();
				}
			}
		}.start();
	}

	public static void main(String[] args)
	{
		try
		{
			Collection<Class<?>> exampleClasses = new ArrayList<Class<?>>();

			exampleClasses.add(StaticSiteExample.class);
			exampleClasses.add(DirectoryListingExample.class);
			exampleClasses.add(PureWicketServletExample.class);
			exampleClasses.add(ResourceAndWicketServletExample.class);
			exampleClasses.add(ResourceAndWicketFilterExample.class);
			
			// The look and feel is set before any frame is built so that components pick it up; a
			// failure is ignored and the default look stays.
			trySetNativeLookAndFeel();

			ExampleSelector selector = new ExampleSelector(exampleClasses, Console.getInstance());

			selector.setVisible(true);
		}
		catch (Throwable e)
		{
			showErrorMessage(e.getMessage());
		}
	}

	private static void showErrorMessage(String message)
	{
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	private static void trySetNativeLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
		}
	}
}
