/*
 * Gets each session's push observable from a provider that ImplementationLoader builds once, when
 * this class loads; getInstance hands it the short session id and casts the returned Object.
 */
package com.belrorex.service.utils;

import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The application-wide push observable, created by the fragment's PushServiceObservableSGAImpl.
 */
public class PushServiceObservableSGA extends PushServiceObservable {

	@SuppressWarnings("unchecked")
	private static final IParametrizedSingletonProvider<String> PROVIDER = (IParametrizedSingletonProvider<String>) ImplementationLoader.newInstance(PushServiceObservableSGA.class);

	/**
	 * Protected: only this package or a subclass can create the instance.
	 */
	protected PushServiceObservableSGA() {
	}

	public static PushServiceObservableSGA getInstance(String shortApplicationSessionId) {
		return (PushServiceObservableSGA) PROVIDER.getInstanceInternal(shortApplicationSessionId);
	}
}
