// Stand-in for EasyHttp's request listener (com.hjq.http): the answer of one request.
package com.hjq.http.listener;

public interface OnHttpListener<T> {
    void onHttpSuccess(T result);

    void onHttpFail(Throwable e);
}
