/*
 * Static helpers for turning request path info into a Path, pulling a file suffix from its last
 * component, and casting a request to its HTTP type.
 */
package org.vellador.servlet.util;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.vellador.util.lang.Path;

public class ServletUtil
{

    public static Path splitRequestPath(String path)
    {
        // getPathInfo returns null when the request carries no extra path, and that case maps to
        // the empty path.
        if (path == null) {
            return Path.EMPTY_PATH;
        }
        return Path.split(path).trim();
    }

    public static Path splitLastComponentAsSuffix(Path path)
    {
        if (path.isEmpty()) {
            return Path.EMPTY_PATH;
        }
        // Splits the last component on dots and drops the first piece; e.g. "a.tar.gz" gives tar,
        // gz, while "a" gives the empty path.
        Path lastComp = Path.split(path.componentAt(path.length() - 1), ".");
        if (lastComp.length() < 2) {
            return Path.EMPTY_PATH;
        }
        return lastComp.subPath(1);
    }

    public static String parseSimpleSuffix(Path path)
    {
        if (path.isEmpty()) {
            return "";
        }
        String lastComp = path.componentAt(path.length() - 1);
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz" and "a." gives "".
        int lastDotIndex = lastComp.lastIndexOf('.');
        if (lastDotIndex == -1) {
            return "";
        }
        return lastComp.substring(lastDotIndex + 1);
    }

    public static HttpServletRequest httpRequest(ServletRequest request)
        throws ServletException
    {
        try {
            // A non-HTTP request fails the cast, and the ClassCastException becomes a checked
            // ServletException.
            return (HttpServletRequest)request;
        }
        catch (ClassCastException e) {
            throw new ServletException("Non-HTTP request.");
        }
    }

}
