/*
 * Wraps the shared UDP socket in a single instance that forwards bind, send and close calls to it
 * and receives its events as the delegate. Incoming datagrams are checked against a fixed frame
 * layout, and only matching frames are handed to one registered callback. Send and connect
 * failures are only logged.
 */
package tv.dalvatix.stbapi.implementation;

import android.util.Log;

import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Socket.UDPSocket.UDPSocket;
import tv.dalvatix.stbapi.Socket.UDPSocket.UDPSocketDelegate;

public class UDPBuild implements UDPSocketDelegate {
    //单例
    private UDPSocket socket = UDPSocket.getInstance();
    private static final UDPBuild ourInstance = new UDPBuild();
    public static UDPBuild sharedManager() {
        return ourInstance;
    }

    private UDPBuild() {
        // The socket field initializer runs before this body, so the socket is set when the
        // instance registers itself to receive all of its events.
        socket.setDelegate(this);
    }

    //绑定
    public void udpBind(int port) {
        socket.bindToPort(port);
    }

    //发送
    public void udpSend(byte[] data, String host, int port) {
        socket.send(data, host, port);
    }

    //连接关闭
    public void closeConnected() {
        socket.close();
    }

    @Override
    public void didSendData() {

    }

    @Override
    public void didNotSendData(String error) {
        Log.d(TAG, "发送信息失败");
    }

    @Override
    public void didNotConnect() {
        Log.d(TAG, "连接失败");
    }

    @Override
    public void socketDidClose() {

    }

    @Override
    public void didReceiveData(byte[] data) {
        //验证返回数据106字节
        if (data.length == 106) {
            //校验返回数据 前4个字节
            int tag = ReadDataAdditions.readIntWithPos(data, 0);
            // Frames of the wrong size, tag or declared length are dropped silently.
            if (tag == 0x5AA5A55A) {
                //读取返回数据 第5至8个字节
                int length = ReadDataAdditions.readIntWithPos(data, 4);
                //校验返回数据长度
                if (length == 98) {
                    //回调返回数据 去掉 tag 和 len 位
                    byte[] payload = ReadDataAdditions.subBytes(data, 8, 98);
                    // Without a registered callback, a valid frame is discarded.
                    if (udpReceiveCallback != null) {
                        udpReceiveCallback.OnParserComplete(payload);
                    }
                }
            }
        }

    }

    //回调
    public interface OnUDPReceiveCallbackBlock {
        void OnParserComplete(byte[] bytes);
    }

    //保留回调函数
    private OnUDPReceiveCallbackBlock udpReceiveCallback;

    /**
     * Only one callback is kept, so a later call replaces the earlier one, and passing null stops
     * delivery.
     */
    public void setUdpReceiveCallback(OnUDPReceiveCallbackBlock callback) {
        udpReceiveCallback = callback;
    }

    //删除回调函数
    private void removeCallback() {
        udpReceiveCallback = null;
    }

    private static final String TAG = "UDPBuild";

}
