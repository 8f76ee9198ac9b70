/*
 * Sends a POST whose entity the constructor builds once by serializing the body object to a JSON
 * StringEntity with Gson; setEntity may replace it. expectContinue is true only with an Expect
 * header of 100-continue, in any case.
 */
package http;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HTTP;

import httpmethods.AbortableRequest;

/**
 * A POST request of the loaders whose body is the given model as JSON.
 */
public class BodyRequest extends AbortableRequest implements HttpEntityEnclosingRequest
{
    private HttpEntity entity;

    public BodyRequest(String url, Object body)
    {
        super(url);
        // A null body serializes to the JSON text null instead of failing.
        this.entity = new StringEntity(new Gson().toJson(body), ContentType.APPLICATION_JSON);
    }

    @Override
    public String getMethod()
    {
        return "POST";
    }

    @Override
    public boolean expectContinue()
    {
        Header expect = getFirstHeader(HTTP.EXPECT_DIRECTIVE);
        return expect != null && HTTP.EXPECT_CONTINUE.equalsIgnoreCase(expect.getValue());
    }

    @Override
    public void setEntity(HttpEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public HttpEntity getEntity()
    {
        return this.entity;
    }
}
