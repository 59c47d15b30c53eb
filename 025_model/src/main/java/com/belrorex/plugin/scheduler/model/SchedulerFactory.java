/*
 * Hands out IScheduler instances through one SchedulerFactory subclass that ImplementationLoader
 * creates once, during class initialization.
 */
package com.belrorex.plugin.scheduler.model;

import com.belrorex.utils.fragloader.ImplementationLoader;

public abstract class SchedulerFactory{
	
	private static final SchedulerFactory IMPL = (SchedulerFactory) ImplementationLoader.newInstance(SchedulerFactory.class);

	public static IScheduler createScheduler() {
		// Every call goes to that shared instance, so whether each call gets a new scheduler is up
		// to the subclass.
		return IMPL.createSchedulerInternal();
	}
	
	abstract IScheduler createSchedulerInternal();
}
