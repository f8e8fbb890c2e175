/*
 * Integer constants only: home-screen row positions 1 to 9, and a separate set of find-category
 * codes 1 to 3 that overlap the position values.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

public class HomeRowVo {
	public static final int POSITION_BANNER=1;
	
	public static final int POSITION_FIND=2;
	
	public static final int POSITION_FIND_1=3;
	
	public static final int POSITION_FIND_2=4;
	
	public static final int POSITION_FIND_3=5;
	
	public static final int POSITION_FIND_4=6;
	
	public static final int POSITION_FIND_5=7;
	
	public static final int POSITION_TOP_HOT=8;
	
	public static final int POSITION_TOP_NEW=9;
	
	/**
	 * The category codes share values with the position codes: HOME_FIND_FOUCE equals
	 * POSITION_BANNER and HOME_FIND_HOT equals POSITION_FIND, both 1 and 2.
	 */
	public static final int HOME_FIND_FOUCE=1;
	
	public static final int HOME_FIND_HOT=2;
	
	public static final int HOME_FIND_NEW=3;
	/**
	 * POSITION_HOT_3, POSITION_NEW_3, POSITION_FIND_1 and HOME_FIND_NEW all equal 3. An int alone
	 * cannot show which of them it came from, and a switch listing two of them fails to compile
	 * with duplicate cases.
	 */
	public static final int POSITION_HOT_3=3;
	public static final int POSITION_NEW_3=3;
}
