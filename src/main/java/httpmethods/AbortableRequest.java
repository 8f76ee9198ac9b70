package httpmethods;

import java.net.URI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

/**
 * The loaders' request: an Apache request that can be aborted, with the header accessors the
 * loaders use.
 */
public abstract class AbortableRequest extends HttpRequestBase
{
    /**
     * A malformed URL throws IllegalArgumentException; a null URL leaves the request without one.
     */
    public AbortableRequest(String url)
    {
        // URI.create throws IllegalArgumentException on a malformed URL.
        if (url != null)
            setURI(URI.create(url));
    }

    public Header getHeader(String name)
    {
        // Only the first header with that name.
        return getFirstHeader(name);
    }

    public Header[] getHeaders()
    {
        return getAllHeaders();
    }

    public URI getUrl()
    {
        return getURI();
    }

    public void removeHeader(String name)
    {
        // Removes every header with that name.
        removeHeaders(name);
    }
}
