package tv.dalvatix.stbapi.implementation;

import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * Implements the Api settings calls on one shared ConfigureModel. Every setter changes
 * currentConfigureModel in place first and then pushes the whole model through
 * hIG_SetSTBConfigure, so a failed push leaves the in-memory value already changed. Each setting
 * has an object form (typed value plus OnSuccessCallbackBlock) and a JSON form (string in, JSON
 * string out).
 */
public class Api_Implementation implements Api{
 
    /**
     * Must be assigned before any setter runs; the setters read it directly and throw
     * NullPointerException if it is null.
     */
    public ConfigureModel currentConfigureModel;
    
  
    /*
     * countryCode
     */
    @Override
    public void hIG_SetCountry(String countryCode, final OnSuccessCallbackBlock callback){
    	// Only codes already present in countryArr are accepted, matched with equals(). Any other
    	// code, including null, goes to the "Input errors" branch without touching the model.
    	Boolean isExist = currentConfigureModel.countryArr.contains(countryCode);
    	if(isExist){
    		// This is the same object as currentConfigureModel, not a copy, so setCountryCode
    		// below changes the live model before the result of the push is known.
    		final ConfigureModel model=currentConfigureModel;
    		model.setCountryCode(countryCode);
    		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
		    			// The result is captured in final locals for the anonymous Action, which
		    			// runs later on the UI thread.
		    			final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						// The success path reports through the UI thread asynchronously. The
						// rejection path at 47 calls back synchronously on the caller's thread, so
						// callers may see either threading.
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
		    			// Runs only when a callback was given, and runs whether or not the push
		    			// succeeded. Because model is the same object, the field ends up holding
		    			// the same reference either way.
		    			currentConfigureModel=model;
					}
					
				}
			});
    	}else{
    		if(callback!=null){
    			// Reported directly, without Run.onUiAsync, unlike the audio-language setter,
    			// which posts its rejection to the UI thread.
    			callback.OnSuccessCallback(false, "Input errors");
    		}
    		
    	}
    }
    @Override
	public void hIG_SetCountry(String jsonStr, final OnStringCallbackBlock callback) {
    	try {
			// Malformed JSON, or a missing "countryCode" key, throws JSONException. It is caught
			// at 87 and only printed, so the callback is never invoked in that case.
			JSONObject jsonObject=new JSONObject(jsonStr);
			String countryCode=jsonObject.getString("countryCode");
			hIG_SetCountry(countryCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					// The JSON reply is {"return":"1"} on success. Otherwise it carries the error
					// text, for example {"return":"Input errors"} for a code not in countryArr.
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
	public String hIG_GetCountry(){
		return getCurrentConfigureModel().countryCode;
	}
    @Override
	public String hIG_GetCountryInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("countryCode", getCurrentConfigureModel().countryCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
   /*
    * countryCodeIndex
    */

   @Override
   public void hIG_SetCountryCodeIndex(int coType, final OnSuccessCallbackBlock callback){
   		// The index is stored without any range check. Whatever int the caller passes is sent
   		// as-is.
   		currentConfigureModel.setCountryCodeIndex(coType);
   		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;
					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
   }
   @Override
	public void hIG_SetCountryCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
	   try {
		JSONObject jsonObject=new JSONObject(jsonStr);
		// The cast requires the JSON value to be an integer. A quoted number such as "3", or a
		// value such as 3.0, throws ClassCastException, which the JSONException catch does not
		// handle. The audio-language and audio-description forms use getInt, which converts these
		// instead.
		int countryCodeIndex=(Integer) jsonObject.get("countryCodeIndex");
		hIG_SetCountryCodeIndex(countryCodeIndex, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				final JSONObject obj=new JSONObject();
				if(isSuccess){
					try {
    					obj.put("return", "1");
    				} catch (JSONException e1) {
    					e1.printStackTrace();
    				}
				}else{
					try {
    					obj.put("return", returnString);
    				} catch (JSONException e1) {
    					e1.printStackTrace();
    				}
				}
				if(callback!=null){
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
	public int hIG_GetCountryCodeIndex(){
		return getCurrentConfigureModel().countryCodeIndex;
	}
    @Override
	public String hIG_GetCountryCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("countryCodeIndex", getCurrentConfigureModel().countryCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    
    
	/*
	 * osdLanguageCode
	 */
	@Override
    public void hIG_SetOSDLanguage(String osdLanguageCode, final OnSuccessCallbackBlock callback){
    	// Validated against languageArr, the same list used for the subtitle and audio language
    	// setters.
    	Boolean isExist = currentConfigureModel.languageArr.contains(osdLanguageCode);
    	if(isExist){
    		// Aliases currentConfigureModel. Unlike the country and audio-language setters, the
    		// field is never reassigned afterwards.
    		final ConfigureModel model=currentConfigureModel;
    		model.setoSDLanguageCode(osdLanguageCode);
    		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
						final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						Run.onUiAsync(new Action() {
							
						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
					}
				}
			});
    	}else{
    		if(callback!=null){
    			callback.OnSuccessCallback(false, "Input errors");
    		}
    		
    	}
    	
    }
	@Override
	public void hIG_SetOSDLanguage(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String oSDLanguageCode=jsonObject.getString("oSDLanguageCode");
			hIG_SetOSDLanguage(oSDLanguageCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public String hIG_GetOSDLanguage(){
    	return getCurrentConfigureModel().oSDLanguageCode;
    }
	@Override
	public String hIG_GetOSDLanguageInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("oSDLanguageCode", getCurrentConfigureModel().oSDLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    /*
	 * osdLanguageCodeIndex
	 */
	@Override
    public void hIG_SetOSDLanguageCodeIndex(int osdLanguageCodeIndex, final OnSuccessCallbackBlock callback){
		// Stored without a range check, as with the other index setters.
		currentConfigureModel.setoSDLanguageCodeIndex(osdLanguageCodeIndex);
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
	}
	@Override
	public void hIG_SetOSDLanguageCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// Same Integer cast as at 134. Any non-integer JSON value escapes the catch as
			// ClassCastException.
			int oSDLanguageCodeIndex=(Integer) jsonObject.get("oSDLanguageCodeIndex");
			hIG_SetOSDLanguageCodeIndex(oSDLanguageCodeIndex, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public int hIG_GetOSDLanguageCodeIndex(){
    	return getCurrentConfigureModel().oSDLanguageCodeIndex;
    	
    }
    @Override
	public String hIG_GetOSDLanguageCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("oSDLanguageCodeIndex", getCurrentConfigureModel().oSDLanguageCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    /*
     * subtitleLanguageCode
     */
	@Override
    public void hIG_SetPreferSubtitleLanguage(String subtitleLanguageCode, final OnSuccessCallbackBlock callback){
		Boolean isExist = currentConfigureModel.languageArr.contains(subtitleLanguageCode);
    	if(isExist){
    		// Mutates the live model directly. A failed push does not undo it.
    		currentConfigureModel.setSubtitleLanguageCode(subtitleLanguageCode);
    		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
						final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
					}
					
				}
			});
    	}else{
    		if(callback!=null){
    			callback.OnSuccessCallback(false, "Input errors");
    		}
    		
    	}
    	
    }
	@Override
	public void hIG_SetPreferSubtitleLanguage(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String subtitleLanguageCode=jsonObject.getString("subtitleLanguageCode");
			hIG_SetPreferSubtitleLanguage(subtitleLanguageCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public String hIG_GetPreferSubtitleLanguage(){
    	return getCurrentConfigureModel().subtitleLanguageCode;	
    }
	@Override
	public String hIG_GetPreferSubtitleLanguageInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("subtitleLanguageCode", getCurrentConfigureModel().subtitleLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/*
	 * subtitleLanguageCodeIndex
	 */
	@Override
    public void hIG_SetSubtitleLanguageCodeIndex(int subtitleLanguageCodeIndex, final OnSuccessCallbackBlock callback){
		currentConfigureModel.setSubtitleLanguageCodeIndex(subtitleLanguageCodeIndex);
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
	}
	@Override
	public void hIG_SetSubtitleLanguageCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// Same Integer cast as at 134.
			int subtitleLanguageCodeIndex=(Integer) jsonObject.get("subtitleLanguageCodeIndex");
			hIG_SetSubtitleLanguageCodeIndex(subtitleLanguageCodeIndex, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public int hIG_GetSubtitleLanguageCodeIndex(){
	    return getCurrentConfigureModel().subtitleLanguageCodeIndex;
	    	
	}
	@Override
	public String hIG_GetSubtitleLanguageCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("subtitleLanguageCodeIndex", getCurrentConfigureModel().subtitleLanguageCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
  /*
   * audioLanguageCode
   */
	@Override
    public void hIG_SetPreferAudioLanguage(String audioLanguageCode,final OnSuccessCallbackBlock callback ){
		// Accepted only if the code is in languageArr. Rejection is posted to the UI thread at
		// 562, so this setter always answers asynchronously.
		Boolean isExist = currentConfigureModel.languageArr.contains(audioLanguageCode);
    	if(isExist){
    		// Same object as currentConfigureModel. The assignment at 556, made only on success,
    		// therefore does not change which model is current, and the new code is already in
    		// place even if the push fails.
    		final ConfigureModel model=currentConfigureModel;
    		model.setAudioLanguageCode(audioLanguageCode);
    		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
						final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
					}
					// Checked after the callback was only queued, so the reassignment happens
					// before the UI callback actually runs.
					if(isSuccess){
						currentConfigureModel=model;
					}
				}
			});
    	}else{
    		if(callback!=null){
    			Run.onUiAsync(new Action() {

				    @Override
				    public void call() {
				    	callback.OnSuccessCallback(false, "Input errors");
				    }
				});
    		}
    		
    	}
    }
	@Override
	public void hIG_SetPreferAudioLanguage(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String audioLanguageCode=jsonObject.getString("audioLanguageCode");
			hIG_SetPreferAudioLanguage(audioLanguageCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public  String hIG_GetPreferAudioLanguage(){
		return getCurrentConfigureModel().audioLanguageCode;
	}
	@Override
	public String hIG_GetPreferAudioLanguageInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("audioLanguageCode", getCurrentConfigureModel().audioLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/*
	 * audioLanguageCodeIndex
	 */
	@Override
    public void hIG_SetAudioLanguageCodeIndex(int audioLanguageCodeIndex, final OnSuccessCallbackBlock callback){
		currentConfigureModel.setAudioLanguageCodeIndex(audioLanguageCodeIndex);
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
		
	}
	@Override
	public void hIG_SetAudioLanguageCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// getInt accepts numeric strings and truncates doubles, so "2" and 2.7 both become 2.
			// A non-numeric value throws JSONException, which is caught at 690, and the callback
			// is not called.
			int audioLanguageCodeIndex=jsonObject.getInt("audioLanguageCodeIndex");
			hIG_SetAudioLanguageCodeIndex(audioLanguageCodeIndex, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public int hIG_GetAudioLanguageCodeIndex(){
    	return getCurrentConfigureModel().audioLanguageCodeIndex;
    }
    @Override
	public String hIG_GetAudioLanguageCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("audioLanguageCodeIndex", getCurrentConfigureModel().audioLanguageCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    /*
	 * audioDescription
	 */
	@Override
    public void hIG_SetAudioDescription(int audioDescription, final OnSuccessCallbackBlock callback){
		// Written straight to the field with no setter or validation. Any int is accepted and
		// pushed.
		currentConfigureModel.audioDescription = audioDescription;
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
	}
	@Override
	public void hIG_SetAudioDescription(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// Same getInt conversion as at 658.
			int audioDescription=jsonObject.getInt("audioDescription");
			hIG_SetAudioDescription(audioDescription, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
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
    public int hIG_GetAudioDescription(){
    	return getCurrentConfigureModel().audioDescription;
    }
    @Override
	public String hIG_GetAudioDescriptionInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("audioDescription", getCurrentConfigureModel().audioDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    
    /*
	 * parentalGuideRating
	 */
	@Override
    public void hIG_SetParentalGuideRating(int parentalGuideRating, final OnSuccessCallbackBlock callback){
		// Aliases currentConfigureModel. The rating is already applied to the live model before
		// the push, so a failure leaves it changed despite the success-only assignment at 815.
		final ConfigureModel model=currentConfigureModel;
		model.parentalGuideRating = parentalGuideRating;
		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				// The callback is queued on the UI thread before currentConfigureModel is
				// reassigned at 815.
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				if(isSuccess){
					currentConfigureModel=model;
				}
			}
		});
	}

}
