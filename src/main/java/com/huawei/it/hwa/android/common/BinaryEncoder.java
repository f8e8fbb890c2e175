package com.huawei.it.hwa.android.common;

/**
 * Turns raw bytes into their encoded form; implementations may throw any exception.
 */
public interface BinaryEncoder {

	/**
	 * 编码
	 * 
	 * @param input
	 *            需要编码的数据
	 * 
	 * @return 编码后的数据
	 * 
	 * @throws Exception
	 */
	byte[] encode(byte[] input) throws Exception;

}
