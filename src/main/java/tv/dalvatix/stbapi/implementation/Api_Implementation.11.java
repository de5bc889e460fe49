package tv.dalvatix.stbapi.implementation;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.MediaInfoModel;
import tv.dalvatix.stbapi.Model.MediaMovieModel;
import tv.dalvatix.stbapi.Model.MediaMusicModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api {
	
	private TaskCenter taskCenter = TaskCenter.sharedCenter();
	
	
	@Override
	public void hIG_DeletePvr(String recordName,
			final OnSuccessCallbackBlock callback) {
		// record name padded to 64 bytes
		byte[] data = new byte[0];
		// record name
		byte[] recordNameData = String.format("%s.pvr\0", recordName).getBytes();
		// The name is sent as a fixed 64-byte field: the name, then ".pvr", a terminating NUL and
		// zero padding. The resulting bytes must total 64 or fewer; for example, "abc" becomes 8
		// bytes followed by 56 zeros.
		byte[] dataRecordName = WriteDataAdditions.byteMerger(recordNameData, new byte[64-recordNameData.length]);
		data = WriteDataAdditions.byteMerger(data, dataRecordName);
		
		taskCenter.send(HIGCMD.HIG_CMD_PVR_DEL_REC, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				// The status is compared as hex text, and only all-zero bytes count as success.
				// Any other status is passed to the callback as its hex string.
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
				
				// Callbacks are posted to the UI thread, so the caller never runs on the thread
				// that delivered the reply.
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnSuccessCallback(false, error);
						}
					});
				}	
			}
		});
	};

		 
	@Override
	public void hIG_DeletePvr(String jsonString,
			final OnStringCallbackBlock callback) {
		// A missing "recordName" or malformed JSON is only printed; no request is sent and the
		// callback is never called.
		try {
			JSONObject jObject = new JSONObject(jsonString);
			// recordName
			String recordName = jObject.getString("recordName");
			
			// This JSON variant turns the boolean result into {"return":"1"} on success or
			// {"return":<hex status>} on failure.
			hIG_DeletePvr(recordName, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
					final JSONObject objects = new JSONObject();
					if (isSuccess) {
						try {
							objects.put("return", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							objects.put("return", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				 
					if(callback != null){
						Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnStringCallback(objects.toString());
							}
						});
					}
     			};
        		}); 
			
 		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void hIG_PlayMediaStart(int playPosition, String url,
			String metaData, final OnSuccessCallbackBlock callback) {
		
		// The request is a 4-byte position, then a 2-byte length and the NUL-terminated url, then
		// a 2-byte length and the NUL-terminated metadata. For example, url "ab" gives the length
		// 3 and the bytes a, b, 0.
		String urlString = String.format("%s\0", url);
		
		byte[] data = WriteDataAdditions.writeInt(new byte[0], playPosition);
		// The length written is the character count of the string including the NUL, not the
		// encoded byte count. The two differ once the url contains characters that encode to more
		// than one byte.
		data = WriteDataAdditions.writeShort(data, urlString.length());
		byte[] recordNameData = urlString.getBytes();
		data = WriteDataAdditions.byteMerger(data, recordNameData);
		
		String meta = String.format("%s\0", metaData);
		// The metadata length is taken the same way, in characters including the NUL, so the same
		// caveat applies.
		data = WriteDataAdditions.writeShort(data, meta.length());
		data = WriteDataAdditions.byteMerger(data, meta.getBytes());
		
		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_START, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				
				i += 4;
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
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
	public void hIG_PlayMediaStart(String jsonString,
			final OnStringCallbackBlock callback) {
		
		// "playPosition", "url" and "metaData" are all required. If any is absent the JSON
		// exception stops the call before anything is sent, and the callback is not invoked.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// playPosition
			int playPosition = jsonObject.getInt("playPosition");
			// url
			String url = jsonObject.getString("url");
			// metaData
			String metaData = jsonObject.getString("metaData");
			
			hIG_PlayMediaStart(playPosition, url, metaData, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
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
    			    
					if(callback != null){
						Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnStringCallback(obj.toString());
							}
						});
					}
   				  
        		};
    		});
			
 		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	 
	@Override
	public void hIG_PlayMediaStop(final OnSuccessCallbackBlock callback) {
 		// Stop, pause, resume and the get commands send no payload; only the command itself is
 		// sent.
 		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_STOP, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				 if (error.equals("00000000")) { // 成功
					 if(callback != null){
						 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								 callback.OnSuccessCallback(true, null);
								
							}
						});
					}
    				 
				}else if (callback != null){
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
	public void hIG_PlayMediaStop(final OnStringCallbackBlock callback) {
 		
		hIG_PlayMediaStop(new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String error) {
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
		    if(callback != null){  
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		               callback.OnStringCallback(obj.toString());
					}
				});
    		};
			}
    	});
	}

	 
	@Override
	public void hIG_PlayMediaPause(final OnSuccessCallbackBlock callback) {
		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_PAUSE, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				 if (error.equals("00000000")) { // 成功
					 if(callback != null){
						 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								 callback.OnSuccessCallback(true, null);
								
							}
						});
					}
    				 
				}else if (callback != null){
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
	public void hIG_PlayMediaPause(final OnStringCallbackBlock callback) {
 		hIG_PlayMediaPause(new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String error) {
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
		    if(callback != null){  
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		               callback.OnStringCallback(obj.toString());
					}
				});
    		};
			}
    	});
	}

	 
	@Override
	public void hIG_PlayMediaResume(final OnSuccessCallbackBlock callback) {
 		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_RESUME, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				
				i += 4;
				if (error.equals("00000000")) {
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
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
	public void hIG_PlayMediaResume(final OnStringCallbackBlock callback) {
 		
		hIG_PlayMediaResume(new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String error) {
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
		    if(callback != null){  
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		               callback.OnStringCallback(obj.toString());
					}
				});
    		};
			}
    	});
	}

	 
	@Override
	public void hIG_PlayMediaSetPosition(int position,
			final OnSuccessCallbackBlock callback) {
		
		// The position goes out as a single 4-byte int, and its byte order is whatever writeInt
		// uses.
		byte[] data = WriteDataAdditions.writeInt(new byte[0], position);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_SET_POS, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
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
	public void hIG_PlayMediaSetPosition(String jsonString,
			final OnStringCallbackBlock callback) {
		
		// The key here is "playPosition", the same key used by play start.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// playPosition
			int playPosition = jsonObject.getInt("playPosition");
			
			hIG_PlayMediaSetPosition(playPosition, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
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
			    if(callback != null){  
					Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
			               callback.OnStringCallback(obj.toString());
						}
					});
	    		};
   			     }
		      });
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
 	}

	 
	@Override
	public void hIG_PlayMediaGetPosition(final OnIntValueCallbackBlock callback) {
		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_GET_POS, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				
				if (error.equals("00000000")) { // 成功
					
					// On success the value is the 4-byte int that follows the status at offset 4.
					// If the reply holds only the status, how that read behaves depends on
					// readIntWithPos.
					final int playPosition = ReadDataAdditions.readIntWithPos(data, 4);
					
					if(callback != null){
						Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnIntValueCallback(true, playPosition);
							}
						});
   				 }
    			    
				}else if (callback != null){
					Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							// On failure the value reported is 0 with isSuccess false, so a caller
							// must check the flag before trusting the value.
							callback.OnIntValueCallback(false, 0);
						}
					});
				}	
			}
		});
 	}

	 
	@Override
	public void hIG_PlayMediaGetPosition(final OnStringCallbackBlock callback) {
 		
		hIG_PlayMediaGetPosition(new OnIntValueCallbackBlock() {
			
			@Override
			public void OnIntValueCallback(boolean isSuccess, int value) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("playPosition", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On failure "playPosition" holds the string "error" instead of a number,
						// so JSON consumers must handle both types.
						obj.put("playPosition", "error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        if(callback != null){
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		              callback.OnStringCallback(obj.toString());
					}
				});
    		 };
			}
		});
	}

	 
	@Override
	public void hIG_PlayMediaSetSpeed(int speed,
			final OnSuccessCallbackBlock callback) {
		 
		// The speed goes out as one 4-byte int.
		byte[] data = WriteDataAdditions.writeInt(new byte[0], speed);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_SET_SPEED, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {

				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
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
	public void hIG_PlayMediaSetSpeed(String jsonString,
			final OnStringCallbackBlock callback) {
		
		try {
 			JSONObject jsonObject = new JSONObject(jsonString);
			//   speed
			final int speed = jsonObject.getInt("speed");
			
			hIG_PlayMediaSetSpeed(speed, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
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
	        if(callback != null){
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		              callback.OnStringCallback(obj.toString());
					}
				});
   		    };
	    }
     });
			
  		} catch (JSONException e) {
			e.printStackTrace();
		}
   	}

	 
	@Override
	public void hIG_PlayMediaGetSpeed(final OnIntValueCallbackBlock callback) {
 		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_GET_SPEED, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000")) { // 成功
					
					// The speed reply uses the same layout as position: a status followed by a
					// 4-byte int at offset 4.
					final int speed = ReadDataAdditions.readIntWithPos(data, 4);
					
					if(callback != null){
 					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnIntValueCallback(true, speed);
							}
						});
  				 }
    			    
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnIntValueCallback(false, 0);
						}
					});
				}	
			}
		});
 	}

	 
	@Override
	public void hIG_PlayMediaGetSpeed(final OnStringCallbackBlock callback) {
		
		hIG_PlayMediaGetSpeed(new OnIntValueCallbackBlock() {
			
			@Override
			public void OnIntValueCallback(boolean isSuccess, int value) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("speed", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On failure "speed" is the string "error", mirroring the position getter.
						obj.put("speed", "error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        if(callback != null){
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		              callback.OnStringCallback(obj.toString());
					}
				});
  		  };
			} 
		});
	}

	  
	@Override
	public void hIG_GetMediaInfo(final OnMediaInfoCallbackBlock callback) {
		 
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_GET_INFO, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;

				if (error.equals("00000000")) { // 成功
					
				// Layout after the 4-byte status is one type byte at offset 4. For a movie it
				// continues with duration (2), codec (1), width (2), height (2), an audio byte
				// count (2) and then the tracks, so the first track starts at offset 14.
				final MediaInfoModel info = new MediaInfoModel();
				// mediaType
				info.infoType = ReadDataAdditions.readCharWithPos(data, i);
				i += 1;
				
				MediaMovieModel movie = new MediaMovieModel();
				MediaMusicModel music = new MediaMusicModel();
				// After the status and the 1-byte type come the type-specific fields. Type 0 is a
				// movie and any other value is music; the model that does not apply is set to null
				// before being stored in info.
				if (info.infoType == 0) { // movie: video info followed by audio tracks
						music = null;
						movie.duration = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						movie.videoCodec = ReadDataAdditions.readCharWithPos(data, i);
						i += 1;
						
						movie.videoWidth = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						movie.videoHeight = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						
						int audioSize = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						
						// The audio block is bounded by the declared byte count and by the real
						// reply length, whichever is smaller. A count larger than the data
						// therefore cannot make the loop read past the end.
						int length = Math.min(i + audioSize, data.length);
						// Each audio entry is 5 bytes: 1 id, 1 codec and a 3-byte language code.
						// For example, audioSize 10 yields two entries, and any partial trailing
						// entry of fewer than 5 bytes is skipped.
						while (i + 5 <= length) {
							AudioModel audio = new AudioModel();
							audio.audioID = ReadDataAdditions.readCharWithPos(data, i); // audioID
							i += 1;
							audio.audioCodec = ReadDataAdditions.readByteWithPos(data, i); // audioCodec
							i += 1;
							byte[] languageCodeData = ReadDataAdditions.subBytes(data, i, 3); // languageCode
							String languageCode = ReadDataAdditions.byteToUTF8String(languageCodeData);
							// The language code is lower-cased so its case matches regardless of
							// how the device sends it.
							audio.languageCode = languageCode.toLowerCase();
							i += 3;
							
							movie.getAudioArr().add(audio);
						}
					}else { // music: duration and tag fields
						movie = null;
						music.duration = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						// The music tags are fixed-width fields of 30, 30, 30 and 8 bytes after
						// the 2-byte duration. Together with the status and type byte that makes a
						// 105-byte reply, and the fields must be read in this order.
						byte[] titleData = ReadDataAdditions.subBytes(data, i, 30); //title
						String title = ReadDataAdditions.byteToUTF8String(titleData);
						music.title = title;
						i += 30;
						byte[] albumData = ReadDataAdditions.subBytes(data, i, 30); // album
						String album = ReadDataAdditions.byteToUTF8String(albumData);
						music.album = album;
						i += 30;
						byte[] artistData = ReadDataAdditions.subBytes(data, i, 30); // artist
						String artist = ReadDataAdditions.byteToUTF8String(artistData);
						music.artist = artist;
						i += 30;
						byte[] yearData = ReadDataAdditions.subBytes(data, i, 8); // year
						String year = ReadDataAdditions.byteToUTF8String(yearData);
						music.year = year;
						i += 8;
					}
					  
					info.movie = movie;
					info.music = music;
					
					if(callback != null){
  					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
							  callback.OnMediaInfoCallback(true, info);
							}
						});
   				 }
   				
				}else {
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
							  // On a non-zero status the callback receives null instead of a
							  // partly filled model.
							  callback.OnMediaInfoCallback(false, null);
							}
						});
     				
   				 }
  				}	
			}
		});
	}   	
}
