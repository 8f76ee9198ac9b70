package errors;

/**
 * A parsed loader result that must not be used; the loader invalidates its cached file.
 */
public class InvalidResultException extends RuntimeException
{
    /**
     * Unchecked, so it passes through parsing code without being declared.
     */
    public InvalidResultException()
    {
    }

    public InvalidResultException(String message)
    {
        super(message);
    }
}
