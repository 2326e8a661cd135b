// Stand-in for the ByteDance RTC SDK room: the members this app calls; no media, no server.
package com.ss.bytertc.engine;

import android.text.TextUtils;

import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.PauseResumeControlMediaType;

/** See RTCVideo: the room's camera is the remote user whose uid is the room id. The token is not checked (no server). */
public class RTCRoom {
    final RTCVideo engine;
    final String roomId;
    private IRTCRoomEventHandler handler;
    boolean joined;
    boolean destroyed;
    String camera;
    int session;

    RTCRoom(RTCVideo engine, String roomId) {
        this.engine = engine;
        this.roomId = roomId;
    }

    public void setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
    }

    /** 0 on success, -1 without a user id, -2 when already in the room, -3 after destroy. */
    public int joinRoom(String token, UserInfo userInfo, RTCRoomConfig config) {
        // Of the config only isAutoSubscribeVideo is read, and a null config counts as subscribing
        // video; the SDK also applies the profile, auto-publish and audio-subscribe choices.
        if (destroyed) return -3;
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) return -1;
        if (joined) return -2;
        joined = true;
        camera = roomId;
        int s = ++session;
        String uid = userInfo.getUid();
        engine.connect();
        event(s, h -> h.onRoomStateChanged(roomId, uid, 0, "{}"));
        event(s, h -> h.onUserJoined(new UserInfo(roomId, ""), 0));
        if (config == null || config.isAutoSubscribeVideo) {
            engine.firstFrame(this, new RemoteStreamKey(roomId, roomId, StreamIndex.STREAM_INDEX_MAIN), s);
        }
        return 0;
    }

    public int leaveRoom() {
        if (!joined) return 0;
        joined = false;
        session++;
        if (camera != null) engine.dropFrame(roomId, camera);
        camera = null;
        return 0;
    }

    public void destroy() {
        leaveRoom();
        destroyed = true;
        handler = null;
        engine.rooms.remove(this);
    }

    public int setUserVisibility(boolean enable) {
        return joined ? 0 : -1;
    }

    /**
     * Empty body: nothing is paused here, unlike the SDK, which stops receiving the room's
     * subscribed streams of the given media type.
     */
    public void pauseAllSubscribedStream(PauseResumeControlMediaType mediaType) {}

    /**
     * Empty body: nothing is resumed here, unlike the SDK, which resumes receiving the room's
     * subscribed streams.
     */
    public void resumeAllSubscribedStream(PauseResumeControlMediaType mediaType) {}

    void remoteLeaves(String uid, int reason) {
        if (!joined || uid == null || !uid.equals(camera)) return;
        camera = null;
        engine.dropFrame(roomId, uid);
        event(session, h -> h.onUserLeave(uid, reason));
    }

    private interface Event { void send(IRTCRoomEventHandler h); }

    private void event(int s, Event e) {
        engine.post(() -> {
            IRTCRoomEventHandler h = handler;
            if (h != null && joined && session == s) e.send(h);
        });
    }
}
