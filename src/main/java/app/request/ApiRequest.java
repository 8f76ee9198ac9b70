package app.request;

import httpmethods.AbortableRequest;

/**
 * A GET request of the loaders.
 */
public class ApiRequest extends AbortableRequest
{
    public ApiRequest(String url)
    {
        super(url);
    }

    @Override
    public String getMethod()
    {
        // Every request of this class and its subclasses is a GET.
        return "GET";
    }
}
