/*
 * Downloads an image to its cache file through the superclass and decodes that file into a Bitmap,
 * sampled down when a size limit is set; a null decode raises IOException.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import errors.CancelledException;
import httpmethods.AbortableRequest;

public class BitmapLoader extends CachedFileLoader<Bitmap> implements FileSource
{
    /**
     * Integer.MAX_VALUE on both sides means no limit, which skips the bounds pass.
     */
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;

    public BitmapLoader(AbortableRequest request)
    {
        super(request);
    }

    /**
     * A bounds-only pass reads the size, then the sample doubles while both half dimensions
     * divided by it exceed the limits. For 4000x3000 with 1000x1000 limits, the halves are
     * 2000x1500; at sample 1 both exceed, so it becomes 2, then 1000 and 750 fail, giving a
     * 2000x1500 bitmap.
     */
    private Bitmap decodeSampled()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getFile().getAbsolutePath(), options);

        int sampleSize = 1;

        int height = options.outHeight;
        int width = options.outWidth;
        if (height > this.maxHeight || width > this.maxWidth)
        {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / sampleSize) > this.maxHeight && (halfWidth / sampleSize) > this.maxWidth)
                sampleSize *= 2;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(getFile().getAbsolutePath(), options);
    }

    private Bitmap decodeBitmap() throws IOException
    {
        Bitmap result;

        if (this.maxWidth >= Integer.MAX_VALUE && this.maxHeight >= Integer.MAX_VALUE)
            result = BitmapFactory.decodeFile(getFile().getAbsolutePath());
        else
            result = decodeSampled();

        if (result == null)
            throw new IOException("Bitmap file could not be decoded");

        return result;
    }

    @Override
    public Bitmap load() throws IOException, CancelledException
    {
        // The superclass load makes the file available; its return value is ignored.
        super.load();

        return decodeBitmap();
    }

    @Override
    public File getLocalFile()
    {
        return this.getFile();
    }
}
