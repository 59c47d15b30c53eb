/*
 * Holds an employee user: login and password, names, social number, picture path, three emails,
 * six phone fields, a postal address with a LuCountryClient, a title, the acdAutoLogin and
 * acdContext settings, IT and HR descriptions, a logon group, two LuEmpStatutClient fields, the
 * current job and team, seven dates, the creator's id and the modifier. Each member is a plain
 * get/set property; the getters for related records declare FetchException but only return the
 * field. The key is the user id as text once set, otherwise the inherited volatileKey().
 */
package com.belrorex.data.emp;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.data.lu.LuEmpStatutClient;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.data.lu.LuLogonGroupClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.service.exception.FetchException;

public class EmpUserClient extends AbstractClient {

	/**
	 * A boxed Long that stays null until the record has a database id; getKey tests it to choose
	 * between the id text and volatileKey().
	 */
	private Long userId;
	private String login;
	private String userPassword;
	private String firstName;
	private String lastName;
	private String secondName;
	private String socialNum;
	private String picturePath;
	private String workEmail;
	private String homeEmail;
	private String otherEmail;
	private String phoneWork;
	private String phoneExt;
	private String phoneFax;
	private String phoneOther;
	private String phoneMobile;
	private String phoneHome;
	private String addressStreet;
	private String addressStreet2;
	private String addressPostalCode;
	private String addressCity;
	private LuCountryClient luCountry;
	private LuTitleClient luTitle;
	/**
	 * Starts as Boolean.FALSE rather than null, but the setter takes any Boolean, null included,
	 * so the value can still become null after a set.
	 */
	private Boolean acdAutoLogin = Boolean.FALSE;
	private String acdContext;
	private String itdescription;
	private String hrdescription;
	private LuLogonGroupClient luLogonGroup;
	/**
	 * onBoard and statut hold the same lookup type but are separate fields, each with its own
	 * getter and setter; setting one leaves the other untouched.
	 */
	private LuEmpStatutClient onBoard;
	private LuEmpStatutClient statut;
	private LuJobClient currentJob;
	private EmpTeamClient currentTeam;
	/**
	 * java.util.Date is mutable and these getters return the held object itself, so a caller
	 * changing a returned date changes this user's field too.
	 */
	private Date birthday;
	private Date hiringDate;
	private Date onDeskDate;
	private Date leavingDate;
	private Date leftDate;
	private Date createdDate;
	private Date modifiedDate;
	/**
	 * The creator is kept as a bare Long id, while the modifier below is a full EmpUserClient; the
	 * creator's details take a separate load by this id.
	 */
	private Long createdByEmpId;
	/**
	 * A user record of this same class, so a user can name itself or another user as its modifier.
	 */
	private EmpUserClient modifiedByEmp;

	@Override
	public String getKey() {
		return userId == null ? volatileKey() : String.valueOf(userId);
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getSocialNum() {
		return socialNum;
	}

	public void setSocialNum(String socialNum) {
		this.socialNum = socialNum;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getWorkEmail() {
		return workEmail;
	}

	public void setWorkEmail(String workEmail) {
		this.workEmail = workEmail;
	}

	public String getHomeEmail() {
		return homeEmail;
	}

	public void setHomeEmail(String homeEmail) {
		this.homeEmail = homeEmail;
	}

	public String getOtherEmail() {
		return otherEmail;
	}

	public void setOtherEmail(String otherEmail) {
		this.otherEmail = otherEmail;
	}

	public String getPhoneWork() {
		return phoneWork;
	}

	public void setPhoneWork(String phoneWork) {
		this.phoneWork = phoneWork;
	}

	public String getPhoneExt() {
		return phoneExt;
	}

	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}

	public String getPhoneFax() {
		return phoneFax;
	}

	public void setPhoneFax(String phoneFax) {
		this.phoneFax = phoneFax;
	}

	public String getPhoneOther() {
		return phoneOther;
	}

	public void setPhoneOther(String phoneOther) {
		this.phoneOther = phoneOther;
	}

	public String getPhoneMobile() {
		return phoneMobile;
	}

	public void setPhoneMobile(String phoneMobile) {
		this.phoneMobile = phoneMobile;
	}

	public String getPhoneHome() {
		return phoneHome;
	}

	public void setPhoneHome(String phoneHome) {
		this.phoneHome = phoneHome;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public String getAddressStreet2() {
		return addressStreet2;
	}

	public void setAddressStreet2(String addressStreet2) {
		this.addressStreet2 = addressStreet2;
	}

	public String getAddressPostalCode() {
		return addressPostalCode;
	}

	public void setAddressPostalCode(String addressPostalCode) {
		this.addressPostalCode = addressPostalCode;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public LuCountryClient getLuCountry() throws FetchException {
		return luCountry;
	}

	public void setLuCountry(LuCountryClient luCountry) {
		this.luCountry = luCountry;
	}

	public LuTitleClient getLuTitle() throws FetchException {
		return luTitle;
	}

	public void setLuTitle(LuTitleClient luTitle) {
		this.luTitle = luTitle;
	}

	/**
	 * Returns the boxed Boolean, which may be null after setAcdAutoLogin(null), and unboxing it in
	 * a condition would then throw NullPointerException. Because an is-getter counts only for a
	 * primitive boolean, the java.beans Introspector sees no read method for this property, only
	 * the setter.
	 */
	public Boolean isAcdAutoLogin() {
		return acdAutoLogin;
	}

	public void setAcdAutoLogin(Boolean acdAutoLogin) {
		this.acdAutoLogin = acdAutoLogin;
	}

	public String getAcdContext() {
		return acdContext;
	}

	public void setAcdContext(String acdContext) {
		this.acdContext = acdContext;
	}

	public String getItdescription() {
		return itdescription;
	}

	public void setItdescription(String itdescription) {
		this.itdescription = itdescription;
	}

	public String getHrdescription() {
		return hrdescription;
	}

	public void setHrdescription(String hrdescription) {
		this.hrdescription = hrdescription;
	}

	public LuLogonGroupClient getLuLogonGroup() throws FetchException {
		return luLogonGroup;
	}

	public void setLuLogonGroup(LuLogonGroupClient luLogonGroup) {
		this.luLogonGroup = luLogonGroup;
	}

	public LuEmpStatutClient getOnBoard() throws FetchException {
		return onBoard;
	}

	public void setOnBoard(LuEmpStatutClient onBoard) {
		this.onBoard = onBoard;
	}

	public LuEmpStatutClient getStatut() throws FetchException {
		return statut;
	}

	public void setStatut(LuEmpStatutClient statut) {
		this.statut = statut;
	}

	public LuJobClient getCurrentJob() throws FetchException {
		return currentJob;
	}

	public void setCurrentJob(LuJobClient currentJob) {
		this.currentJob = currentJob;
	}

	public EmpTeamClient getCurrentTeam() throws FetchException {
		return currentTeam;
	}

	/**
	 * Holds the EmpTeamClient itself; a team in turn holds manager and admin users, so users and
	 * teams can refer to each other in both directions.
	 */
	public void setCurrentTeam(EmpTeamClient currentTeam) {
		this.currentTeam = currentTeam;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Date getHiringDate() {
		return hiringDate;
	}

	public void setHiringDate(Date hiringDate) {
		this.hiringDate = hiringDate;
	}

	public Date getOnDeskDate() {
		return onDeskDate;
	}

	public void setOnDeskDate(Date onDeskDate) {
		this.onDeskDate = onDeskDate;
	}

	public Date getLeavingDate() {
		return leavingDate;
	}

	public void setLeavingDate(Date leavingDate) {
		this.leavingDate = leavingDate;
	}

	public Date getLeftDate() {
		return leftDate;
	}

	public void setLeftDate(Date leftDate) {
		this.leftDate = leftDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Long getCreatedByEmpId() {
		return createdByEmpId;
	}

	public void setCreatedByEmpId(Long createdByEmpId) {
		this.createdByEmpId = createdByEmpId;
	}

	public EmpUserClient getModifiedByEmp() throws FetchException {
		return modifiedByEmp;
	}

	/**
	 * Stores the object as given, with no fetch or copy, so the user and whoever else holds that
	 * modifier share the same EmpUserClient instance.
	 */
	public void setModifiedByEmp(EmpUserClient modifiedByEmp) {
		this.modifiedByEmp = modifiedByEmp;
	}
}
