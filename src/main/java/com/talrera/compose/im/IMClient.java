/*
 * Keeps one long-lived Netty TCP connection to an IM server and reconnects it when it closes or
 * when the network comes back. registerIM stores the endpoint, the handler class and an optional
 * protobuf prototype, and registers a connectivity receiver. start resolves the session id and
 * posts this Runnable to a dedicated "im" HandlerThread. There, run builds either a protobuf
 * pipeline or a newline-delimited string pipeline, ends it with a handler created by reflection,
 * and blocks until the channel closes. The close listener and the connect-failure path both go
 * through restartOnFailure, which reposts run, so the loop continues until disconnect removes that
 * listener.
 */
package com.talrera.compose.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.talrera.compose.anotation.Singleton;
import com.talrera.compose.bean.InactiveInfo;
import com.talrera.compose.bean.Lock;
import com.talrera.compose.google.GoogleHelper;
import com.talrera.compose.huawei.HwHelper;
import com.talrera.compose.util.LUtils;
import com.talrera.compose.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.FutureListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class IMClient implements Runnable, IIMService {
    /**
     * Defaults that registerIM overwrites; being static, run and both listeners always see the
     * latest registration.
     */
    private static String HOST = "203.0.113.10";
    private static int PORT=8993;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * 重连的监听器
     */
    private class ConnectReceiver extends BroadcastReceiver {

        /**
         * registerReceiver sets this from whether the context implements IgnorFirstConnect, so
         * only such contexts skip the first delivery, which for this sticky action arrives right
         * after registration.
         */
        private boolean first=true;


        public ConnectReceiver() {
        }

        public ConnectReceiver(boolean theFirst) {
            this.first = theFirst;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.dx("im BroadcastReceiver onReceive");
            if (first) {
                first = false;
                return;
            }

            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                if (networkInfo != null && networkInfo.isConnected()) {
                    // A reconnect happens only when no bound lock reports locking; passing the
                    // stored mSid, even if empty, makes start fall back to the reflective lookup.
                    if (!IMClient.this.isLock()) {
                        HwHelper.checkOrder(context, false);
                        GoogleHelper.INSTANCE.checkOrder();
                        LogUtil.dx("channel 断网重连im");
                        IMClient.this.start(mSid);
                    }
                }
            }

        }
    }

    public String userClassName = "";
    /**
     * mRetryDelay grows by this step on each UnresolvedAddressException (10000 to 20000 to 30000
     * ms), and connectListener resets it to 10000 on success; other failures always wait
     * mRetryConnectDelay, 2000 ms.
     */
    private final long INCREMENT = 10000;
    private long mRetryDelay = 10000;
    private final long mRetryConnectDelay = 2000;
    private String mSid;
    private IMReceiverHandler imHandler;
    private IMProtobufReceiverHandler imProtobufHandler;
    public Context ctx;
    private ConnectReceiver receiver;
    private String msgHandlerClass = "";
    private MessageLite messageLite;
    private Channel mChannel;
    private boolean useNewStream;

    private volatile Lock lock = null;

    private static volatile IMClient INSTANCE;

    /**
     * Double-checked locking; INSTANCE is volatile so a second thread never sees a half-built
     * client.
     */
    @Singleton
    public static IMClient getIns() {
        if (INSTANCE == null) {
            synchronized (IMClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IMClient();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Keeps the application context so the receiver outlives any activity; the receiver is
     * registered at most once until unregister clears it.
     */
    private void registerReceiver(Context context) {
        if (this.ctx == null) {
            this.ctx = context.getApplicationContext();
        }
        if (this.receiver == null) {
            receiver = new ConnectReceiver(context instanceof IgnorFirstConnect);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            ctx.registerReceiver(receiver, filter);
        }
    }

    /**
     * Clearing mChannel is required: run returns early and start posts nothing while it is
     * non-null, so without this no retry would ever run.
     */
    private void restartOnFailure(long delay) {
        mChannel = null;
        start(mSid, delay);

    }


    /**
     * Needs a public no-argument constructor; on any reflective failure the stack trace is printed
     * and null is returned.
     */
    public IMProtobufReceiverHandler createIMProtobufHandler(String tClass) {
        try {

            return (IMProtobufReceiverHandler) Class.forName(tClass)
                    .newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IMReceiverHandler createIMReceiverHandler(String tClass) {
        try {
            IMReceiverHandler handler = (IMReceiverHandler) Class.forName(tClass)
                    .newInstance();
            // The fields are read from the direct superclass, so tClass must extend
            // IMReceiverHandler directly; otherwise getDeclaredField throws and null is returned.
            // The handler gets mSid, userClassName and useNewStream as they are at this moment.
            Field mSidField = handler.getClass().getSuperclass().getDeclaredField("mSid");
            mSidField.setAccessible(true);
            mSidField.set(handler, mSid);

            Field classNameField = handler.getClass().getSuperclass().getDeclaredField("userClassName");
            classNameField.setAccessible(true);
            classNameField.set(handler, userClassName);

            Field useNewStreamField = handler.getClass().getSuperclass().getDeclaredField("useNewStream");
            useNewStreamField.setAccessible(true);
            useNewStreamField.set(handler, useNewStream);

            return handler;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized with start and the assignment block in run. Removing closeListener first keeps
     * this close from scheduling a reconnect, and the close runs on a one-off executor so the
     * caller does not wait. With no channel it returns at once and leaves mSid untouched.
     */
    public synchronized void disconnect() {
        if (mChannel == null) {
            return;
        }
        this.mSid = "";
        mChannel.closeFuture().removeListener(closeListener);
        Channel channel = mChannel;
        mChannel = null;
        ExecutorService closer = Executors.newSingleThreadExecutor();
        closer.submit(()->{
            if (channel != null) {
                channel.disconnect();
                channel.close();
                System.out.println("channel 断开连接");
            }
        });
        // Its thread ends once the close has run.
        closer.shutdown();
    }

    /**
     * True only after the server has echoed the stream opening; the string handler is checked
     * before the protobuf one.
     */
    public boolean isIMConnected() {
        if (imHandler != null) {
            return imHandler.isOpenStream();
        } else if (imProtobufHandler != null) {
            return imProtobufHandler.isOpenStream();
        }
        return false;
    }


    @Override
    public void registerIM(Context context, String host, int port, String msgHandlerClassName, String userClassName, MessageLite messageLite) {
        HOST = host;
        PORT = port;
        this.msgHandlerClass = msgHandlerClassName;
        this.userClassName = userClassName;
        this.messageLite = messageLite;
        registerReceiver(context);
    }

    /**
     * Disconnecting first detaches the old close listener, so only the start below schedules a new
     * connection.
     */
    public void restart(String sid) {
        disconnect();
        start(sid);
    }

    /**
     * Success resets the DNS backoff and clears the no-network flag; failure is only logged,
     * because sync() in run throws and the catch schedules the retry.
     */
    FutureListener connectListener=future -> {
        if(future.isSuccess()){
            mRetryDelay=10000;
            this.inactiveInfo.isNoNetwork = false;
            LogUtil.dx("channel success to connect " + HOST+" port:"+PORT);
        }else{
            LogUtil.dx("channel fail to connect " + HOST+" port:"+PORT);
        }
    };

    /**
     * Fires on any close of an established channel, except one started by disconnect, and
     * reconnects at once through start with delay 0.
     */
    FutureListener closeListener = future -> {
        restartOnFailure(0);
        if (future.isSuccess()) {
            LogUtil.dx("channel close success");
        } else {
            LogUtil.dx("channel close fail" );
        }
    };

    @Override
    public void run() {
        LogUtil.dx("channel run start");
        // With no network this returns without rescheduling; the connectivity receiver starts the
        // client again once a network connects.
        if(!LUtils.isNetAvailable(ctx, true)) {
            inactiveInfo.isNoNetwork = true;
            return;
        }

        // Guards against a second connection when run was posted more than once.
        if (mChannel != null) {
            LogUtil.dx("channel is not null");
            return;
        }




        Bootstrap b = new Bootstrap();
        // A new event loop group is created on each attempt, and the finally block shuts it down.
        NioEventLoopGroup group = new NioEventLoopGroup();
        b.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15 * 1000);

        // A fresh handler is created on each attempt, so it carries the current mSid and flags.
        if (messageLite != null) {
            this.imProtobufHandler = createIMProtobufHandler(msgHandlerClass);
        } else {
            this.imHandler = createIMReceiverHandler(msgHandlerClass);
        }


        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline p = ch.pipeline();
                if (messageLite != null) {
                    // The handler treats reader-idle as a dead link and all-idle as a cue to ping.
                    // In the string pipeline with the default allIdleTime of 60, a ping goes out
                    // after 60 s of silence and the link closes after 70 s without reads.
                    p.addLast("ping", new IdleStateHandler(40, 40, 30, TimeUnit.SECONDS));
                    ch.pipeline().addLast(new ProtobufVarint32FrameDecoder());
                    ch.pipeline().addLast(new ProtobufDecoder(messageLite));
                    ch.pipeline().addLast(new ProtobufVarint32LengthFieldPrepender());
                    ch.pipeline().addLast(new ProtobufEncoder());
                    ch.pipeline().addLast(imProtobufHandler);
                } else {
                    p.addLast("ping", new IdleStateHandler(70, 70, allIdleTime, TimeUnit.SECONDS));
                    // 以("\n")为结尾分割的 解码器
                    p.addLast(new DelimiterBasedFrameDecoder(10240, Delimiters.lineDelimiter()));
                    // 字符串解码 和 编码
                    p.addLast(new StringDecoder());
                    p.addLast(new StringEncoder());
                    p.addLast(imHandler);
                }
            }
        });

        // 开始链接
        LogUtil.dx("开始连接到服务器" + HOST + ":" + PORT);


        try {
            ChannelFuture future = b.connect(new InetSocketAddress(HOST, PORT))
                    .addListener(connectListener);
            // 等待连接结束  同步链接失败 连不上服务器 就会到下面 catch 进行重连
            future.sync();
            Channel channel = future.channel();
            // disconnect() takes mChannel and its close listener under the same lock.
            synchronized (this) {
                mChannel = channel;
                channel.closeFuture().addListener(closeListener);
            }
            // 这里等待服务器连接关闭
            channel.closeFuture().sync();

        } catch (Exception e) {
            // Only unresolved addresses back off: the first such failure waits 20000 ms, the next
            // 30000 ms.
            if(e instanceof UnresolvedAddressException){
                mRetryDelay+=INCREMENT;
                restartOnFailure(mRetryDelay);
                LogUtil.dx("UnresolvedAddressException*************");
            }else{
                restartOnFailure(mRetryConnectDelay);
            }

            e.printStackTrace();
        } finally {
            // The connection is closed automatically on shutdown.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            LogUtil.dx("channel 关闭group");

        }


    }

    /**
     * Text path; returns false when the string handler was never created.
     */
    public boolean sendMessage(String msg) {
        if (imHandler != null) {
            return imHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Protobuf path; returns false when no protobuf handler exists.
     */
    public boolean sendMessage(Object msg) {
        if (imProtobufHandler != null) {
            return imProtobufHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Serializes obj with IMUtils.toXml and sends it over the text path.
     */
    public boolean sendObject(Object obj) {
        if (imHandler != null) {
            return imHandler.sendMessage(IMUtils.toXml(obj));
        }
        return false;
    }

    public void bindLock(Lock lock) {
        this.lock = lock;
    }

    public void checkState() {
        System.out.println("the Thread state " + handlerThread.getState().name());
    }

    public IMProtobufReceiverHandler getImProtobufHandler() {
        return imProtobufHandler;
    }

    /**
     * The next start with an empty sid then asks the user class for a fresh one.
     */
    void invalidateSession() {
        this.mSid = "";
    }

    public boolean isLock() {
        return this.lock != null && this.lock.locking;
    }
    public void start(String sid) {
        start(sid, 0);

    }

    public void unregister() {
        if (this.receiver != null) {
            ctx.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }


    /**
     * An empty sid makes this call the static curSid and isUseNewStream methods of userClassName;
     * if that lookup throws, mSid keeps its previous value. A new or terminated thread gets an
     * immediate post and the delay is ignored; a live thread gets a delayed post only while no
     * channel exists. For example, restartOnFailure(2000) with a live thread runs run again 2 s
     * later.
     */
    public synchronized void start(String sid, long delay) {

        if (TextUtils.isEmpty(sid)) {//如果不传进来，去登陆用户里面找
            try {
                Class<?> clz = Class.forName(userClassName);

                Method curSid = clz.getDeclaredMethod("curSid");

                mSid = (String) curSid.invoke(null);

                Method isUseNewStream = clz.getDeclaredMethod("isUseNewStream");
                useNewStream = (boolean)isUseNewStream.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mSid = sid;
        }

        if (TextUtils.isEmpty(mSid)) {
            LogUtil.dx("连接IM出错：sid为空，停止连接");
            return;
        }
        if (handlerThread != null) {
            System.out.println("HT state:" + handlerThread.getState().name());
        }


        if (handlerThread == null || Thread.State.TERMINATED.equals(handlerThread.getState())) {//线程没初始化或挂掉了
            handlerThread = new HandlerThread("im");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handler.post(this);
        } else {//线程还活着
            if (mChannel == null) {
                handler.postDelayed(this, delay);
            }
        }
    }


	public void setAllIdleTime(long allIdleTime) {
		this.allIdleTime = allIdleTime;
	}

	/**
	 * Seconds; read only when the string pipeline is built, so a change applies from the next
	 * connection.
	 */
	private long allIdleTime = 60;

    public volatile InactiveInfo inactiveInfo = new InactiveInfo();

    /**
     * True when a connect attempt or a live channel has flagged no network and the kill flag is
     * not set.
     */
    public boolean isNeedReconnect() {
        return inactiveInfo.isNoNetwork && !inactiveInfo.isKill;
    }

    public void resetKillStatus(boolean status) {
        inactiveInfo.isKill = status;
    }
}
