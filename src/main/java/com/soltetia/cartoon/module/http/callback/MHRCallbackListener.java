/*
 * Callback base for one request as HttpRequests runs it. Only onPreExecute and the three outcome
 * methods must be written; the rest do nothing or supply no reply.
 */
package com.soltetia.cartoon.module.http.callback;

import com.johnny.http.exception.HttpException;

/**
 * The steps of one request, in order: onPreExecute on the calling thread; onAsyncPreRequest and,
 * after a good reply, onAsyncPreSuccess on a worker; then on the main thread onSuccess,
 * onCustomException or onFailure, and onOver last.
 */
public abstract class MHRCallbackListener<T> {

    public abstract void onPreExecute();

    /** A non-null value is taken as the reply and no request is sent. */
    public T onAsyncPreRequest() {
        return null;
    }

    /**
     * Runs on the worker thread, so slow work such as caching the reply fits here, but views must
     * not be touched.
     */
    public void onAsyncPreSuccess(T response) {
    }

    public abstract void onSuccess(T response);

    public abstract void onCustomException(String failType, String message);

    public abstract void onFailure(HttpException error);

    public void onOver() {
    }
}
