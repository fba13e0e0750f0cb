package org.vellador.util.resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

/**
 * Builds in-memory resources.
 */
public class Resources {

  /**
   * Builds an in-memory file.
   */
  public static class FileBuilder {

    private String content = "";

    private FileBuilder() {
    }

    /**
     * Sets the file's content, stored as UTF-8.
     * 
     * @param content
     *          text content
     * @return this builder
     */
    public FileBuilder setContent(String content) {
      this.content = Objects.nonNull(content);
      return this;
    }

    /**
     * Builds the file; its modified time is now.
     * 
     * @return file resource
     */
    public Resource build() {
      return new FileResource(content.getBytes(Charset.forName("UTF-8")), new Date());
    }
  }

  /**
   * Builds an in-memory directory.
   */
  public static class DirectoryBuilder {

    private final Map<String, Resource> resources = new TreeMap<String, Resource>();

    private DirectoryBuilder() {
    }

    /**
     * Puts a resource into the directory under the specified name, replacing any earlier one.
     * 
     * @param name
     *          entry name
     * @param resource
     *          resource
     * @return this builder
     */
    public DirectoryBuilder setResource(String name,
                                        Resource resource) {
      resources.put(Objects.nonNull(name), Objects.nonNull(resource));
      return this;
    }

    /**
     * Builds the directory from a copy of the entries set so far.
     * 
     * @return directory resource
     */
    public Resource build() {
      return new DirectoryResource(new TreeMap<String, Resource>(resources));
    }
  }

  private static class FileResource implements Resource {

    private final byte[] content;

    private final Date modifiedTime;

    public FileResource(byte[] content,
                        Date modifiedTime) {
      this.content = content;
      this.modifiedTime = modifiedTime;
    }

    public Resource getResource(Path path) {
      if (!path.isEmpty()) {
        throw new ResourceNotFoundException(path.toString());
      }
      return this;
    }

    public boolean isDirectory() {
      return false;
    }

    public boolean isFile() {
      return true;
    }

    public Collection<String> list() {
      return Collections.emptyList();
    }

    public Date getFileModifiedTime() {
      return (Date) modifiedTime.clone();
    }

    public long getFileSize() {
      return content.length;
    }

    public InputStream openFile() {
      return new ByteArrayInputStream(content);
    }
  }

  private static class DirectoryResource implements Resource {

    private final Map<String, Resource> resources;

    public DirectoryResource(Map<String, Resource> resources) {
      this.resources = resources;
    }

    public Resource getResource(Path path) {
      if (path.isEmpty()) {
        return this;
      }
      Resource resource = resources.get(path.componentAt(0));
      if (resource == null) {
        throw new ResourceNotFoundException(path.toString());
      }
      return resource.getResource(path.subPath(1));
    }

    public boolean isDirectory() {
      return true;
    }

    public boolean isFile() {
      return false;
    }

    public Collection<String> list() {
      return Collections.unmodifiableSet(resources.keySet());
    }

    public Date getFileModifiedTime() {
      return null;
    }

    public long getFileSize() {
      return -1;
    }

    public InputStream openFile() throws IOException {
      throw new IOException("Not a file.");
    }
  }

  private Resources() {
  }

  public static FileBuilder newFileBuilder() {
    return new FileBuilder();
  }

  public static DirectoryBuilder newDirectoryBuilder() {
    return new DirectoryBuilder();
  }
}
