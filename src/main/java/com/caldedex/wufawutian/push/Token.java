/*
 * Saves a push token and its type in the "spToken" preferences, then reports both to the server
 * with HttpUtil.post to DataList.ashx; the inner complete callback ignores the response.
 */
package com.caldedex.wufawutian.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyJSONObject;

import org.json.JSONException;

public class Token {
	
	public void save(Context ctx, int type, String token) {
		// A null or empty token returns before anything is stored or sent.
		if (token == null || token.contentEquals("")) {
			return;
		}
		
		SharedPreferences sp = ctx.getSharedPreferences("spToken", 0);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("type", String.valueOf(type));
		ed.putString("token", token);
		// commit writes synchronously, so the values are stored before the request is built.
		ed.commit();
		
		try {
			HttpUtil.post(null, "DataList.ashx", new MyJSONObject("{TypeId:15,Id:3,APPType:\""+type+"\",APPCode:\""+token+"\"}"), new complete());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public class complete implements HttpUtil.OnComplete {

		public void onComplete(final MyJSONObject json) {

		}

	}
}
