/*
 * ApiTask drives this contract: it calls buildRequest, posts the request, then calls onResponse
 * with the body or a failure reply.
 */
package api;

/**
 * One API call: the request is built on the main thread before the call, and the reply body is
 * handed back on the main thread.
 */
public interface ApiCallback {

    ApiRequest buildRequest();

    void onResponse(String response);
}
