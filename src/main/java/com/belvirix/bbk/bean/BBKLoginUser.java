/*
 * Login user as returned by the server and stored as JSON by AppContext; mobileNo is the push
 * account and rhUserHouseList supplies the selected house.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class BBKLoginUser {
	public String accessId;

	public String mobileNo;

	public String nickName;

	public int isVolunteer;

	public int remainingIntegral;

	public int integral;

	public String regUserName;

	public String regUserId;

	public String photoFull;

	public String idCardLast4;

	public String starttime;

	public String loginCount;

	public String lastLoginTime;

	public List<BBKLoginUserHouse> rhUserHouseList;
}
