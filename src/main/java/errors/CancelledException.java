package errors;

/**
 * Thrown by a loader whose request was cancelled through its CancelToken.
 */
public class CancelledException extends Exception
{
    /**
     * Checked, so callers must handle cancellation apart from other failures.
     */
    public CancelledException()
    {
    }

    public CancelledException(Throwable cause)
    {
        super(cause);
    }
}
