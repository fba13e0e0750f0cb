package org.vellador.util.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;

import org.vellador.util.lang.Path;

/**
 * A node in a tree of directories and files.
 */
public interface Resource {

  /**
   * Returns the resource at the specified path below this one; the empty path is this resource.
   * 
   * @param path
   *          relative path
   * @return resource
   * @throws ResourceNotFoundException
   *           if no resource is at the path
   */
  Resource getResource(Path path);

  boolean isDirectory();

  boolean isFile();

  /**
   * Returns the names of the resources in this directory; empty if this is no directory.
   */
  Collection<String> list();

  /**
   * Returns the time the file was last modified, or {@code null} if not known.
   */
  Date getFileModifiedTime();

  /**
   * Returns the size of the file in bytes, or -1 if not known.
   */
  long getFileSize();

  /**
   * Opens the file's content.
   * 
   * @return content stream, to be closed by the caller
   * @throws IOException
   *           if this is no file or it can't be read
   */
  InputStream openFile() throws IOException;
}
