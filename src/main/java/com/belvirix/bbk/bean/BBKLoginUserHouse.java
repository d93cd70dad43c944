/*
 * One house linked to a logged-in user; AppContext keeps element 0 of the user's list and uses its
 * cellId as the push tag.
 */
package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKLoginUserHouse
 * @Function: (登录用户对应的房屋列表)
 */
public class BBKLoginUserHouse {

	public String cellId;

	public String cellName;

	public String buildingId;

	public String buildingName;

	public String unitName;

	public String regUserId;

	public String phone;

	public String numberId;

	public String numberName;

	public String userTypeId;

	public String userTypeName;

	public int userStateId;

	public String userStateName;

}
