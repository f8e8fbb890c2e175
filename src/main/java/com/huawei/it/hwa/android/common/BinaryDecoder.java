package com.huawei.it.hwa.android.common;

/**
 * Turns encoded bytes back into raw data; implementations may throw any exception.
 */
public interface BinaryDecoder {

	/**
	 * 解码
	 * 
	 * @param input
	 *            需要解码的数据
	 * 
	 * @return 解码后的数据
	 * 
	 * @throws Exception
	 */
	byte[] decode(byte[] input) throws Exception;

}
