package org.vellador.servlet.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.vellador.util.lang.Objects;
import org.vellador.util.runtimeexception.io.RuntimeIoException;

public class DefaultContentTypeResolver
    implements
        ContentTypeResolver
{

    private final Properties contentTypes;

    public DefaultContentTypeResolver()
    {
        // getClass() resolves the file relative to the runtime class, so a subclass in another
        // package reads that package's ContentTypes.properties. The stream is closed once loaded.
        try (InputStream in = getClass().getResourceAsStream("ContentTypes.properties")) {
            contentTypes = new Properties();
            contentTypes.load(in);
        }
        catch (IOException e) {
            // Read failures are rethrown unchecked, so construction fails outright.
            throw new RuntimeIoException(e);
        }
    }

    public String resolveContentType(String suffix)
    {
        String contentType = (String)contentTypes.get(Objects.nonNull(suffix));
        // Suffixes with no entry fall back to the generic binary type.
        return contentType == null ?
                "application/octet-stream" :
                contentType;
    }

}
