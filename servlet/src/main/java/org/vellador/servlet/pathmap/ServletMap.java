/*
 * Picks at most one servlet per path, in fixed precedence: an exact match, then the longest
 * matching prefix, then the longest matching suffix rule, then the default. If none applies, it
 * returns null. Each kind lives in its own sorted map, and the prefix and suffix maps sort longest
 * first, so scanning from the start finds the most specific rule first. The match also splits the
 * path into servlet path and path info; only a prefix match gives non-empty path info.
 */
package org.vellador.servlet.pathmap;

import static org.vellador.util.lang.Objects.nonNull;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.Servlet;

import org.vellador.servlet.util.ServletUtil;
import org.vellador.util.lang.Path;

class ServletMap {
    // Orders longer paths before shorter ones, then in descending natural order.
    private static class LengthFirstPathComparator implements Comparator<Path> {
        public int compare(Path path1, Path path2) {
            // For lengths 3 and 1, compare(p3, p1) = 1 - 3 = -2, so the longer path sorts first.
            int diff = path2.length() - path1.length();

            if (diff != 0) {
                return diff;
            }

            // Ties fall back to reversed compareTo, so equal-length paths with different content
            // stay separate keys. Returning 0 would make the TreeMap treat them as one key and
            // overwrite.
            return path2.compareTo(path1);
        }
    }

    private static final Comparator<Path> LENGTH_FIRST_PATH_COMPARATOR = new LengthFirstPathComparator();

    private final SortedMap<Path, Servlet> exactServletMap = new TreeMap<Path, Servlet>();
    private final SortedMap<Path, Servlet> prefixServletMap = new TreeMap<Path, Servlet>(LENGTH_FIRST_PATH_COMPARATOR);
    private final SortedMap<Path, Servlet> suffixServletMap = new TreeMap<Path, Servlet>(LENGTH_FIRST_PATH_COMPARATOR);
    private Servlet defaultServlet;

    public ServletMap() {
    }

    public ServletMatch getMatch(Path path) {
        Servlet servlet = exactServletMap.get(nonNull(path));

        if (servlet != null) {
            return new ServletMatch(servlet, path, Path.EMPTY_PATH);
        }

        ServletMatch servletMatch = getPrefixMatch(path);

        if (servletMatch != null) {
            return servletMatch;
        }

        servletMatch = getSuffixMatch(path);

        if (servletMatch != null) {
            return servletMatch;
        }

        if (defaultServlet == null) {
            return null;
        }

        return new ServletMatch(defaultServlet, path, Path.EMPTY_PATH);
    }

    private ServletMatch getPrefixMatch(Path path) {
        if (prefixServletMap.isEmpty()) {
            return null;
        }

        // tailMap keeps keys k with compare(k, path) >= 0: keys no longer than path and, among
        // keys of path's own length, only those not after it in natural order. Longer keys are
        // skipped without testing.
        Map<Path, Servlet> tailMap = prefixServletMap.tailMap(path);

        if (tailMap.isEmpty()) {
            return null;
        }

        // Keys come longest first, so the first key that path starts with is the deepest prefix.
        for (Map.Entry<Path, Servlet> entry : tailMap.entrySet()) {
            Path prefix = entry.getKey();
            Servlet servlet = entry.getValue();

            if (!path.startsWith(prefix)) {
                continue;
            }

            // The path is cut at prefix.length(): the part the prefix covers becomes the servlet
            // path and the rest the path info. The path info is empty when the prefix equals the
            // whole path.
            Path servletPath = path.subPath(0, prefix.length());
            Path pathInfoPath = path.subPath(prefix.length());

            return new ServletMatch(servlet, servletPath, pathInfoPath);
        }

        return null;
    }

    private ServletMatch getSuffixMatch(Path path) {
        Path suffix = ServletUtil.splitLastComponentAsSuffix(path);

        // A null from splitLastComponentAsSuffix means the path yields no suffix, so suffix rules
        // are not consulted.
        if (suffix == null) {
            return null;
        }

        // Same tailMap cut as for prefixes, applied to the derived suffix: rules longer than it
        // are skipped.
        Map<Path, Servlet> tailMap = suffixServletMap.tailMap(suffix);

        if (tailMap.isEmpty()) {
            return null;
        }

        // Keys come longest first, so the first key that suffix ends with is the longest match.
        for (Map.Entry<Path, Servlet> entry : tailMap.entrySet()) {
            Path matchSuffix = entry.getKey();
            Servlet servlet = entry.getValue();

            if (suffix.endsWith(matchSuffix)) {
                // Suffix matches, like exact and default matches, report the whole path as servlet
                // path with empty path info.
                return new ServletMatch(servlet, path, Path.EMPTY_PATH);
            }
        }

        return null;
    }

    public void putExact(Path exactPath, Servlet servlet) {
        // A put on an existing key replaces the previous servlet. In the prefix and suffix maps,
        // "existing" means the comparator returns 0, that is, the same length and compareTo equal.
        exactServletMap.put(nonNull(exactPath), nonNull(servlet));
    }

    public void putPrefix(Path prefix, Servlet servlet) {
        prefixServletMap.put(nonNull(prefix), nonNull(servlet));
    }

    public void putSuffix(Path suffix, Servlet servlet) {
        suffixServletMap.put(nonNull(suffix), nonNull(servlet));
    }

    public void setDefault(Servlet servlet) {
        // A null servlet turns off the fallback, so getMatch returns null for unmatched paths.
        defaultServlet = servlet;
    }
}
