/*
 * Picks which DbScript step runs. The two-argument form walks each version above the stored one
 * but acts only on 1. The three-argument form runs the single script for the target version and
 * ignores the flag.
 */
package com.huawei.it.ilearning.sales.db;

import android.database.sqlite.SQLiteDatabase;

public class DbUpdateFactory {
	public static void updateDB(SQLiteDatabase db, int version) {
		int start = db.getVersion() + 1;
		for (int i = start; i <= version; i++) {
			switch (i) {
			case 1:
				DbScript.updateVersionOne(db);
				break;
			default:
				break;
			}
		}
	}

	public static void updateDB(SQLiteDatabase db, int version,
			boolean recreteTable) {
		 if (version == 2) {
			DbScript.updateVersionTwo(db);
		} else if (version == 3){
			DbScript.updateVersionThree(db);
		} else if (version == 4) {
			DbScript.updateVersionFour(db);
		}
	}
}
