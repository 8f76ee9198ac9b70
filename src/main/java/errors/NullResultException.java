package errors;

/**
 * A response body that parsed to null where a result is required.
 */
public class NullResultException extends InvalidResultException
{
    /**
     * Subclass, so handlers of InvalidResultException also catch it.
     */
    public NullResultException()
    {
        super("The response parsed to null");
    }
}
