package scope;

import app.request.ApiRequest;

/**
 * A GET request of the loaders.
 */
public class ButtonTypeScope extends ApiRequest
{
    public ButtonTypeScope(String url)
    {
        // Only the URL is passed on; no body is sent.
        super(url);
    }
}
