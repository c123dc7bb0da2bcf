/*
 * Wraps one shared Gson behind a lazily created singleton to turn objects into JSON and JSON back
 * into beans, lists and maps. getInstance must run first, because it is the only place the static
 * Gson is created. The typed-response methods build a ParameterizedTypeImpl so that Gson sees the
 * full generic type of ResponseResult instead of the raw class.
 */
package com.common.gamesdk.common.utils_base.utils.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.common.gamesdk.common.utils_base.net.impl.bean.ResponseResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Json转换工具类
 */
public class GsonUtils {
	private static GsonUtils instance = null;
	private static Gson gson = null;// 格式化

	/**
	 * 单例创建时使用的锁
	 */
	private static final Object LOCK = new Object();

	// 单例模式
	public static GsonUtils getInstance() {
		// The instance and the Gson are created under the same lock, so any caller holding an
		// instance also sees a non-null Gson.
		synchronized (LOCK) {
			if (instance == null) {
				instance = new GsonUtils();
				gson = new Gson();
			}
		}
		return instance;
	}

	private GsonUtils() {

	}

	public ResponseResult fromJsonResult(String json, Class<ResponseResult> cls) {
		return gson.fromJson(json, cls);
	}

	// 解决服务端使用通用类，返回其他类一样的对象
	// 返回固定结构的Json字符串
	public <T> ResponseResult<T> fromJsonResponse(String json, Class<T> cls) {
		// Describes ResponseResult<cls> at runtime. For example, fromJsonResponse(json,
		// AccountBean.class) makes Gson build the generic payload field as an AccountBean.
		ParameterizedTypeImpl type = new ParameterizedTypeImpl(ResponseResult.class, new Class[]{cls});
		return gson.fromJson(json, type);
	}

	// 解决服务端使用通用类，返回其他类一样的对象
	public <T> ResponseResult<List<T>> fromJsonResponseList(String json, Class<T> cls) {
		// Nests two types, List<cls> inside ResponseResult<List<cls>>, so each element of the
		// payload list is built as cls.
		ParameterizedTypeImpl typeImpl = new ParameterizedTypeImpl(List.class, new Class[]{cls});
		ParameterizedTypeImpl type = new ParameterizedTypeImpl(ResponseResult.class, new Type[]{typeImpl});
		return gson.fromJson(json, type);
	}

	/**
	 * 判断Json是否符合标准
	 */
	public boolean isValidJson(String json) {
		// Null or empty input returns false without parsing. Otherwise true means the text parsed
		// as a JSON object, so an array such as "[1]" throws and gives false.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					return true;
				}
			} catch (JSONException ignored) {
			}
		}
		return false;
	}

	/**
	 * 封装的方法
	 */

	/**
	 * 转成json
	 *
	 * @param object
	 */
	public String toJson(Object object) {
		String gsonString = "";
		if (gson != null) {
			gsonString = gson.toJson(object);
		}
		return gsonString;
	}

	/**
	 * 转成Bean
	 *
	 * @param <T> 实体类
	 */
	public <T> T fromJson(String gsonString, Class<T> cls) {
		T t = null;
		if (gson != null) {
			t = gson.fromJson(gsonString, cls);
		}
		return t;
	}

	/**
	 * 转成Bean
	 *
	 * @param <T> 实体类
	 */
	public <T> T fromJsonType(String gsonString, Type type) {
		T t = null;
		if (gson != null) {
			t = gson.fromJson(gsonString, type);
		}
		return t;
	}

	/**
	 * 转成List<T>
	 *
	 * @param <T> 实体类
	 */
	public <T> List<T> fromJsonList(String gsonString, Class<T> cls) {
		List<T> list = null;
		if (gson != null) {
			// 元素类型由 cls 给出，List<T> 的 T 在运行时已被擦除
			Type type = TypeToken.getParameterized(List.class, cls).getType();
			list = gson.fromJson(gsonString, type);
		}
		return list;
	}

	public <T> List<T> parseJsonList(String str, Class<T> clz) {
		// Uses its own Gson, so this works even before getInstance has run. The root must be a
		// JSON array, or getAsJsonArray throws.
		Gson gson=new Gson();
		List<T> list = new ArrayList<>();
		JsonElement root = new JsonParser().parse(str);
		for (JsonElement jsonElement : root.getAsJsonArray()) {
			list.add(gson.fromJson(jsonElement, clz));
		}
		return list;
	}

	/**
	 * 转成List<Map<String, T>>
	 *
	 * @param <T> 实体类
	 */
	public <T> List<Map<String, T>> fromJsonListOfMaps(String gsonString) {
		List<Map<String, T>> list = null;
		if (gson != null) {
			// 需要 new TypeToken<List<Good>>(){}.getType()
			Type type = new TypeToken<List<Map<String, T>>>() {
			}.getType();
			list = gson.fromJson(gsonString, type);
		}
		return list;
	}

	/**
	 * 转成Map<String, T>
	 *
	 * @param <T> 实体类
	 */
	public <T> Map<String, T> fromJsonMap(String gsonString) {
		Map<String, T> t = null;
		if (gson != null) {
			// 需要 new TypeToken<Map<String, T>>(){}.getType()
			Type type = new TypeToken<Map<String, T>>() {
			}.getType();
			t = gson.fromJson(gsonString, type);
		}
		return t;

	}
}
