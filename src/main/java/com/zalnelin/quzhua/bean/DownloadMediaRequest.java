package com.zalnelin.quzhua.bean;

/** A page's request to download an image or video into the gallery; id comes back with the result. */
public class DownloadMediaRequest {
    public String id;
    /** The media URL. */
    public String source;
    /** "image" or "video". */
    public String type;
    public String fileName;
}
