package tv.dalvatix.stbapi.implementation;

import java.io.InputStream;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

import tv.dalvatix.stbapi.Additions.DataVerify;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.DatabaseTransponderModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api {
  private TaskCenter taskCenter = TaskCenter.sharedCenter();
  private ReadDataAdditions readDataAdditions;
  public DatabaseModel currentDatabaseModel;
  private ArrayList serviceList;
  private InputStream xmlPath;
  /**
   * hIG_SetDataBase:设置数据库
   *
   * @param databaseModel 设置数据库参数
   * @param callback      接口处理结果
   */
  @Override
  public void hIG_SetDataBase(DatabaseModel databaseModel, final OnSuccessCallbackBlock callback) {
    // Kept in a final local so the response handler can store exactly the model that was sent, and
    // only once the box accepts it.
    final DatabaseModel databaseModelRet = databaseModel;
    byte[] data = new byte[0];
    // The body is written as three passes (all satellites, then all transponders, then all
    // services), because the reader attaches each record to parents it has already parsed.
    for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.satelliteArr) {
      // Each satellite record is a tag, a declared size of 80, then the payload: 1 id + 2 angle +
      // 2 + 2 LOF + 9 single bytes + 64 name bytes = 80.
      data = WriteDataAdditions.writeInt(data, 0x12345678);
      data = WriteDataAdditions.writeInt(data, 80);
      // A satellite id above 63 aborts the whole call: nothing is sent and the callback is never
      // invoked.
      if (databaseSatelliteModel.satelliteID > 63)
        return;
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.satelliteID);
      // The angle travels in tenths of a degree. For example, 19.2 becomes 192; the cast
      // truncates, so 19.25 also becomes 192.
      int satelliteAngleTemp = (int) (databaseSatelliteModel.satelliteAngle * 10);
      data = WriteDataAdditions.writeShort(data, satelliteAngleTemp);
      data = WriteDataAdditions.writeShort(data, databaseSatelliteModel.lowLOF);
      data = WriteDataAdditions.writeShort(data, databaseSatelliteModel.highLOF);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.lNBType);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.lNBPower);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqCLevel);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqC10);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqC11);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqC12);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.uSALS);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.toneBurst);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.lNBValue);
      // The name is zero-padded to exactly 64 bytes in the platform default charset. A name longer
      // than 64 bytes makes the padding length negative, and array creation throws.
      byte[] dataTemp = databaseSatelliteModel.satelliteName.getBytes();
      byte[] dataSatelliteName = WriteDataAdditions.byteMerger(dataTemp, new byte[64 - dataTemp.length]);
      data = WriteDataAdditions.byteMerger(data, dataSatelliteName);
    }
    for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.satelliteArr) {
      for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.transponderModelArr) {
        // Each transponder record is 2 carrier + 4 frequency + 4 symbol rate + 1 polarity = 11
        // bytes.
        data = WriteDataAdditions.writeInt(data, 0x23456789);
        data = WriteDataAdditions.writeInt(data, 11);
        data = WriteDataAdditions.writeShort(data, databaseTransponderModel.carrierID);
        data = WriteDataAdditions.writeInt(data, databaseTransponderModel.frequency);
        data = WriteDataAdditions.writeInt(data, databaseTransponderModel.symbolRate);
        byte[] polarityTemp = databaseTransponderModel.polarity.getBytes();
        // Polarity must encode to at most one byte. An empty string becomes a single zero byte,
        // and anything longer throws.
        byte[] dataPolarity = WriteDataAdditions.byteMerger(polarityTemp, new byte[1 - polarityTemp.length]);
        data = WriteDataAdditions.byteMerger(data, dataPolarity);
      }

    }
    for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.satelliteArr) {
      for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.transponderModelArr) {
        for (DatabaseServiceModel databaseServiceModel : databaseTransponderModel.serviceModelArr) {
          // Each service record is six shorts (12) + type (1) + flag byte (1) + 64 name bytes =
          // 78.
          data = WriteDataAdditions.writeInt(data, 0x3456789A);
          data = WriteDataAdditions.writeInt(data, 78);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.carrierID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.serviceID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.orginalNetworkID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.transportStreamID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.lCN);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.hDLCN);
          data = WriteDataAdditions.writeByte(data, databaseServiceModel.serviceType);
          // Each flag is expected to be 0 or 1 and owns one bit; reserved fills the low bits. For
          // example, scrambled=1 and locked=1 give 0x80|0x10 = 0x90.
          int scrambledByte = databaseServiceModel.scrambled * 0x80;//1:0x80
          int invisibleByte = databaseServiceModel.invisible * 0x40;//1:0x40
          int removedByte = databaseServiceModel.removed * 0x20;//1:0x20
          int lockedByte = databaseServiceModel.locked * 0x10;//1:0x10
          int reservedByte = databaseServiceModel.reserved * 0x01;
          int temp = scrambledByte | invisibleByte | removedByte | lockedByte | reservedByte;
          data = WriteDataAdditions.writeByte(data, temp);
          // An empty or null name is replaced with "NULL" in the caller's model itself, not only
          // in the bytes sent.
          if (databaseServiceModel.serviceName == null || databaseServiceModel.serviceName.equals("")) {
            databaseServiceModel.serviceName = "NULL";
          }
          byte[] serviceNameData = databaseServiceModel.serviceName.getBytes();
          byte[] datasServiceName = WriteDataAdditions.byteMerger(serviceNameData, new byte[64 - serviceNameData.length]);
          data = WriteDataAdditions.byteMerger(data, datasServiceName);
        }
      }

    }
    // Envelope layout: marker, version, body length, body, then a CRC32 over every preceding byte,
    // so the checksum covers the header but not itself.
    byte[] sendData = new byte[0];
    sendData = WriteDataAdditions.writeInt(sendData, 0x44415441);//"DATA"
    sendData = WriteDataAdditions.writeInt(sendData, databaseModel.version);
    sendData = WriteDataAdditions.writeInt(sendData, data.length);
    sendData = WriteDataAdditions.byteMerger(sendData, data);
    // The CRC must be appended last; any write after this line would fall outside the checksum.
    sendData = WriteDataAdditions.writeInt(sendData, (int) DataVerify.CRC32Value(sendData));
    taskCenter.send(HIGCMD.HIG_CMD_DB_SET, sendData, new TaskCenter.OnResponseCallbackBlock() {
      @Override
      public void callback(byte[] data) {
        // Replies shorter than the 4-byte status word are dropped and the callback never fires.
        if (data.length < 4) {
          return;
        }
        int i = 0;
        final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
        i += 4;
        // An all-zero status word means success; any other value is passed to the callback as its
        // hex string.
        if (error.equals("00000000")) {
          // The cached model changes only on success, so a rejected write leaves the previous
          // database in place.
          currentDatabaseModel = databaseModelRet;
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnSuccessCallback(true, null);
              }
            });
          }
          return;
        }
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnSuccessCallback(false, error);
            }
          });
        }
      }
    });
  }

  @Override
  public void hIG_SetDataBase(String jsonString, final OnStringCallbackBlock callback) {
    // Wraps the model call. The result is {"return":"1"} on success, or the box's hex status as
    // "return" otherwise.
    DatabaseModel databaseModel = DatabaseModel.initWithJsonString(jsonString);
    hIG_SetDataBase(databaseModel, new OnSuccessCallbackBlock() {
      @Override
      public void OnSuccessCallback(final Boolean isSuccess, String error) {
        final JSONObject obj = new JSONObject();
        if (isSuccess) {
          try {
            obj.put("return", "1");
            if (callback != null) {
              Run.onUiAsync(new Action() {
                @Override
                public void call() {
                  callback.OnStringCallback(obj.toString());
                }
              });
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          try {
            obj.put("return", error);
            if (callback != null) {
              Run.onUiAsync(new Action() {
                @Override
                public void call() {
                  callback.OnStringCallback(obj.toString());
                }
              });
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  @Override
  public void hIG_GetDatabase(final OnDatabaseSuccessCallbackBlock callback) {
    taskCenter.send(HIGCMD.HIG_CMD_DB_GET, null, new TaskCenter.OnResponseCallbackBlock() {
      @Override
      public void callback(byte[] data) {
        // Every early return in this parser ends without calling the callback, so a malformed
        // reply produces no notification at all.
        if (data.length < 4) {
          return;
        }
        int i = 0;
        String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
        i += 4;
        if (error.equals("00000000")) {
          // The header needs 12 bytes: start tag, version and body size.
          if (data.length - i < 12) {
            return;
          }
          // start tag
          ReadDataAdditions.readIntWithPos(data, i);
          i += 4;
          final DatabaseModel databaseModel = new DatabaseModel();
          databaseModel.version = ReadDataAdditions.readIntWithPos(data, i);
          i += 4;
          int databaseSize = ReadDataAdditions.readIntWithPos(data, i);
          i += 4;
          // The declared body size must fit inside the received bytes, which bounds every later
          // section.
          if (databaseSize < 0 || databaseSize > data.length - i) {
            return;
          }
          int length = i + databaseSize;
          // The body is a sequence of sections, each with an 8-byte tag and size header, followed
          // by fixed-size records.
          while (i < length) {
            if (length - i < 8) {
              return;
            }
            int dataTag = ReadDataAdditions.readIntWithPos(data, i);
            i += 4;

            int dataSize = ReadDataAdditions.readIntWithPos(data, i);
            i += 4;
            // A section may not claim more bytes than remain in the body.
            if (dataSize < 0 || dataSize > length - i) {
              return;
            }
            if (dataTag == 0x12345678) {
              // Records are consumed by subtracting the fixed size from the section size. A size
              // that is not a multiple of the record size still reads one more whole record, which
              // the check below keeps inside the received bytes.
              while (dataSize > 0) {
                if (data.length - i < 80) {
                  return;
                }
                dataSize = dataSize - 80;
                DatabaseSatelliteModel databaseSatelliteModel = new DatabaseSatelliteModel();
                databaseSatelliteModel.satelliteID = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                int satelliteAngleInt = ReadDataAdditions.readShortWithPos(data, i);
                // Converts tenths back to degrees. For example, 192 becomes 19.2, the inverse of
                // the write path.
                databaseSatelliteModel.satelliteAngle = satelliteAngleInt / 10.0f;
                i += 2;
                databaseSatelliteModel.lowLOF = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseSatelliteModel.highLOF = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseSatelliteModel.lNBType = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.lNBPower = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqCLevel = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqC10 = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqC11 = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqC12 = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.uSALS = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.toneBurst = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.lNBValue = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                // Names occupy a fixed 64-byte field whatever their text length.
                byte[] satelliteNameData = readDataAdditions.subBytes(data, i, 0x40);
                String satelliteName = readDataAdditions.byteToUTF8String(satelliteNameData);
                databaseSatelliteModel.satelliteName = satelliteName;
                if (databaseSatelliteModel.satelliteName == null || databaseSatelliteModel.satelliteName.equals(" ")) {
                  databaseSatelliteModel.satelliteName = "NULL";
                }
                if (databaseSatelliteModel.satelliteName.endsWith("\b") || databaseSatelliteModel.satelliteName.endsWith("\\x01")) {
                  String temp = databaseSatelliteModel.satelliteName;
                  temp.substring(0, temp.length() - 1 - 1);
                  databaseSatelliteModel.satelliteName = temp;
                }

                i += 0x40;
                databaseModel.getSatelliteArr().add(databaseSatelliteModel);
              }

            } else if (dataTag == 0x23456789) {
              while (dataSize > 0) {
                if (data.length - i < 11) {
                  return;
                }
                dataSize = dataSize - 11;
                DatabaseTransponderModel databaseTransponderModel = new DatabaseTransponderModel();
                databaseTransponderModel.setCarrierID(ReadDataAdditions.readUShortWithPos(data, i));
                i += 2;
                databaseTransponderModel.frequency = ReadDataAdditions.readIntWithPos(data, i);
                i += 4;
                databaseTransponderModel.symbolRate = ReadDataAdditions.readIntWithPos(data, i);
                i += 4;
                databaseTransponderModel.polarity = readDataAdditions.byteToUTF8String(readDataAdditions.subBytes(data, i, 1));
                i++;
                // A transponder is attached only to satellites already parsed, so the satellite
                // section must come before this one.
                for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
                  if (databaseSatelliteModel.satelliteID == databaseTransponderModel.satelliteID) {
                    databaseSatelliteModel.getTransponderModelArr().add(databaseTransponderModel);
                  }
                }

              }
            } else if (dataTag == 0x3456789A) {
              while (dataSize > 0) {
                if (data.length - i < 78) {
                  return;
                }
                dataSize = dataSize - 78;
                final DatabaseServiceModel databaseServiceModel = new DatabaseServiceModel();
                databaseServiceModel.setCarrierID(ReadDataAdditions.readUShortWithPos(data, i));
                i += 2;
                databaseServiceModel.serviceID = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.orginalNetworkID = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.transportStreamID = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.lCN = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.hDLCN = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.serviceType = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                final int temp = ReadDataAdditions.readByteWithPos(data, i);
                // The flag byte is split from the high bit down, mirroring the packing in
                // hIG_SetDataBase: index 0 is 0x80 (scrambled), and indices 4..7 rebuild the low
                // four bits as reserved.
                ArrayList<String> tempArr = ReadDataAdditions.breakUpByte((byte) temp);
                databaseServiceModel.scrambled = Integer.parseInt(tempArr.get(0));
                databaseServiceModel.invisible = Integer.parseInt(tempArr.get(1));
                databaseServiceModel.removed = Integer.parseInt(tempArr.get(2));
                databaseServiceModel.locked = Integer.parseInt(tempArr.get(3));
                databaseServiceModel.reserved = Integer.parseInt(tempArr.get(4)) * 8 | Integer.parseInt(tempArr.get(5)) * 4 | Integer.parseInt(tempArr.get(6)) * 2 | Integer.parseInt(tempArr.get(7)) * 1;
                i++;
                byte[] serviceNameData = readDataAdditions.subBytes(data, i, 0x40);
                String serviceName = readDataAdditions.byteToUTF8String(serviceNameData);
                databaseServiceModel.serviceName = serviceName;
                i += 0x40;
                // Favorite is not part of the wire record, so it always starts at 0 after a read.
                databaseServiceModel.favorite = 0;
                // A service is attached by matching satellite and carrier id against transponders
                // already parsed; one with no match is dropped.
                for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
                  if (databaseSatelliteModel.satelliteID == databaseServiceModel.satelliteID) {
                    for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.getTransponderModelArr()) {
                      if (databaseTransponderModel.carrierID == databaseServiceModel.carrierID) {
                        databaseTransponderModel.getServiceModelArr().add(databaseServiceModel);
                      }
                    }
                  }
                }
              }

            } else {
              // An unknown section tag ends parsing without a callback, since its record size
              // cannot be known.
              return;
            }
          }
          // end tag
          if (data.length - i >= 4) {
            ReadDataAdditions.readIntWithPos(data, i);
          }
          i += 4;
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnDatabaseSuccessCallback(true, databaseModel);
              }
            });
          }
          return;
        }
        // A non-zero status gives false with no model.
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnDatabaseSuccessCallback(false, null);
            }
          });
        }
      }
    });
  }

  @Override
  public void hIG_GetDatabase(final OnStringCallbackBlock callback) {
    // Adapts the model result to JSON: "return" is "1" plus the model under "Database", or the
    // literal "error" on failure.
    OnDatabaseSuccessCallbackBlock OnReqSetDataBaseCallback = new OnDatabaseSuccessCallbackBlock() {
      @Override
      public void OnDatabaseSuccessCallback(boolean isSuccess, DatabaseModel databaseModel) {
        final JSONObject obj = new JSONObject();
        if (isSuccess) {
          try {
            obj.put("return", "1");
            obj.put("Database", databaseModel);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          try {
            obj.put("return", "error");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              try {
                callback.OnStringCallback(JsonUtil.getJSONString(obj));
              } catch (InstantiationException e) {
                e.printStackTrace();
              } catch (IllegalAccessException e) {
                e.printStackTrace();
              }
            }
          });
        }
      }
    };
    hIG_GetDatabase(OnReqSetDataBaseCallback);
  }

  /**
   * hIG_GetSatelliteList:获取卫星列表
   *
   * @param callback 接收卫星列表
   */
  @Override
  public void hIG_GetSatelliteList(final OnArrayCallbackBlock callback) {
    // Requires currentDatabaseModel to be set. An empty satellite list falls back to parsing
    // xmlPath instead of asking the box.
    ArrayList satellite = currentDatabaseModel.getSatelliteArr();
    if (satellite.size() > 0) {
      if (callback != null) {
        Run.onUiAsync(new Action() {
          @Override
          public void call() {
            callback.OnArrayCallback(currentDatabaseModel.getSatelliteArr());
          }
        });
      }
      return;
    } else {
      hIG_ParseXMLLast(xmlPath, new OnDatabaseModelBlock() {
        @Override
        public void OnDatabaseModelCallback(DatabaseModel databaseModel) {
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnArrayCallback(databaseModel.getSatelliteArr());
              }
            });
          }
        }
      });
    }
  }

  /**
   * hIG_GetSatelliteListInJson:Json格式获取当前卫星列表
   *
   * @param callback 接收卫星列表JSONString
   */
  @Override
  public void hIG_GetSatelliteListInJson(final OnStringCallbackBlock callback) {
    hIG_GetSatelliteList(new OnArrayCallbackBlock() {
      @Override
      public void OnArrayCallback(ArrayList satelliteArray) {
        try {
          final String jsonStr = JsonUtil.getJSONString(satelliteArray);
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

  /**
   * hIG_SetSatellite:设置卫星
   *
   * @param satelliteModel 设置卫星参数
   * @param callback       接口处理结果
   */
  @Override
  public void hIG_SetSatellite(DatabaseSatelliteModel satelliteModel, final OnSuccessCallbackBlock callback) {
    final DatabaseModel databaseModel = currentDatabaseModel;
    // satelliteID is used as a 1-based list position. The whole database is then resent, not just
    // this satellite.
    databaseModel.getSatelliteArr().set(satelliteModel.satelliteID - 1, satelliteModel);
    hIG_SetDataBase(databaseModel, new OnSuccessCallbackBlock() {
      @Override
      public void OnSuccessCallback(final Boolean isSuccess, final String error) {
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnSuccessCallback(isSuccess, error);
            }
          });
        }
      }
    });
  }

  @Override
  public void hIG_SetSatellite(String jsonString, final OnStringCallbackBlock callback) {
    // Its JSON result has the same shape as the database setter: "1" or the hex status.
    final DatabaseSatelliteModel satelliteModel = DatabaseSatelliteModel.initWithJsonString(jsonString);
    hIG_SetSatellite(satelliteModel, new OnSuccessCallbackBlock() {
      @Override
      public void OnSuccessCallback(final Boolean isSuccess, final String error) {
        final JSONObject obj = new JSONObject();
        if (isSuccess) {
          try {
            obj.put("return", "1");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          try {
            obj.put("return", error);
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

  /**
   * hIG_GetServiceList:获取当前卫星节目列表
   *  @param callback 接收节目列表
   */
  @Override
  public void hIG_GetServiceList(final OnArrayCallbackBlock callback) {

    // serviceList acts as a cache. Once filled it is returned as-is, so later database changes do
    // not appear here.
    if (getServiceList().size() > 0) {
      if (callback != null) {
        Run.onUiAsync(new Action() {
          @Override
          public void call() {
            callback.OnArrayCallback(serviceList);
          }
        });
      }
      return;
    } else {
      // With no database loaded this returns without calling the callback.
      if (currentDatabaseModel == null || currentDatabaseModel.satelliteArr.size() == 0) {
        return;
      }
      for (DatabaseSatelliteModel databaseSatelliteModel : currentDatabaseModel.getSatelliteArr()) {
        for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.getTransponderModelArr()) {
          for (DatabaseServiceModel databaseServiceModel : databaseTransponderModel.getServiceModelArr()) {
            // Services flagged as removed are left out of the list.
            if (databaseServiceModel.removed == 0) {
              serviceList.add(databaseServiceModel);
            }
          }
        }
      }
      if (callback != null) {
        Run.onUiAsync(new Action() {
          @Override
          public void call() {
            callback.OnArrayCallback(serviceList);
          }
        });
      }
      return;
    }


  }

  /**
   * hIG_GetServiceListInJson:Json格式获取当前卫星节目列表
   *
   * @param callback 接收节目列表JSONString
   */
  @Override
  public void hIG_GetServiceListInJson(final OnStringCallbackBlock callback) {
    // Serialization failures are only logged, and the callback is then not called.
    hIG_GetServiceList(new OnArrayCallbackBlock() {
      @Override
      public void OnArrayCallback(ArrayList serviceArray) {
        try {
          final String jsonStr = JsonUtil.getJSONString(serviceArray);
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
}
