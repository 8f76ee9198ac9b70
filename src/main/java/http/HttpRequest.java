package http;

import app.request.ApiRequest;

/**
 * A GET request of the loaders.
 */
public class HttpRequest extends ApiRequest
{
    public HttpRequest(String url)
    {
        // The URL is passed to ApiRequest unchanged.
        super(url);
    }
}
