package tv.dalvatix.stbapi.implementation;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.DateUtil;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.BookListModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.RecordModel;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api {
    private TaskCenter taskCenter = TaskCenter.sharedCenter();
    public STBInfo currentSTBInfo;

    @Override
    public void hIG_STBWlanAP(String jsonString,
                              final OnStringCallbackBlock callback) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            String ssid = obj.getString("SSID");
            String password = obj.getString("Password");
            hIG_STBWlanAP(ssid, password, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", errorStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hIG_SetPvrBookList(final 				ArrayList<BookListModel> bookList,
                                   final OnSuccessCallbackBlock callback) {
        if (bookList.size() > 10) {
            if (callback != null) {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        callback.OnSuccessCallback(false,
                                String.format("The maximum number is 10"));
                    }
                });
            }
        }

        byte[] payloadData = new byte[0];
        for (int i = 0; i < bookList.size(); i++) {
            BookListModel bookListModel = bookList.get(i);

            RecordModel model = bookListModel.record;
            payloadData = WriteDataAdditions.writeShort(payloadData, model.lCN);
            long l = model.startTime.getTime() / 1000;

            payloadData = WriteDataAdditions.writeInt(payloadData, new Long(l).intValue());
            payloadData = WriteDataAdditions.writeInt(payloadData, model.duration);
            payloadData = WriteDataAdditions.writeByte(payloadData, model.recordMode);
            byte[] tempData = String.format("%s.pvr\0", model.recordName).getBytes();
            byte[] comStrByte = new byte[64 - tempData.length];
            byte[] data1 = WriteDataAdditions.byteMerger(tempData, comStrByte);
            payloadData = WriteDataAdditions.byteMerger(payloadData, data1);
            String metaDataStr = String.format("%s\0", bookListModel.metaData);
            payloadData = WriteDataAdditions.writeInt(payloadData, metaDataStr.length());
            payloadData = WriteDataAdditions.byteMerger(payloadData, metaDataStr.getBytes());
        }

        byte[] payload = new byte[0];
        payload = WriteDataAdditions.writeInt(payload, payloadData.length);
        payload = WriteDataAdditions.byteMerger(payload, payloadData);
        taskCenter.send(HIGCMD.HIG_CMD_PVR_SET_BOOK_LIST, payload,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }

                        int startIndex = 0;

                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, startIndex, 4));
                        startIndex += 4;
                        if (errorStr.equals("00000000")) {

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(true, null);
                                    }
                                });
                            }
                        } else {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(false, errorStr);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_SetPvrBookList(String jsonString,
                                   final OnStringCallbackBlock callback) {
        JSONArray obj = null;
        try {
            obj = new JSONArray(jsonString);
            ArrayList<BookListModel> bookList = new ArrayList<>();
            for (int i = 0; i < obj.length(); i++) {
                JSONObject jsonObject = obj.getJSONObject(i);
                BookListModel model = BookListModel.initWithJsonString(jsonObject.toString());
                bookList.add(model);
            }
            hIG_SetPvrBookList(bookList, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", errorStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hIG_GetPvrBookList(final OnArrayCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_GET_BOOK_LIST, null,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }

                        int startIndex = 0;

                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, startIndex, 4));
                        startIndex += 4;
                        if (errorStr.equals("00000000")) {
                            int bookListSize = 0;
                            if (responseData.length - startIndex >= 4) {
                                bookListSize = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                            }
                            startIndex += 4;
                            int endIndex = startIndex + Math.max(0, Math.min(bookListSize, responseData.length - startIndex));

                            final ArrayList bookList = new ArrayList();
                            while (startIndex < endIndex) {
                                if (endIndex - startIndex < 2 + 4 + 4 + 1 + 64 + 4) {
                                    break;
                                }
                                BookListModel book = new BookListModel();
                                RecordModel record = new RecordModel();

                                record.lCN = ReadDataAdditions.readShortWithPos(responseData, startIndex);
                                startIndex += 2;

                                long date = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                                record.startTime = DateUtil.longToDate(date);
                                startIndex += 4;

                                record.duration = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                                startIndex += 4;

                                record.recordMode = ReadDataAdditions.readCharWithPos(responseData, startIndex);
                                startIndex += 1;


                                byte[] recordNameData = ReadDataAdditions.subBytes(responseData, startIndex, 64);
                                String name = ReadDataAdditions.byteToUTF8String(recordNameData);
                                String str = name.substring(0,name.length() - 4);

                                record.recordName = str;

                                startIndex += 64;

                                book.record = record;

                                int metaDataLength = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                                startIndex += 4;
                                if (metaDataLength < 0 || metaDataLength > endIndex - startIndex) {
                                    break;
                                }

                                byte[] metaDatadData = ReadDataAdditions.subBytes(responseData, startIndex, metaDataLength);
                                String metaDataString = ReadDataAdditions.byteToUTF8String(metaDatadData);
                                book.metaData = metaDataString;
                                startIndex += metaDataLength;

                                bookList.add(book);
                            }

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnArrayCallback(bookList);
                                    }
                                });
                            }

                        } else {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnArrayCallback(new ArrayList());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_GetPvrBookListInJson(final OnStringCallbackBlock callback) {
        hIG_GetPvrBookList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList array) {
                try {
                    final String jsonStr = JsonUtil.getJSONString(array);
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(jsonStr);
                            }
                        });
                    }

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void hIG_AddPvrBooKList(final BookListModel bookList,
                                   final OnSuccessCallbackBlock callback) {
        hIG_GetPvrBookList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arr) {
                if (arr.size() == 0) {
                    arr.add(bookList);
                    hIG_SetPvrBookList(arr, new OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(isSuccess, errorStr);
                                    }
                                });
                            }
                        }
                    });
                }
                else if (arr.size() == 10) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, "Book list has a maximum of 10, has been reached.");
                            }
                        });
                    }
                } else {
                    Boolean isSet = true;
                    Date startTime = bookList.record.startTime;
                    long current = startTime.getTime() / 1000;
                    for (BookListModel bList : (ArrayList<BookListModel>)arr) {
                        Date startTime1 = bList.record.startTime;
                        long start = startTime1.getTime() / 1000;
                        long end = start + bList.record.duration;
                        if (end >= current && start <= current) {
                            isSet = false;
                        }
                    }
                    if (isSet) {
                        arr.add(bookList);
                        hIG_SetPvrBookList(arr, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                                if (callback != null) {
                                    Run.onUiAsync(new Action() {
                                        @Override
                                        public void call() {
                                            callback.OnSuccessCallback(isSuccess, errorStr);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    else {
                        if (callback != null) {
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnSuccessCallback(false, "The current book time conflicts with the existing book time.");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void hIG_AddPvrBooKList(String jsonString,
                                   final OnStringCallbackBlock callback) {
        BookListModel model = BookListModel.initWithJsonString(jsonString);
        hIG_AddPvrBooKList(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        obj.put("return", errorStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_DeletePvrBook(final BookListModel bookList,
                                  final OnSuccessCallbackBlock callback) {
        hIG_GetPvrBookList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arr) {
                Boolean isExist = false;
                int index = 0;
                for (BookListModel book : (ArrayList<BookListModel>)arr) {
                    if (book.record.recordName.equals(bookList.record.recordName)) {
                        isExist = true;
                        index = arr.indexOf(book);
                    }
                }
                if (isExist) {
                    arr.remove(index);
                    hIG_SetPvrBookList(arr, new OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(isSuccess, errorStr);
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, "The book doesn‘t exist in the list");
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_DeletePvrBook(String jsonString,
                                  final OnStringCallbackBlock callback) {
        BookListModel model = BookListModel.initWithJsonString(jsonString);
        hIG_DeletePvrBook(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        obj.put("return", errorStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_STBSetPushAVStreamWithEnable(Boolean enable, final
    OnSuccessStringCallbackBlock callback) {
        int protoEnable;
        if (enable) {
            protoEnable = 1;
        } else {
            protoEnable = 0;
        }
        byte[] payload = new byte[0];
        byte[] data = WriteDataAdditions.writeChar(payload, protoEnable);
        taskCenter.send(HIGCMD.HIG_CMD_STB_SET_PUSH_AV, data,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }

                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, 0, 4));
                        if (errorStr.equals("00000000")) {
                            final String string = String.format("http://%s:8090/live.ts", currentSTBInfo.iPAddress);

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessStringCallback(true, string, null);
                                    }
                                });
                            }
                        }
                        else {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessStringCallback(false,null,errorStr);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_STBSetPushAVStreamWithEnable(String jsonString,
                                                 final OnStringCallbackBlock callback) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            int enable = obj.getInt("enable");
            boolean temp ;
            if (enable == 1) {
                temp = true;
            }
            else {
                temp = false;
            }

            hIG_STBSetPushAVStreamWithEnable(temp, new OnSuccessStringCallbackBlock() {
                @Override
                public void OnSuccessStringCallback(Boolean isSuccess, String string, String
                        errorStr) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                            obj.put("url", string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", errorStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hIG_STBUpgradeSoftware(int softwareVersion, String imagePath) {
        byte[] payloadData = new byte[0];
        byte[] data1 = WriteDataAdditions.writeInt(payloadData, softwareVersion);
        byte[] strByte = imagePath.getBytes();
        byte[] comStrByte = new byte[1024-strByte.length];
        byte[] data2 = WriteDataAdditions.byteMerger(strByte, comStrByte);
        payloadData = WriteDataAdditions.byteMerger(data1, data2);
        taskCenter.send(HIGCMD.HIG_CMD_STB_UPGRADE_SW, payloadData,null);
    }

    @Override
    public void hIG_STBUpgradeSoftware(String jsonString) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            int softwareVersion = obj.getInt("softwareVersion");
            String imagePath = obj.getString("imagePath");
            hIG_STBUpgradeSoftware(softwareVersion, imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hIG_switchCodeStream(final Boolean isSwitch,
                                     final OnSuccessCallbackBlock callback) {
        int isSwitchInt ;
        if (isSwitch) {
            isSwitchInt = 1;
        }
        else {
            isSwitchInt = 0;
        }
        byte[] payloadData = new byte[0];
        byte[] data = WriteDataAdditions.writeByte(payloadData, isSwitchInt);
        taskCenter.send(HIGCMD.HIG_CMD_ZAP_SET_TS_SOURCE, data,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }
                        int startIndex = 0;
                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, startIndex, 4));
                        startIndex += 4;
                        if (errorStr.equals("00000000")) {

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(true, null);
                                    }
                                });
                            }
                        } else {

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(false, errorStr);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_PlayVideo(String contentType, final String contentID,
                              final OnSuccessCallbackBlock callback) {
        contentType = contentType.toLowerCase();
        if (contentType.equals("channel")) {
            hIG_GetZapServiceList(new OnArrayCallbackBlock() {
                @Override
                public void OnArrayCallback(ArrayList array) {
                    Boolean isExist = false;
                    for (DatabaseServiceModel model : (ArrayList<DatabaseServiceModel>)array) {
                        if (model.serviceName.equals(contentID)) {
                            isExist = true;
                            hIG_SetZap(model.lCN, new OnSuccessCallbackBlock() {
                                @Override
                                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                                    if (callback != null) {
                                        Run.onUiAsync(new Action() {
                                            @Override
                                            public void call() {
                                                callback.OnSuccessCallback(isSuccess, errorStr);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    if (!isExist) {
                        if (callback != null) {
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnSuccessCallback(false, "The content ID was not found.");
                                }
                            });
                        }
                    }
                }
            });
        }
        else if (contentType.equals("series") || contentType.equals("episode") || contentType.equals("standalone")) {
            hIG_PlayMediaStart(0, contentID, "", new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(isSuccess, errorStr);
                            }
                        });
                    }
                }
            });
        }
        else {
            if (callback != null) {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        callback.OnSuccessCallback(false, String.format("There is no such type of %s.", contentID));
                    }
                });
            }
        }
    }

    @Override
    public void hIG_PlayVideo(String jsonString, final OnStringCallbackBlock
            callback) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            hIG_PlayVideo(obj.getString("content_type"), obj.getString("content_id"), new
                    OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                            JSONObject obj = new JSONObject();
                            if (isSuccess) {
                                try {
                                    obj.put("return", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                try {
                                    obj.put("return", errorStr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnStringCallback(obj.toString());
                                    }
                                });
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
