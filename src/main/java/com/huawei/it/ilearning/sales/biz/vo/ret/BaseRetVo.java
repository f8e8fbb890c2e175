package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;

/**
 * Base of the result VOs that are handed to the next screen in an intent.
 */
public class BaseRetVo implements Serializable {
	/**
	 * serialVersionUID is not inherited, so each subclass needs its own.
	 */
	private static final long serialVersionUID = 1L;
}
