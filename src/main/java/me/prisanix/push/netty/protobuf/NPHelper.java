/*
 * Keeps one TLS connection to a push server through Netty, exchanging length-prefixed protobuf
 * CommonMessage envelopes. connect builds a bootstrap whose pipeline ends in InHandler, and once
 * the channel is active the client logs in. The login reply starts a ping cycle that runs as
 * messages on a main-looper Handler. Each ping arms a 30 s reconnect watchdog, and each ping reply
 * cancels it and schedules the next ping 15 s later. Server pushes are rebroadcast to the app as
 * intents. A failed connect or a drop the client did not request leads to a reconnect, and
 * isCustomDisconnect tells the two kinds of drop apart.
 */
package me.prisanix.push.netty.protobuf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.protobuf.ByteString;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.ssl.SslHandler;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import me.prisanix.protocol.protobuf.Common;
import me.prisanix.protocol.protobuf.CommonPushProtobuf;
import me.prisanix.push.ConnectHelper;
import me.prisanix.push.SSL;

/**
 * Implements Handler.Callback so the delayed reconnect and ping messages come back to
 * handleMessage on the main thread.
 */
public class NPHelper extends ConnectHelper implements Handler.Callback {
    private static final String TAG = "cx-" + NPHelper.class.getSimpleName();

    //重连
    private static final int MSG_RECONNECT = 0x01;
    //心跳
    private static final int MSG_PING_BACK = 0x02;

    /**
     * Bound to the main looper, so timers fire on the main thread while the InHandler callbacks
     * run on Netty event-loop threads.
     */
    private Handler osHandler;

    private Channel activeChannel;
    private int retryTime = 0;
    /**
     * One event-loop group is shared by every reconnect and is shut down only in release.
     */
    private NioEventLoopGroup workGroup;

    public NPHelper(Context ctx) {
        super(ctx);

        workGroup = new NioEventLoopGroup();
        osHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Reconnects with the token stored by the last connect(String) call.
     */
    public void connect() {
        connect(userToken);
    }

    @Override
    public synchronized void connect(String userToken) {

        Log.d(TAG, "host:" + host + ",port:" + port);

        // Closing the old channel first sets isCustomDisconnect, so its channelInactive does not
        // queue a second reconnect.
        if (null != activeChannel) {
            close();
        }

        this.userToken = userToken;

        Bootstrap b = new Bootstrap();
        b.group(workGroup);
        b.channel(NioSocketChannel.class);
        b.option(ChannelOption.SO_KEEPALIVE, true);
        b.handler(new Initializer());

        // The connect is asynchronous: a success surfaces later as channelActive, and a failure is
        // retried after 30 s.
        b.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (!future.isSuccess()) {
                    Log.e(TAG, future.cause().toString());
                    osHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 30 * 1000);
                }
            }
        });
    }

    @Override
    public void close() {
        // Set before disconnecting so channelInactive sees it and skips the reconnect;
        // channelActive clears it again on the next connection.
        isCustomDisconnect.set(true);
        activeChannel.disconnect();

        activeChannel.close();
    }

    @Override
    public void release() {
        // Pending reconnect and ping timers would otherwise connect again after the release.
        osHandler.removeCallbacksAndMessages(null);
        if (null != activeChannel) {
            close();
        }
        workGroup.shutdownGracefully();
    }

    @Override
    public void send(Object msg) {
    }

    private void login() {
        Common.ClientInfo.Builder b = Common.ClientInfo.newBuilder();
        b.setAppToken(appToken);
        b.setAppPassword(appPassword);
        b.setToken(userToken);

        // 10002: client info (login)
        activeChannel.writeAndFlush(packageMsg(10002, b.build().toByteString()));
    }

    /**
     * The reply echoes the client timestamp, and messageReceived uses it to measure round-trip
     * time.
     */
    private void pingback() {
        Common.SimpleNTP.Builder b = Common.SimpleNTP.newBuilder();
        b.setClientSentTimestamp(System.currentTimeMillis());
        b.setServerReceiveTimestamp(0L);
        b.setServerSentTimestamp(0L);
        // 10001: simple NTP (ping)
        activeChannel.writeAndFlush(packageMsg(10001, b.build().toByteString()));

        // reconnect unless the ping reply arrives in time
        osHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 30 * 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECONNECT:
                // Clearing queued copies of the same message first keeps at most one pending timer
                // of each kind. Returning true stops Handler from running its own handleMessage.
                osHandler.removeMessages(MSG_RECONNECT);
                connect();
                break;
            case MSG_PING_BACK:
                osHandler.removeMessages(MSG_PING_BACK);
                pingback();
                break;
        }
        return true;
    }

    private class Initializer extends ChannelInitializer<SocketChannel> {

        @Override
        protected void initChannel(SocketChannel channel) throws Exception {
            ChannelPipeline p = channel.pipeline();
            // Runs once for each new channel, so the certificate asset is reopened on every
            // reconnect.
            InputStream stream = mContext.getAssets().open(certFilename);
            // Added first so TLS wraps every frame. Outbound data goes ProtobufEncoder, then the
            // varint length prefix, then ssl; inbound data takes the reverse path to InHandler.
            // For example, a 300-byte message gets a 2-byte varint prefix.
            p.addFirst("ssl", new SslHandler(SSL.getSslEngine(stream, certPassword)));
            p.addLast("frameEncoder", new ProtobufVarint32LengthFieldPrepender());
            p.addLast("frameDecoder", new ProtobufVarint32FrameDecoder());

            p.addLast("protobufEncoder", new ProtobufEncoder());
            p.addLast("commonDecoder", new ProtobufDecoder(Common.CommonMessage.getDefaultInstance()));

            p.addLast("myHandler", new InHandler());
        }
    }

    /**
     * Atomic because close writes it on the caller's thread and the event loop reads it.
     */
    private AtomicBoolean isCustomDisconnect = new AtomicBoolean(false);

    private class InHandler extends SimpleChannelInboundHandler<Common.CommonMessage> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            Log.i(TAG, "连接成功");
            activeChannel = ctx.channel();
            isCustomDisconnect.set(false);
            login();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            Log.w(TAG, "连接断开");
            // Cancels pending pings and watchdogs so nothing is written to the dead channel before
            // reconnecting.
            osHandler.removeMessages(MSG_PING_BACK);
            osHandler.removeMessages(MSG_RECONNECT);
            if (!isCustomDisconnect.get()) {
                osHandler.sendEmptyMessage(MSG_RECONNECT);
            }
        }

        @Override
        protected void messageReceived(ChannelHandlerContext ctx, Common.CommonMessage msg) throws Exception {
            switch (msg.getType()) {
                case 10002://登录回复
                    // A login reply triggers the first ping at once.
                    osHandler.sendEmptyMessage(MSG_PING_BACK);
                    break;
                case 10001://ping back
                    // A reply in time cancels the watchdog. Delay is now minus the echoed send
                    // time, so a ping sent at 1000 ms and answered at 1080 ms logs 80 ms.
                    osHandler.removeMessages(MSG_RECONNECT);
                    Common.SimpleNTP ntp = Common.SimpleNTP.parseFrom(msg.getContent());
                    long dt = System.currentTimeMillis() - ntp.getClientSentTimestamp();
                    osHandler.sendEmptyMessageDelayed(MSG_PING_BACK, 15 * 1000);

                    Log.i(TAG, "延迟：" + dt + " ms");

                    break;
                case 30002://server push
                    CommonPushProtobuf.PushMessage push = CommonPushProtobuf.PushMessage.parseFrom(msg.getContent());
                    // The action string contains appToken and setPackage limits delivery to this
                    // app; origin carries the raw push bytes.
                    Intent intent = new Intent("me.prisanix.push.broadcast." + appToken);
                    intent.setPackage(mContext.getPackageName());

                    intent.putExtra("type", push.getType().getNumber());
                    intent.putExtra("title", push.getTitle());
                    intent.putExtra("content", push.getContent());
                    intent.putExtra("data", push.getData());
                    intent.putExtra("origin", msg.getContent().toByteArray());

                    mContext.sendBroadcast(intent);
                    break;
            }
        }
    }

    /**
     * Wraps a type code and a serialized payload in the CommonMessage envelope that the pipeline's
     * encoder expects.
     */
    public static Common.CommonMessage packageMsg(int type, ByteString data) {
        Common.CommonMessage.Builder b = Common.CommonMessage.newBuilder();
        b.setType(type);
        b.setContent(data);

        return b.build();
    }
}
