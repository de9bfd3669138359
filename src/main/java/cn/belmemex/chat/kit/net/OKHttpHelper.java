/*
 * Every request is posted asynchronously on one shared OkHttpClient, and each outcome is posted
 * back to the main thread through a Handler, so the SimpleCallback methods always run there. The
 * target URL is rewritten on each send by url, so setting or clearing the SERVER property takes
 * effect on the next request.
 */
package cn.belmemex.chat.kit.net;

import android.os.Handler;
import android.os.Looper;

import cn.wildfirechat.remote.ChatManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts params as a JSON body (a file as multipart) and reads the reply's envelope
 * {"code": 0, "message": "...", "result": ...}. Each request carries the signed-in user's token in
 * the "token" header.
 */
public class OKHttpHelper {
    /** System property: a server (such as http://127.0.0.1:8080) that takes every request, each URL's path kept. */
    public static final String SERVER = "chat.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Bound to the main looper; OkHttp calls onFailure and onResponse on its own threads, so every
     * callback goes through this.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static <T> void post(String url, Map<String, Object> params, SimpleCallback<T> callback) {
        send(url, RequestBody.create(JSON, gson.toJson(params)), callback);
    }

    /**
     * Same request as post: same JSON body, header and envelope handling.
     */
    public static <T> void postGroup(String url, Map<String, Object> params, SimpleCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void postFriendsCircle(String url, Map<String, Object> params, SimpleCallback<T> callback) {
        post(url, params, callback);
    }

    /**
     * One form part named file, carrying the file's name; its bytes are read when the request is
     * sent, not here.
     */
    public static <T> void friendsCircleUploadFile(String url, String filePath, SimpleCallback<T> callback) {
        File file = new File(filePath);
        send(url, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build(), callback);
    }

    /** The URL as written, or on the server that {@link #SERVER} names. */
    public static String url(String url) {
        String server = System.getProperty(SERVER);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        // Scheme, host and port come from the server, path and query from the URL; a server
        // without a port takes its scheme's default, 80 for http.
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    private static <T> void send(String url, RequestBody body, SimpleCallback<T> callback) {
        Request.Builder request = new Request.Builder().url(url(url)).post(body);
        // The header is added only when ChatManager has a token, so signed-out requests go without
        // it.
        String token = ChatManager.Instance().getToken();
        if (token != null) {
            request.header("token", token);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures carry code -1 and the exception's message.
                handler.post(() -> callback.onUiFailure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    JsonObject envelope = gson.fromJson(text, JsonObject.class);
                    // An HTTP 2xx takes the envelope's own code; any other status replaces it, so
                    // a 500 whose body is an envelope reports 500 with the envelope's message.
                    int code = response.isSuccessful() ? envelope.get("code").getAsInt() : response.code();
                    if (code != 0) {
                        String message = envelope.get("message").getAsString();
                        handler.post(() -> callback.onUiFailure(code, message));
                        return;
                    }
                    // The result is read as the type that resultType finds, then delivered; code 0
                    // is the only success.
                    T result = gson.fromJson(envelope.get("result"), resultType(callback));
                    handler.post(() -> callback.onUiSuccess(result));
                } catch (RuntimeException e) {
                    // a body that is no envelope, or a result not of the callback's type
                    handler.post(() -> callback.onUiFailure(response.isSuccessful() ? -1 : response.code(), response.message()));
                }
            }
        });
    }

    private static Type resultType(SimpleCallback<?> callback) {
        // For a class declared as extending SimpleCallback of X, such as an anonymous one, this is
        // X; a superclass without type arguments falls back to JsonElement.
        Type type = callback.getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : JsonElement.class;
    }
}
