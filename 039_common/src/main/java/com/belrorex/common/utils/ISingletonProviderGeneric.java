package com.belrorex.common.utils;

/**
 * Hands out one object per class, for the application, a UI session or an HTTP session.
 */
public interface ISingletonProviderGeneric {

	Object getAppInstanceInternal(Class<?> clazz);

	Object getAppInstanceInternal(Class<?> clazz, ClassLoader loader);

	Object getUiSessionInstanceInternal(Class<?> clazz);

	Object getUiSessionInstanceInternal(Class<?> clazz, ClassLoader loader);

	Object getHttpSessionInstanceInternal(Class<?> clazz);

	Object getHttpSessionInstanceInternal(Class<?> clazz, ClassLoader loader);
}
