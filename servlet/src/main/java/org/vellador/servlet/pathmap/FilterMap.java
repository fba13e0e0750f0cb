/*
 * Keeps filters registered against paths in one list, in registration order, and returns every
 * filter whose rule matches a request path. Exact rules compare the whole path and prefix rules
 * test startsWith. Suffix rules test the suffix that ServletUtil.splitLastComponentAsSuffix
 * derives from the path. Matching is not exclusive as servlet lookup is: all matching filters come
 * back, and PathMapServlet chains them in that order.
 */
package org.vellador.servlet.pathmap;

import static org.vellador.util.lang.Objects.nonNull;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;

import org.vellador.servlet.util.ServletUtil;
import org.vellador.util.lang.Path;

class FilterMap {
    /**
     * There is no duplicate check. Registering the same filter twice adds two holders, and if both
     * match, the filter appears twice in getMatches.
     */
    private final List<FilterHolder> filterHolders = new ArrayList<FilterMap.FilterHolder>();

    public FilterMap() {
    }

    private static abstract class FilterHolder {
        private Filter filter;

        public FilterHolder(Filter filter) {
            this.filter = nonNull(filter);
        }

        public Filter getFilter() {
            return filter;
        }

        /**
         * Takes the full path and its precomputed suffix, so getMatches splits the suffix once per
         * lookup instead of once per holder.
         */
        public abstract boolean matches(Path path, Path suffix);
    }

    private static class ExactFilterHolder extends FilterHolder {
        private Path exactPath;

        public ExactFilterHolder(Path exactPath, Filter filter) {
            super(filter);
            this.exactPath = nonNull(exactPath);
        }

        public boolean matches(Path path, Path suffix) {
            return exactPath.equals(path);
        }
    }

    private static class PrefixFilterHolder extends FilterHolder {
        private Path prefix;

        public PrefixFilterHolder(Path prefix, Filter filter) {
            super(filter);
            this.prefix = nonNull(prefix);
        }

        public boolean matches(Path path, Path suffix) {
            return path.startsWith(prefix);
        }
    }

    private static class SuffixFilterHolder extends FilterHolder {
        private Path suffix;

        public SuffixFilterHolder(Path suffix, Filter filter) {
            super(filter);
            this.suffix = nonNull(suffix);
        }

        /**
         * The parameter suffix shadows the field: this.suffix is the registered rule, while the
         * parameter is the suffix derived from the request path.
         */
        public boolean matches(Path path, Path suffix) {
            return suffix.endsWith(this.suffix);
        }
    }

    /**
     * Order follows registration, not rule kind. For example, putPrefix(p, A) then putExact(q, B),
     * with a path matching both, gives [A, B]. An empty list means no filter applies.
     */
    public List<Filter> getMatches(Path path) {
        List<Filter> filters = new ArrayList<Filter>(filterHolders.size());
        Path suffix = ServletUtil.splitLastComponentAsSuffix(path);

        for (FilterHolder filterHolder : filterHolders) {
            if (filterHolder.matches(path, suffix)) {
                filters.add(filterHolder.getFilter());
            }
        }

        return filters;
    }

    public void putExact(Path exactPath, Filter filter) {
        filterHolders.add(new ExactFilterHolder(exactPath, filter));
    }

    public void putPrefix(Path prefix, Filter filter) {
        filterHolders.add(new PrefixFilterHolder(prefix, filter));
    }

    public void putSuffix(Path suffix, Filter filter) {
        filterHolders.add(new SuffixFilterHolder(suffix, filter));
    }
}
