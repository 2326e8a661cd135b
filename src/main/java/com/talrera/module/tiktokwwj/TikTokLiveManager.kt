/*
 * Holds one RTC video engine and one room for a live-stream fragment, shared through a
 * process-wide object. init creates the engine with the fragment as its listener, registers for
 * the fragment's lifecycle and joins the room. addAnchorVideo renders the remote stream, and
 * pauseVideo and resumeVideo act on that room. On ON_DESTROY all state is released. If an engine
 * still exists, a new init waits in one-second retries until it is gone.
 */
package com.talrera.module.tiktokwwj

import android.view.TextureView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talrera.bean.live.RtcRoomInfo
import com.talrera.module.account.Account
import com.talrera.util.LogUtil
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCRoomConfig
import com.ss.bytertc.engine.RTCVideo
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.VideoCanvas
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.type.ChannelProfile
import com.ss.bytertc.engine.type.PauseResumeControlMediaType

object TikTokLiveManager : LifecycleObserver {
    private var rtcVideo: RTCVideo? = null
    private var rtcRoom: RTCRoom? = null
    private var videoImp: IRTCVideoImp? = null

    private var activity: FragmentActivity? = null

    /**
     * 配置并加入房间
     * @param handler 房间事件回调
     */
    fun init(fragment: Fragment, rtcRoomInfo: RtcRoomInfo, roomId: String, handler: IRTCRoomEventHandler?) {
        activity = fragment.activity

        // 引擎尚未销毁时，延迟一秒后重试
        if (rtcVideo != null) {
            (fragment as WaWaTikTokFragment).handler.postDelayed({
                this.init(fragment, rtcRoomInfo, roomId, handler)
            }, 1000)
            return
        }

        //1、初始化RTC视频引擎
        videoImp = IRTCVideoImp(activity, fragment as MyIRTCVideoEventListener)
        rtcVideo = RTCVideo.createRTCVideo(activity, rtcRoomInfo.appId, videoImp, null, null)
        //2.添加lifecycle监听
        fragment.lifecycle.addObserver(this)
        //3、加入房间，开始连麦
        joinRoom(rtcRoomInfo, roomId, handler)
    }

    /**
     * 将视频流放入容器
     */
    fun addAnchorVideo(roomId: String, remoteViewContainer: ViewGroup) {
        // This does nothing before init or after onDestroy, while activity is null.
        activity?.let {
            val anchorTextureView = TextureView(it)
            remoteViewContainer.removeAllViews()
            remoteViewContainer.addView(anchorTextureView)
            val videoCanvas = VideoCanvas()
            videoCanvas.renderView = anchorTextureView
            videoCanvas.renderMode = VideoCanvas.RENDER_MODE_HIDDEN
            // roomId is passed as both the room and the user of the stream, so the rendered stream
            // is the one whose user id equals the room id.
            val remoteStreamKey = RemoteStreamKey(roomId, roomId, StreamIndex.STREAM_INDEX_MAIN)
            rtcVideo?.setRemoteVideoCanvas(remoteStreamKey, videoCanvas)
            LogUtil.dx("抖音直播：开始渲染远端主播视频流")
        }
    }


    fun joinRoom(rtcRoomInfo: RtcRoomInfo, roomId: String, handler: IRTCRoomEventHandler?) {
        //创建房间实例
        if(rtcRoom == null) {
            rtcRoom = rtcVideo?.createRTCRoom(roomId)
            rtcRoom?.setRTCRoomEventHandler(handler)
        }

        val userInfo = UserInfo(Account.curUid(), "")
        val roomConfig = RTCRoomConfig(ChannelProfile.CHANNEL_PROFILE_INTERACTIVE_PODCAST, false, true, true)
        // The return code of joinRoom is only logged, not checked.
        LogUtil.dx("抖音直播，加入房间状态："+ rtcRoom?.joinRoom(rtcRoomInfo.accessToken, userInfo, roomConfig))
    }


    fun leaveRoom(){
        // Visibility is restored before leaving, undoing any earlier setSelfInvisible.
        rtcRoom?.setUserVisibility(true)
        rtcRoom?.leaveRoom()
        rtcRoom?.destroy()
        // Clearing the room lets the next joinRoom create a fresh one.
        rtcRoom = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        //离开房间，结束推流
        leaveRoom()
        //销毁RTCVideo实例，
        RTCVideo.destroyRTCVideo()

        videoImp?.removeListener()
        // The destroyed screen and its listener are not held until the next init.
        videoImp = null
        activity = null
        // Clearing the engine lets a pending init retry proceed.
        rtcVideo = null
        LogUtil.dx("抖音直播间：退出房间，离开频道")
    }


    /**
     * 暂停视频流
     */
    fun pauseVideo(){
        LogUtil.d("抖音直播：暂停播放")
        // Pauses both audio and video of every subscribed stream; this does nothing when no room
        // exists.
        rtcRoom?.pauseAllSubscribedStream(PauseResumeControlMediaType.RTC_PAUSE_RESUME_CONTROL_AUDIO_AND_VIDEO)
    }

    /**
     * 恢复视频流
     */
    fun resumeVideo(){
        LogUtil.d("抖音直播：恢复播放")
        rtcRoom?.resumeAllSubscribedStream(PauseResumeControlMediaType.RTC_PAUSE_RESUME_CONTROL_AUDIO_AND_VIDEO)
    }

    /**
     * 设置自己在房间内不可见
     */
    fun setSelfInvisible(){
       rtcRoom?.setUserVisibility(false)
    }

}
