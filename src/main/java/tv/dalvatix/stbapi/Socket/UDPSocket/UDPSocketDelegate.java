package tv.dalvatix.stbapi.Socket.UDPSocket;

/**
 * Called from the receive thread and from pool threads.
 */
public interface UDPSocketDelegate {
    /**
     * 发送数据成功
     */
    void didSendData();

    /**
     * 发送数据失败
     *
     * @param errString 失败的原因
     */
    void didNotSendData(String errString);

    /**
     * 连接失败
     */
    void didNotConnect();

    /**
     * Socket关闭
     */
    void socketDidClose();

    /**
     * 接收到数据
     *
     * @param data 数据
     */
    void didReceiveData(byte[] data);
}
