/*
 * Shows complaint images by turning each ImgList entry into its full URL string and passing that
 * list to RepairsImgFlowAdapter2.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;

import com.belvirix.bbk.bean.BBKSuitDetial;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉图片，与报修图片相同，点击打开图片浏览
 */
public class SuitImgFlowAdapter extends RepairsImgFlowAdapter2 {

	public SuitImgFlowAdapter(Context context,List<BBKSuitDetial.ImgList> imgList) {
		super(context, picList(imgList));
	}

	/**
	 * Keeps the input order; imgList must be non-null.
	 */
	private static ArrayList<String> picList(List<BBKSuitDetial.ImgList> imgList) {
		ArrayList<String> picList = new ArrayList<String>();
		for(BBKSuitDetial.ImgList img : imgList){
			picList.add(img.imgUrlFull);
		}
		return picList;
	}
}
