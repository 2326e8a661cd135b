// Stand-in for the ByteDance RTC SDK engine: the members this app calls; no media, no server.
package com.ss.bytertc.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler;
import com.ss.bytertc.engine.type.ConnectionState;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One engine at a time. In every room the machine's camera is the remote user whose uid is the room id: joining
 * reports it joined and, when the room config subscribes video, its first decoded frame. A canvas set for a live
 * stream shows a solid-colour View tagged "remote video: " + uid in the render view's container, removed when the
 * stream ends. Events reach the handlers on the main looper; leaving and destroying stop them.
 */
public class RTCVideo {
    public static final int FRAME_COLOR = 0xFF2E7D32;
    private static RTCVideo instance;

    final Handler main = new Handler(Looper.getMainLooper());
    final List<RTCRoom> rooms = new ArrayList<>();
    private final Map<String, View> frames = new HashMap<>();
    private IRTCVideoEventHandler handler;
    private ConnectionState connection = ConnectionState.CONNECTION_STATE_DISCONNECTED;

    private RTCVideo(IRTCVideoEventHandler handler) {
        this.handler = handler;
    }

    /** Returns the existing engine while one is alive. */
    public static synchronized RTCVideo createRTCVideo(Context context, String appId, IRTCVideoEventHandler handler, Object eglContext, JSONObject parameters) {
        if (instance == null) instance = new RTCVideo(handler);
        return instance;
    }

    public static synchronized void destroyRTCVideo() {
        RTCVideo engine = instance;
        if (engine == null) return;
        instance = null;
        for (RTCRoom room : new ArrayList<>(engine.rooms)) room.destroy();
        engine.handler = null;
    }

    public RTCRoom createRTCRoom(String roomId) {
        RTCRoom room = new RTCRoom(this, roomId);
        rooms.add(room);
        return room;
    }

    public int setRemoteVideoCanvas(RemoteStreamKey key, VideoCanvas canvas) {
        if (key == null || canvas == null || canvas.renderView == null) return -1;
        View target = canvas.renderView;
        ViewGroup box = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        String id = key.getRoomId() + "\n" + key.getUserId();
        dropFrame(key.getRoomId(), key.getUserId());
        if (box == null || !isLive(key.getRoomId(), key.getUserId())) return 0;
        View frame = new View(target.getContext());
        frame.setBackgroundColor(FRAME_COLOR);
        frame.setTag("remote video: " + key.getUserId());
        box.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frames.put(id, frame);
        return 0;
    }

    /** For a test: the remote user uid leaves every joined room roomId with the given reason. */
    public static void remoteUserLeaves(String roomId, String uid, int reason) {
        RTCVideo engine = instance;
        if (engine == null) return;
        for (RTCRoom room : new ArrayList<>(engine.rooms)) {
            if (room.roomId.equals(roomId)) room.remoteLeaves(uid, reason);
        }
    }

    private boolean isLive(String roomId, String uid) {
        for (RTCRoom room : rooms) {
            if (room.joined && room.roomId.equals(roomId) && uid != null && uid.equals(room.camera)) return true;
        }
        return false;
    }

    void dropFrame(String roomId, String uid) {
        View frame = frames.remove(roomId + "\n" + uid);
        if (frame != null && frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
    }

    /** Runs on the main looper unless the engine was destroyed meanwhile. */
    void post(Runnable event) {
        main.post(() -> {
            if (instance == this) event.run();
        });
    }

    void connect() {
        if (connection == ConnectionState.CONNECTION_STATE_CONNECTED) return;
        connection = ConnectionState.CONNECTION_STATE_CONNECTED;
        post(() -> {
            IRTCVideoEventHandler h = handler;
            if (h == null) return;
            h.onConnectionStateChanged(ConnectionState.CONNECTION_STATE_CONNECTING.value, 0);
            h.onConnectionStateChanged(ConnectionState.CONNECTION_STATE_CONNECTED.value, 0);
        });
    }

    void firstFrame(RTCRoom room, RemoteStreamKey key, int session) {
        post(() -> {
            IRTCVideoEventHandler h = handler;
            if (h != null && room.session == session && room.joined) h.onFirstRemoteVideoFrameDecoded(key, new VideoFrameInfo(1280, 720));
        });
    }
}
