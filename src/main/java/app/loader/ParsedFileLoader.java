/*
 * After the superclass makes the file available, opens it, passes the stream to the subclass's
 * parse and validates the result. A null result raises NullResultException and a non-null one goes
 * through ResultChecker; an InvalidResultException from these checks invalidates the file and is
 * rethrown.
 */
package app.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import errors.CancelledException;
import errors.InvalidResultException;
import errors.NullResultException;
import httpmethods.AbortableRequest;
import validation.ResultChecker;

public abstract class ParsedFileLoader<T> extends CachedFileLoader<T>
{
    private boolean releaseResult = true;
    private boolean requireNonNull = true;

    public ParsedFileLoader(AbortableRequest request)
    {
        super(request);
    }

    private void checkResult(T result)
    {
        try
        {
            if (this.requireNonNull && result == null)
                throw new NullResultException();

            if (this.releaseResult && result != null)
                ResultChecker.check(result);
        }
        catch (InvalidResultException e)
        {
            invalidate();
            throw e;
        }
    }

    protected abstract T parse(InputStream in) throws IOException;

    @Override
    public T load() throws IOException, CancelledException
    {
        super.load();

        File file = getFile();

        // parse owns this stream and must close it, as JsonLoader does through its reader.
        T result = parse(new FileInputStream(file));
        checkResult(result);

        return result;
    }
}
