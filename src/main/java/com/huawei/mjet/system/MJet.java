/*
 * Supplies the SDK version: the one enum constant builds its release string through getString,
 * which loads build.properties into a shared static Properties and falls back to caller defaults.
 */
package com.huawei.mjet.system;

import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Version information of the mjet SDK.
 *
 */
public class MJet {


   /**
	 * Current SDK version code
	 */
	public static final VERSION_CODES SDK_CODE = VERSION_CODES.SUGARCANE;

	/**
	 * With no build.properties, SUGARCANE's RELEASE is "5.0" + "." + "0" = "5.0.0", and SDK_INT is
	 * 8.
	 */
	public enum VERSION_CODES {

		/**
		 * release read from build.properties, defaults to 5.0.0
		 */
		SUGARCANE(getString("mjet.master.version", "5.0") + "." + getString("mjet.patch.version", "0"), 8);

		public String RELEASE;
		public int SDK_INT;
		
		private VERSION_CODES(String release,int int1){
		    this.RELEASE = release;
		    this.SDK_INT = int1;
		}
	}
	private static Properties property = null;

	public static String getString(String name, String defutDate) {
		InputStream reader = null;

		try {
			// A missing resource makes load throw; the error is logged, the Properties stays
			// empty, lookups return defaults, and the next call retries.
			if (property == null || property.isEmpty()) {
				property = new Properties();
				reader = MJet.class.getResourceAsStream("build.properties");
				property.load(reader);
			}
		} catch (Exception e) {
			LogTools.i("MJet", "[method:getString]", e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				LogTools.i("MJet", "[method:getString]", e);
			}
		}

		return property.getProperty(name, defutDate);
	}
}
