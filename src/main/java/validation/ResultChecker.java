package validation;

import errors.InvalidResultException;

/**
 * The check ParsedFileLoader runs on each non-null result. The app defines no rule for its models,
 * so every non-null result passes.
 */
public final class ResultChecker
{
    private ResultChecker()
    {
    }

    /**
     * The empty body never throws, so InvalidResultException never comes from here.
     */
    public static void check(Object result) throws InvalidResultException
    {
    }
}
