/*
 * Gson adapter that turns byte arrays into Base64 text and back, writing and reading JSON null for
 * a null array.
 */
package support;

import android.util.Base64;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes byte arrays as Base64 strings in JSON.
 */
public class ByteArrayAdapter extends TypeAdapter<byte[]>
{
    @Override
    public void write(JsonWriter out, byte[] value) throws IOException
    {
        if (value == null)
            out.nullValue();
        else
            out.value(Base64.encodeToString(value, Base64.NO_WRAP));
    }

    @Override
    public byte[] read(JsonReader in) throws IOException
    {
        if (in.peek() == JsonToken.NULL)
        {
            // The null token must be consumed, or the reader stays on it.
            in.nextNull();
            return null;
        }
        // Malformed Base64 makes decode throw IllegalArgumentException.
        return Base64.decode(in.nextString(), Base64.DEFAULT);
    }
}
