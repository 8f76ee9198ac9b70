/*
 * Parses the downloaded file as JSON into the given class using Gson with a byte[] adapter, and
 * asks for JSON through the Accept header unless one is already set. Malformed JSON invalidates
 * the cached file before the error propagates.
 */
package app.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import errors.CancelledException;
import httpmethods.AbortableRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import support.ByteArrayAdapter;

public class JsonLoader<T> extends ParsedFileLoader<T>
{
    protected final Class<T> type;

    public JsonLoader(AbortableRequest request, Class<T> type)
    {
        super(request);

        this.type = type;
    }

    @Override
    protected T parse(InputStream in) throws IOException
    {
        JsonReader scanner = null;
        try
        {
            // InputStreamReader without a charset uses the platform default; closing the reader in
            // finally also closes the file stream.
            scanner = new JsonReader(new InputStreamReader(in));

            Gson parser = createParser();
            return parser.fromJson(scanner, this.type);
        }
        catch (JsonParseException e)
        {
            invalidate();
            throw e;
        }
        finally
        {
            if (scanner != null)
                scanner.close();
        }
    }

    /**
     * A new Gson is built for each parse; it is protected so subclasses can register further
     * adapters.
     */
    protected Gson createParser()
    {
        GsonBuilder builder = new GsonBuilder();
        ByteArrayAdapter serializer = new ByteArrayAdapter();
        builder.registerTypeAdapter(byte[].class, serializer);

        return builder.create();
    }

    @Override
    public T load() throws IOException, CancelledException
    {
        if (getRequest().getHeader("Accept") == null)
            getRequest().setHeader("Accept", "application/json");

        return super.load();
    }
}
