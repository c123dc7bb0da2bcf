/*
 * Hand-built ParameterizedType that lets Gson deserialize a generic class with chosen type
 * arguments, such as ResponseResult<AccountBean>. The owner type is null.
 */
package com.common.gamesdk.common.utils_base.utils.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
	private final Class rawType;
	private final Type[] actualTypeArguments;

	/**
	 * 适用于解决支持泛型的json转换
	 * 传入对应的泛型类，和泛型的真实类
	 */
	public ParameterizedTypeImpl(Class rawType, Type[] actualTypeArguments) {
		this.rawType = rawType;
		// Null becomes an empty array, so getActualTypeArguments never returns null.
		this.actualTypeArguments = actualTypeArguments == null ? new Type[0] : actualTypeArguments;
	}

	@Override
	public Type[] getActualTypeArguments() {
		return actualTypeArguments;
	}

	@Override
	public Type getRawType() {
		return rawType;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}
}
