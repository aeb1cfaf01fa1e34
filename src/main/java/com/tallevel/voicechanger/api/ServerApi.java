/*
 * Static client for the app's server. register and acceptInvitation build JSON parameters,
 * encrypting udid and user ids with AesCrypto's default key, and pass them to request. request
 * POSTs the JSON and returns the body only when the HTTP status is 200 and the body's "result" is
 * "ok". In every other case it throws.
 */
package com.tallevel.voicechanger.api;

import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.AesCrypto;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.Lombok;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

	/**
	 * A null params becomes an empty object. Every failure, whether network, non-200 status, a
	 * body that is not JSON, or a missing or different result, is rethrown through
	 * Lombok.sneakyThrow. That passes checked exceptions such as HttpResponseException or
	 * JSONException to callers without declaring them.
	 */
	private static String request(String action, JSONObject params) {
		try
		{
			if(params==null) {
				params=new JSONObject();
			}
			String url = AppConfig.serverUrl + action;
			if(AppConfig.DEBUG) {
				Log.v("VOICE_CHANGER","Sending request to " + url + ", params: " + params.toString());
			}
			HttpRequest httpRequest = HttpRequest.post(url).contentType("application/json").connectTimeout(5000).readTimeout(20000).send(params.toString());
			String responseBody = httpRequest.body("UTF-8");
			int responseCode = httpRequest.code();
			if(AppConfig.DEBUG) {
				Log.v("VOICE_CHANGER","Request finished -> code: " + responseCode + ", body: " + responseBody);
			}
			if(responseCode == HttpURLConnection.HTTP_OK) {
				JSONObject responseJSON = new JSONObject(responseBody);
				if("ok".equals(responseJSON.getString("result"))) {
					return responseBody;
				}
			}
			// Reached on a non-200 status or a result other than "ok". The catch below rethrows
			// this exception as it is.
			throw new HttpResponseException(httpRequest.code(),"Error sending request to " + url + ", params: " + params.toString());
			
		}catch(Throwable e){
			throw Lombok.sneakyThrow(e);
		}
	}
	
	public static String register(String gcmRegId, int appVersion,String userId,String udid,String language) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException{
		JSONObject params = new JSONObject();
		params.put("gcmRegId",gcmRegId);
		params.put("appVersion",appVersion);
		// Optional fields are left out of the request entirely when null or empty.
		if(language!=null && !language.isEmpty()) {
			params.put("language",language);
		}
		if(udid!=null && !udid.isEmpty()) {
			params.put("udid",AesCrypto.encryptWithDefaultKey(udid));
		}
		if(userId!=null && !userId.isEmpty()) {
			params.put("userId",AesCrypto.encryptWithDefaultKey(userId));
		}
		JSONObject result = new JSONObject(request("register", params));
		// The response must carry "userId", or getString throws JSONException.
		return result.getString("userId");		
	}
	
	public static void acceptInvitation(String referrerUserId, String udid) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException{
		JSONObject params = new JSONObject();
		if(udid!=null && !udid.isEmpty()) {
			params.put("udid",AesCrypto.encryptWithDefaultKey(udid));
		}
		// Unlike udid, referrerUserId is always encrypted and sent, with no null or empty check.
		params.put("referrerUserId",AesCrypto.encryptWithDefaultKey(referrerUserId));
		request("accept-invitation", params);
	}

}
