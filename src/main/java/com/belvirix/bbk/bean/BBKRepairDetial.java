/*
 * Single repair-order detail response: a header plus one Data record with requester, location,
 * type, content, images, state, repairman and cost. It also carries the step history in
 * repairRunList and rating entries in repairResult.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRepairDetial
 * @Function: (报修详情)
 */
public class BBKRepairDetial {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String repairWorkId;

		public String regUserId;

		public String regUserName;

		public String mobileNo;

		public String cellId;

		public String cellName;

		public String buildingName;

		public String numberName;

		public String numberId;

		public String typeId;

		public String typeName;

		public String repairContent;

		public List<ImgList> imgList;

		public String starttime;

		public String starttimeStamp;

		public String stateId;

		public String stateName;

		/**
		 * stateSort appears both on the order and on each run entry, beside stateId and stateName.
		 */
		public String stateSort;

		public String repairmanId;

		public String repairmanName;

		public String cost;

		public String userRecontent;

		public List<RepairRunList> repairRunList;
		
		public List<RepairResult> repairResult;
	}

	public class ImgList {

		public String imgId;

		public String repairWorkId;

		public String imgUrl;

		public String imgUrlFull;
	}

	/**
	 * One entry per processing step, tied to its order by repairWorkId.
	 */
	public class RepairRunList {

		public String workRunId;

		public String repairWorkId;

		public String userId;

		public String userName;

		public String starttime;

		public String starttimeStamp;

		public String stateId;

		public String stateName;

		public String stateSort;

		public String runContent;

	}
	/**
	 * Pairs a rating dimension id and name with a score kept as a string.
	 */
	public class RepairResult {
		public String dimensionId;
		public String dimensionName;
		public String score;
	}
}
