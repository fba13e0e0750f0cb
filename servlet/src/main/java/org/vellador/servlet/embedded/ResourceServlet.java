package org.vellador.servlet.embedded;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.vellador.servlet.RuntimeServletException;
import org.vellador.servlet.resource.ContentTypeResolver;
import org.vellador.servlet.resource.DefaultContentTypeResolver;
import org.vellador.util.lang.BuilderFactory;
import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;
import org.vellador.util.net.URIs;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.ResourceNotFoundException;

/**
 * A servlet that provides "static" resources.
 * <p>
 * An instance must be built using the {@link ResourceServletBuilder}.
 * 
 */
public class ResourceServlet extends HttpServlet {

  /**
   * Default buffer size for streaming resources.
   */
  public static final int DEFAULT_BUFFER_SIZE = 1024;

  /**
   * Default index file name.
   */
  public static final String DEFAULT_INDEX_FILE_NAME = "index.html";

  /**
   * Default value for directory listing.
   */
  public static final boolean DEFAULT_DIRECTORY_LISTING = false;

  /**
   * Default base resource name.
   */
  public static final String DEFAULT_BASE_RESOURCE_NAME = "Resources";

  /**
   * If-modified-since header.
   */
  protected static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

  /**
   * Last-modified header.
   */
  protected static final String HEADER_LAST_MODIFIED = "Last-Modified";

  /**
   * Builds a {@code ResourceServlet}.
   * <p>
   * A base resource must be specified through {@link #setBaseResource(Resource)}. Buffer size, content type resolver,
   * and default index file can be optionally supplied.
   */
  public static class ResourceServletBuilder {

    private Resource baseResource;

    private int bufferSize = DEFAULT_BUFFER_SIZE;

    private ContentTypeResolver contentTypeResolver;

    private String indexFileName = DEFAULT_INDEX_FILE_NAME;

    private boolean directoryListing = DEFAULT_DIRECTORY_LISTING;

    private String baseResourceName = DEFAULT_BASE_RESOURCE_NAME;

    private ResourceServletBuilder() {
    }

    /**
     * Sets the base resources. This cannot be null, and is requirement of the builder.
     * 
     * @param baseResource
     *          base resource
     * @return this builder
     */
    public ResourceServletBuilder setBaseResource(Resource baseResource) {
      this.baseResource = Objects.nonNull(baseResource);
      return this;
    }

    /**
     * Sets the buffer used when transferring resources. This must be greater than zero.
     * 
     * @param bufferSize
     *          buffer size
     * @return this builder
     */
    public ResourceServletBuilder setBufferSize(int bufferSize) {
      // A zero-length buffer would make every read in doGet return 0, so the copy loop would never
      // see -1.
      if (bufferSize < 1) {
        throw new IllegalArgumentException("Buffer size is less than 1.");
      }
      this.bufferSize = bufferSize;
      return this;
    }

    /**
     * Sets the content type resolver. If not specified, an instance of {@code DefaultContentTypeResolver} will be
     * used.
     * 
     * @param contentTypeResolver
     *          content type resolver
     * @return this builder
     */
    public ResourceServletBuilder setContentTypeResolver(ContentTypeResolver contentTypeResolver) {
      this.contentTypeResolver = Objects.nonNull(contentTypeResolver);
      return this;
    }

    /**
     * Sets the default index file name (case-sensitive). If {@code null}, no default index file is used and directories
     * return a 403 error. If not specified, {@link ResourceServlet#DEFAULT_INDEX_FILE_NAME} is used.
     * 
     * @param indexFileName
     *          default index file name
     * @return this builder
     */
    public ResourceServletBuilder setIndexFileName(String indexFileName) {
      // Null is accepted here and turns off the index lookup.
      this.indexFileName = indexFileName;
      return this;
    }

    /**
     * Sets whether directory listing is allowed. If not specified, {@link ResourceServlet#DEFAULT_DIRECTORY_LISTING} is
     * used.
     * 
     * @param directoryListing
     *          true if directory listing is allowed
     * @return this builder
     */
    public ResourceServletBuilder setDirectoryListing(boolean directoryListing) {
      this.directoryListing = directoryListing;
      return this;
    }

    /**
     * Sets the base resource name displayed for directory listing. This cannot be {@code null}. If not specified,
     * {@link ResourceServlet#DEFAULT_BASE_RESOURCE_NAME} is used.
     * 
     * @param baseResourceName
     *          base resource name displayed for directory listing
     * @return this builder
     */
    public ResourceServletBuilder setBaseResourceName(String baseResourceName) {
      this.baseResourceName = Objects.nonNull(baseResourceName);
      return this;
    }

    /**
     * Builds a resource servlet.
     * 
     * @return resource servlet
     */
    public ResourceServlet build() {
      ResourceServlet resourceServlet = new ResourceServlet();

      // Checked at build time, so a builder that never got a base resource fails only here, with
      // RuntimeServletException.
      if (baseResource == null) {
        throw new RuntimeServletException("Base resource not set.");
      }
      resourceServlet.baseResource = baseResource;

      resourceServlet.bufferSize = bufferSize;

      if (contentTypeResolver == null) {
        // The default resolver is used only when none was set.
        resourceServlet.contentTypeResolver = new DefaultContentTypeResolver();
      } else {
        resourceServlet.contentTypeResolver = contentTypeResolver;
      }

      resourceServlet.indexFileName = indexFileName;
      resourceServlet.directoryListing = directoryListing;
      resourceServlet.baseResourceName = baseResourceName;

      return resourceServlet;
    }
  }

  private Resource baseResource;

  private int bufferSize;

  private ContentTypeResolver contentTypeResolver;

  private String indexFileName;

  private boolean directoryListing;

  private String baseResourceName;

  /**
   * SimpleDateFormat is not thread-safe, and one servlet instance serves concurrent requests, so
   * each thread gets its own formatter.
   */
  private ThreadLocal<DateFormat> currentDateFormat = new ThreadLocal<DateFormat>() {

                                                      /**
                                                       * {@inheritDoc}
                                                       */
                                                      @Override
                                                      protected DateFormat initialValue() {
                                                        return new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                                                      }
                                                    };

  private ResourceServlet() {
  }

  /**
   * Returns a resource servlet builder.
   * 
   * @return resource servlet builder
   */
  @BuilderFactory
  public static ResourceServletBuilder newBuilder() {
    return new ResourceServletBuilder();
  }

  /**
   * Returns the base resource. Cannot be {@code null}.
   * 
   * @return base resource
   */
  public Resource getBaseResource() {
    return baseResource;
  }

  /**
   * Returns the buffer size used during resource transfer.
   * 
   * @return buffer size
   */
  public int getBufferSize() {
    return bufferSize;
  }

  /**
   * Returns the content type resolver.
   * 
   * @return content type resolver
   */
  public ContentTypeResolver getContentTypeResolver() {
    return contentTypeResolver;
  }

  /**
   * Returns the default index file name (case-sensitive). At times, this may be null, which means directories will
   * return 403 errors unless directory listing is enabled.
   * 
   * @return default index file, possibly null
   */
  public String getIndexFileName() {
    return indexFileName;
  }

  /**
   * Returns whether to return a directory listing if there is no index file.
   * 
   * @return true if directory listing should be returned
   */
  public boolean getDirectoryListing() {
    return directoryListing;
  }

  /**
   * Returns the base resource name. This is what's displayed in the title and heading when returning directory
   * listings. Cannot be {@code null}.
   * 
   * @return base resource name
   */
  public String getBaseResourceName() {
    return baseResourceName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doGet(HttpServletRequest request,
                       HttpServletResponse response) throws ServletException, IOException {
    String pathInfo = request.getPathInfo();

    // No path info is treated as the base directory. Using "/" also keeps the trailing-slash check
    // below from redirecting at the root.
    if (pathInfo == null) {
      pathInfo = "/";
    }

    Path path = EmbeddedUtil.splitRequestPath(pathInfo);

    Resource resource = null;
    try {
      // Paths resolve against baseResource, and a missing resource is answered with 404.
      resource = baseResource.getResource(path);
    } catch (ResourceNotFoundException e) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    boolean fromDirectory = false;
    if (resource.isDirectory()) {

      fromDirectory = true;

      // Directory URLs must end in "/" because the listing uses relative links. "/docs" redirects
      // to "/docs/", so that "a.txt" resolves below "docs" and not beside it. The request URI
      // keeps the context and servlet path in front of the path info.
      if (!pathInfo.endsWith("/")) {
        response.sendRedirect(request.getRequestURI() + "/");
        return;
      }

      // Check for the index file.
      Path indexPath = null;
      Resource indexResource = null;
      // With no index file name, indexResource stays null. The directory then gets a listing or a
      // 403.
      if (indexFileName != null) {
        indexPath = path.concat(indexFileName);
        try {
          indexResource = baseResource.getResource(indexPath);
        } catch (ResourceNotFoundException e2) {
          // ignore
        }
      }

      // A failed index lookup is treated the same as having no index file name.
      if (indexResource == null) {
        if (directoryListing) {
          directoryListing(request, response, path, resource);
          return;
        }
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        return;
      }

      // The content type below is then taken from the index file's name, so "index.html" gives
      // "html".
      path = indexPath;
      resource = indexResource;

    }

    // Conditional handling applies only to direct file requests. An index file served for a
    // directory is always sent in full, without Last-Modified.
    if (!fromDirectory) {
      // getDateHeader returns -1 when the header is absent.
      long ifModifiedSince = request.getDateHeader(HEADER_IF_MODIFIED_SINCE);
      long lastModified = -1;
      Date lastModifiedTime = resource.getFileModifiedTime();
      if (lastModifiedTime != null) {
        // HTTP dates carry whole seconds, so the time is truncated to match what clients send
        // back; 1234567 ms becomes 1234000. Without this, a file modified at 1234567 ms would
        // never be <= the echoed 1234000 and would be resent on every request.
        lastModified = (lastModifiedTime.getTime() / 1000L) * 1000L;
        response.setDateHeader(HEADER_LAST_MODIFIED, lastModified);
      }

      // Both times must be known; otherwise the full body is sent.
      if (ifModifiedSince != -1 && lastModified != -1 && lastModified <= ifModifiedSince) {
        response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
        return;
      }
    }

    String suffix = EmbeddedUtil.parseSimpleSuffix(path);
    String contentType = contentTypeResolver.resolveContentType(suffix);
    response.setContentType(contentType);

    OutputStream out = response.getOutputStream();
    // The file is copied in bufferSize chunks until read returns -1. Only the resource stream is
    // closed here; flushBuffer commits the response stream.
    InputStream content = resource.openFile();
    try {
      byte[] buffer = new byte[bufferSize];
      for (int n = content.read(buffer); n != -1; n = content.read(buffer)) {
        out.write(buffer, 0, n);
      }
    } finally {
      content.close();
    }
    response.flushBuffer();
  }

  private void directoryListing(HttpServletRequest request,
                                HttpServletResponse response,
                                Path path,
                                Resource dir) throws IOException {
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();

    // The base name is prepended so the title and heading start at the base. Path "docs/api" shows
    // as "Resources/docs/api".
    path = new Path(baseResourceName).concat(path);

    StringBuilder escapeHtmlTmpBuf = new StringBuilder();

    out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN");
    out.println("    \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
    out.println("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
    out.println("<head>");
    out.print("<title>");
    out.print(escapeHtml(path.toString(), escapeHtmlTmpBuf));
    out.println("</title>");
    out.println("<style type=\"text/css\">");
    out.println("/*<![CDATA[*/");
    out.println("h1 {");
    out.println("  font-size: 14pt;");
    out.println("}");
    out.println("tr {");
    out.println("  font-family: Courier New;");
    out.println("  font-size: 10pt;");
    out.println("}");
    out.println("tr.header {");
    out.println("  font-weight: bold;");
    out.println("}");
    out.println("td.separator {");
    out.println("  border-right: 2px dotted #000000;");
    out.println("}");
    out.println("/*]]>*/");
    out.println("</style>");
    out.println("</head>");
    out.println("<body>");
    out.print("<h1>");
    // Each breadcrumb links up by the number of levels below it. For "Resources/docs/api",
    // "Resources" links to "../..", "docs" to "..", and "api", the current directory, has no link.
    // This relies on the URL ending in "/".
    for (int i = 0; i < path.length(); i++) {
      int backs = path.length() - (i + 1);
      if (i > 0) {
        out.print('/');
      }
      if (backs > 0) {
        out.print("<a href=\"..");
        for (int j = 1; j < backs; j++) {
          out.print("/..");
        }
        out.print("\">");
      }
      out.print(escapeHtml(path.componentAt(i), escapeHtmlTmpBuf));
      if (backs > 0) {
        out.print("</a>");
      }
    }
    out.println("</h1>");

    Collection<String> names = dir.list();
    Collection<String> dirNames = new ArrayList<String>(names.size());
    Collection<String> fileNames = new ArrayList<String>(names.size());
    List<Resource> files = new ArrayList<Resource>(names.size());
    Resource file;
    // A name goes into both lists if it reports as both directory and file. files and fileNames
    // grow together, so they stay aligned by index.
    for (String name : names) {
      file = dir.getResource(new Path(name));
      if (file.isDirectory()) {
        dirNames.add(name);
      }
      if (file.isFile()) {
        fileNames.add(name);
        files.add(file);
      }
    }

    out.println("<table border=\"0\" width=\"100%\" summary=\"listing\">");
    out.print("<tr class=\"header\">");
    out.print("<td width=\"25%\">Directory");
    // The up link appears only below the base; at the base, path holds just the base name.
    if (path.length() > 1) {
      out.print(" <a href=\"..\">[Up One Level]</a>");
    }
    out.print("</td>");
    out.print("<td width=\"2%\" class=\"separator\">&nbsp;</td>");
    out.print("<td width=\"3%\"></td>");
    out.print("<td width=\"40%\">File</td>");
    out.print("<td width=\"20%\">Last Modified</td>");
    out.print("<td width=\"10%\" align=\"right\">Size</td>");
    out.println("</tr>");

    Iterator<String> dirNameIter = dirNames.iterator();
    Iterator<String> fileNameIter = fileNames.iterator();
    Iterator<Resource> fileIter = files.iterator();
    DateFormat dateFormat = currentDateFormat.get();
    // Directories fill the left column and files the right, row by row, until both run out. The
    // shorter side gets empty cells.
    while (true) {
      boolean hasDir = dirNameIter.hasNext();
      boolean hasFile = fileNameIter.hasNext() && fileIter.hasNext();
      if (!hasDir && !hasFile) {
        break;
      }

      out.print("<tr>");

      if (hasDir) {
        String dirName = dirNameIter.next();
        out.print("<td><a href=\"");
        out.print(URIs.encode(dirName));
        out.print("/\">");
        out.print(escapeHtml(dirName, escapeHtmlTmpBuf));
        out.print("</a></td>");
      } else {
        out.print("<td></td>");
      }

      out.print("<td class=\"separator\">&nbsp;</td><td></td>");

      if (hasFile) {
        String fileName = fileNameIter.next();
        file = fileIter.next();
        Date modifiedTime = file.getFileModifiedTime();
        long size = file.getFileSize();

        out.print("<td><a href=\"");
        out.print(URIs.encode(fileName));
        out.print("\">");
        out.print(escapeHtml(fileName, escapeHtmlTmpBuf));
        out.print("</a></td><td>");

        if (modifiedTime == null) {
          out.print("-");
        } else {
          out.print(dateFormat.format(modifiedTime));
        }

        out.print("</td><td align=\"right\">");

        // -1 means the size is unknown.
        if (size == -1) {
          out.print("-");
        } else {
          out.print(size);
        }
        out.print("</td>");
      } else {
        out.print("<td></td><td></td><td></td>");
      }

      out.println("</tr>");
    }

    out.println("</table>");

    out.println("</body>");
    out.println("</html>");

    response.flushBuffer();

  }

  /**
   * tmpBuf is reused to save allocations. toString returns an independent String, so an earlier
   * result stays valid after the next call clears the buffer. Spaces become &nbsp; so a name is
   * neither wrapped nor collapsed.
   */
  private static String escapeHtml(String str,
                                   StringBuilder tmpBuf) {
    tmpBuf.setLength(0);
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      if (ch == '&') {
        tmpBuf.append("&amp;");
      } else if (ch == ' ') {
        tmpBuf.append("&nbsp;");
      } else if (ch == '<') {
        tmpBuf.append("&lt;");
      } else if (ch == '>') {
        tmpBuf.append("&gt;");
      } else {
        tmpBuf.append(ch);
      }
    }
    return tmpBuf.toString();
  }
}
