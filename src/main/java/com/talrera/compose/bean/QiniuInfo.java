package com.talrera.compose.bean;

/** The upload-token answer: code 1 or 200 and the storage token. */
public class QiniuInfo {
    public int code;
    public String token;
}
