/*
 * Routes SLF4J logging into the Swing Console of the examples. SINGLETON holds one LoggerFactory,
 * which creates and caches one LoggerImpl per logger name. Each logger turns every call, at any
 * level, into a "Type: message" line appended to the console, then scrolls the console to the
 * bottom. All level checks report enabled, so nothing is filtered out.
 */
package org.slf4j.impl;

import java.util.HashMap;
import java.util.Map;

import org.vellador.servlet.examples.swing.Console;
import org.vellador.util.lang.Objects;
import org.vellador.util.slf4j.Loggers;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.spi.LoggerFactoryBinder;

public class StaticLoggerBinder implements LoggerFactoryBinder
{
  /**
   * Synchronized getLogger guards the unsynchronized HashMap and makes the lookup and insert one
   * step. Two threads asking for a new name at once therefore receive the same instance.
   */
  public static class LoggerFactory implements ILoggerFactory
  {
    /**
     * LoggerMap holds logger instances.
     */
    private Map<String, Logger> loggerMap = new HashMap<String, Logger>();



    public synchronized Logger getLogger(String name)
    {
      Logger logger = loggerMap.get(name);

      // Only the first request for a name builds a logger. For example, getLogger("db") called
      // twice returns the identical object, because the second call finds it in the map.
      if (logger == null)
      {
        logger = new LoggerImpl(name);
        loggerMap.put(name, logger);
      }

      return logger;
    }
  }

  /**
   * Because it extends MarkerIgnoringBase, the Marker overloads drop the marker and end up in the
   * plain level methods below.
   */
  private static class LoggerImpl extends MarkerIgnoringBase
  {
    private static final String TYPE_ERROR = "Error";
    private static final String TYPE_WARN = "Warn";
    private static final String TYPE_INFO = "Info";
    private static final String TYPE_DEBUG = "Debug";
    private static final String TYPE_TRACE = "Trace";

    private String name;
    private Console console;

    public LoggerImpl(String name)
    {
      // The console is fetched once per logger, at construction, not on each log call.
      this.console = Console.getInstance();
      this.name = Objects.nonNull(name);
    }

    /**
     * Return the name of this <code>Logger</code> instance.
     *
     * @return name of this logger instance
     */
    public String getName()
    {
      return name;
    }

    /**
     * Is the logger instance enabled for the DEBUG level?
     *
     * @return True if this Logger is enabled for the DEBUG level, false
     * otherwise.
     */
    public boolean isDebugEnabled()
    {
      // Every isXxxEnabled method returns true, so callers that guard with these checks always
      // build and send their messages.
      return true;
    }

    public boolean isErrorEnabled()
    {
      return true;
    }

    public boolean isInfoEnabled()
    {
      return true;
    }

    public boolean isTraceEnabled()
    {
      return true;
    }

    public boolean isWarnEnabled()
    {
      return true;
    }

    /**
     * Writes the line in four appends, then scrolls. For example, output("Warn", "low disk")
     * appends "Warn: low disk" and a newline.
     */
    private void output(String type, String message)
    {
      console.appendText(type);
      console.appendText(": ");
      console.appendText(message);
      console.appendText("\n");
      console.scrollToBottom();
    }

    /**
     * Placeholder substitution is handed to Loggers.format. The one-argument and two-argument
     * level methods wrap their arguments into arrays so that they can reuse this path.
     */
    private void output(String type, String format, Object[] args)
    {
      console.appendText(type);
      console.appendText(": ");
      console.appendText(Loggers.format(format, args));
      console.appendText("\n");
      console.scrollToBottom();
    }

    /**
     * The throwable is added through its toString, not its stack trace. For example, message "save
     * failed" with an IOException gives "Error: save failed: java.io.IOException: ...".
     */
    private void output(String type, String message, Throwable t)
    {
      console.appendText(type);
      console.appendText(": ");
      console.appendText(message + ": " + t);
      console.appendText("\n");
      console.scrollToBottom();
    }



    /**
     * The method families for the five levels differ only in their type tag. Each call is sent to
     * one of the three output overloads, chosen by its argument shape: plain message, format with
     * arguments, or message with throwable.
     */
    public void error(String msg)
    {
      output(TYPE_ERROR, msg);
    }

    public void error(String format, Object arg)
    {
      output(TYPE_ERROR, format, new Object[] {arg});
    }

    public void error(String format, Object[] argArray)
    {
      output(TYPE_ERROR, format, argArray);
    }

    public void error(String msg, Throwable t)
    {
      output(TYPE_ERROR, msg, t);
    }

    public void error(String format, Object arg1, Object arg2)
    {
      output(TYPE_ERROR, format, new Object[] {arg1, arg2});
    }

    public void warn(String msg)
    {
      output(TYPE_WARN, msg);
    }

    public void warn(String format, Object arg)
    {
      output(TYPE_WARN, format, new Object[] {arg});
    }

    public void warn(String format, Object[] argArray)
    {
      output(TYPE_WARN, format, argArray);
    }

    public void warn(String msg, Throwable t)
    {
      output(TYPE_WARN, msg, t);
    }

    public void warn(String format, Object arg1, Object arg2)
    {
      output(TYPE_WARN, format, new Object[] {arg1, arg2});
    }

    public void info(String msg)
    {
      output(TYPE_INFO, msg);
    }

    public void info(String format, Object arg)
    {
      output(TYPE_INFO, format, new Object[] {arg});
    }

    public void info(String format, Object[] argArray)
    {
      output(TYPE_INFO, format, argArray);
    }

    public void info(String msg, Throwable t)
    {
      output(TYPE_INFO, msg, t);
    }

    public void info(String format, Object arg1, Object arg2)
    {
      output(TYPE_INFO, format, new Object[] {arg1, arg2});
    }

    public void debug(String msg)
    {
      output(TYPE_DEBUG, msg);
    }

    public void debug(String format, Object arg)
    {
      output(TYPE_DEBUG, format, new Object[] {arg});
    }

    public void debug(String format, Object[] argArray)
    {
      output(TYPE_DEBUG, format, argArray);
    }

    public void debug(String msg, Throwable t)
    {
      output(TYPE_DEBUG, msg, t);
    }

    public void debug(String format, Object arg1, Object arg2)
    {
      output(TYPE_DEBUG, format, new Object[] {arg1, arg2});
    }

    public void trace(String msg)
    {
      output(TYPE_TRACE, msg);
    }

    public void trace(String format, Object arg)
    {
      output(TYPE_TRACE, format, new Object[] {arg});
    }

    public void trace(String format, Object[] argArray)
    {
      output(TYPE_TRACE, format, argArray);
    }

    public void trace(String msg, Throwable t)
    {
      output(TYPE_TRACE, msg, t);
    }

    public void trace(String format, Object arg1, Object arg2)
    {
      output(TYPE_TRACE, format, new Object[] {arg1, arg2});
    }
  }

  /**
   * The unique instance of this class.
   */
  public static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

  /**
   * The factory lives in the binder instance. Since SINGLETON is the only instance created here,
   * every caller of getLoggerFactory shares one logger cache.
   */
  private LoggerFactory loggerFactory = new LoggerFactory();

  public ILoggerFactory getLoggerFactory()
  {
    return loggerFactory;
  }

  public String getLoggerFactoryClassStr()
  {
    // Reports the nested class's binary name, org.slf4j.impl.StaticLoggerBinder$LoggerFactory.
    return loggerFactory.getClass().getName();
  }
}
