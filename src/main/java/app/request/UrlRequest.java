package app.request;

/**
 * A GET request of the loaders.
 */
public class UrlRequest extends ApiRequest
{
    public UrlRequest(String url)
    {
        // Adds nothing to ApiRequest; it is still a GET.
        super(url);
    }
}
