package app.request;

/**
 * A GET request of the loaders.
 */
public class TaldarenRequest extends ApiRequest
{
    public TaldarenRequest(String url)
    {
        // Adds nothing to ApiRequest; it is still a GET.
        super(url);
    }
}
