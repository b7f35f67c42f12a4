/*
 * JSONObject subclass whose lookups return a fallback instead of throwing. A static helper adds or
 * replaces a key by rebuilding the JSON text and parsing it into a new instance.
 */
package com.caldedex.wufawutian.tool;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject extends JSONObject {
	public MyJSONObject(String str) throws JSONException {
		super(str);
	}
	public MyJSONObject(){
		super();
	}
	
	/**
	 * Returns null whenever getString throws, for example when the key is absent.
	 */
	public String getString1(String name){
		String ret = null;
		try {
			ret = super.getString(name);
		} catch (JSONException e) {
		
		}
		return ret;
	}
	
	/**
	 * Returns -1 on failure, which cannot be told apart from a stored -1.
	 */
	public int getInt1(String name){
		int ret = -1;
		try {
			ret = super.getInt(name);
		} catch (JSONException e) {
			
		}
		return ret;
	}
	
	//*********************************************************************
	//	功	能：通过MyJSONObject对象添加json元素
	// 参	数：
	//			{MyJSONObject object} MyJSONObjec对象
	//			{String key}	json键
	//			{String value}	json值
	// 返 回 值：
	//			json对象
	//*********************************************************************
	public static MyJSONObject setJSONObject(MyJSONObject object, String key, String value) {
		// The input is never changed; callers must use the returned instance.
		try {
			String str = object == null ? "" : object.toString();
			if (object == null || str.equals("")) {
				// The key is written unquoted, which the org.json parser accepts. The value is
				// quoted, so a null value becomes the string "null". Example: key name, value Tom
				// gives {name:"Tom"}.
				object = new MyJSONObject("{"+ key + ":" + JSONObject.quote(String.valueOf(value)) + "}");
			} else {
				// contains tests the whole text, so a key appearing only inside another key or
				// value takes the rebuild branch below.
				if(!str.contains(key)){
					// Appends by cutting off the final brace. Example: {"a":"1"} with b, 2 gives
					// {"a":"1",b:"2"}.
					object = new MyJSONObject(
							str.substring(0, str.length() - 1) + "," +
							key + ":" + JSONObject.quote(String.valueOf(value)) + "}");
				}
				else if(str.contains(key)){
					String jsonStr = "{";
					// Every entry is rewritten as a quoted string, so numbers, booleans and nested
					// values come back as strings.
					Iterator<String> iterator = object.keys();
					boolean isTrue  = false;
					while (iterator.hasNext()) {
					    String key1 = (String) iterator.next();
					    String value1 = object.getString(key1);
					    if(key.equals(key1)){
					    	isTrue = true;
					    	value1 = value;
					    }
					    jsonStr += key1 + ":" + JSONObject.quote(String.valueOf(value1)) + ",";
					}
					if(jsonStr.length() > 0)
						jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
					jsonStr += "}";
					object = new MyJSONObject(jsonStr);
					//没找到当前key 增加
					if(!isTrue){
						object = new MyJSONObject(
								jsonStr.substring(0, jsonStr.length() - 1) + "," +
								key + ":" + JSONObject.quote(String.valueOf(value)) + "}");
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the object is returned as it stood at that point.
			e.printStackTrace();
		}
		return object;
	}
}
