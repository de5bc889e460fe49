/*
 * Callbacks for a TCP client's connect, write outcome, received bytes, and disconnect with a
 * reason message.
 */
package tv.dalvatix.stbapi.Socket.TCPSocket;

public interface TCPSocketDelegate {
    void didConnect();
    /**
     * 发送数据成功
     */
    void didWriteData();
    /**
     * 发送数据失败
     */
    void didWriteDataError(String msg);
    /**
     * 接收数据
     */
    void didReadData(byte[] data);

    /**
     * 断开连接
     */
    void didDisconnect(String msg);
}
