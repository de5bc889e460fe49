/*
 * Keeps one client for a set-top box on the shared TCP socket: it frames commands, sends them one
 * at a time from a queue, and hands each reply to the callbacks registered for its command type. A
 * frame is the tag 0x5AA5A55A, a length, then the type and payload. For every command but CONNECT,
 * the type and payload are AES-encrypted with the session key from keyGeneration. The head of
 * taskQueue is written only while the send state is NONE or RECEIVERED, and each parsed reply
 * other than STB_NOTIFY and CONNECT_LOST pops it and writes the next. didReadData reassembles
 * frames from reads that split or join them, and a five-second heartbeat started by the first
 * CONNECT reply cuts the socket off after three ticks with no read.
 */
package tv.dalvatix.stbapi.implementation;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.dalvatix.stbapi.Additions.AES;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Enum.HIGSS;
import tv.dalvatix.stbapi.Enum.HIGTSS;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.Model.TaskReceiverInfo;
import tv.dalvatix.stbapi.Network.NetworkInformation;
import tv.dalvatix.stbapi.Enum.HIGOFL;
import tv.dalvatix.stbapi.Socket.TCPSocket.TCPSocket;
import tv.dalvatix.stbapi.Socket.TCPSocket.TCPSocketDelegate;

public class TaskCenter implements TCPSocketDelegate{

    /**
     * Built when the class loads; the private constructor makes it the delegate of the TCPSocket
     * instance, so socket events arrive here.
     */
    private static final TaskCenter ourInstance = new TaskCenter();
    private static final int BUFFER_LENGTH = 1024;
    private static final String TAG = "TaskCenter";

    private TCPSocket socket;
    private String ipAddress;
    private int port;

    private HIGSS hIGSSType;
    private HIGTSS hIGTSSType;

    /**
     * Maps each HIGCMD int value to an ArrayList of TaskReceiverInfo; registerTask adds to these
     * lists and dispatchTaskData reads and trims them.
     */
    private Map receivers;
    public String userName;
    public STBInfo stbInfo;

    /**
     * Set when a CONNECT frame is built; the next complete frame parsed clears it and is taken as
     * plain text instead of being decrypted.
     */
    private Boolean isSendConnect;
    /**
     * False while a connection is an automatic one (reconnect timer or re-login), so didConnect
     * skips connectedCallback once and sets it back to true.
     */
    private Boolean isReturnConnect;
    /**
     * connectTimer drives heartbeatFunc every 5 s once a CONNECT reply is dispatched;
     * reconnectTimer drives reconnectServer every 1 s after an unexpected disconnect; closeTimer
     * cancels both.
     */
    private Timer connectTimer, reconnectTimer;

    /**
     * Holds the read being parsed and, between reads, the start of a frame whose rest has not
     * arrived yet.
     */
    private byte[] storedBuffer;
    /**
     * storedBufferLength is the pending frame's header length (0 when nothing is pending, -1 when
     * even its header is cut); storedBufferCurrentLength is how many bytes of it, header included,
     * are held.
     */
    private int storedBufferLength, storedBufferCurrentLength;
    private String reconnectError;
    /**
     * 16-byte AES key; null until keyGeneration runs, and while null send drops every command but
     * CONNECT.
     */
    private byte[] sessionKey;
    /**
     * Seconds since the epoch, set when didDisconnect builds a CONNECT payload; keyGeneration
     * folds it into the key.
     */
    public long utc;

    private int reconnectCount;
    /**
     * Framed packets ready to write; index 0 is the one in flight, removed by removeTaskType when
     * its reply is parsed.
     */
    private ArrayList<byte[]> taskQueue;

    private OnServerConnectedCallbackBlock connectedCallback;
    private OnServerDisconnectedCallbackBlock disconnectedCallback;

    /**
     * Gates the private connect(), so after cutOffSocket neither queued sends nor reconnectServer
     * reopen the socket until the public connect is called.
     */
    public boolean allowConnect;

    public static TaskCenter sharedCenter() {
        return ourInstance;
    }

    private TaskCenter() {
        socket = TCPSocket.getInstance();
        socket.setDelegate(this);

        initReceivers();
        storedBuffer = new byte[BUFFER_LENGTH];
        reconnectCount = 0;
        allowConnect = true;
        isSendConnect = false;
        // True so the first connection's didConnect calls connectedCallback.
        isReturnConnect = true;
    }

    /**
     * One empty list per HIGCMD value, so registerTask finds a list for any type.
     */
    private void initReceivers() {
        receivers = new HashMap<>();
        HIGCMD[] typeArray = HIGCMD.values();

        for (HIGCMD type:typeArray) {
            receivers.put(type.getValue(), new ArrayList<TaskReceiverInfo>());
        }
    }

    // -:functions
    public void connect(String ipAddress, int port) {
        // The address is kept so the private connect() can reopen the same endpoint later.
        socket.connect(ipAddress, port);
        this.ipAddress = ipAddress;
        this.port = port;
        allowConnect = true;
    }

    public boolean isConnected () {
        return socket.isConnected();
    }

    /**
     * Used by send when the socket is down and by reconnectServer; does nothing once cutOffSocket
     * has cleared allowConnect.
     */
    private void connect() {
        if (allowConnect)
            connect(ipAddress, port);
    }

    /**
     * The OFFLINE_USER mark tells didDisconnect not to reconnect, and timers, queued frames and
     * the send state are reset so a later connect starts from an empty queue; isReturnConnect is
     * set so the next didConnect reports itself.
     */
    public void cutOffSocket() {
        socket.userData = HIGOFL.SOCKET_OFFLINE_USER;

        closeTimer();
        socket.disconnect();
        getTaskQueue().clear();

        hIGSSType = HIGSS.HIG_SEND_STATUS_NONE;
        allowConnect = false;
        isReturnConnect = true;
    }

    /**
     * Unlike cutOffSocket it leaves userData and allowConnect alone, so didDisconnect handles the
     * close by its error code and may reconnect.
     */
    public void disconnect() {
        if (socket.isConnected())
            socket.disconnect();
    }

    /**
     * Marking the state SENT holds sendTasksInQueue back until a reply sets RECEIVERED.
     */
    private void send(byte[] data) {
        socket.write(data);
        hIGSSType = HIGSS.HIG_SEND_STATUS_SENT;
    }

    public void send(HIGCMD type, byte[] data, OnResponseCallbackBlock callback) {
        send(type, data, callback, true);
    }

    // Locked with didReadData: a task queued while the reader thread removes the answered one is
    // otherwise lost, and the queue stalls.
    private synchronized void send(HIGCMD type, byte[] data, OnResponseCallbackBlock callback, Boolean isRemoveWhenComplete) {
        registerTask(type, callback, isRemoveWhenComplete);
        send(type, data);
    }

    // Locked with didReadData, which walks and trims the same receiver lists on the reader thread.
    public synchronized void registerTask(HIGCMD type, OnResponseCallbackBlock callback, Boolean isRemoveWhenComplete) {
        TaskReceiverInfo info = new TaskReceiverInfo();
        info.hIGCMDType = type;
        info.callback = callback;
        info.isRemoveWhenComplete = isRemoveWhenComplete;

        // Several receivers may wait on one type; dispatchTaskData calls them in the order they
        // were added.
        ArrayList<TaskReceiverInfo> array = (ArrayList) receivers.get(type.getValue());
        array.add(info);
    }

    private void send(HIGCMD type, byte[] data) {

        byte[] sendData = new byte[0];
        // A null payload is sent as empty, giving a frame that carries just the type.
        if (data == null) {
            data = new byte[0];
        }

        // packet header: magic tag, then payload length
        sendData = WriteDataAdditions.sharedManager().writeInt(sendData, 0x5AA5A55A);

        // encrypt
        if (type == HIGCMD.HIG_CMD_CONNECT) {
            // In the clear, the length counts the type int too: a 68-byte payload (4 utc bytes and
            // 64 name bytes) gives length 72 and an 80-byte frame.
            sendData = WriteDataAdditions.sharedManager().writeInt(sendData, data.length + 4);
            sendData = WriteDataAdditions.sharedManager().writeInt(sendData, type.getValue());
            sendData = WriteDataAdditions.sharedManager().byteMerger(sendData, data);
            isSendConnect = true;
        } else {
            // Without a key the command is neither queued nor written.
            if (sessionKey == null)
                return;

            byte[] encryptionData = new byte[0];
            encryptionData = WriteDataAdditions.sharedManager().writeInt(encryptionData, type.getValue());
            encryptionData = WriteDataAdditions.sharedManager().byteMerger(encryptionData, data);

            // Type and payload are encrypted together, so the header length is the cipher text's
            // length and the type is not readable on the wire.
            byte[] encrypt = AES.CheckAesEncryptData(encryptionData, sessionKey);
            sendData = WriteDataAdditions.sharedManager().writeInt(sendData, encrypt.length);
            sendData = WriteDataAdditions.sharedManager().byteMerger(sendData, encrypt);
        }

        if (socket.isConnected()) {

            // Standby empties the queue and writes at once, without waiting for the reply to an
            // earlier frame.
            if (type == HIGCMD.HIG_CMD_STB_STANDBY) {
                getTaskQueue().clear();
                send(sendData);
            } else {
                getTaskQueue().add(sendData);
                sendTasksInQueue();
            }
        } else {
            // CONNECT goes to the front so didConnect writes it before anything queued earlier;
            // other frames keep their order.
            if (type == HIGCMD.HIG_CMD_CONNECT)
                getTaskQueue().add(0, sendData);
            else
                getTaskQueue().add(sendData);

            // When the socket opens, didConnect flushes the queue head.
            connect();
        }
    }

    /**
     * Parses one socket read. A read starting with the tag is a whole frame, the start of one, or
     * several frames; a read without it only extends the frame pending in storedBufferLength, and
     * is otherwise dropped. Each reply parsed dispatches its payload and, through removeTaskType
     * or resendTaskType, lets the next queued frame go out.
     */
    private void performDidReadData(byte[] data) {
        // a read shorter than a header can only be the rest of a stored frame
        int flag = data.length < 8 ? 0 : ReadDataAdditions.sharedManager().readIntWithPos(data, 0);
        if (flag == 0x5AA5A55A) {
            storedBuffer = data.clone();
            int length = ReadDataAdditions.sharedManager().readIntWithPos(data, 4);

            // Exactly one frame, e.g. a 40-byte read whose header length is 32.
            if (length == data.length - 8) {
                // The reply to a CONNECT is kept as read; other frames are decrypted only when
                // their length is a multiple of 16.
                if (isSendConnect)
                    isSendConnect = false;
                else if (length % 16 == 0) {
                    byte[] temp = ReadDataAdditions.subBytes(storedBuffer, 8, storedBuffer.length - 8);
                    // With the length already a multiple of 16 this adds nothing; it zero-pads to
                    // the AES block size.
                    while (temp.length % 16 != 0) {
                        temp = WriteDataAdditions.sharedManager().writeByte(temp, 0);
                    }

                    byte[] result = AES.CheckAesDecryptData(temp, sessionKey);
                    byte[] resultData = WriteDataAdditions.sharedManager().byteMerger(new byte[0], ReadDataAdditions.subBytes(storedBuffer, 0, 8));
                    resultData = WriteDataAdditions.sharedManager().byteMerger(resultData, result);
                    // storedBuffer now holds the original 8-byte header followed by the plain
                    // text, so the type sits at offset 8.
                    storedBuffer = resultData.clone();
                }

                HIGCMD type = HIGCMD.getType(ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, 8));

                // The payload is the header length minus the 4 type bytes, taken from offset 12.
                byte[] packData = ReadDataAdditions.subBytes(storedBuffer, 12, length - 4);
                dispatchTaskData(type, packData);
                removeTaskType(type);

                storedBufferLength = 0;
                storedBufferCurrentLength = 0;
            }

            else if (storedBuffer.length < 12 || length > storedBuffer.length - 8) {
                // A read of 8 to 11 bytes whose length does not match holds no type to dispatch,
                // so the in-flight frame is sent again.
                if (storedBuffer.length < 12)
                    resendTaskType();

                else if (length > storedBuffer.length - 8) {
                    // Only the start of a longer frame: header length 40 with a 24-byte read
                    // stores 40 and 24 and waits for more.
                    storedBufferLength = length;
                    storedBufferCurrentLength = storedBuffer.length;
                }

            } else if (storedBuffer.length >= 12 && length < storedBuffer.length) {

                // Several frames in one read: i walks them header by header.
                int i = 0;
                while (i < storedBuffer.length) {
                    // A frame of which this read holds only the start is kept until its rest
                    // arrives (its length -1 while its header is cut too).
                    if (storedBuffer.length - i < 8 || ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, i + 4) > storedBuffer.length - i - 8) {
                        storedBuffer = ReadDataAdditions.subBytes(storedBuffer, i, storedBuffer.length - i);
                        storedBufferLength = storedBuffer.length < 8 ? -1 : ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, 4);
                        storedBufferCurrentLength = storedBuffer.length;
                        break;
                    }
                    flag = ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, i);
                    i += 4;
                    if (flag == 0x5AA5A55A) {
                        int len = ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, i);
                        i += 4;
                        if (isSendConnect)
                            isSendConnect = false;
                        else if (len % 16 == 0) {
                            // This frame's own bytes, from i, are decrypted in place, and the frames after it are kept;
                            // the connection-lost notice comes in clear.
                            byte[] temp = ReadDataAdditions.subBytes(storedBuffer, i, len);
                            while (temp.length % 16 != 0) {
                                temp = WriteDataAdditions.sharedManager().writeByte(temp, 0);
                            }

                            byte[] result = AES.CheckAesDecryptData(temp, sessionKey);
                            byte[] resultData = WriteDataAdditions.sharedManager().byteMerger(new byte[0], ReadDataAdditions.subBytes(storedBuffer, 0, i));
                            resultData = WriteDataAdditions.sharedManager().byteMerger(resultData, result);
                            storedBuffer = WriteDataAdditions.sharedManager().byteMerger(resultData, ReadDataAdditions.subBytes(storedBuffer, i + len, storedBuffer.length - i - len));
                        }

                        HIGCMD type = HIGCMD.getType(ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, i));
                        i += 4;
                        if (len <= data.length - 8) {
                            byte[] packData = ReadDataAdditions.subBytes(storedBuffer, i, len - 4);
                            i += len - 4;
                            dispatchTaskData(type, packData);

                            // Notices arrive without a request, so they neither pop the queue nor
                            // reset the pending counters.
                            if (type != HIGCMD.HIG_CMD_STB_NOTIFY && type != HIGCMD.HIG_CMD_CONNECT_LOST) {
                                removeTaskType(type);
                                storedBufferLength = 0;
                                storedBufferCurrentLength = 0;
                            }
                        } else {
                            // A frame that claims more than the read holds is not dispatched; the
                            // queue head is written again.
                            resendTaskType();
                            break;
                        }
                    } else {
                        // Bytes where a tag should be stop the walk and resend the queue head.
                        resendTaskType();
                        break;
                    }
                }
            }
        } else if (storedBufferLength != 0 && storedBufferCurrentLength != 0) {
            // A continuation is appended to the stored start of the frame.
            storedBuffer = WriteDataAdditions.sharedManager().byteMerger(storedBuffer, data);
            // Complete when the bytes held plus this read, minus the 8 header bytes, equal the
            // header length: with 40 and 24 stored, a 24-byte read gives 24 + 24 - 8 = 40.
            if (storedBufferLength == storedBufferCurrentLength + data.length - 8) {
                int flag2 = ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, 0);
                if (flag2 == 0x5AA5A55A){
                    int length2 = ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, 4);
                    if (length2 == storedBuffer.length - 8) {
                        if (isSendConnect)
                            isSendConnect = false;
                        else if (length2 % 16 == 0) {
                            byte[] temp = ReadDataAdditions.subBytes(storedBuffer, 8, storedBuffer.length - 8);
                            while (temp.length % 16 != 0) {
                                temp = WriteDataAdditions.sharedManager().writeByte(temp, 0);
                            }

                            byte[] result = AES.CheckAesDecryptData(temp, sessionKey);
                            byte[] resultData = WriteDataAdditions.sharedManager().byteMerger(new byte[0], ReadDataAdditions.subBytes(storedBuffer, 0, 8));
                            resultData = WriteDataAdditions.sharedManager().byteMerger(resultData, result);
                            storedBuffer = resultData.clone();
                        }

                        HIGCMD type = HIGCMD.getType(ReadDataAdditions.sharedManager().readIntWithPos(storedBuffer, 8));

                        // Here storedBufferLength is the header length, so this takes the payload
                        // without the type.
                        byte[] packData = ReadDataAdditions.subBytes(storedBuffer, 12, storedBufferLength - 4);
                        dispatchTaskData(type, packData);
                        removeTaskType(type);
                        storedBufferLength = 0;
                        storedBufferCurrentLength = 0;
                    }
                }
            } else if (storedBuffer.length > storedBufferLength + 8) {
                // The frame's rest came with more after it: all of it is read as one read.
                storedBufferLength = 0;
                storedBufferCurrentLength = 0;
                // This is also how a frame with a cut header (length -1) is finished: 5 held bytes
                // plus a 30-byte read make 35, more than -1 + 8, and the joined buffer is parsed
                // from its tag.
                performDidReadData(storedBuffer);
            } else
                storedBufferCurrentLength = storedBuffer.length;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        receivers.clear();

        closeTimer();
        socket.disconnect();
    }

    @Override
    public void didConnect() {
        Log.i(TAG, "connected");
        sethIGTSSType(HIGTSS.HIG_TSS_STATUS_CONNECTED);

        reconnectCount = 0;

        // Cancels the reconnect timer and also the heartbeat, which dispatchTaskData starts again
        // on the next CONNECT reply.
        closeTimer();

        hIGSSType = HIGSS.HIG_SEND_STATUS_NONE;
        // Send state NONE lets the queue head go out; for a re-login that is the CONNECT frame
        // placed at the front.
        sendTasksInQueue();

        if (isReturnConnect) {
            if (connectedCallback != null)
                connectedCallback.callback();
        } else {
            isReturnConnect = true;
        }
    }

    // Runs on the timer's thread: locked with didReadData and send, as it sends from the queue and
    // may dispatch and cut off.
    private synchronized void heartbeatFunc() {
        // With no read in between, ticks at 5, 10 and 15 s step CONNECTED to CONFIRM, UNDETERMINED
        // and DISCONNECTED, and the last step cuts the socket off; any read sets the state back to
        // CONNECTED.
        if (hIGTSSType == HIGTSS.HIG_TSS_STATUS_CONNECTED)
            sethIGTSSType(HIGTSS.HIG_TSS_STATUS_CONFIRM);
        else if (hIGTSSType == HIGTSS.HIG_TSS_STATUS_CONFIRM)
            sethIGTSSType(HIGTSS.HIG_TSS_STATUS_UNDETERMINED);
        else if (hIGTSSType == HIGTSS.HIG_TSS_STATUS_UNDETERMINED)
            sethIGTSSType(HIGTSS.HIG_TSS_STATUS_DISCONNECTED);

        // The heartbeat is an ordinary queued command, so it waits behind any frame in flight.
        send(HIGCMD.HIG_CMD_STB_HEARTBEAT, new byte[0], new OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                sethIGTSSType(HIGTSS.HIG_TSS_STATUS_CONNECTED);
            }
        });
    }

    @Override
    public void didWriteData() {
    }

    @Override
    public void didWriteDataError(String error) {
    }

    @Override
    public synchronized void didReadData(byte[] data) {
        sethIGTSSType(HIGTSS.HIG_TSS_STATUS_CONNECTED);
        performDidReadData(data);
    }

    @Override
    public void didDisconnect(String error) {
        Log.i(TAG, "disconnected");

        // A close caused by cutOffSocket is only acknowledged: the mark moves to OFFLINE_SERVER
        // and nothing reconnects.
        if (socket.userData == HIGOFL.SOCKET_OFFLINE_USER)
            socket.userData = HIGOFL.SOCKET_OFFLINE_SERVER;
        else {
            reconnectError = error;
            // This error code is answered by logging in again: a CONNECT payload of the current
            // utc and the user name is queued, and if the socket is down send reopens it through
            // connect().
            if (error.equals("00000007")) {
                long utc = System.currentTimeMillis() / 1000;
                byte[] data = WriteDataAdditions.sharedManager().writeInt(new byte[0], (int) utc);
                this.utc = utc;

                // cut to the 64-byte field before the character that would not fit whole, as hIG_Connect does
                byte[] userNameTemp = WriteDataAdditions.sharedManager().cutToSize(userName, 64);
                // Zero bytes pad the name to the full 64-byte field.
                byte[] dataUserName = WriteDataAdditions.sharedManager().byteMerger(userNameTemp, new byte[64 - userNameTemp.length]);
                data = WriteDataAdditions.sharedManager().byteMerger(data, dataUserName);

                send(HIGCMD.HIG_CMD_CONNECT, data);

                // The key is rebuilt after this.utc changes, because the utc is part of its input;
                // stbInfo must already have been set by setStbInfo.
                keyGeneration(stbInfo);

                // The coming connection is a re-login, so didConnect does not call
                // connectedCallback.
                isReturnConnect = false;
            } else if (error.equals("00000003")) {
                // This code is reported to SOCKET_DISCONNECT receivers and to disconnectedCallback
                // without any retry.
                dispatchTaskData(HIGCMD.HIG_CMD_SOCKET_DISCONNECT, reconnectError.getBytes());
                if (disconnectedCallback != null)
                    disconnectedCallback.callback(reconnectError);
            } else {
                // Any other code retries: one timer calls reconnectServer after 1 s and then each
                // second, until didConnect or reconnectServer closes it.
                if (reconnectTimer == null) {
                    reconnectTimer = new Timer();
                    reconnectTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            reconnectServer();
                        }
                    }, 1000, 1000);
                }
            }
        }
    }

    private void dispatchTaskData(HIGCMD type, byte[] packContent) {
        // The first CONNECT reply starts the heartbeat; later ones leave the running timer alone.
        if (type == HIGCMD.HIG_CMD_CONNECT && connectTimer == null) {
            connectTimer = new Timer();
            connectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    heartbeatFunc();
                }
            }, 5000, 5000);
        }

        ArrayList<TaskReceiverInfo> receiversOfType = (ArrayList) receivers.get(type.getValue());
        if (receiversOfType != null) {

            // Iterates over a copy, so callbacks may register tasks and one-shot receivers can be
            // removed from the live list during the loop.
            ArrayList<TaskReceiverInfo> receiversOfTypeBackup = (ArrayList) receiversOfType.clone();

            for (TaskReceiverInfo receiverInfo : receiversOfTypeBackup) {
                if (receiverInfo.hIGCMDType == type) {
                    if (receiverInfo.callback != null)
                        receiverInfo.callback.callback(packContent);

                    if (receiverInfo.isRemoveWhenComplete)
                        receiversOfType.remove(receiverInfo);
                }
            }
        }
    }

    /**
     * Notices were not requested, so only other replies pop the in-flight frame and mark the state
     * RECEIVERED; either way, the queue is then offered its next frame.
     */
    private void removeTaskType(HIGCMD type) {
        if (type != HIGCMD.HIG_CMD_STB_NOTIFY && type != HIGCMD.HIG_CMD_CONNECT_LOST) {
            if (getTaskQueue().size() > 0)
                getTaskQueue().remove(0);

            hIGSSType = HIGSS.HIG_SEND_STATUS_RECEIVERED;
        }

        sendTasksInQueue();
    }

    /**
     * Leaves the in-flight frame at the head and marks RECEIVERED, so sendTasksInQueue writes that
     * same frame again.
     */
    private void resendTaskType() {
        hIGSSType = HIGSS.HIG_SEND_STATUS_RECEIVERED;
        sendTasksInQueue();
    }

    /**
     * Writes the queue head only when no frame is awaiting a reply; after a reply, an empty queue
     * returns the state to NONE. In any other state the call does nothing.
     */
    private void sendTasksInQueue() {
        switch (hIGSSType) {
            case HIG_SEND_STATUS_NONE:
                if (getTaskQueue().size() > 0) {
                    send(getTaskQueue().get(0));
                }
                break;

            case HIG_SEND_STATUS_RECEIVERED:
                if (getTaskQueue().size() > 0) {
                    send(getTaskQueue().get(0));
                } else {
                    hIGSSType = HIGSS.HIG_SEND_STATUS_NONE;
                }
                break;

            default:
                break;
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the fields are nulled for the checks that create
     * new timers.
     */
    private void closeTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * DISCONNECTED reports the silence to SOCKET_DISCONNECT receivers and cuts the socket off;
     * CONFIRM gives the queue a chance to send.
     */
    public void sethIGTSSType(HIGTSS type) {
        hIGTSSType = type;

        if (type == HIGTSS.HIG_TSS_STATUS_DISCONNECTED) {
            try {
                dispatchTaskData(HIGCMD.HIG_CMD_SOCKET_DISCONNECT, "The set-top box has no response".getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            cutOffSocket();
        }
        else if (type == HIGTSS.HIG_TSS_STATUS_CONFIRM)
            sendTasksInQueue();
    }

    /**
     * Runs on the reconnect timer's thread. While the count is 0 to 4, each tick tries connect()
     * again as an automatic connection; at 5 the loss is reported and the socket is cut off. The
     * count is incremented after either branch, and didConnect sets it back to 0.
     */
    private void reconnectServer() {
        if (reconnectCount >= 5) {
            reconnectCount = 0;

            closeTimer();

            dispatchTaskData(HIGCMD.HIG_CMD_SOCKET_DISCONNECT, reconnectError.getBytes());
            if (disconnectedCallback != null)
                disconnectedCallback.callback(reconnectError);
            cutOffSocket();
        } else {
            isReturnConnect = false;
            connect();
        }

        reconnectCount++;
    }

    /**
     * Also derives the session key, so it must run before any command other than CONNECT is sent.
     */
    public void setStbInfo(STBInfo info) {
        stbInfo = info;
        keyGeneration(info);
    }

    /**
     * The AES key is built from the OUI and STB ID hex pairs in reverse order, the MAC bytes in
     * order, and the four-digit hardware version. The data encrypted with it is the STB ID, both
     * IPv4 addresses with their octets reversed, and the utc bytes reversed.
     */
    private void keyGeneration(STBInfo info) {
        byte[] sessionKey1 = new byte[0];

        ArrayList<String> ouiBytes = arrayWithString(info.oUI);
        for(String item : ouiBytes) {
            sessionKey1 = WriteDataAdditions.sharedManager().writeByte(sessionKey1, Integer.valueOf(item, 16));
        }
        ArrayList<String> stbIdBytes = arrayWithString(info.sTBID);
        for(String item : stbIdBytes) {
            sessionKey1 = WriteDataAdditions.sharedManager().writeByte(sessionKey1, Integer.valueOf(item, 16));
        }
        String[] arrayMac = info.macAddress.split(":");

        for (String item : arrayMac) {
            int t = Integer.valueOf(item.toLowerCase(), 16);
            sessionKey1 = WriteDataAdditions.sharedManager().writeByte(sessionKey1, t);
        }

        // The low 16 bits are written as decimal, zero-padded to four digits, then read as hex
        // pairs: 513 gives "0513", which becomes bytes 0x13 and 0x05.
        String t = String.valueOf((info.hardwareVersion) & 0xFFFF);
        StringBuilder sb = new StringBuilder(t);

        if (sb.length() < 4) {
            while (sb.length() != 4)
                sb.insert(0, "0");
        }

        t = sb.toString();
        ArrayList<String> array = arrayWithString(t);
        for (String item : array) {
            sessionKey1 = WriteDataAdditions.sharedManager().writeByte(sessionKey1, Integer.valueOf(item, 16));
        }

        byte[] data = new byte[0];

        for(String item : stbIdBytes) {
            data = WriteDataAdditions.sharedManager().writeByte(data, Integer.valueOf(item, 16));
        }

        ArrayList<String> stbIpBytes = new ArrayList<>(Arrays.asList(info.iPAddress.split("\\.")));
        Collections.reverse(stbIpBytes);
        for (String item : stbIpBytes) {
            // Converting to hex and back yields the octet itself: "192" gives "c0" and then 192.
            t = Integer.toHexString(Integer.parseInt(item));
            data = WriteDataAdditions.sharedManager().writeByte(data, Integer.valueOf(t, 16));
        }

        String phoneIp = NetworkInformation.sharedManager().getIPAddress();

        ArrayList<String> phoneIpBytes = new ArrayList<>(Arrays.asList(phoneIp.split("\\.")));
        // An address starting with 0 is replaced by the first address from getConnectedHotIP, with
        // its last octet set to 1.
        if (phoneIpBytes.get(0).equals("0")) {
            phoneIp = NetworkInformation.sharedManager().getConnectedHotIP().get(0);
            phoneIpBytes = new ArrayList<>(Arrays.asList(phoneIp.split("\\.")));
            phoneIpBytes.set(phoneIpBytes.size() - 1, "1");
        }

        Collections.reverse(phoneIpBytes);
        for (String item : phoneIpBytes) {

            t = Integer.toHexString(Integer.parseInt(item));
            data = WriteDataAdditions.sharedManager().writeByte(data, Integer.valueOf(t, 16));
        }

        // The utc int's bytes from writeInt are taken in reverse order.
        byte[] temp = WriteDataAdditions.sharedManager().writeInt(new byte[0], (int) utc);
        t = ReadDataAdditions.sharedManager().bytesToHexString(temp);
        ArrayList<String> utcBytes = arrayWithString(t);
        for (String item : utcBytes) {
            data = WriteDataAdditions.sharedManager().writeByte(data, Integer.valueOf(item, 16));
        }

        byte[] sessionKey2 = AES.CheckAesEncryptData(data, sessionKey1);
        // Only the first 16 bytes of the encryption result are kept as the key.
        sessionKey = ReadDataAdditions.sharedManager().subBytes(sessionKey2, 0, 16);
    }

    /**
     * Created on first use; shared by send, the reply path and cutOffSocket.
     */
    public ArrayList<byte[]> getTaskQueue() {
        if (taskQueue == null)
            taskQueue = new ArrayList<>();

        return taskQueue;
    }

    public void setConnectedCallback (OnServerConnectedCallbackBlock block) {
        connectedCallback = block;
    }

    public void setDisconnectedCallback (OnServerDisconnectedCallbackBlock block) {
        disconnectedCallback = block;
    }

    /**
     * Splits a hex string into two-character pieces and reverses their order: "0A1B2C" gives "2C",
     * "1B", "0A". An odd length makes substring throw on the last character.
     */
    private ArrayList<String> arrayWithString(String parm){

        ArrayList<String> array = new ArrayList<>();
        String str = parm;
        while (str.length() > 0) {
            array.add(str.substring(0, 2));
            str = str.substring(2);
        }
        Collections.reverse(array);
        return array;
    }

    // -:callback blocks
    public interface OnResponseCallbackBlock{
        /**
         * Receives the reply's payload, without the frame header and the type int.
         */
        void callback(byte[] data);
    }

    public interface OnServerConnectedCallbackBlock{
        /**
         * Called after a connection opened through connect, not after a reconnect or re-login.
         */
        void callback();
    }

    public interface OnServerDisconnectedCallbackBlock {
        /**
         * Receives the disconnect error string when retrying stops or is not attempted.
         */
        void callback(String error);
    }
}
