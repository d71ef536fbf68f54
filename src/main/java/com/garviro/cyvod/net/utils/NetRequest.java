/*
 * A request goes from postJsonRequest into the shared OkHttp client's queue. OkHttp's callback
 * thread then sorts the outcome into a network error, a bad status, an unreadable body or a body
 * string. Each outcome is posted to the main-thread handler, so DataCallBack runs on the UI
 * thread, and every failure path goes through deliverFailure.
 */
package com.garviro.cyvod.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a map of parameters as one flat JSON object ({"EventId":"31","UserId":"7",...}) and
 * answers on the main thread. The call is queued, so the caller's thread never waits.
 */
public class NetRequest {
    private static final String TAG = "NetRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request, so calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        /**
         * Runs on the main thread; any exception it throws is logged and dropped, not turned into
         * requestFailure.
         */
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    /**
     * A null value is sent as JSON null. A reply other than 2xx counts as a failure, with the
     * status line as the IOException's message.
     */
    public static void postJsonRequest(String url, HashMap<String, String> params, final DataCallBack callBack) {
        String json = new JSONObject(params).toString();
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        deliverFailure(request, new IOException("Unexpected code " + response), callBack);
                        return;
                    }
                    final String result;
                    try {
                        // The body can be read only once, and it is read here on the OkHttp thread
                        // before the hop, so the main thread does no I/O.
                        result = response.body().string();
                    } catch (IOException e) {
                        deliverFailure(request, e, callBack);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                Log.e(TAG, "requestSuccess: " + e);
                            }
                        }
                    });
                } finally {
                    // Closing in finally releases the connection on every path, including both
                    // early returns above.
                    response.close();
                }
            }
        });
    }

    /**
     * Posting instead of calling directly keeps requestFailure on the main thread for transport
     * errors and bad statuses alike.
     */
    private static void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }
}
