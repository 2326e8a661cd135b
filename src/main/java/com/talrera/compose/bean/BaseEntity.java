package com.talrera.compose.bean;

/** The envelope of every JSON answer of the app's servers: {code, msg, data}. */
public class BaseEntity<T> {
    public int code;
    public String msg;
    public T data;
}
