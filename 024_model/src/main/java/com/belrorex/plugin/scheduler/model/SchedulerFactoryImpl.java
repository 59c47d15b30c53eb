/*
 * Supplies the scheduler factory with the Outlook calendar scheduler returned by
 * SchedulerSGS.getInstance().
 */
package com.belrorex.plugin.scheduler.model;

public class SchedulerFactoryImpl extends SchedulerFactory {

	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.SchedulerFactory#createSchedulerInternal()
	 */
	IScheduler createSchedulerInternal() {
		return SchedulerSGS.getInstance();
	}

}
