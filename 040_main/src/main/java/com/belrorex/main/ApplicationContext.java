package com.belrorex.main;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.emp.EmpUserClient;

/**
 * The signed-in user, as the older plug-ins ask for it: the same user as UserContextSGS.
 */
public class ApplicationContext {
	private static final ApplicationContext instance = new ApplicationContext();

	private ApplicationContext() {
	}

	public static ApplicationContext getInstance() {
		return instance;
	}

	public EmpUserClient getSystemUser() {
		return UserContextSGS.getInstance().getSystemUser();
	}

	public Long getSystemUserId() {
		return UserContextSGS.getInstance().getSystemUserId();
	}
}
