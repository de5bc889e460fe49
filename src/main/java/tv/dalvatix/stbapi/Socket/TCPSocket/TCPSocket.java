package tv.dalvatix.stbapi.Socket.TCPSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Enum.HIGOFL;

/**
 * Process-wide single client connection. Delegate callbacks run on background threads, not on the
 * caller's thread.
 */
public class TCPSocket {

    private static final String TAG = "TCPSocket";

    /**
     * data缓冲池大小
     */
    private static final int BUFFER_LENGTH = 1024;

    private static final TCPSocket ourInstance = new TCPSocket();

    /**
     * 获取实例
     */
    public static TCPSocket getInstance() {
        return ourInstance;
    }

    private volatile Socket socket;
    private volatile OutputStream outputStream;
    private volatile InputStream inputStream;
    private Thread thread;


    public HIGOFL userData = HIGOFL.SOCKET_OFFLINE_SERVER;


    private TCPSocketDelegate delegate;

    private TCPSocket() {
    }


    /**
     * 连接
     */
    public void connect(final String ipAddress, final int port) {

        // Connecting and the blocking read loop share this one thread, so connect returns before
        // the connection exists.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket(ipAddress, port);
                    // A Socket created by this constructor is already connected, so the else
                    // branch only guards the state check.
                    if (isConnected()) {
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        // The delegate must be set before connect. A null delegate throws on this
                        // thread.
                        delegate.didConnect();
                        receive();
                    } else {
                        delegate.didDisconnect("连接失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    delegate.didDisconnect(e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * 是否连接-client
     */
    public boolean isConnected() {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

    /**
     * 从服务器断开
     */
    public void disconnect() {
        // Streams are closed before the socket, and the thread is interrupted last. The interrupt
        // does not unblock a read, but closing the socket does.
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }

            // Not reached if any close throws, so the delegate then gets no disconnect notice.
            delegate.didDisconnect("Disconnect");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据
     *
     * @param data 数据
     */
    public void write(final byte[] data) {

        // Each write runs on its own new thread, so the order of back-to-back writes is not
        // guaranteed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stream is read once: disconnect, or a connect still opening, may leave it
                // null.
                OutputStream out = outputStream;
                if (out != null) {
                    try {
                        out.write(data);
                        out.flush();
                        delegate.didWriteData();
                    } catch (IOException e) {
                        e.printStackTrace();
                        delegate.didWriteDataError(e.toString());
                    }
                } else {
                    delegate.didWriteDataError("Socket is null.");
                }
            }
        }).start();

    }


    /**
     * 接收数据(client)
     */
    private void receive() {
        Socket current = socket;
        // isConnected stays true after the peer closes, so end of stream or a read error ends the
        // loop.
        while (isConnected()) {
            byte[] bt = new byte[BUFFER_LENGTH];
            int length;
            try {
                // Read once, as disconnect may clear it from another thread.
                InputStream in = inputStream;
                if (in != null) {
                    length = in.read(bt);
                    // end of stream: the peer closed the connection
                    if (length < 0) {
                        break;
                    }
                    // Every read is passed on, short ones too: one read may hold part of a message
                    // or several messages, since TCP keeps no message boundaries.
                    if (length > 0) {
                        //取前length位作为数据
                        byte[] bytes = ReadDataAdditions.subBytes(bt, 0, length);
                        delegate.didReadData(bytes);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        // The peer closed or reset this connection, which disconnect has not closed: close it and
        // tell the delegate.
        if (current != null && current == socket && !current.isClosed()) {
            disconnect();
        }
    }

    public void setDelegate(TCPSocketDelegate delegate) {
        this.delegate = delegate;
    }
}
