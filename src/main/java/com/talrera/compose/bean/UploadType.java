package com.talrera.compose.bean;

/** A file upload request: storage key, token URL, servlet type, extension, bucket and local path. */
public class UploadType {
    public String key;
    public String url;
    public String type;
    public String ext;
    public String bucket;
    public String filePath;

    public UploadType(String key, String url, String type, String ext, String bucket, String filePath) {
        this.key = key;
        this.url = url;
        this.type = type;
        this.ext = ext;
        this.bucket = bucket;
        this.filePath = filePath;
    }
}
