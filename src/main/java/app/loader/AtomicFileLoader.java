/*
 * Downloads the body into a sibling ".part" file under a lock and then renames it onto the target,
 * so the target path never holds a partial download; for example, /cache/a.json is written as
 * /cache/a.json.part first. Any failure deletes the part file and rethrows.
 */
package app.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;

import errors.CancelledException;
import httpmethods.AbortableRequest;
import util.LockMap;

public class AtomicFileLoader<T> extends AbstractLoader<T>
{
    private static final LockMap locks = new LockMap();

    private File file;

    public AtomicFileLoader(AbortableRequest request, File file)
    {
        super(request);

        this.file = file;
    }

    @Override
    public T load() throws IOException, CancelledException
    {
        this.file.getParentFile().mkdirs();

        // download into a ".part" file first, then move it into place
        File part = new File(this.file.getAbsolutePath() + ".part");

        // The lock comes from a map shared by all instances, keyed by the part file's path.
        Lock lock = locks.lockFor(part.getAbsolutePath());
        lock.lock();

        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(part);
            copyTo(out);

            // The old target is deleted first because File.renameTo may fail when the destination
            // exists.
            this.file.delete();
            if (!part.renameTo(this.file))
                throw new IOException("Could not rename " + part.getAbsolutePath() + " to " + this.file.getAbsolutePath());

            // Subclasses read the result back through getFile.
            return null;
        }
        catch (IOException e)
        {
            part.delete();
            throw e;
        }
        catch (CancelledException e)
        {
            part.delete();
            throw e;
        }
        finally
        {
            if (out != null) out.close();

            lock.unlock();
        }
    }

    public File getFile()
    {
        return this.file;
    }

    protected void setFile(File file)
    {
        this.file = file;
    }
}
