package com.belvirix.bbk.bean;

/**
 * @ClassName: Classification
 * @Function: (商家分类，与 BBKConvenience 相同)
 */
public class Classification extends BBKConvenience {
}
