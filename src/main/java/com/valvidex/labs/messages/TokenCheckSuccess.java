package com.valvidex.labs.messages;

/**
 * Network response has arrived and parsed, for a token check request
 *
 *
 */
public class TokenCheckSuccess<T> extends BaseSuccess<T>
{
    /**
     * Passes requestId up so handlers can match this to its request.
     */
    public TokenCheckSuccess(int requestId, T response)
    {
        super(requestId, response);
    }
}
