/*
 * Wraps one shared Gson instance for converting objects to and from JSON, plus helpers that split
 * parsed objects or arrays into maps and lists. The Gson handles only fields marked @Expose and
 * writes null fields explicitly, so model classes passed here need those annotations. Most methods
 * catch every exception and return null, so null means either bad input or a failed conversion.
 */
package com.welterel.wulansdk.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/** 
 * @brief JSON辅助工具类。
 */
public class JSONHelper {
	private static Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
	public static Gson getGson(){
		return gson;
	}
	public static String toJson(Object obj){
		try{
			return gson.toJson(obj);
		}catch(Exception e){
		}
		return null;
	}
	
	/**
	 * Returns null for malformed JSON or a type mismatch; unlike the Type overload, it does not
	 * print the error.
	 */
	public static<T extends Object> T parseInfoFromJson(String json,Class<T> clazz){
		try {
			return gson.fromJson(json,clazz);
		} catch (Exception e) {
		}
		return null;
	}
	
	public static<T> T parseInfoFromJson(String json,Type cType){
		try {
			return gson.fromJson(json,cType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static<T> T parseInfoFromJson(JsonElement jsonElement,Class<T> clazz){
		try {
			return gson.fromJson(jsonElement,clazz);
		} catch (Exception e) {
		}
		return null;
	}
	
	
	
	/**
	 * Input that is not an object, such as an array or a primitive, returns null. Members are
	 * copied into a Hashtable, so their order is not kept.
	 */
	public static<T> Map<String,JsonElement> parseElementMapFromJson(String json){
		try {
			JsonElement element=(new JsonParser()).parse(json);
			if(!element.isJsonObject()){
				return null;
			}
			Map<String,JsonElement> resultMap=new Hashtable<String, JsonElement>();
			Set<Entry<String, JsonElement>> set=element.getAsJsonObject().entrySet();
			for(Entry<String, JsonElement> entry:set){
				resultMap.put(entry.getKey(),entry.getValue());
			}  
			return resultMap;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Accepts only a JSON object and returns its member values in the object's order, dropping the
	 * keys; arrays and primitives give null.
	 */
	public static List<JsonElement> parseListFromJson(String json){
		try {
			JsonElement element=(new JsonParser()).parse(json);
			if(!element.isJsonObject()){
				return null;
			}
			List<JsonElement> resultList=new ArrayList<JsonElement>();
			Set<Entry<String, JsonElement>> set=element.getAsJsonObject().entrySet();
			for(Entry<String, JsonElement> entry:set){
				resultList.add(entry.getValue());
			}  
			return resultList;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Every value must deserialize as a string; a failure anywhere returns null for the whole
	 * table.
	 */
	public static Hashtable<String,String> parseTableFromJson(String json){
		try {
			return  gson.fromJson(json, new TypeToken<Hashtable<String, String>>(){}.getType());
		} catch (Exception e) {
		}
		return null;
	}
	
	
	

	/**
	 * Needs a non-empty JSON array, so an empty array returns null rather than an empty list. Each
	 * element is converted on its own with the given class.
	 */
	public static<T> List<T> parseListFromJson(String json,Class<T> clazz){
		try {
			JsonElement jsonElement=new JsonParser().parse(json);
			if(!jsonElement.isJsonArray()||jsonElement.getAsJsonArray().size()<=0){
				return null;
			}
			Iterator< JsonElement> iterator = jsonElement.getAsJsonArray().iterator();
			List<T> resultList=new ArrayList<T>();
			while(iterator.hasNext()){
				JsonElement element=iterator.next();
				resultList.add(gson.fromJson(element, clazz));
			}
			return resultList;
		} catch (Exception e) {
		}
		return null;
	}
	/** 
	 * 功能：将对象转化为JSON字符串By Sorted。
	 * @param Object obj 对象。
	 * @return String json的键值对String。如果出错返回null。
	 */
	public static String toJsonSort(Object obj){
		try{
			// Sorts by round trip: serialize, read back into a TreeMap so the top-level keys are
			// ordered, then serialize again. Numbers come back as doubles, so {"b":1,"a":2}
			// becomes {"a":2.0,"b":1.0}.
			Map<Object,Object> map = gson.fromJson(toJson(obj),new TypeToken<TreeMap<Object,Object>>(){}.getType()) ; 
			return map == null ? null : gson.toJson(map);
		}catch(Exception e){
		}
		return null;
	}	
	public static Map<Object,Object> parseMapFromJson(String json){
		try {
			return  gson.fromJson(json, new TypeToken<TreeMap<Object, Object>>(){}.getType());
		} catch (Exception e) {
		}
		return null;
	}

	/** 
	 * 功能：通过Key在JSON对象中获取String类型的值。
	 * @param String key 键。
	 * @param String json 字符串。
	 * @return String值。
	 */
	public static String getStringByKeyFromJson(String key,String json){
		// Has no try/catch, so malformed JSON, a non-object root, a missing key (get returns null)
		// or a non-primitive value throws to the caller.
		JsonElement jsonElement=new JsonParser().parse(json);
		return jsonElement.getAsJsonObject().get(key).getAsString();
	}	
}
