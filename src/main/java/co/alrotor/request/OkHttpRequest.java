/*
 * Sends authenticated JSON GET and POST calls to the cloud server and passes each outcome back
 * through an OkHttpRequestCallback. The constructor reads the app's version name and builds one
 * client with a GzipRequestInterceptor. Each request carries a Bearer token fetched from the
 * application at call time, plus the version and a fixed platform header. Calls run
 * asynchronously: a transport failure reports TIMEOUT_HTTP, a non-success status reports the
 * server's message and code, and a success passes the body text.
 */
package co.alrotor.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import co.alrotor.Alrotor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpRequest {
    private static final String TAG = "OkHttpRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client;
    private Alrotor alrotor;
    private String version;
    /**
     * These are error codes passed to OkHttpRequestCallback.onError. Only TIMEOUT_HTTP is produced
     * in this class; the others are for comparing against codes taken from the response.
     */
    public final static int TIMEOUT_HTTP = 599;
    public final static int TOO_MANY_REQUESTS_HTTP = 503;
    public final static int UNAUTHORISED_HTTP = 401;

    /**
     * The cloud server; the system property alrotor.cloudUrl points it elsewhere, such as a
     * stand-in on this machine. Read by each instance, so a property set later still applies.
     */
    private final String URL = System.getProperty("alrotor.cloudUrl", "https://auth.example/");

    public OkHttpRequest(Context context) {
        // The application object must be a Alrotor, otherwise this cast throws ClassCastException.
        this.alrotor = (Alrotor) context.getApplicationContext();

        // Stays blank if the package lookup fails, so the version header is then sent empty
        // instead of the constructor failing.
        String version = "";
        try {
            PackageManager manager = alrotor.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    alrotor.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Problem getting version");
        }

        this.version = version;

        // One client serves every call from this instance, so both request methods share its
        // connection pool and interceptor.
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new GzipRequestInterceptor())
                .build();
    }


    public void doGetRequest(final String urlPath, final OkHttpRequestCallback callback) {
        // The token is read from the application on each call, so a refreshed token applies to the
        // next request. URL and urlPath are joined with no separator added: with the default
        // ending in '/', a path of 'matches' is appended directly.
        Request request = new Request.Builder()
                .header("Content-Type","application/json")
                .header("Authorization", "Bearer " + this.alrotor.getAuthToken()) //Add OAuth2 Bearer token
                .header("x-alrotor-watch-version",version)
                .header("x-alrotor-watch-platform", "wearos")
                .url(URL + urlPath)
                .build();
        // Each response goes to the callback of its own request, even with another one pending.
        // OkHttp runs these callbacks on its background thread, not the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, such as no connection, a timeout or a cancellation, is reported
                // as TIMEOUT_HTTP with the exception's message.
                callback.onError(e.getMessage(), TIMEOUT_HTTP);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closed here because the body is not read on this path; on the success path
                    // string() reads the body and closes it.
                    callback.onError(response.message(), response.code());
                    response.close();
                } else {
                    ResponseBody responseBody = response.body();
                    // With a null body, neither callback method is called.
                    if (responseBody != null) {
                        callback.onResponse(responseBody.string());
                    }
                }
            }
        });
    }

    public void doPostRequest(final String urlPath, String json, final OkHttpRequestCallback callback) {
        // The body is sent with the JSON media type and UTF-8 charset; the rest of the request
        // mirrors doGetRequest.
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .header("Content-Type","application/json")
                .header("Authorization", "Bearer " + this.alrotor.getAuthToken()) //Add OAuth2 Bearer token
                .header("x-alrotor-watch-version",version)
                .header("x-alrotor-watch-platform", "wearos")
                .url(URL + urlPath)
                .post(body)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage(), TIMEOUT_HTTP);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    callback.onError(response.message(), response.code());
                    response.close();
                } else {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        callback.onResponse(responseBody.string());
                    }
                }
            }
        });
    }


}
