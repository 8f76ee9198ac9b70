package app.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import errors.CancelledException;
import httpmethods.AbortableRequest;
import json.JsonFormatException;
import json.JsonMapper;
import json.JsonMapperBuilder;
import jsonstream.JsonTokenReader;
import support.ByteArrayAdapter;

/**
 * Parses a JSON response into an instance of the given class, using a mapper that also handles
 * byte arrays.
 */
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
        JsonTokenReader scanner = null;
        try
        {
            scanner = new JsonTokenReader(new InputStreamReader(in));

            JsonMapper parser = createParser();
            return parser.read(scanner, this.type);
        }
        catch (JsonFormatException e)
        {
            // A body that does not parse is invalidated so a cached copy is not reused on the next
            // load.
            invalidate();
            throw e;
        }
        finally
        {
            // The scanner is null only if its construction failed, in which case there is nothing
            // to close.
            if (scanner != null)
                scanner.close();
        }
    }

    /**
     * Builds a fresh mapper on each parse; subclasses may override this to register more adapters.
     */
    protected JsonMapper createParser()
    {
        JsonMapperBuilder builder = new JsonMapperBuilder();
        ByteArrayAdapter serializer = new ByteArrayAdapter();
        builder.registerAdapter(byte[].class, serializer);

        return builder.build();
    }

    @Override
    public T load() throws IOException, CancelledException
    {
        // An Accept header set by the caller is kept; only a missing one defaults to JSON.
        if (getRequest().getHeader("Accept") == null)
            getRequest().setHeader("Accept", "application/json");

        return super.load();
    }
}
