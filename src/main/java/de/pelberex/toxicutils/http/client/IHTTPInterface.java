/*
 * Defines a blocking HTTP client contract whose calls return a String and may throw
 * RateLimitException; the header-less get and post overloads delegate with a fresh empty map, so
 * implementers supply only two methods.
 */
package de.pelberex.toxicutils.http.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface for abstracting away HTTP Implementations.
 */
public interface IHTTPInterface
{
    String get(String url, Map<String, String> headers) throws IOException, RateLimitException;

    default String get(String url) throws IOException, RateLimitException
    {
        return this.get(url, new HashMap<>());
    }

    String post(String url, String body, Map<String, String> headers) throws IOException, RateLimitException;

    default String post(String url, String body) throws IOException, RateLimitException
    {
        return this.post(url, body, new HashMap<>());
    }
}
