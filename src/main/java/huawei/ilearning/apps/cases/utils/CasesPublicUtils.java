/*
 * Helpers that work on plain strings: one maps a file name to an office type code, the other trims
 * a user name.
 */
package huawei.ilearning.apps.cases.utils;

import android.text.TextUtils;

public class CasesPublicUtils {
	/**
	 * 查询文件类型
	 */
	public static int queryOfficeType(String filename) {
		// 判断后缀名
		int _type = -1;
		// 获取文件类型
		if(TextUtils.isEmpty(filename)||!filename.contains(".")) 
			return _type;
		
		String[] str = filename.split("\\.");
		if(str==null)
			return _type;
		// Only the text after the last dot is examined, lower-cased and matched by prefix:
		// "Report.XLSX" gives "xlsx" and EXCEL, and "a.docx" gives WORD. "pdf" is tested before
		// the bare "p", so "x.pdf" is PDF while "x.pptx" is PPT; any other extension leaves -1.
		String _str = str[str.length-1].toLowerCase();
		if(_str.startsWith("x")){
			_type = CasesPublicConst.EXCEL;
		}else if(_str.startsWith("d")){
			_type = CasesPublicConst.WORD;
		}else if(_str.startsWith("pdf")){
			_type = CasesPublicConst.PDF;
		}else if(_str.startsWith("p")){
			_type = CasesPublicConst.PPT;
		}
		return _type;
	}

	/**
	 * 当用户名中存在空格时，截取最后一个空格之前的部分
	 * @param name
	 * @return
	 */
	public static String changeUserName(String name) {
		String realName = name;
		if (name != null) {
			int occurStartIndex = name.indexOf(" ", 0);
			if (occurStartIndex != -1) {
				// When there is at least one space, everything from the last space on is dropped:
				// "A B C" becomes "A B". A name with no spaces, or null, is returned unchanged.
				realName = name.substring(0, name.lastIndexOf(" "));
			}
		}
		return realName;
	}
}
