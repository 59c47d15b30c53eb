package com.belrorex.service.utils;

/**
 * Like {@link ISingletonProvider}, for a singleton that needs an argument when it is created.
 */
public interface IParametrizedSingletonProvider<T> {

	Object getInstanceInternal(T parameter);
}
