package com.belrorex.common.context;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpAppRoleUserClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * The signed-in user of this session and the rights that user's roles give on each component.
 * The user is the employee whose login the setting belrorex.user names. A component's right is
 * the union of the rights its role links give: 4 read, 2 write, 1 execute.
 */
public class UserContextSGS {
	private static final Logger logger = Logger.getLogger(UserContextSGS.class);

	public static final String USER = "belrorex.user";
	public static final String DEBUG = "belrorex.debug";

	public static final int READ = 4;
	public static final int WRITE = 2;
	public static final int EXECUTE = 1;

	private EmpUserClient systemUser;
	private Map<String, Integer> rights = Collections.emptyMap();
	private final String webServiceUnikId = UUID.randomUUID().toString();

	private UserContextSGS() {
		signIn();
	}

	public static UserContextSGS getInstance() {
		return (UserContextSGS) SingletonProviderGeneric.getUiSessionInstance4Class(UserContextSGS.class,
				UserContextSGS.class.getClassLoader());
	}

	/** Looks the user named by the setting up among the employees, then loads the rights of its roles. */
	private void signIn() {
		String login = System.getProperty(USER);
		if (login == null) {
			logger.error("No user: set the system property " + USER);
			return;
		}
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		for (EmpUserClient user : EmpFactory.getInstance().searchEmpUser("login", login, tag)) {
			if (!login.equals(user.getLogin()))
				continue;
			List<LuAppComponentRoleClient> links = new ArrayList<LuAppComponentRoleClient>();
			try {
				for (EmpAppRoleUserClient role : EmpFactory.getInstance().loadAppRoleUser(user.getUserId(), tag))
					links.addAll(LuFactory.getInstance().loadLuAppComponentRole4Role(role.getLuAppRole().getAppRoleId(), tag));
			} catch (FetchException e) {
				logger.error("Cannot read the roles of " + login, e);
			}
			setUser(user, links);
			return;
		}
		logger.error("No employee with the login " + login);
	}

	/** Makes user the signed-in user, with the rights given by its role links. */
	public synchronized void setUser(EmpUserClient user, List<LuAppComponentRoleClient> roleLinks) {
		this.systemUser = user;
		this.rights = rightsByComponent(roleLinks);
	}

	/** Component name to the union of the rights the links give on it. */
	public static Map<String, Integer> rightsByComponent(List<LuAppComponentRoleClient> roleLinks) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		if (roleLinks == null)
			return map;
		for (LuAppComponentRoleClient link : roleLinks) {
			if (link.getLuAppComponent() == null || link.getLuAppComponent().getName() == null)
				continue;
			String name = link.getLuAppComponent().getName();
			int right = link.getComponentRight() == null ? 0 : link.getComponentRight().intValue();
			Integer old = map.get(name);
			map.put(name, old == null ? right : old.intValue() | right);
		}
		return map;
	}

	/** The right on a component, 0 when none of the user's roles names it. */
	public int getComponentRight(String component) {
		Integer right = rights.get(component);
		return right == null ? 0 : right.intValue();
	}

	public boolean canReadComponent(String component) {
		return (getComponentRight(component) & READ) != 0;
	}

	public boolean canWriteComponent(String component) {
		return (getComponentRight(component) & WRITE) != 0;
	}

	public boolean canExecuteComponent(String component) {
		return (getComponentRight(component) & EXECUTE) != 0;
	}

	public EmpUserClient getSystemUser() {
		return systemUser;
	}

	public Long getSystemUserId() {
		return systemUser == null ? null : systemUser.getUserId();
	}

	public boolean isDebug() {
		return Boolean.getBoolean(DEBUG);
	}

	public String getFromEmail() {
		return systemUser == null ? null : systemUser.getWorkEmail();
	}

	/** Signature closing the mails the user sends: name, phone and mail address. */
	public String getEmailSignature() {
		if (systemUser == null)
			return "";
		StringBuilder sb = new StringBuilder("\n\n");
		sb.append(systemUser.getFirstName()).append(' ').append(systemUser.getLastName());
		if (systemUser.getPhoneWork() != null)
			sb.append("\n").append(systemUser.getPhoneWork());
		if (systemUser.getWorkEmail() != null)
			sb.append("\n").append(systemUser.getWorkEmail());
		return sb.toString();
	}

	/** Identifies this running client towards the back-end. */
	public String getWebServiceUnikId() {
		return webServiceUnikId;
	}

	/** The user and the client session together: the owner written on the locks this session takes. */
	public String getMySessionFullId() {
		return (systemUser == null ? "" : systemUser.getLogin()) + "@" + webServiceUnikId;
	}
}
