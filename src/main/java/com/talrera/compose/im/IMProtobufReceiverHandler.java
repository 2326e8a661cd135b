package com.talrera.compose.im;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * The handler of the protobuf line (registerIM with a MessageLite prototype): the app's subclass, made by name,
 * reads the decoded messages; this line has no stream handshake, so it is open while connected.
 */
public abstract class IMProtobufReceiverHandler extends SimpleChannelInboundHandler<Object> {
    private volatile ChannelHandlerContext channelCtx;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        channelCtx = ctx;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        channelCtx = null;
        IMClient.getIns().inactiveInfo.isNoNetwork = true;
        super.channelInactive(ctx);
    }

    public boolean isOpenStream() {
        return channelCtx != null;
    }

    public boolean sendMessage(Object msg) {
        ChannelHandlerContext ctx = channelCtx;
        if (ctx == null) return false;
        ctx.writeAndFlush(msg);
        return true;
    }
}
