/*
 * Runs one HTTP request per loader through a single shared, lazily built client and streams the
 * response body into a caller's output stream, gunzipped and re-encoded to UTF-8 when another
 * charset is declared. Subclasses call copyTo from load; copyTo sets default headers and calls
 * send, which executes the request and turns non-2xx statuses into ApiException, then copies the
 * body while polling the cancel token. The token's listener is swapped as the load progresses, so
 * a cancel aborts the request and, once a response exists, also closes it.
 */
package app.loader;

import android.os.Build;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import cz.msebera.android.httpclient.entity.ContentType;
import app.loader.ApiException;
import errors.CancelledException;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.client.LaxRedirectStrategy;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import httpmethods.AbortableRequest;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.util.EntityUtils;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.impl.conn.PoolingHttpClientConnectionManager;
import cz.msebera.android.httpclient.config.Registry;
import cz.msebera.android.httpclient.config.RegistryBuilder;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.conn.socket.ConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.socket.PlainConnectionSocketFactory;
import org.apache.commons.io.input.ReaderInputStream;
import cz.msebera.android.httpclient.impl.client.DefaultHttpRequestRetryHandler;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;

@SuppressWarnings("deprecation")
public abstract class AbstractLoader<T> implements Loader<T>, Loader.Cancellable
{
    /**
     * Runs deferred cleanup from finish. With zero core threads, tasks wait in the fair 32-slot
     * queue and one worker drains it; a second thread starts only when the queue is full, and
     * tasks beyond that are rejected by the default policy.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 2, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(32, true));

    /**
     * Holds the one client shared by every loader, built on the first getClient call and kept for
     * the life of the process.
     */
    private static class ClientHolder
    {
        private static CloseableHttpClient client;
        /**
         * For example, SDK level 30 gives "Android-30".
         */
        private static String userAgent = "Android-" + Build.VERSION.SDK_INT;
        private static ConnectionSocketFactory sslFactory = SSLConnectionSocketFactory.getSocketFactory();
        /**
         * Passed to the retry handler with requestSentRetryEnabled false, so a request that was
         * already fully sent is not retried.
         */
        private static int retries = 3;

        /**
         * Synchronized so concurrent first calls build only one client.
         */
        private synchronized static CloseableHttpClient getClient()
        {
            if (client == null)
            {
                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                                              .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                              .register("https", sslFactory)
                                              .build();

                // Pooled connections live at most 30 seconds; the null arguments leave the
                // connection factory, port resolver and DNS resolver at library defaults.
                PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(registry, null, null, null, 30, TimeUnit.SECONDS);

                // Compression and cookies are disabled in the client; failed requests are retried
                // by the retry handler and gzip is decoded by hand in getBodyStream.
                client = HttpClientBuilder.create().useSystemProperties().setConnectionManager(connManager).setRetryHandler(new DefaultHttpRequestRetryHandler(retries, false)).disableContentCompression().disableCookieManagement().setRedirectStrategy(new LaxRedirectStrategy()).setUserAgent(userAgent).build();
            }

            return client;
        }
    }

    private final AbortableRequest request;
    private HttpContext context;
    /**
     * In milliseconds, used for both connect and socket timeouts, in send and in the context's
     * RequestConfig.
     */
    private int timeout = 12345;
    private CancelToken cancelToken = new CancelToken();
    private HttpResponse response;

    public AbstractLoader(AbortableRequest request)
    {
        this.request = request;
    }

    /**
     * On the main thread it reposts itself to EXECUTOR, where the looper check fails and the else
     * branch does the work. response is null when a cancel arrives before send returns, so then
     * only the request is aborted.
     */
    private void finish(final AbortableRequest request, final CloseableHttpResponse response)
    {
        // never abort or close on the main thread
        if (Looper.getMainLooper() == Looper.myLooper())
            EXECUTOR.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    finish(request, response);
                }
            });
        else
            try
            {
                request.abort();

                if (response != null)
                {
                    response.close();
                    EntityUtils.consume(response.getEntity());
                }
            }
            catch (IOException e)
            {
                // ignored
            }
    }

    /**
     * The timeout is applied twice, through legacy params here and through the RequestConfig in
     * getContext.
     */
    private CloseableHttpResponse send() throws IOException, CancelledException
    {
        BasicHttpParams requestConfig = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(requestConfig, this.timeout);
        HttpConnectionParams.setSoTimeout(requestConfig, this.timeout);
        this.request.setParams(requestConfig);

        CloseableHttpClient client = ClientHolder.getClient();
        CloseableHttpResponse response;
        try
        {
            response = client.execute(this.request, getContext());
        }
        catch (IOException e)
        {
            // A cancel aborts the request, which makes execute fail with IOException; the token
            // check turns that into CancelledException, while real network errors are rethrown
            // unchanged.
            if (this.cancelToken != null)
                this.cancelToken.throwIfCancelled();

            throw e;
        }
        // The response is stored before the status check, so getResponse works even after
        // an ApiException.
        this.response = response;
        int status = response.getStatusLine().getStatusCode();

        // The error body is read fully into memory, decoded like a success body; for example, a
        // 404 produces ApiException(404, body bytes).
        if (!isSuccess(status))
            throw new ApiException(status, readBody(response));

        return response;
    }

    /**
     * Bodies with no declared charset, or with UTF-8, pass through without transcoding.
     */
    private InputStream getBodyStream(HttpResponse response) throws IOException
    {
        HttpEntity entity = response.getEntity();
        // The first read returns end of stream, so callers need no null check.
        if (entity == null)
            return new InputStream()
            {
                @Override
                public int read()
                {
                    return -1;
                }
            };

        InputStream in = entity.getContent();

        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
            in = new GZIPInputStream(in);

        try
        {
            // Gunzipping wraps first so transcoding sees plain bytes; for example, a gzipped
            // ISO-8859-1 body is decompressed and then re-encoded to UTF-8.
            ContentType contentType = ContentType.get(entity);
            Charset charset = contentType != null ? contentType.getCharset() : null;
            if (charset != null && !charset.equals(Charset.forName("UTF-8")))
            {
                // convert charset to UTF-8
                InputStreamReader charsetReader = new InputStreamReader(in, charset);
                in = new ReaderInputStream(charsetReader, "UTF-8");
            }
        }
        catch (UnsupportedCharsetException e)
        {
            // An unsupported charset leaves the stream unconverted instead of failing the load.
            e.printStackTrace();
        }

        return in;
    }

    /**
     * Reads the whole decoded body in 4096-byte chunks and closes the stream even when reading
     * fails.
     */
    private byte[] readBody(HttpResponse response) throws IOException
    {
        InputStream in = null;
        try
        {
            in = getBodyStream(response);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf, 0, buf.length)) != -1)
                out.write(buf, 0, len);
            out.flush();

            return out.toByteArray();
        }
        finally
        {
            if (in != null) in.close();
        }
    }

    @Override
    public final CancelToken getCancelToken()
    {
        return this.cancelToken;
    }

    /**
     * By default 204 passes while 304 or 404 make send throw ApiException; subclasses may override
     * to accept other codes.
     */
    protected boolean isSuccess(int statusCode)
    {
        return 200 <= statusCode && statusCode <= 299;
    }

    public HttpContext getContext()
    {
        if (this.context == null)
        {
            this.context = new BasicHttpContext();

            // Integer.MAX_VALUE makes the wait for a free pooled connection effectively unbounded,
            // while connecting and reading use the loader's timeout.
            RequestConfig requestConfig = RequestConfig.custom()
                                  .setConnectionRequestTimeout(Integer.MAX_VALUE)
                                  .setConnectTimeout(this.timeout)
                                  .setSocketTimeout(this.timeout)
                                  .build();
            this.context.setAttribute("http.request-config", requestConfig);
        }

        return this.context;
    }

    public final AbortableRequest getRequest()
    {
        return this.request;
    }

    /**
     * Valid once send has stored a response, which happens even when send then throws
     * ApiException.
     */
    public final HttpResponse getResponse()
    {
        if (this.response == null)
            throw new IllegalStateException("There is no response; maybe Loader.load() was not called");

        return this.response;
    }

    /**
     * out is flushed but not closed, so the caller owns it.
     */
    protected final void copyTo(final OutputStream out) throws IOException, CancelledException
    {
        // Checking first catches a cancel that came before the load started; the listener then
        // covers a cancel during send, when only the request exists to abort.
        if (this.cancelToken != null)
        {
            this.cancelToken.throwIfCancelled();
            this.cancelToken.setCancelListener(new Runnable()
            {
                @Override
                public void run()
                {
                    finish(AbstractLoader.this.request, null);
                }
            });
        }

        // Headers the caller already set are kept; gzip can be requested because getBodyStream
        // decodes it by hand.
        if (this.request.getHeader("Accept-Encoding") == null)
            this.request.setHeader("Accept-Encoding", "gzip");
        if (this.request.getHeader("Accept-Language") == null)
            this.request.setHeader("Accept-Language", Locale.getDefault().getLanguage());

        final CloseableHttpResponse response = send();

        if (this.cancelToken != null)
            this.cancelToken.setCancelListener(new Runnable()
            {
                @Override
                public void run()
                {
                    finish(AbstractLoader.this.request, response);
                }
            });

        InputStream in = getBodyStream(response);
        HttpEntity entity = response.getEntity();

        long length = entity != null ? entity.getContentLength() : 0;

        try
        {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);

                // Polled after each chunk; finish aborts the request, so the IOException thrown
                // here is converted to CancelledException below.
                if (this.cancelToken != null && this.cancelToken.isCancelled())
                {
                    finish(this.request, response);
                    throw new IOException();
                }
            }
            out.flush();
        }
        catch (IOException e)
        {
            // isAborted separates a cancel-driven abort from a real I/O error, so only the former
            // becomes CancelledException.
            if (this.request.isAborted())
                throw new CancelledException(e);
            else
                throw e;
        }
        finally
        {
            // Clearing the listener keeps a later cancel from touching a finished request;
            // consuming the entity releases its pooled connection.
            if (this.cancelToken != null)
                this.cancelToken.setCancelListener(null);

            EntityUtils.consumeQuietly(entity);
        }
    }
}
