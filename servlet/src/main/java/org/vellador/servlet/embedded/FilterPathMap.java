package org.vellador.servlet.embedded;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.Filter;

import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

/**
 * Maps filters by path.
 * <p>
 * Unlike {@link ServletPathMap}, more than one filter can match for a given path.
 */
class FilterPathMap {

  /**
   * Holds a filter and associated path match criteria.
   */
  private abstract static class FilterHolder {

    private Filter filter;

    public FilterHolder(Filter filter) {
      this.filter = Objects.nonNull(filter);
    }

    /**
     * Returns the filter.
     * 
     * @return filter
     */
    public Filter getFilter() {
      return filter;
    }

    /**
     * Returns whether the specified path and suffix match the filter path criteria.
     * 
     * @param path
     *          path
     * @param suffix
     *          if applicable (extension mapping only), the request path's suffix, otherwise an empty path if not
     *          applicable
     * @return true if match
     */
    public abstract boolean matches(Path path,
                                    Path suffix);
  }

  /**
   * Matches for exact paths.
   */
  private static class ExactFilterHolder extends FilterHolder {

    private Path exactPath;

    public ExactFilterHolder(Path exactPath,
                             Filter filter) {
      super(filter);
      this.exactPath = Objects.nonNull(exactPath);
    }

    @Override
    public boolean matches(Path path,
                           Path suffix) {
      // Only whole-path equality counts; the suffix is ignored.
      return exactPath.equals(path);
    }
  }

  /**
   * Prefix matching.
   */
  private static class PrefixFilterHolder extends FilterHolder {

    private Path prefix;

    public PrefixFilterHolder(Path prefix,
                              Filter filter) {
      super(filter);
      this.prefix = Objects.nonNull(prefix);
    }

    @Override
    public boolean matches(Path path,
                           Path suffix) {
      // The suffix is ignored; every path that starts with prefix matches.
      return path.startsWith(prefix);
    }
  }

  /**
   * Suffix matching.
   */
  private static class SuffixFilterHolder extends FilterHolder {

    private Path suffix;

    public SuffixFilterHolder(Path suffix,
                              Filter filter) {
      super(filter);
      this.suffix = Objects.nonNull(suffix);
    }

    @Override
    public boolean matches(Path path,
                           Path suffix) {
      // Compares the request's dotted tail, not the path. A mapping of "gz" matches "a.tar.gz",
      // whose tail is "tar/gz". A path whose last component has no dot has an empty tail.
      return suffix.endsWith(this.suffix);
    }
  }

  /**
   * Declaration order is kept, and getMatches returns filters in this order, which becomes their
   * chain order. The same filter may be added more than once; it then matches once per mapping.
   */
  private final List<FilterHolder> filterHolders = new ArrayList<FilterPathMap.FilterHolder>();

  /**
   * Constructs an empty path map.
   */
  public FilterPathMap() {
  }

  /**
   * Returns the filters that match (in the order they were declared).
   * 
   * @param in
   *          request path
   * @return filters, or empty {@code List} if none
   */
  public List<Filter> getMatches(Path in) {
    List<Filter> filters = new ArrayList<Filter>(filterHolders.size());
    // Computed once per request and shared by every holder.
    Path suffix = EmbeddedUtil.splitLastComponentAsSuffix(in);
    for (FilterHolder filterHolder : filterHolders) {
      if (filterHolder.matches(in, suffix)) {
        filters.add(filterHolder.getFilter());
      }
    }
    return filters;
  }

  /**
   * Adds a mapping for the specified path to the specified filter.
   * 
   * @param exactPath
   *          exact path to match
   * @param filter
   *          filter
   */
  public void mapExact(Path exactPath,
                       Filter filter) {
    filterHolders.add(new ExactFilterHolder(exactPath, filter));
  }

  /**
   * Adds a mapping for the specified prefix to the specified filter.
   * 
   * @param prefix
   *          prefix to match
   * @param filter
   *          filter
   */
  public void mapPrefix(Path prefix,
                        Filter filter) {
    filterHolders.add(new PrefixFilterHolder(prefix, filter));
  }

  /**
   * Adds a mapping for the specified suffix to the specified filter.
   * 
   * @param suffix
   *          suffix to match
   * @param filter
   *          filter
   */
  public void mapSuffix(Path suffix,
                        Filter filter) {
    filterHolders.add(new SuffixFilterHolder(suffix, filter));
  }

  /**
   * Returns all of the filters in the path map.
   * 
   * @return filters
   */
  public Set<Filter> getFilters() {
    // A set, so a filter mapped under several paths is listed once, and the container initializes
    // and destroys it once.
    Set<Filter> filters = new HashSet<Filter>();
    for (FilterHolder filterHolder : filterHolders) {
      filters.add(filterHolder.getFilter());
    }
    return filters;
  }

  /**
   * Clones this path map.
   */
  @Override
  public FilterPathMap clone() {
    FilterPathMap clone = new FilterPathMap();
    // Copies the list, so mappings added to this map afterwards do not reach the clone. The
    // holders themselves are shared.
    clone.filterHolders.addAll(filterHolders);
    return clone;
  }
}
