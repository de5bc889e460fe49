package tv.dalvatix.stbapi.Socket.UDPSocket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.dalvatix.stbapi.Additions.ReadDataAdditions;

/**
 * Process-wide UDP endpoint on one bound port. Receives arrive on one thread and sends run on a
 * pool.
 */
public class UDPSocket {

    private static final String TAG = "UDPSocket";
    /**
     * 线程池数量
     */
    private static final int POOL_SIZE = 5;

    /**
     * data缓冲池大小
     */
    private static final int BUFFER_LENGTH = 1024;

    /**
     * Datagrams longer than 1024 bytes are cut off at the buffer size.
     */
    private byte[] receiveByte = new byte[BUFFER_LENGTH];
    /**
     * 线程池
     */
    private ExecutorService mThreadPool;

    private Thread receiveThread;
    private boolean isThreadRunning = false;
    private DatagramSocket socket;
    private DatagramPacket receivePacket;

    private int port;

    private UDPSocketDelegate delegate;


    /**
     * 初始化实例
     */
    private static final UDPSocket ourInstance = new UDPSocket();

    /**
     * 获取实例
     */
    public static UDPSocket getInstance() {
        return ourInstance;
    }


    private UDPSocket() {
        //获取CPU核心数量
        int cpuNumbers = Runtime.getRuntime().availableProcessors();
        // Example: 4 cores × 5 gives 20 send threads.
        mThreadPool = Executors.newFixedThreadPool(cpuNumbers * POOL_SIZE);
    }

    /**
     * 绑定端口
     */
    public void bindToPort(int port) {
        this.port = port;
        startUDPSocket();
    }

    public void setDelegate(UDPSocketDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * 关闭
     */
    public void close() {
        stopUDPSocket();
    }


    /**
     * 开启UDPSocket
     */
    private void startUDPSocket() {
        // Binding twice is a no-op, so a later bindToPort with a new port has no effect until
        // close.
        if (socket != null) return;
        try {
            socket = new DatagramSocket(port);
            if (receivePacket == null) {
                receivePacket = new DatagramPacket(receiveByte, BUFFER_LENGTH);
            }
            //开启UDPSocket监听线程
            startSocketThread();

        } catch (SocketException e) {
            e.printStackTrace();
            // The delegate must already be set, or this throws a NullPointerException.
            delegate.didNotConnect();
        }
    }

    /**
     * 启动receiveThread监听线程
     */
    private void startSocketThread() {
        // The thread keeps the socket it is started for: after close and a new bindToPort the
        // field holds another one.
        final DatagramSocket current = socket;
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveMessage(current);
            }
        });
        isThreadRunning = true;
        receiveThread.start();
    }


    /**
     * 接收消息
     */
    private void receiveMessage(DatagramSocket current) {
        while (isThreadRunning) {
            // Read once, as stopUDPSocket may clear it from another thread.
            DatagramPacket packet = receivePacket;
            try {
                //接收数据
                if (packet != null) {
                    // Blocks until a datagram arrives. Closing the socket from stopUDPSocket makes
                    // it throw, which ends the loop.
                    current.receive(packet);
                }
            } catch (IOException e) {
                // A receive error on the open socket closes it, and socketDidClose fires; a
                // socket that stopUDPSocket closed is left alone.
                if (!current.isClosed()) {
                    stopUDPSocket();
                }
                e.printStackTrace();
                return;
            }

            if (packet != null && packet.getData() != null && packet.getLength() > 0 && packet.getData().length > 0) {
                //取前length位作为数据
                byte[] data = ReadDataAdditions.subBytes(packet.getData(), 0, packet.getLength());
                delegate.didReceiveData(data);
            }
            if (packet != null) {
                // receive shrinks the packet length to the last datagram, so it is reset to accept
                // a full buffer next time.
                packet.setLength(BUFFER_LENGTH);
            }
        }
    }


    /**
     * 关闭UDPSocket
     */
    private void stopUDPSocket() {
        //关闭receiveThread
        isThreadRunning = false;
        // Cleared before the socket closes; the receive loop reads it once per round, so a round
        // under way keeps its own packet.
        receivePacket = null;
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        //释放socket
        if (socket != null) {
            socket.close();
            socket = null;
        }
        delegate.socketDidClose();
    }

    public void send(final byte[] data, final String host, final int port) {
        //创建socket
        if (socket == null) {
            // When unbound, this binds locally to the destination port given here.
            bindToPort(port);
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建目标的ip地址
                    InetAddress targetAddress = InetAddress.getByName(host);
                    //创建数据包、包括发送的数据info、发送的数据大小、目标的ip地址、目标接受程序的端口号
                    DatagramPacket packet = new DatagramPacket(data, data.length, targetAddress, port);
                    // Read once when the task runs, so a close in between reports "socket is
                    // null" or a send error instead of sending.
                    DatagramSocket current = socket;
                    if (current != null) {
                        current.send(packet);
                        delegate.didSendData();
                    } else {
                        delegate.didNotSendData("socket is null");
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    delegate.didNotSendData(e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    delegate.didNotSendData(e.toString());
                }
            }
        });
    }

}
