/*
 * Base Netty inbound handler for newline-delimited XMPP-style text. When the server's channel iq
 * arrives, it records the channel id and sends a stream-open element carrying the session id. Only
 * after the server echoes a stream element is the stream marked open and sendMessage allowed to
 * write. Other lines are routed by content: pings are answered, namespaced iq elements are
 * deserialized through ComposeManager.xmppList and posted on EventBus, and message and
 * unrecognized lines go to the two abstract hooks. IMClient sets mSid, userClassName and
 * useNewStream on this class by reflection after construction.
 */
package com.talrera.compose.im;

import android.text.TextUtils;

import com.talrera.compose.R;
import com.talrera.compose.bean.IMSignalInfo;
import com.talrera.compose.bean.PingBean;
import com.talrera.compose.bean.XMPPMapping;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.util.LUtils;
import com.talrera.compose.util.LogUtil;
import com.talrera.compose.util.ToastUtil;

import de.greenrobot.event.EventBus;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IMReceiverHandler extends SimpleChannelInboundHandler<String> {


    private static final String NoChannelId = "No ChannelId";
    /**
     * Any line containing this namespace is handled as a ping, whatever its element.
     */
    private static String PING = "urn:xmpp:ping";

    // IM 服务器id
    private String mChannelId = NoChannelId;
    protected String mSid = "";
    private String userClassName = "";
    private boolean mOpenStream;
    private ChannelHandlerContext channelCtx;
    private boolean useNewStream;

    public IMReceiverHandler(String sid) {
        this.mSid = sid;
    }

    public IMReceiverHandler() {

    }

    /**
     * If mSid is empty it is fetched from curSid, and any lookup failure is swallowed. The two
     * stream elements differ only by the service attribute that useNewStream adds.
     */
    private void openStream(ChannelHandlerContext ctx) {
        if (TextUtils.isEmpty(mSid)) {//sid为空时，去登陆用户里面找
            LogUtil.dx("连接IM服务器sid为空，尝试再次获取");
            try {
                Class<?> clz = Class.forName(userClassName);

                Method curSid = clz.getDeclaredMethod("curSid");

                mSid = (String) curSid.invoke(null);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(mSid)) {
            String msg = null;
            if(useNewStream){
                msg = "<stream:stream sessionId=\"" + mSid + "\" service=\"springBoot\"  xmlns:ns2=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\"/>";
            }else{
                msg = "<stream:stream sessionId=\"" + mSid + "\" xmlns:ns2=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\"/>";
            }
            sendMessage(ctx,msg);
            LogUtil.dx("连接IM服务器成功，发送开流协议, msg信息为："+msg);

        } else {
            LogUtil.dx("连接IM服务器失败，sid为空");
        }
    }

    /**
     * Appends the line break that the peer's delimiter-based framing needs.
     */
    private void sendMessage(ChannelHandlerContext ctx, String msg) {
        ctx.writeAndFlush(msg + "\n");
    }

    /**
     * A given bean is sent as a reply; with null, a "set" ping addressed to ping.mk is built from
     * the channel id, so nothing is sent before that id is known.
     */
    private void sendPing(ChannelHandlerContext ctx, PingBean bean) {
        if (bean != null) {
            sendMessage(ctx,bean.toString());
        } else if (!NoChannelId.equals(mChannelId)) {
            bean = new PingBean();
            bean.from = mChannelId + "@mk";
            bean.to = "ping.mk";
            bean.id = mChannelId;
            bean.type = "set";
            sendMessage(ctx,bean.toString());
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Stored for the public sendMessage and cleared again in channelInactive.
        this.channelCtx = ctx;
        LogUtil.dx("channel 激活");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        this.mOpenStream = false;
        this.channelCtx = null;
        this.mChannelId = NoChannelId;
        // Only flags the state; reconnecting is left to IMClient's close listener.
        IMClient.getIns().inactiveInfo.isNoNetwork = true;
        LogUtil.dx("channel 失活");
        super.channelInactive(ctx);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        LogUtil.dx("channel 注册");
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        LogUtil.dx("channel 注销");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        LogUtil.dx("im exceptionCaught");
        IMClient.getIns().inactiveInfo.isNoNetwork = true;
    }


    public boolean isOpenStream() {
        return mOpenStream;
    }

    /**
     * Takes the first mapping whose xmln equals the namespace and deserializes the whole line when
     * full is "true", otherwise the inner part. It returns true once a mapping matches, even if
     * deserialization failed, and false when the list is null, empty or has no match.
     */
    protected boolean mappingXml(String nameSpace, String stream, String body) {
        try {
            if (ComposeManager.xmppList != null && !ComposeManager.xmppList.isEmpty())

            for (XMPPMapping.Mapping mapping : ComposeManager.xmppList) {
                if (mapping.xmln.equals(nameSpace)) {
                    try {
                        Class<?> beanClass = Class.forName(mapping.clazz);
                        Object object = IMUtils.SERIALIZER_ANNOTATION_STRATEGY.read(beanClass,"true".equals(mapping.full)?body:stream,false);
                        EventBus.getDefault().post(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return false;
    }


    /**
     * 处理收到的 message 消息
     */
    public abstract void handleMsgReceived(String msg);

    /**
     * 处理其他无法识别的消息
     */
    public abstract void handleCustomMsgReceived(String msg);

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        // Reader-idle closes the channel, which leads to channelInactive and IMClient's reconnect;
        // all-idle sends a ping to keep the link busy.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state().equals(IdleState.READER_IDLE)) {
                LogUtil.d("im read 空闲");
                ctx.close();
            } else if (e.state().equals(IdleState.WRITER_IDLE)) {
                LogUtil.d("im write 空闲");
            } else if (e.state().equals(IdleState.ALL_IDLE)) {
                LogUtil.d("im  空闲");
                sendPing(ctx, null);
            }
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
        LogUtil.dx("im recv：" + msg + "   channelId>>>" + mChannelId);

        //判断类型
        if (msg.contains(PING)) {
            // A "set" ping is answered by swapping from and to and sending it back as "result".
            PingBean bean = IMUtils.parseXml(msg, PingBean.class);
            if (bean != null && TextUtils.equals(bean.type, "set")) {
                String tmp = bean.from;
                bean.from = bean.to;
                bean.to = tmp;
                bean.type = "result";
                sendPing(ctx, bean);
            }
        } else {

            // Checks run in order: the channel iq opens the stream, accountConflict posts signal
            // 0, and any other iq is mapped by namespace.
            if (msg.startsWith("<iq")) {
                // 服务器ping过来的,看看具体的内容
                if (msg.contains("jabber:connect:channel")) {
                    Pattern pattern = Pattern.compile("<channelId>(.+?)</channelId>");
                    Matcher matcher = pattern.matcher(msg);
                    if (matcher.find()) {
                        mChannelId = matcher.group(1);
                    }
                    openStream(ctx);
                } else if(msg.contains("accountConflict")) {
                    LogUtil.dx("被挤下线了!");
                    EventBus.getDefault().post(new IMSignalInfo(0));
                } else {
                    // An iq without a namespace has none to map; a self-closing iq has no inner part.
                    int xmlns = msg.indexOf("xmlns="), end = msg.indexOf("</iq>");
                    String nameSpace = xmlns < 0 ? "" : msg.substring(xmlns + 7, msg.length());
                    // Example: from `<iq xmlns="abc" id="1"><x/></iq>`, skipping the 7 characters
                    // of `xmlns="` and cutting one character before the first ">" leaves `abc"
                    // id="1`; splitting on quotes gives "abc", and the inner part between the
                    // first ">" and "</iq>" is `<x/>`.
                    nameSpace = nameSpace.substring(0, Math.max(0, nameSpace.indexOf(">") - 1));
                    String[] array = nameSpace.split("\"");
                    mappingXml(array.length > 0 ? array[0].replace("\"", "") : nameSpace.replace("\"", ""), end < 0 ? "" : msg.substring(msg.indexOf(">") + 1, end), msg);
                }

            } else if (msg.startsWith("<message")) {
                // 处理具体的消息
                handleMsgReceived(msg);
            } else if (msg.contains("sessionId is invalid") || msg.contains("not login")) {
                IMClient.getIns().invalidateSession();
                EventBus.getDefault().post(new IMSignalInfo(1));
            } else if (msg.contains("<stream:stream")) {
                // 开流成功
                mOpenStream = true;
                // Signal 2 tells listeners that sending is now possible.
                EventBus.getDefault().post(new IMSignalInfo(2));
            } else {
                handleCustomMsgReceived(msg);
            }
        }
    }

    /**
     * Called by IMClient. With no network it toasts and returns false. It writes only when a
     * context exists and the stream is open. With no context it asks IMClient to start, which
     * posts a run only while IMClient holds no channel.
     */
    boolean sendMessage(String msg) {
        if(!LUtils.isNetworkAvailable(IMClient.getIns().ctx)){
            ToastUtil.show(ComposeManager.mContext.getString(R.string.im_network_error1));
            LogUtil.dx("没有网络: " + msg);
            return false;
        }

        if (channelCtx != null && mOpenStream) {
            channelCtx.writeAndFlush(msg + "\n");
            LogUtil.dx("im send:" + msg);
            return true;
        }

        ToastUtil.show(ComposeManager.mContext.getString(R.string.im_network_error2));
        if(channelCtx == null){
            IMClient.getIns().start(mSid);
        }
        LogUtil.dx("im未连接: " + msg);
        return false;
    }
}
