/*
 * Renders an HTML page describing the incoming request: fixed request properties in one table,
 * then tables of headers and of parameters. GET and POST follow the same route: doGet sets the
 * content type, printHtml writes the page, and the buffer is flushed. printRow and printValue
 * format each value. printValue recurses into collections and arrays, giving null, empty, single
 * and multi-item values each their own markup. Text taken from the request passes through
 * escapeHtml before it is written, and the DynamicServlet hooks do nothing: init is empty and no
 * init parameters are reported.
 */
package org.vellador.servlet.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.vellador.servlet.dynamic.DynamicServlet;

public class RequestInfoServlet
    extends HttpServlet
    implements
        DynamicServlet
{

    /**
     * No setup is needed because the servlet keeps no fields.
     */
    public void init(ServletContext servletContext)
        throws ServletException
    {
    }

    /**
     * Reports no init parameters; the returned map is immutable.
     */
    public Map<String, String> getInitParamMap()
    {
        return Collections.emptyMap();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // Set before getWriter is called, because the writer's character encoding is fixed once
        // the writer has been obtained.
        response.setContentType("text/html");
        printHtml(response.getWriter(), request);
        response.flushBuffer();
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // POST gets the same page; form fields sent in the body show up in the parameter table
        // through getParameterMap.
        doGet(request, response);
    }

    private void printHtml(PrintWriter out, HttpServletRequest request)
    {
        out.println("<html>");
        out.print("<head><title>");
        out.print("HTTP Request Information");
        out.println("</title></head>");
        out.println("<body>");
        out.println("<h1>HTTP Request Information</h1>");
        out.println("<table border=\"0\">");
        printRow(out, "Protocol", request.getProtocol());
        printRow(out, "Scheme", request.getScheme());
        // printRow takes Object, so booleans and ints are boxed here and printed through
        // String.valueOf.
        printRow(out, "Secure", request.isSecure());
        printRow(out, "Server Name", request.getServerName());
        printRow(out, "Server Port", request.getServerPort());
        printRow(out, "Context Path", request.getContextPath());
        printRow(out, "Request URI", request.getRequestURI());
        printRow(out, "Request URL", request.getRequestURL());
        printRow(out, "Path Info", request.getPathInfo());
        printRow(out, "Path Translated", request.getPathTranslated());
        printRow(out, "Character Encoding", request.getCharacterEncoding());
        printRow(out, "Locale", request.getLocale());
        // The enumeration is turned into a list so printValue shows several locales as a bulleted
        // list and a single locale as plain text.
        printRow(out, "Locales", toList(request.getLocales()));
        printRow(out, "Authentication Type", request.getAuthType());
        printRow(out, "Remote Host", request.getRemoteHost());
        printRow(out, "Remote Address", request.getRemoteAddr());
        printRow(out, "Remote Port", request.getRemotePort());
        printRow(out, "Remote User", request.getRemoteUser());
        out.println("</table>");
        printHeaders(out, request);
        printParameters(out, request);
        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Writes one two-cell table row, with the escaped name in bold followed by a colon and the
     * value as formatted by printValue.
     */
    private void printRow(PrintWriter out, String name, Object value)
    {
        out.println("<tr>");
        out.print("<td><b>");
        out.print(escapeHtml(name));
        out.print(": </b></td>");
        out.print("<td>");
        printValue(out, value);
        out.print("</td>");
        out.println("</tr>");
    }

    private void printValue(PrintWriter out, Object value)
    {
        // Null becomes an italic <null> marker, so absent properties such as Remote User still
        // show a visible row.
        if (value == null) {
            out.print("<i>&lt;null&gt;</i>");
        }
        else if (value instanceof Collection) {
            // The unchecked cast only serves to iterate, since items are read back as plain
            // Object.
            Collection<Object> values = (Collection<Object>)value;
            if (values.isEmpty()) {
                out.print("<i>&lt;empty&gt;</i>");
            }
            else if (values.size() == 1) {
                printValue(out, values.iterator().next());
            }
            else {
                out.println("<ul>");
                for (Object valueItem : values) {
                    out.print("<li>");
                    printValue(out, valueItem);
                    out.print("</li>");
                }
                out.println("</ul>");
            }
        }
        else if (value.getClass().isArray()) {
            printValue(out, toList((Object[])value));
        }
        else if (value instanceof Map) {
            // Maps are not printed.
        }
        else {
            // Anything else prints through String.valueOf and is then escaped.
            out.print(escapeHtml(String.valueOf(value)));
        }
    }

    private void printHeaders(PrintWriter out, HttpServletRequest request)
    {
        out.println("<h2>Headers</h2>");
        out.println("<table border=\"1\">");
        out.println("<tr><th>Name</th><th>Value(s)</th></tr>");
        // The if/else only decides whether to print the placeholder row; the loop itself handles
        // one or more names.
        Enumeration<String> nameEnm = request.getHeaderNames();
        if (nameEnm.hasMoreElements()) {
            while (nameEnm.hasMoreElements()) {
                String name = nameEnm.nextElement();
                // All values of a repeated header are collected so printValue can show them as one
                // list.
                List values = toList(request.getHeaders(name));
                out.print("<tr><td>");
                out.print(escapeHtml(name));
                out.print("</td><td>");
                printValue(out, values);
                out.println("</td></tr>");
            }
        }
        else {
            out.println("<tr><td colspan=\"2\"><i>&lt;empty&gt;</i></td></tr>");
        }
        out.println("</table>");
    }

    private void printParameters(PrintWriter out, HttpServletRequest request)
    {
        out.println("<h2>Parameters</h2>");
        out.println("<table border=\"1\">");
        out.println("<tr><th>Name</th><th>Value(s)</th></tr>");
        // Each value is a String array, which printValue turns into a list.
        Map<String, Object> map = request.getParameterMap();
        if (map.isEmpty()) {
            out.println("<tr><td colspan=\"2\"><i>&lt;empty&gt;</i></td></tr>");
        }
        else {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Parameter rows reuse printRow, so unlike header rows they show the name in bold
                // with a trailing colon.
                printRow(out, entry.getKey(), entry.getValue());
            }
        }
        out.println("</table>");
    }

    /**
     * Drains the enumeration into a new list, keeping its order; an empty enumeration yields the
     * shared immutable empty list, which is enough because callers only read it.
     */
    private List<Object> toList(Enumeration<?> enm)
    {
        if (!enm.hasMoreElements()) {
            return Collections.emptyList();
        }
        List<Object> list = new ArrayList<Object>();
        while (enm.hasMoreElements()) {
            list.add(enm.nextElement());
        }
        return list;
    }

    /**
     * Copies the array into a list, keeping its order; an empty array yields the immutable empty
     * list.
     */
    private List<Object> toList(Object[] array)
    {
        if (array.length <= 0) {
            return Collections.emptyList();
        }
        List<Object> list = new ArrayList<Object>();
        for (Object item : array) {
            list.add(item);
        }
        return list;
    }

    /**
     * Replaces the five HTML-special characters; for example a<"b"&c becomes
     * a&lt;&quot;b&quot;&amp;c. A null input is returned as null.
     */
    private static String escapeHtml(String text)
    {
        if (text == null) {
            return null;
        }
        // The capacity is only a starting size; each escaped character makes the result longer
        // than the input.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
