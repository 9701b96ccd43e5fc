package com.johnny.http.exception;

/**
 * Stand-in for the HTTP library's exception, which no registry serves: a failed request.
 */
public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
