package tv.dalvatix.stbapi.implementation;
import android.util.Log;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.FileModel;
import tv.dalvatix.stbapi.Model.MediaInfoModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api
{
	
	private TaskCenter taskCenter = TaskCenter.sharedCenter();
	
	@Override
	public void hIG_GetMediaInfo(final Api.OnStringCallbackBlock callback)
	{
		// This adapts the typed media-info result to JSON. Nested music, movie and audio objects
		// are stored as JSON strings rather than nested objects, and a missing part becomes "{}".
		hIG_GetMediaInfo(new Api.OnMediaInfoCallbackBlock()
		{
			
			@Override
			public void OnMediaInfoCallback(boolean isSuccess, final MediaInfoModel model)
			{
				
				final JSONObject obj = new JSONObject();
				if (isSuccess == true)
				{
					JSONObject movie = null;
					JSONObject music = null;
					try
					{
						movie = new JSONObject();
						music = new JSONObject();
						if (model.music != null)
						{
							music.put("duration", model.music.duration);
							music.put("title", model.music.title);
							music.put("album", model.music.album);
							music.put("artist", model.music.artist);
							music.put("year", model.music.year);
						}
						
						if (model.movie != null)
						{
							
							movie.put("duration", model.movie.duration);
							
							movie.put("videoCodec", model.movie.videoCodec);
							movie.put("videoWidth", model.movie.videoWidth);
							movie.put("videoHeight", model.movie.videoHeight);
							JSONArray jsonArray = new JSONArray();
							
							// This assumes audioArr is non-null whenever movie is present.
							for (AudioModel audio : model.movie.audioArr)
							{
								JSONObject audioObj = new JSONObject();
								audioObj.put("languageCode", audio.languageCode);
								audioObj.put("audioType", audio.audioType);
								audioObj.put("audioCodec", audio.audioCodec);
								audioObj.put("soundtrack", audio.soundtrack);
								audioObj.put("pID", audio.pID);
								audioObj.put("audioID", audio.audioID);
								audioObj.put("languageIndex", audio.languageIndex);
								audioObj.put("languageArr", audio.languageArr);
								jsonArray.put(audioObj);
							}
							movie.put("audioArr", jsonArray.toString());
						}
						
						obj.put("infoType", model.infoType);
						obj.put("music", music.toString());
						obj.put("movie", movie.toString());
						
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// On failure, only a "return" key with the value "error" is sent.
						obj.put("return", "error");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnStringCallback(obj.toString());
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_SetMediaAudio(int audioID, final OnSuccessCallbackBlock callback)
	{
		byte[] data = new byte[0];
		// The audio ID is written as a single char-sized field, so only its low-order value is
		// carried.
		data = WriteDataAdditions.writeChar(data, audioID);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_SET_AUDIO, data, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				// Replies shorter than the 4-byte error code are dropped silently, so the callback
				// is never invoked for them.
				if (data.length < 4)
				{
					return;
				}
				int i = 0;
				String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				// The first 4 bytes are an error code compared as hex text. Only all-zero counts
				// as success, and any other value is passed back as that hex string.
				if (error.equals("00000000"))
				{
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSuccessCallback(true, null);
							}
						});
						
					}
				}
				else if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnSuccessCallback(false, error);
						}
					});
					
				}
				
			}
		});
	}
	
	@Override
	public void hIG_SetMediaAudio(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing or non-integer "audioID" throws JSONException before anything is sent, and
			// the callback is never called.
			hIG_SetMediaAudio(jsonObject.getInt("audioID"), new OnSuccessCallbackBlock()
			{
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, final String error)
				{
					final JSONObject obj = new JSONObject();
					if (isSuccess == true)
					{
						try
						{
							obj.put("return", "1");
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							// On failure, "return" carries the device's hex error code. On success
							// it carries "1".
							obj.put("return", error);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnStringCallback(obj.toString());
								
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void hIG_GetMediaAudio(final OnIntValueCallbackBlock callback)
	{
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_GET_AUDIO, null, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				if (data.length < 4)
				{
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				
				if (error.equals("00000000"))
				{
					// On success, the audio ID is the single byte right after the 4-byte error
					// code.
					if (data.length < 5)
					{
						return;
					}
					final int audioID = ReadDataAdditions.readCharWithPos(data, 4);
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnIntValueCallback(true, audioID);
							}
						});
						
					}
				}
				else if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnIntValueCallback(false, 0);
							
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_GetMediaAudio(final OnStringCallbackBlock callback)
	{
		hIG_GetMediaAudio(new OnIntValueCallbackBlock()
		{
			
			@Override
			public void OnIntValueCallback(boolean isSuccess, int value)
			{
				final JSONObject obj = new JSONObject();
				if (isSuccess == true)
				{
					try
					{
						obj.put("audioID", value);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// On failure, audioID holds the text "error" instead of a number, so
						// readers must check its type.
						obj.put("audioID", "error");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnStringCallback(obj.toString());
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_ReadMusicDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList musicArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						musicArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						// The file fileType 0 is always kept regardless of name. Other files are
						// kept when their lowercased name ends in one of these suffixes. "ogg" has
						// no dot, so any name ending in those letters matches.
						String[] suffixArr =
						{ ".mp3", ".flac", ".wma", ".wav", ".aac", ".ape", ".m4a", "ogg" };
						// This loop has no break, so a name matching two suffixes would be added
						// twice.
						for (String str : suffixArr)
						{
							if (fileName.endsWith(str) == true)
							{
								musicArr.add(file);
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(musicArr);
						}
					});
					
				}
				
			}
		});
	}
	
	@Override
	public void hIG_ReadMusicDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			// A missing "dir_path" ends the call with only a logged exception and no callback.
			hIG_ReadMusicDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList<FileModel> arrTemp = new ArrayList<FileModel>();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					if (callback != null)
					{
						try
						{
							// This is called directly on the thread that runs the filtered
							// callback. The photo, movie and media variants post through
							// Run.onUiAsync instead.
							callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
						} catch (java.lang.InstantiationException e)
						{
							e.printStackTrace();
						} catch (IllegalAccessException e)
						{
							e.printStackTrace();
						}
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void hIG_ReadPhotoDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList musicArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						musicArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						String[] suffix =
						{ ".jpg", ".bmp", ".png", ".gif", ".jpeg", ".tif" };
						// Same rule as the music filter: fileType 0 is always kept, and other
						// files are matched by lowercased suffix.
						for (String str : suffix)
						{
							if (fileName.endsWith(str) == true)
							{
								musicArr.add(file);
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(musicArr);
						}
					});
				}
				
			}
		});
	}
	
	@Override
	public void hIG_ReadPhotoDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			hIG_ReadPhotoDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList arrTemp = new ArrayList();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								try
								{
									callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
								} catch (java.lang.InstantiationException e)
								{
									e.printStackTrace();
								} catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void hIG_ReadMovieDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList movieArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						movieArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						String[] suffix =
						{ ".mp4", ".flv", ".divx", ".avi", ".m2ts", ".tp", ".ts", ".wmv", ".3gp", ".vob", ".mkv", ".mov" };
						for (String str : suffix)
						{
							if (fileName.endsWith(str) == true)
							{
								movieArr.add(file);
								// ".m2ts" also ends with ".ts"; add each file once
								break;
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(movieArr);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void hIG_ReadMovieDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			hIG_ReadMovieDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList arrTemp = new ArrayList();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					if (callback != null)
					{
						
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								try
								{
									callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
								} catch (java.lang.InstantiationException e)
								{
									e.printStackTrace();
								} catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}
								
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void hIG_ReadMediaDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList mediaArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						mediaArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						String[] suffix =
						{ ".mp3", ".flac", ".wma", ".wav", ".aac", ".ape", ".m4a", "ogg", ".jpg", ".bmp", ".png", ".gif", ".jpeg", ".tif", ".mp4", ".flv", ".divx", ".avi", ".m2ts", ".tp", ".ts", ".wmv", ".3gp", ".vob", ".mkv", ".mov" };
						for (String str : suffix)
						{
							if (fileName.endsWith(str) == true)
							{
								mediaArr.add(file);
								// ".m2ts" also ends with ".ts"; add each file once
								break;
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(mediaArr);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void hIG_ReadMediaDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			hIG_ReadMediaDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList arrTemp = new ArrayList();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								try
								{
									callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
								} catch (java.lang.InstantiationException e)
								{
									e.printStackTrace();
								} catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void hIG_STBStandby()
	{
		long duration = -1;
		
		byte[] data = new byte[0];
		// -1 is sent as a 4-byte int duration field.
		data = WriteDataAdditions.writeInt(data, (int) duration);
		taskCenter.send(HIGCMD.HIG_CMD_STB_STANDBY, data, null);
		
	}
	
	@Override
	public void hIG_GetSTBStatus(final OnSTBStatusCallbackBlock callback)
	{
		taskCenter.send(HIGCMD.HIG_CMD_STB_GET_STATUS, null, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				if (data.length < 4)
				{
					return;
				}
				final
				String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
				
				if (error.equals("00000000") == true)
				{
					// A success reply needs 4 error bytes, 4 time bytes, 1 status byte, 2 lCN
					// bytes and 2 infoSize bytes, which is 13 in total, before any field is read.
					if (data.length < 13)
					{
						return;
					}
					// 本地时间
					int i = 4;
					int time = ReadDataAdditions.readIntWithPos(data, i);
					i += 4;
					// 现在工作状态
					int status = ReadDataAdditions.readCharWithPos(data, i);
					i += 1;
					final ArrayList statuses = new ArrayList();
					// Each status bit maps to one name, and several can be set at once. For
					// example, status 0x05 yields PLAY_MEDIA and PVR_RECORD.
					if ((status & 0x01) == 0x01)
					{
						statuses.add("PLAY_MEDIA");
					}
					if ((status & 0x02) == 0x02)
					{
						statuses.add("PLAY_DVB");
					}
					if ((status & 0x04) == 0x04)
					{
						statuses.add("PVR_RECORD");
					}
					if ((status & 0x08) == 0x08)
					{
						statuses.add("PVR_PLAYBACK");
					}
					if ((status & 0x10) == 0x10)
					{
						statuses.add("PLAY_PAUSE");
					}
					if ((status & 0x20) == 0x20)
					{
						statuses.add("TIME_SHIFT");
					}
					if ((status & 0x40) == 0x40)
					{
						statuses.add("ACTIVE_STANDBY");
					}
					int lCN = ReadDataAdditions.readShortWithPos(data, i);
					i += 2;
					int infoSize = ReadDataAdditions.readShortWithPos(data, i);
					i += 2;
					// infoSize comes from the packet, so it is checked against the bytes left
					// after the 13-byte header. A negative or oversized length drops the whole
					// response instead of reading past the end.
					if (infoSize < 0 || infoSize > data.length - i)
					{
						return;
					}
					String infoName = "";
					if (infoSize != 0)
					{
						byte[] infoData = ReadDataAdditions.subBytes(data, i, infoSize);
						infoName = ReadDataAdditions.byteToUTF8String(infoData);
					}
					
					if (callback != null)
					{
						final String finalInfoName = infoName;
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSTBStatusCallback(true, statuses, lCN, finalInfoName);
								
							}
						});
					}
					// A local time of 0 reported by the box triggers a time set after the status
					// callback has been queued. A failure is only logged and is not reported to
					// the caller.
					if (time == 0)
					{
						// 设置时间
						hIG_SetSTBTime(new OnSuccessCallbackBlock()
						{
							
							@Override
							public void OnSuccessCallback(Boolean isSuccess, String error)
							{
								if (isSuccess == false)
								{
									Log.i("Error", error);
								}
							}
						});
					}
				}
				else
				{
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSTBStatusCallback(false, null, 0, null);
							}
						});
					}
				}
			}
		});
		
	}
	
	@Override
	public void hIG_GetSTBStatus(final OnStringCallbackBlock callback)
	{
		hIG_GetSTBStatus(new OnSTBStatusCallbackBlock()
		{
			
			@Override
			public void OnSTBStatusCallback(boolean isSuccess, ArrayList status, int lCN, String infoName)
			{
				final
				JSONObject jObject = new JSONObject();
				if (isSuccess == true)
				{
					try
					{
						jObject.put("return", "1");
						jObject.put("statuses", status);
						// lCN is sent as decimal text, not as a JSON number.
						jObject.put("lCN", String.format("%d", lCN));
						jObject.put("infoName", infoName);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// On failure, "return" is "0" and no other keys are present.
						jObject.put("return", "0");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							try
							{
								callback.OnStringCallback(JsonUtil.getJSONString(jObject));
							} catch (java.lang.InstantiationException e)
							{
								e.printStackTrace();
							} catch (IllegalAccessException e)
							{
								e.printStackTrace();
							}
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_MediaDownloadStart(String destinationPath, String url, final OnSuccessCallbackBlock callback)
	{
		byte[] data = new byte[0];
		// The path field is fixed at 1024 bytes: the path plus a trailing NUL, then zero padding.
		// A path whose encoded length exceeds 1024 bytes makes the padding size negative and
		// throws NegativeArraySizeException before anything is sent.
		String path = String.format("%s\0", destinationPath);
		byte[] dataTemp = path.getBytes();
		// With a 10-byte path (including its NUL), 1014 zero bytes are appended, so the field is
		// always exactly 1024 bytes long.
		byte[] dataDirPath = WriteDataAdditions.byteMerger(dataTemp, new byte[1024 - dataTemp.length]);
		data = WriteDataAdditions.byteMerger(data, dataDirPath);
		
		String urlString = String.format("%s\0", url);
		
		// The length prefix is the char count of the URL plus its NUL, written as a short before
		// the UTF-8 bytes. It matches the byte count only when every character encodes to one
		// byte.
		data = WriteDataAdditions.writeShort(data, urlString.length());
		data = WriteDataAdditions.writeUTF8(data, urlString);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_DL_START, data, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				if (data.length < 4)
				{
					return;
				}
				int i = 0;
				String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000"))
				{
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSuccessCallback(true, null);
							}
						});
						
					}
				}
				else if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnSuccessCallback(false, error);
						}
					});
					
				}
			}
		});
		
	}
	
	@Override
	public void hIG_MediaDownloadStart(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			// Both "destination_path" and "url" are required. If either is missing, nothing is
			// sent and the callback never fires.
			String destinationPath = jsonObject.getString("destination_path");
			String url = jsonObject.getString("url");
			hIG_MediaDownloadStart(destinationPath, url, new OnSuccessCallbackBlock()
			{
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, final String error)
				{
					final
					JSONObject obj = new JSONObject();
					if (isSuccess == true)
					{
						try
						{
							obj.put("return", "1");
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							obj.put("return", error);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnStringCallback(obj.toString());
								
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
}
