/*
 * Defines a string-based HTTP client contract for GET and POST, where any call may throw an I/O or
 * rate-limit error; header-less overloads delegate with an empty map.
 */
package de.pelberex.toxicutils.http;

import de.pelberex.toxicutils.http.client.RateLimitException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public interface IHTTPInterface {

    String get(String uri, Map<String, String> headers) throws IOException, RateLimitException;

    default String get(String uri) throws IOException, RateLimitException {
        // A fresh mutable map is passed on each call, so an implementation can add headers without
        // sharing state.
        return get(uri, new HashMap<>());
    }


    String post(String uri, String body, Map<String, String> headers) throws IOException, RateLimitException;

    default String post(String uri, String body) throws IOException, RateLimitException {
        return post(uri, body, new HashMap<>());
    }

}
