/*
 * Sends GET requests to the server, each on its own new thread, and reports back through
 * MHRCallbackListener. onAsyncPreRequest may supply a reply in place of the network; otherwise the
 * JSON envelope is read, and its response object is converted with Gson to the requested type. The
 * outcome is posted to the main thread, where exactly one of the three outcome callbacks runs
 * before onOver.
 */
package com.soltetia.cartoon.module.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.johnny.http.exception.HttpException;
import com.soltetia.cartoon.bean.CrCategoryBean;
import com.soltetia.cartoon.bean.CrGetCategoryMangasBean;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the manga server. Replies read {"code":0,"message":"","response":{...}}; a code
 * other than 0 is a custom failure.
 */
public class HttpRequests {

    private static final Gson GSON = new Gson();

    /** Every category, with the first category's mangas. */
    public static void requestCategories(int start, int limit, int sort, MHRCallbackListener<CrCategoryBean> listener) {
        // Example: start=0, limit=20, sort=1 requests SERVER_URL followed by
        // categories?start=0&limit=20&sort=1; the values are ints, so they need no encoding.
        request("categories?start=" + start + "&limit=" + limit + "&sort=" + sort, CrCategoryBean.class, listener);
    }

    /** One page of a category's mangas. */
    public static void requestCategoryMangas(int start, int limit, int categoryId, int sort, MHRCallbackListener<CrGetCategoryMangasBean> listener) {
        request("category/mangas?start=" + start + "&limit=" + limit + "&categoryId=" + categoryId + "&sort=" + sort,
                CrGetCategoryMangasBean.class, listener);
    }

    private static <T> void request(final String path, final Class<T> type, final MHRCallbackListener<T> listener) {
        // Tied to the main looper, so results reach the UI thread whichever thread called request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        listener.onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                T reply = listener.onAsyncPreRequest();
                String failType = null;
                String message = null;
                HttpException error = null;
                // A reply from onAsyncPreRequest skips the network and onAsyncPreSuccess and goes
                // straight to onSuccess.
                if (reply == null) {
                    try (Reader reader = new InputStreamReader(new URL(AppConfig.SERVER_URL + path).openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        // A missing code or a body that is not an object throws, and the catch
                        // below reports it through onFailure.
                        int code = json.get("code").getAsInt();
                        if (code == 0) {
                            reply = GSON.fromJson(json.get("response"), type);
                            listener.onAsyncPreSuccess(reply);
                        } else {
                            failType = String.valueOf(code);
                            // A nonzero code goes to onCustomException as text; for example, code
                            // 3 becomes "3".
                            message = json.get("message").getAsString();
                        }
                    } catch (Exception e) {
                        // Any I/O, parse or conversion error, including one thrown by
                        // onAsyncPreSuccess, becomes a failure.
                        error = new HttpException(e);
                    }
                }
                // Final copies, so the main-thread runnable can read the worker's results.
                final T response = reply;
                final String customType = failType;
                final String customMessage = message;
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is checked first, then a custom code; onOver runs after every
                        // branch.
                        if (failure != null) {
                            listener.onFailure(failure);
                        } else if (customType != null) {
                            listener.onCustomException(customType, customMessage);
                        } else {
                            listener.onSuccess(response);
                        }
                        listener.onOver();
                    }
                });
            }
        }).start();
    }
}
