package com.talrera.module.base;

/** A result and its code (for NetCallback the HTTP status; -1 when the call failed). */
public interface BaseCallBack<T> {
    void onResult(T t, int code);
}
