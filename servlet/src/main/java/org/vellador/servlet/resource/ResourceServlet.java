/*
 * Serves files beneath a root Resource over HTTP GET, using the request's path info to find a file
 * relative to that root. doGet splits the path and looks up the entry, answering 404 when it is
 * missing or is not a file. It answers 304 when the If-Modified-Since header is not older than the
 * file's modified time. Otherwise it sets Last-Modified and a content type chosen from the last
 * dot suffix of the path, then copies the file to the response in chunks of bufferSize bytes.
 */
package org.vellador.servlet.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.vellador.servlet.util.ServletUtil;
import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.ResourceNotFoundException;

public class ResourceServlet
    extends HttpServlet
{

    public static final int DEFAULT_BUFFER_SIZE = 512;

    protected static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    protected static final String HEADER_LAST_MODIFIED = "Last-Modified";

    private Resource resource;
    private ContentTypeResolver contentTypeResolver;
    /**
     * Chunk size used by doGet when copying file bytes; setBufferSize keeps it at one or more.
     */
    private int bufferSize = DEFAULT_BUFFER_SIZE;

    public ResourceServlet(Resource resource)
    {
        this.resource = Objects.nonNull(resource);
        this.contentTypeResolver = new DefaultContentTypeResolver();
    }

    public Resource getResource()
    {
        return resource;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize)
    {
        // A zero-length buffer would make each read return 0, so the copy loop in doGet would
        // never reach end of stream.
        if (bufferSize < 1) {
            throw new IllegalArgumentException("Buffer size is less than one.");
        }
        this.bufferSize = bufferSize;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        Path pathInfo = ServletUtil.splitRequestPath(request.getPathInfo());
        // The suffix is the text after the last dot of the final path component, e.g. "a/b.tar.gz"
        // gives "gz", and it is empty when there is no dot.
        String suffix = ServletUtil.parseSimpleSuffix(pathInfo);
        Resource relativeResource = null;
        try {
            relativeResource = resource.getResource(pathInfo);
        }
        catch (ResourceNotFoundException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        if (!relativeResource.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // getDateHeader returns -1 when the header is absent, which the check below treats as
        // "send in full".
        long lastCheckedTime = request.getDateHeader(HEADER_IF_MODIFIED_SINCE);
        Date lastModifiedTime = relativeResource.getFileModifiedTime();
        // A resource with no modified time is always sent in full. HTTP dates carry whole seconds,
        // so the time is truncated to match the Last-Modified value that clients send back.
        if (lastCheckedTime != -1L && lastModifiedTime != null && lastModifiedTime.getTime() / 1000L * 1000L <= lastCheckedTime) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
        if (lastModifiedTime != null) {
            response.setDateHeader(HEADER_LAST_MODIFIED, lastModifiedTime.getTime());
        }
        // The constructor always installs a DefaultContentTypeResolver, so this lookup goes
        // through that class.
        String contentType = contentTypeResolver.resolveContentType(suffix);
        response.setContentType(contentType);
        OutputStream out = response.getOutputStream();
        InputStream content = relativeResource.openFile();
        try {
            byte[] buffer = new byte[bufferSize];
            // The loop copies until read signals end of stream with -1, and each write sends only
            // the n bytes actually read.
            int n = content.read(buffer);
            while (n != -1) {
                out.write(buffer, 0, n);
                n = content.read(buffer);
            }
        }
        finally {
            // The input stream is closed even if a read or write fails; the output stream comes
            // from the response and is left open.
            content.close();
        }
        response.flushBuffer();
    }

}
