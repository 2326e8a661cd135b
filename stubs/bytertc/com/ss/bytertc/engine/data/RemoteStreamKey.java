// Stand-in for the ByteDance RTC SDK: names one remote stream by room, user and stream index.
package com.ss.bytertc.engine.data;

public class RemoteStreamKey {
    private final String roomId;
    private final String userId;
    private final StreamIndex streamIndex;

    public RemoteStreamKey(String roomId, String userId, StreamIndex streamIndex) {
        this.roomId = roomId;
        this.userId = userId;
        this.streamIndex = streamIndex;
    }

    public String getRoomId() { return roomId; }

    public String getUserId() { return userId; }

    public StreamIndex getStreamIndex() { return streamIndex; }
}
