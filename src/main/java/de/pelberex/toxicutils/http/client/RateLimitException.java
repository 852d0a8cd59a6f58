package de.pelberex.toxicutils.http.client;

/**
 * Thrown when a server refuses a request because too many were sent
 */
public class RateLimitException extends Exception
{
    /**
     * Checked, so callers must catch or declare refused requests.
     */
    public RateLimitException(String message)
    {
        super(message);
    }
}
