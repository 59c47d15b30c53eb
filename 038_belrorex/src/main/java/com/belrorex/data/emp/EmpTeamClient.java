/*
 * Holds a team: a name, a manager and an admin user, another EmpTeamClient it points to, a
 * LuAccountSegmentClient and a teamLevel number, all as plain get/set properties. The key is the
 * id as text once set, otherwise the inherited volatileKey(); the related-record getters declare
 * FetchException but only return their fields.
 */
package com.belrorex.data.emp;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.service.exception.FetchException;

public class EmpTeamClient extends AbstractClient {

	private Long teamId;
	private String name;
	private EmpUserClient manager;
	private EmpUserClient admin;
	/**
	 * A link to another record of this same class; the getter hands it back exactly as set, with
	 * no fetch, so a chain of teams is only as deep as the objects callers linked.
	 */
	private EmpTeamClient empTeam;
	private LuAccountSegmentClient luAccountSegment;
	/**
	 * A boxed Long, so it may be null; code that unboxes it into a long must check for null first
	 * or get a NullPointerException.
	 */
	private Long teamLevel;

	@Override
	public String getKey() {
		return teamId == null ? volatileKey() : String.valueOf(teamId);
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EmpUserClient getManager() throws FetchException {
		return manager;
	}

	public void setManager(EmpUserClient manager) {
		this.manager = manager;
	}

	public EmpUserClient getAdmin() throws FetchException {
		return admin;
	}

	public void setAdmin(EmpUserClient admin) {
		this.admin = admin;
	}

	public EmpTeamClient getEmpTeam() throws FetchException {
		return empTeam;
	}

	public void setEmpTeam(EmpTeamClient empTeam) {
		this.empTeam = empTeam;
	}

	public LuAccountSegmentClient getLuAccountSegment() throws FetchException {
		return luAccountSegment;
	}

	public void setLuAccountSegment(LuAccountSegmentClient luAccountSegment) {
		this.luAccountSegment = luAccountSegment;
	}

	public Long getTeamLevel() {
		return teamLevel;
	}

	public void setTeamLevel(Long teamLevel) {
		this.teamLevel = teamLevel;
	}
}
