package com.huawei.it.ilearning.android;

/**
 * The learning backend's base address, with no trailing slash: request URLs append
 * "/ilearningmobile/...". It is a setting, the system property ilearning.server, so that a run
 * points it at this machine.
 */
public class Enviroment {
	/**
	 * Read once, when the class loads; a later change to the property has no effect.
	 */
	public static String SERVER_URL = System.getProperty("ilearning.server", "http://127.0.0.1:8090");
}
