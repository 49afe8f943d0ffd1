/*
 * Holds one user's profile, counters, token and flags, filled either through setters or from a
 * JSON object. Each field is read under a key name held in a public static field that is shared by
 * all instances and reassignable through the static key setters. Every key change affects all
 * UserModel objects built from JSON afterwards, across the whole process.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UserModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These key names are mutable class-wide state rather than constants. Because they are static,
	 * Java serialization does not save them with an instance.
	 */
	public static String idKey = "id";
	public static String businessIdKey = "businessId";
	public static String mobileKey = "mobile";
	public static String validationKey = "validation";
	public static String nicknameKey = "nickname";
	public static String fileKey = "file";
	public static String companyKey = "company";
	public static String locationKey = "location";
	public static String sexKey = "sex";
	public static String weixinKey = "weixin";

	public static String collectNumKey = "collectNum";
	public static String activityNumKey = "activityNum";
	public static String accessTokenKey = "accessToken";
	public static String createTimeKey = "createTime";
	public static String expireTimeKey = "expireTime";
	public static String isVipKey = "isVip";
	public static String isAdminKey = "isAdmin";
	public static String invitationCountKey = "invitationCount";
	
	/**
	 * In an object made by the no-argument constructor, the int fields start at 0 and the string
	 * fields at null until their setters are called.
	 */
	private int id;
	private int businessId;
	private String mobile;
	private int validation;
	private String nickname;
	private String file;
	private String company;
	private String location;
	private String sex;
	private String weixin;
	
	private int collectNum;
	private int activityNum;
	private String accessToken;
	private String createTime;
	private String expireTime;
	private int isVip;
	private int isAdmin;
	private int invitationCount;
	
	public UserModel() {
		
	}
	
	/**
	 * Some keys are fetched through getters and others by direct field access, but both read the
	 * same static fields, so they behave alike. Nothing here throws on a missing key. For example,
	 * {"id":7,"nickname":"a"} gives id 7, nickname "a", mobile "", isVip 0 and invitationCount 0.
	 * Because of this, a stored 0 or "" cannot tell a missing key from a real zero or empty value.
	 */
	public UserModel(JSONObject json) {
		setId(json.optInt(UserModel.getIdKey()));
		setBusinessId(json.optInt(UserModel.businessIdKey));
		setMobile(json.optString(UserModel.getMobileKey()));
		setValidation(json.optInt(UserModel.getValidationKey()));
		setNickname(json.optString(UserModel.getNicknameKey()));
		setFile(json.optString(UserModel.getFileKey()));
		setCompany(json.optString(UserModel.getCompanyKey()));
		setLocation(json.optString(UserModel.getLocationKey()));
		setSex(json.optString(UserModel.getSexKey()));
		setWeixin(json.optString(UserModel.getWeixinKey()));
		setCollectNum(json.optInt(UserModel.collectNumKey));
		setActivityNum(json.optInt(UserModel.activityNumKey));
		// The token is an ordinary non-transient field, so it is written out whenever the object
		// is serialized.
		setAccessToken(json.optString(UserModel.accessTokenKey));
		setCreateTime(json.optString(UserModel.createTimeKey));
		setExpireTime(json.optString(UserModel.expireTimeKey));
		// isVip and isAdmin are kept as raw ints from the JSON with no range check, so callers
		// decide how to read them.
		setIsVip(json.optInt(UserModel.isVipKey));
		setIsAdmin(json.optInt(UserModel.isAdminKey));
		setInvitationCount(json.optInt(UserModel.invitationCountKey));
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public static String getIdKey() {
		return idKey;
	}

	/**
	 * Reassigning a key is visible to every thread and every later JSON construction, since no
	 * instance holds its own copy.
	 */
	public static void setIdKey(String idKey) {
		UserModel.idKey = idKey;
	}

	public int getBusinessId() {
		return businessId;
	}

	/**
	 * The matching value setter, setBusinessId, is declared near the end of the class and is the
	 * one the JSON constructor calls.
	 */
	public static void setBusinessIdKey(String businessIdKey) {
		UserModel.businessIdKey = businessIdKey;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public static String getMobileKey() {
		return mobileKey;
	}

	public static void setMobileKey(String mobileKey) {
		UserModel.mobileKey = mobileKey;
	}

	public int getValidation() {
		return validation;
	}

	public void setValidation(int validation) {
		this.validation = validation;
	}

	public static String getValidationKey() {
		return validationKey;
	}

	public static void setValidationKey(String validationKey) {
		UserModel.validationKey = validationKey;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public static String getNicknameKey() {
		return nicknameKey;
	}

	public static void setNicknameKey(String nicknameKey) {
		UserModel.nicknameKey = nicknameKey;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public static String getFileKey() {
		return fileKey;
	}

	public static void setFileKey(String fileKey) {
		UserModel.fileKey = fileKey;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public static String getCompanyKey() {
		return companyKey;
	}

	public static void setCompanyKey(String companyKey) {
		UserModel.companyKey = companyKey;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public static String getLocationKey() {
		return locationKey;
	}

	public static void setLocationKey(String locationKey) {
		UserModel.locationKey = locationKey;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public static String getSexKey() {
		return sexKey;
	}

	public static void setSexKey(String sexKey) {
		UserModel.sexKey = sexKey;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public static String getWeixinKey() {
		return weixinKey;
	}

	public static void setWeixinKey(String weixinKey) {
		UserModel.weixinKey = weixinKey;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public static void setCollectNumKey(String collectNumKey) {
		UserModel.collectNumKey = collectNumKey;
	}

	public int getActivityNum() {
		return activityNum;
	}

	public static void setActivityNumKey(String activityNumKey) {
		UserModel.activityNumKey = activityNumKey;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public int getIsVip() {
		return isVip;
	}

	public static void setIsVipKey(String isVipKey) {
		UserModel.isVipKey = isVipKey;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public static void setIsAdminKey(String isAdminKey) {
		UserModel.isAdminKey = isAdminKey;
	}

	public int getInvitationCount() {
		return invitationCount;
	}

	public static void setInvitationCountKey(String invitationCountKey) {
		UserModel.invitationCountKey = invitationCountKey;
	}

	/**
	 * These value setters near the end are the ones the JSON constructor uses for invitationCount,
	 * isAdmin, isVip, activityNum, collectNum and businessId.
	 */
	public void setInvitationCount(int invitationCount) {
		this.invitationCount = invitationCount;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public void setActivityNum(int activityNum) {
		this.activityNum = activityNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

}
