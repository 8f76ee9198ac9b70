package app.loader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP response with an error status, thrown by the loaders and by the OkHttp error interceptor;
 * it keeps the status code and the response body.
 */
public class ApiException extends IOException
{
    private final int statusCode;
    private final byte[] body;

    public ApiException(int statusCode, byte[] body)
    {
        // The message carries only the status code and never the body.
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * The status code of an ApiException, or -1 for any other exception.
     */
    public static int getStatusCode(Exception e)
    {
        // Gives -1 for null as well, since instanceof is false for null.
        return e instanceof ApiException ? ((ApiException) e).statusCode : -1;
    }

    public int getStatusCode()
    {
        return this.statusCode;
    }

    /**
     * Same value as getStatusCode().
     */
    public int getCode()
    {
        return this.statusCode;
    }

    /**
     * The response body as UTF-8 text, or null when there was none.
     */
    public String body()
    {
        // Decodes as UTF-8 whatever charset the response declared.
        return this.body != null ? new String(this.body, StandardCharsets.UTF_8) : null;
    }
}
