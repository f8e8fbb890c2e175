/*
 * Keeps a per-user list of downloaded courses and their attachments in the DOWNLOAD_INFO SQLite
 * table, and maps each row to a DownloadRecord. Queries, inserts, updates and deletes add a USERID
 * condition filled from getCurrentUser, except queryCourseByAll and deleteForALlUser, so each
 * user's rows stay apart in the one table. Each method that touches the table gets a database
 * through DbService and closes it, and any cursor, in its finally block, so no handle is kept
 * between calls. The ISATTACH column separates main course rows from attachment rows. addRecord
 * runs getEqualsCourse first and inserts only when no row has the same course id, attachment type
 * and attachment id.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.it.ilearning.sales.biz.vo.DownloadRecord;
import com.huawei.it.ilearning.sales.util.DownloadManager;

import java.util.LinkedList;
import java.util.List;

public class DownloadInfoBiz {
    // 数据库表名称
	public static final String TABLE = "DOWNLOAD_INFO";
    /**
     * Context passed to DbService.getDB on every call; the class keeps no database handle of its
     * own.
     */
    private Context mContext;

    public DownloadInfoBiz(Context ctx) {
        mContext = ctx;
    }

    /**
     * Reads the user from the DownloadManager singleton on every call, so a change of user takes
     * effect on the next query without a new DownloadInfoBiz; the value becomes the USERID filter
     * or the stored USERID.
     */
    public String getCurrentUser() {
    	return  DownloadManager.getInstance().getCurrentUser();
    }

    /**
     * Returns the current user's main course rows, those whose ISATTACH equals IS_ATTACH_NONE, as
     * a list that may be empty; it returns null if the query or the mapping throws, because
     * records is assigned only after wrapDownloadRecord finishes.
     */
    public List<DownloadRecord> getMainListInfo() {
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = DbService.getDB(mContext).openDb();
        Cursor cursor = null;
        List<DownloadRecord> records = null;
        try {
            String where = ISATTACH + " = ? and " + USERID + " = ?";
            String[] whereArr = new String[]{IS_ATTACH_NONE, currentUser};
            cursor = sdb.query(TABLE, null, where, whereArr, null, null, null);
            records = wrapDownloadRecord(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return records;
    }
    
    /**
     * Lists the current user's attachment rows of one kind. The courseId argument is compared with
     * the ATTACHID column, not COURSEID, so a row matches when its ATTACHID equals that value, and
     * attachType is matched against ISATTACH, for example IS_ATTACH_VIDEO. It returns null after
     * an exception, otherwise a list that may be empty.
     */
    public List<DownloadRecord> getAttachListInfoByCourseId(String courseId,String attachType ){
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = DbService.getDB(mContext).openDb();
    	Cursor cursor = null;
        List<DownloadRecord> records = null;
        try {
    		// The placeholders bind in the order of whereArr: ATTACHID to courseId, ISATTACH to
    		// attachType, then USERID to the current user.
    		String where = ATTACHID + " = ? and "+ ISATTACH+" = ? and "+USERID +" = ? ";
    		String[] whereArr = new String[]{courseId,attachType,currentUser};
    		cursor = sdb.query(TABLE, null, where, whereArr, null, null, null);
    		records = wrapDownloadRecord(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        Log.d("db", "getAttachListInfoByCourseId="+records);
        return records;
    }

    /**
     * Builds one DownloadRecord per remaining cursor row and reads all twenty columns as strings,
     * including USERID; an empty cursor gives an empty list. The cursor is only advanced here and
     * is closed by the caller.
     */
    private List<DownloadRecord> wrapDownloadRecord(Cursor cursor) {
        List<DownloadRecord> downloadRecords = new LinkedList<DownloadRecord>();
        while (cursor.moveToNext()) {
        	String courseid = cursor.getString(cursor.getColumnIndex(COURSEID));
            String sysVideoId = cursor.getString(cursor.getColumnIndex(SYSVIDEOID));
            String sizemb = cursor.getString(cursor.getColumnIndex(SIZEMB));
            String bytesize = cursor.getString(cursor.getColumnIndex(BYTESIZE));
            String typeindex = cursor.getString(cursor.getColumnIndex(TYPEINDEX));
            String title = cursor.getString(cursor.getColumnIndex(TITLE));
        	String desc = cursor.getString(cursor.getColumnIndex(DESC));
        	String rootid = cursor.getString(cursor.getColumnIndex(ROOTID));
        	String secondid = cursor.getString(cursor.getColumnIndex(SECONDID));
        	String icon = cursor.getString(cursor.getColumnIndex(ICON));
        	String category = cursor.getString(cursor.getColumnIndex(CATEGORY));
        	String isattach = cursor.getString(cursor.getColumnIndex(ISATTACH));
        	String attachid = cursor.getString(cursor.getColumnIndex(ATTACHID));
        	String attachementurl = cursor.getString(cursor.getColumnIndex(ATTACHEMENTURL));
        	String duration = cursor.getString(cursor.getColumnIndex(DURATION));
        	String down_state = cursor.getString(cursor.getColumnIndex(DOWN_STATE));
        	String down_progress = cursor.getString(cursor.getColumnIndex(DOWN_PROGRESS));
        	String localpath = cursor.getString(cursor.getColumnIndex(LocalPath));
        	String localName = cursor.getString(cursor.getColumnIndex(LocalName));
        	String userID = cursor.getString(cursor.getColumnIndex(USERID));
            DownloadRecord record = new DownloadRecord();
            record.setCourseid(courseid);
            record.setSysVideoId(sysVideoId);
            record.setSizemb(sizemb);
            record.setBytesize(bytesize);
            record.setTypeindex(typeindex);
            record.setTitle(title);
            record.setDesc(desc);
            record.setRootid(rootid);
            record.setSecondid(secondid);
            record.setIcon(icon);
            record.setCategory(category);
            record.setIsattach(isattach);
            record.setAttachid(attachid);
            record.setAttachementurl(attachementurl);
            record.setDuration(duration);
            record.setDown_state(down_state);
            record.setDown_progress(down_progress);
            record.setLocalName(localName);
            record.setLocalPath(localpath);
            record.setUserID(userID);
            downloadRecords.add(record);
        }
        return downloadRecords;
    }
    /**
     * 查询当前用户下相同记录的条数
     * @param paramid 课程 id
     * @param isAttach 附件类型
     * @param attachAppId 附件 id
     * @return 匹配的记录数
     */
    public int getEqualsCourse(String paramid,String isAttach,String attachAppId ){
        // Counts matching rows by stepping through the cursor one row at a time. The four
        // placeholders bind COURSEID, ATTACHID, ISATTACH and USERID in that order, so whereArr
        // lists paramid, attachAppId, isAttach and the user in the same order even though the
        // parameters come in a different order. An exception gives 0, the same as no match.
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = DbService.getDB(mContext).openDb();
    	Cursor cursor = null;
    	int count = 0;
    	try {
    		String where = COURSEID + " = ? and "+ ATTACHID +" = ? and "+ ISATTACH +" = ? and "+USERID +" = ? ";
    		String[] whereArr = new String[]{paramid,attachAppId,isAttach,currentUser};
    		cursor = sdb.query(TABLE, null, where, whereArr, null, null, null);
    		while (cursor.moveToNext()) {
    			count++;
			}
            // The count is returned from inside the try, and the finally block still closes the
            // cursor and the database before the value reaches the caller; the lines after finally
            // run only when an exception was caught.
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        Log.d("db", "Query Course="+count);
        return 0;
    }
    
    /**
     * 查询所有用户下相同记录的条数
     * @param paramid 课程 id
     * @param isAttach 附件类型
     * @param attachAppId 附件 id
     * @return 匹配的记录数
     */
    public int queryCourseByAll(String paramid,String isAttach,String attachAppId ){
        // Same count as getEqualsCourse but without the USERID condition, so rows of every user
        // are counted: one VIDEO attachment downloaded by two users gives 2 here and 1 in
        // getEqualsCourse for either user.
        SQLiteDatabase sdb = DbService.getDB(mContext).openDb();
    	Cursor cursor = null;
    	try {
    		String where = COURSEID + " = ? and "+ ATTACHID +" = ? and "+ ISATTACH +" = ? ";
    		String[] whereArr = new String[]{paramid,attachAppId,isAttach};
    		cursor = sdb.query(TABLE, null, where, whereArr, null, null, null);
    		int count = 0;
    		while (cursor.moveToNext()) {
    			count++;
			}
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return 0;
    }
    /**
     * 检查记录，如果不存在则插入，已经存在则不插入
     * @param record downloadRecord
     */
    public void addRecord(DownloadRecord record) {
    	// Times the duplicate check and logs the elapsed milliseconds; the check opens and closes
    	// its own database before the insert below opens another.
    	long startTime=System.currentTimeMillis();
        int count=getEqualsCourse(record.getCourseid(),record.getIsattach(), record.getAttachid());
        long endTime=System.currentTimeMillis();
        Log.d("db", "Query takeTime="+(endTime-startTime));
        // An existing row with the same course id, attachment type and attachment id for this user
        // blocks the insert, so a second call with the same record leaves one row. Other fields of
        // the stored row, such as state or progress, are not updated then.
        if (count>0) {
			Log.d("db", "已有"+count+"相同课程="+record);
		}else{
			String currentUser = getCurrentUser();
			SQLiteDatabase sdb = null;
			try {
				sdb = DbService.getDB(mContext).openDb();
				// Column values are copied from the record's getters; a null getter result is
				// stored as SQL NULL.
				ContentValues values = new ContentValues();
				values.put(COURSEID, record.getCourseid());
				values.put(SYSVIDEOID, record.getSysVideoId());
				values.put(SIZEMB, record.getSizemb());
				values.put(BYTESIZE, record.getBytesize());
				values.put(TYPEINDEX, record.getTypeindex());
				values.put(TITLE, record.getTitle());
				values.put(DESC, record.getDesc());
				values.put(ROOTID, record.getRootid());
				values.put(SECONDID, record.getSecondid());
				values.put(ICON, record.getIcon());
				values.put(CATEGORY, record.getCategory());
				values.put(ISATTACH, record.getIsattach());
				values.put(ATTACHEMENTURL, record.getAttachementurl());
				values.put(ATTACHID, record.getAttachid());
				values.put(DURATION, record.getDuration());
				values.put(DOWN_STATE, record.getDown_state());
				values.put(DOWN_PROGRESS, record.getDown_progress());
				values.put(LocalPath, record.getLocalPath());
				values.put(LocalName, record.getLocalName());
				// USERID comes from getCurrentUser rather than from the record, so the stored
				// owner is whoever is logged in when the row is added.
				values.put(USERID, currentUser);
				Log.d("db", "addRecord="+values.toString());
				sdb.insert(TABLE, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sdb != null) {
					sdb.close();
				}
			}
		}
    }

    /**
     * 更改某些条目的下载状态，设置为下载完成
     * @param courseId 课程id
     */
    public int updateStateSuccessedByCourseId(String courseId) {
        // Writes the string "3" into DOWN_STATE for every row of the course for the current user.
        // ISATTACH is not in the condition, so the main row and its attachments are all changed.
        // Returns the number of rows changed: 0 when nothing matched or an exception occurred.
        int updateCount = 0;
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = null;
        try {
            sdb = DbService.getDB(mContext).openDb();
            ContentValues values = new ContentValues();
            values.put(DOWN_STATE, "3");
            String whereClause = COURSEID + " = ? and " + USERID + " = ? ";
            updateCount = sdb.update(TABLE, values, whereClause, new String[]{courseId,currentUser});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
        return updateCount;
    }
    /**
     * 删除某个条目
     * @param courseId 课程id
     * @return 删除的条数
     */
    public int delete(String courseId) {
        // Removes all of the current user's rows with this course id, whatever their ISATTACH and
        // ATTACHID; 0 is returned both when nothing matched and after an exception.
        int deleteCount = 0;
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = null;
        try {
            sdb = DbService.getDB(mContext).openDb();
            String where = COURSEID + " = ? and "+ USERID+" = ? ";
            deleteCount = sdb.delete(TABLE, where, new String[]{courseId,currentUser});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
        return deleteCount;
    }

    /**
     * 删除某个条目
     * @param courseId 课程id
     * @param isAttach 附件类型
     * @param attachid 附件 id
     * @return 删除的条数
     */
    public int delete(String courseId, String isAttach,String attachid) {
        // The narrowest delete: a row must match course, attachment type, attachment id and user.
        // These are the four columns getEqualsCourse checks, so this removes the row that
        // addRecord keeps from being duplicated.
        int deleteCount = 0;
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = null;
        try {
            sdb = DbService.getDB(mContext).openDb();
            String where = COURSEID + " = ? and "+ ISATTACH+" = ? and "+ATTACHID+" = ? and "+ USERID+" = ? ";
            deleteCount = sdb.delete(TABLE, where, new String[]{courseId,isAttach,attachid,currentUser});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
        return deleteCount;
    }
    
    /**
     * 删除当前用户的所有条目
     * @return 删除的条数
     */
    public int delete() {
        // Clears only the current user's rows; other users' downloads stay in the table.
        int deleteCount = 0;
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = null;
        try {
            sdb = DbService.getDB(mContext).openDb();
            String where = USERID+" = ? ";
            deleteCount = sdb.delete(TABLE, where, new String[]{currentUser});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
        return deleteCount;
    }
    
    /**
     * 删除所有用户的所有条目
     * @return 删除的条数
     */
    public int deleteForALlUser() {
        // A null where clause makes SQLite match every row, so the records of all users are
        // removed; the empty argument array binds nothing.
        int deleteCount = 0;
        SQLiteDatabase sdb = null;
        try {
            sdb = DbService.getDB(mContext).openDb();
            deleteCount = sdb.delete(TABLE, null, new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
        return deleteCount;
    }
    
    /**
     * 删除某个条目
     * @param courseId 课程id
     * @param attachCourseId 课程attachid
     * @return 删除的条数
     */
    public int delete(String courseId, String attachCourseId) {
        // Like the four-argument delete but without the ISATTACH condition, so the current user's
        // rows with this course id and attachment id are removed whatever their attachment type.
        int deleteCount = 0;
        String currentUser = getCurrentUser();
        SQLiteDatabase sdb = null;
        try {
            sdb = DbService.getDB(mContext).openDb();
            String where = COURSEID + "= ? and "+ATTACHID+" = ? and "+USERID+" = ? ";
            deleteCount = sdb.delete(TABLE, where, new String[]{courseId,attachCourseId,currentUser});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
        return deleteCount;
    }
    // 数据库字段名称
    public static final String BYTESIZE = "BYTESIZE";
    // 课程id
    public static final String COURSEID = "COURSEID";
    // 课程sysVideoId
    public static final String SYSVIDEOID = "SYSVIDEOID";
    // 课程大小
    public static final String SIZEMB = "SIZEMB";
    // 课程类型
    public static final String TYPEINDEX = "TYPEINDEX";
    // 课程标题
    public static final String TITLE = "TITLE";
    // 课程描述
    public static final String DESC = "DESC";
    // rootid
    public static final String ROOTID = "ROOTID";
    // secondid
    public static final String SECONDID = "SECONDID";
    // 课程图标url
    public static final String ICON = "ICON";
    // 课程类别
    public static final String CATEGORY = "CATEGORY";
    // 下载状态 *(重要)
    public static final String DOWN_STATE = "DOWN_STATE";
    // 下载进度
    public static final String DOWN_PROGRESS = "DOWN_PROGRESS";
    // 是否是附件 ISATTACH
    public static final String ISATTACH = "ISATTACH";
    // 课程附件ID ATTACHID
    public static final String ATTACHID = "ATTACHID";
    // 课程附件路径 ATTACHEMENTURL
    public static final String ATTACHEMENTURL = "ATTACHEMENTURL";
    // 课程播放时长 DURATION
    public static final String DURATION = "DURATION";
    // 课程本地保存路径 LocalPath
    public static final String LocalPath = "LocalPath";
    // 课程本地保存名称 LocalName
    public static final String LocalName = "LocalName";

    /**
	 * 用户ID
	 */
	public static final String USERID = "USERID";
	/**
	 * 附件课程
	 */
    public static final String IS_ATTACH_TOPIC = "TOPIC";
    /**
     * Values stored in the ISATTACH column: VIDEO and TOPIC mark attachment rows, and NONE marks
     * the main course row that getMainListInfo lists.
     */
    public static final String IS_ATTACH_VIDEO = "VIDEO";
    public static final String IS_ATTACH_NONE = "NONE";
}
