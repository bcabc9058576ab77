/*
 * Receives an OkHttpRequest result: the body text, or an error message and code.
 */
package co.alrotor.request;

public interface OkHttpRequestCallback {
    void onResponse(String json);
    void onError(String error, int errorCode);
}
