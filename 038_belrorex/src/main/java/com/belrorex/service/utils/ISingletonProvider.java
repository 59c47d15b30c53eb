package com.belrorex.service.utils;

/**
 * The fragment's <Name>Impl of a singleton: it creates the one instance on the first call and
 * hands it back on every call.
 */
public interface ISingletonProvider {

	Object getInstanceInternal();
}
