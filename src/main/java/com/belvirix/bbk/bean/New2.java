package com.belvirix.bbk.bean;

/**
 * @ClassName: New2
 * @Function: (预留Java Bean)
 */
public class New2 {
	
}
