package com.belrorex.data.factory;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

import com.belrorex.data.emp.EmpAppRoleUserClient;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The employees (the application's users), their teams, and the application roles each holds.
 */
public class EmpFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(EmpFactory.class);

	/**
	 * Ids of the system users, who are no people: the web shop, and the owner that new accounts
	 * get until someone takes them.
	 */
	static final long WEB_USER = 4, TEMP_USER = 5;

	private static final String NON_SYS = "UserId NOT IN (" + WEB_USER + ", " + TEMP_USER + ")";

	EmpFactory() {
	}

	public static EmpFactory getInstance() {
		return (EmpFactory) PROVIDER.getInstanceInternal();
	}

	private static ClientTag generic() {
		return ClientPoolTagger.getInstance().getGenericTag();
	}

	// users

	public EmpUserClient loadEmp(Long userId, ClientTag tag) {
		return Records.load(EmpUserClient.class, userId, tag);
	}

	/** loadEmp under the name the record events reload users by. */
	public EmpUserClient loadEmpUser(Long userId, ClientTag tag) {
		return loadEmp(userId, tag);
	}

	public EmpUserClient getWebUser() {
		return loadEmp(WEB_USER, generic());
	}

	public EmpUserClient getTempUser() {
		return loadEmp(TEMP_USER, generic());
	}

	public EmpUserClient createVolatileEmpUser() {
		EmpUserClient user = Records.createVolatile(EmpUserClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		user.setStatut(Records.load(com.belrorex.data.lu.LuEmpStatutClient.class, LuFactory.EMP_STATUT_PRESENT, generic()));
		// made and changed by the "--" user until saved, as a new record's links are their "--" records
		user.setCreatedByEmpId(com.belrorex.utils.luParams.IDefaultParams.BDD_DEFAULT_LONG_ID);
		user.setModifiedByEmp(loadEmp(user.getCreatedByEmpId(), generic()));
		return user;
	}

	public EmpUserClient saveEmpUser(EmpUserClient user, Long userId, int level, ClientTag tag) {
		return Records.save(user, userId, level, tag);
	}

	public List<EmpUserClient> loadAllUsers(ClientTag tag) {
		return Records.list(EmpUserClient.class, null, tag);
	}

	public List<EmpUserClient> loadAllNonSysUsers(ClientTag tag) {
		return Records.list(EmpUserClient.class, NON_SYS, tag);
	}

	/** The people at work now: not system users, with the present status. */
	public List<EmpUserClient> loadAllNonSysPresentUsers(ClientTag tag) {
		return Records.list(EmpUserClient.class, NON_SYS + " AND StatutId = ?", tag, LuFactory.EMP_STATUT_PRESENT);
	}

	public List<EmpUserClient> loadAllUsersFromTeam(Long teamId, ClientTag tag) {
		return Records.list(EmpUserClient.class, "CurrentTeamId = ?", tag, teamId);
	}

	/** The users whose property (e.g. "login", "lastName") holds the text. */
	public List<EmpUserClient> searchEmpUser(String property, String text, ClientTag tag) {
		return Records.list(EmpUserClient.class, column(property) + " LIKE ?", tag, "%" + text + "%");
	}

	/** The column of a simple property of the users; any other name is refused. */
	private static String column(String property) {
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(EmpUserClient.class).getPropertyDescriptors())
				if (p.getName().equalsIgnoreCase(property) && p.getWriteMethod() != null
						&& (p.getPropertyType() == String.class || Number.class.isAssignableFrom(p.getPropertyType())))
					return "`" + Character.toUpperCase(p.getName().charAt(0)) + p.getName().substring(1) + "`";
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("No user property " + property);
	}

	/**
	 * The employee who made the order an order: the one who recorded its first event (saving a
	 * quote as an order writes one); null when there is none.
	 */
	public EmpUserClient loadEmpUserSao(Long orderId, ClientTag tag) {
		List<EmpUserClient> users = Records.query(EmpUserClient.class, "SELECT u.* FROM EMP_User u JOIN CUST_Event e"
				+ " ON e.CreatedByEmpId = u.UserId WHERE e.OmOrderId = ? ORDER BY e.CreatedDate, e.EventId LIMIT 1", tag, orderId);
		return users.isEmpty() ? null : users.get(0);
	}

	/** Keeps the picture with the employees' pictures; gives its address. */
	public String downloadEmpUserPhoto(byte[] image, String fileName) {
		return CustFactory.store(image, "employees", fileName);
	}

	// teams

	public EmpTeamClient loadTeam(Long teamId, ClientTag tag) {
		return Records.load(EmpTeamClient.class, teamId, tag);
	}

	/** loadTeam under the name the record events reload teams by. */
	public EmpTeamClient loadEmpTeam(Long teamId, ClientTag tag) {
		return loadTeam(teamId, tag);
	}

	public List<EmpTeamClient> loadAllTeams(ClientTag tag) {
		return Records.list(EmpTeamClient.class, null, tag);
	}

	/** A new team, named "" so the team form can show it before a name is typed. */
	public EmpTeamClient createVolatileEmpTeam() {
		return Records.createVolatile(EmpTeamClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public EmpTeamClient saveEmpTeam(EmpTeamClient team, Long userId, int level, ClientTag tag) {
		return Records.save(team, userId, level, tag);
	}

	/** The team (with its manager) the order's salesman answers to for the validation. */
	public EmpTeamClient loadManagerTeam(Long salesManId, Long teamId, ClientTag tag) {
		return loadTeam(teamId, tag);
	}

	// roles

	public List<EmpAppRoleUserClient> loadAppRoleUser(Long userId, ClientTag tag) {
		return Records.list(EmpAppRoleUserClient.class, "EmpUserId = ?", tag, userId);
	}

	public EmpAppRoleUserClient createVolatilleEmpAppRoleUserClient() {
		return Records.createVolatile(EmpAppRoleUserClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public EmpAppRoleUserClient saveEmpAppRoleUser(EmpAppRoleUserClient roleUser, Long userId, int level, ClientTag tag) {
		return Records.save(roleUser, userId, level, tag);
	}

	public void deleteAppRoleUser(Long appRoleId, Long userId) {
		for (EmpAppRoleUserClient link : Records.list(EmpAppRoleUserClient.class, "LuAppRoleId = ? AND EmpUserId = ?", generic(),
				appRoleId, userId))
			Records.delete(EmpAppRoleUserClient.class, link.getAppRoleUserId());
	}

	/**
	 * The rights the user's roles give on the component, added up: 4 read, 2 write, 1 execute;
	 * 0 when no role names it.
	 */
	public int isGuiComponentAllowed(Long userId, String component) {
		int rights = 0;
		for (LuAppComponentRoleClient link : Records.list(LuAppComponentRoleClient.class,
				"LuAppComponentId IN (SELECT AppComponentId FROM LU_AppComponent WHERE Name = ?)"
						+ " AND LuAppRoleId IN (SELECT LuAppRoleId FROM EMP_AppRoleUser WHERE EmpUserId = ?)", generic(), component, userId))
			rights |= link.getComponentRight() == null ? 0 : link.getComponentRight().intValue();
		return rights;
	}
}
