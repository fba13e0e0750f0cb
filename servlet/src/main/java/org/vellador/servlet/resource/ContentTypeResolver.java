/*
 * Declares the lookup that maps a file suffix to a content type.
 */
package org.vellador.servlet.resource;

public interface ContentTypeResolver
{

    String resolveContentType(String suffix);

}
