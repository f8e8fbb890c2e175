/*
 * Maps a Java class onto a table named "table_" plus its simple name, in the single SQLite file
 * MY_DB, by reflecting over the class's non-static declared fields. Each field becomes a text
 * column next to an autoincrement integer key "fid". A caller constructs the util, then calls open
 * or open(true). The helper's onOpen runs init to fill fields, fieldNames and the CREATE statement
 * and executes it, so all other methods rely on open having happened first. Writes turn fields
 * into ContentValues through addContentValues, and reads build objects with the no-arg constructor
 * and fill them through addFiledValues. A version bump runs onUpgrade over a fixed class list,
 * which recreates empty tables or adds missing columns.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;

import huawei.ilearning.apps.circle.service.entity.CommentDynamic;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 * 通过反射把实体类的非静态字段映射成表字段的SQLite工具
 */
public class DBUtil<T> {

	/**
	 * Null until open and set back to null by close; every query, update and delete uses it
	 * directly.
	 */
	private SQLiteDatabase db;
	//数据库名字 所有表 存在 一个库 MY_DB
	private static final String dbName = "MY_DB";
	/**
	 * close releases and nulls the helper, so a closed instance cannot be opened again; a new
	 * DBUtil is needed.
	 */
	private DatabaseHelper dBHelper;
	/**
	 * Raising this number makes the helper call onUpgrade on databases created at a lower version.
	 */
	private static final int DATABASE_VERSION = 4;
	private Class<?> clz;
	/**
	 * Parallel to fieldNames: the non-static declared fields in getDeclaredFields order, filled by
	 * init during onOpen.
	 */
	private Field[] fields;
	private String[] fieldNames;
	private String dbCreateStr;
	//主键列名 fid
	private static final String tableId = "fid";
	//表名
	private String tableName;
	//更新版本时需要检测的表
	private static final Class<?>[] UPDATE_CLASS = new Class<?>[]
	{
		LightApp.class,TaskVoNew.class,CommentDynamic.class
	};

	/**
	 * No database work happens here; only the table name is fixed from the class.
	 */
	public DBUtil(Context ctx,Class<?> clz)
	{
		this.clz = clz;
		dBHelper = new DatabaseHelper(ctx);
		tableName = getTableNameByClass(clz);
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context)
		{
			super(context, dbName, null, DATABASE_VERSION);
		}
		
		/**
		 * Left empty because tables are created in onOpen, so each class's table is added to the
		 * shared file whenever an instance for it opens.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}
		
		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
			// init must run before execSQL because it is what builds dbCreateStr.
			init();
			db.execSQL(dbCreateStr);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Runs for every class in UPDATE_CLASS, whatever the old and new version numbers are.
			for (int i = 0 ; i < UPDATE_CLASS.length ; i++)
			{
				upgrade(db,oldVersion,newVersion,UPDATE_CLASS[i]);
			}
		}
		
		private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion,Class<?> clz)
		{
	
			String tableName = getTableNameByClass(clz);
			Cursor cursor=null;
			try {
			 // If the table does not exist the query throws, the exception is caught, and cursor
			 // stays null.
			 cursor = db.query(true, tableName, null, null, null, null, null, null, null); 
			}catch (Exception e) {
				e.printStackTrace();
			}
			// A missing table leaves the cursor null and an empty table gives a count of 0; both
			// take the drop-and-rebuild branch. Only tables holding rows keep their data and get
			// new columns added.
			if (cursor == null || cursor.getCount()==0)
			{
				// 表不存在或没有数据时删掉重建
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				init();
				onOpen(db);
			}
			else
			{
				// 给已有的表补上新增字段
				List<String> columNames = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
				{
					columNames.add(cursor.getColumnName(i));
				}
				
				List<String> newColumn = new ArrayList<String>();
				// Here every declared field name is compared against the existing columns, static
				// ones included.
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; i < fields.length ; i++)
				{
					String name = fields[i].getName();
					boolean changeFlag = true;
					for (int j = 0; j < columNames.size(); j++)
					{
						if (columNames.get(j).equals(name))
						{
							changeFlag = false;
							break;
						}
					}
					if (changeFlag)
					{
						newColumn.add(name);
					}
				}
				
				for (int i = 0 ; i < newColumn.size(); i++)
				{
					// Added columns are always of type text, matching init.
					String needAdd = "ALTER TABLE " + tableName + " ADD COLUMN " + newColumn.get(i) + " text;";
					db.execSQL(needAdd);
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
	}
	
	private void init()
	{
		List<Field> removeStaticFields = new ArrayList<Field>();
		// Static fields are dropped, so constants on the entity never become columns.
		for (int i = 0 ; i< clz.getDeclaredFields().length; i++)
		{
			Field f = clz.getDeclaredFields()[i];
			if (!Modifier.isStatic(f.getModifiers()))
			{
				removeStaticFields.add(f);
			}
		}
		fields = removeStaticFields.toArray(new Field[removeStaticFields.size()]);
		fieldNames = new String[fields.length];
		for (int i = 0 ; i < fields.length; i++)
		{
			fieldNames[i] = fields[i].getName();
		}
		
		List<String> temp = new ArrayList<String>();
		for (int i = 0; i < fieldNames.length; i++)
		{
			// A field named fid is skipped because the key column is written separately as the
			// autoincrement primary key.
			if (!fieldNames[i].equals(tableId))
			{
				temp.add(fieldNames[i]);
			}
		}
		StringBuffer sb = new StringBuffer();
		//定义 table 表 字段 
		sb.append("create table if not exists " + tableName + " (");
		sb.append(tableId + " integer primary key autoincrement, ");
		for (int i = 0; i < temp.size(); i++)
		{
			if (!tableId.equals(temp.get(i)))
			{
			  // Example: fields a, b and c give "create table if not exists table_X (fid integer
			  // primary key autoincrement, a text, b text, c text);".
			  if (i != temp.size() - 1)
				sb.append(temp.get(i) + " text, ");
			  else
				  sb.append(temp.get(i) + " text);");
			}
		}
		dbCreateStr = sb.toString();
	}
	
	public void open()
	{
		open(false);
	}
	
	/**
	 * Synchronized so concurrent reopen calls do not race on the db handle. Any handle already
	 * open is closed before the helper hands out a new one.
	 */
	public synchronized void open(boolean isWrite)
	{
		if (isOpen())
		{
			// Reopening closes the current database handle and keeps the helper for the new open.
			db.close();
		}
		if (isWrite)
			db = dBHelper.getWritableDatabase();
		else{
             db = dBHelper.getReadableDatabase();
		}
	}
	
	/**
	 * Private entity fields need this after open, or reflective get and set throw and the
	 * exceptions are swallowed.
	 */
	public void setFieldAccessible()
	{
		if (fields != null)
		{
			AccessibleObject.setAccessible(fields, true);
		}
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure. Any exception
	 * also yields -1.
	 */
	public long insert(Object o)
	{
		long l;
		ContentValues initialValues = new ContentValues();
			try {
				for (int i = 0 ; i < fields.length; i ++)
				{
					Field field = fields[i];
					Type type = field.getGenericType();
					// fid 由数据库自增
					if (tableId.equals(field.getName())) continue;
					addContentValues(initialValues, field, o, type);

				}
				
				l = db.insert(tableName, null, initialValues);
			} catch (Exception e) {
				e.printStackTrace();
				l = -1;
			}
		return l;
	}
	
	private void addContentValues(ContentValues initialValues,Field field , Object o, Type type)
	{
            // The dispatch uses Type.toString: a primitive gives "int", a class gives "class
            // java.lang.String". Fields of any other type match no branch and are not stored.
            String typeStr = type.toString();
			String fieldName = field.getName();
			try {
				if (typeStr.equals(String.class.toString()))
				{
					// Both null and the literal text "null" are stored as an empty string.
					initialValues.put(fieldName, getStringNotNull(field.get(o)));
				}
				else if (typeStr.equals("int") || typeStr.equals(Integer.class.toString()))
				{
					// A null Integer field throws on unboxing; the exception is caught here, and
					// that column is left out of the values.
					int data = (o==null?0:((Number)field.get(o)).intValue());
					initialValues.put(fieldName, (Integer)data);
				}
				else if (typeStr.equals("double") || typeStr.equals(Double.class.toString()))
				{
					// A null value is stored as 0.0.
					Object value = (o==null?null:field.get(o));
					double data = (value==null?0.0:((Number)value).doubleValue());
					initialValues.put(fieldName, (Double)data);
				}
				else if (typeStr.equals("long") || typeStr.equals(Long.class.toString()))
				{
					Long data = (o==null?0l:((Number)field.get(o)).longValue());
					initialValues.put(fieldName, data);
				}
				else if (typeStr.equals("float") || typeStr.equals(Float.class.toString()))
				{
					Float data = (o==null?0f:((Number)field.get(o)).floatValue());
					initialValues.put(fieldName, data);
				}
				else if (typeStr.equals("boolean") || typeStr.equals(Boolean.class.toString()))
				{
					boolean data = (o==null?false:field.getBoolean(o));
					// The value goes into ContentValues as a Boolean, which SQLite binds as 1 or
					// 0. addFiledValues then reads it back as text.
					initialValues.put(fieldName, Boolean.valueOf(data));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Mirrors addContentValues for reading. A column missing from the cursor gives index -1, the
	 * getter throws, and the exception is caught, leaving the field at its default.
	 */
	private void addFiledValues(Object o , Cursor cursor, Field field , Type type) throws Exception
	{
		String paramTypeStr = type.toString();
		String fieldName = field.getName();	
	
			try {
				if (paramTypeStr.equals(String.class.toString()))
				{
					field.set(o, cursor.getString(cursor.getColumnIndex(fieldName)));
				}
				else if (paramTypeStr.equals("int") || paramTypeStr.equals(Integer.class.toString()))
				{
					field.set(o, cursor.getInt(cursor.getColumnIndex(fieldName)));
				}
				else if (paramTypeStr.equals("double") || paramTypeStr.equals(Double.class.toString()))
				{
					field.set(o, cursor.getDouble(cursor.getColumnIndex(fieldName)));
				}
				else if (paramTypeStr.equals("long") || paramTypeStr.equals(Long.class.toString()))
				{
					field.set(o, cursor.getLong(cursor.getColumnIndex(fieldName)));
				}
				else if (paramTypeStr.equals("float") || paramTypeStr.equals(Float.class.toString()))
				{
					field.set(o, cursor.getFloat(cursor.getColumnIndex(fieldName)));
				}
				else if (paramTypeStr.equals("boolean") || paramTypeStr.equals(Boolean.class.toString()))
				{
					// Booleans are read back from text, so a stored "1" or "true" (any case) gives
					// true.
					String boolStr = cursor.getString(cursor.getColumnIndex(fieldName));
					field.setBoolean(o, "1".equals(boolStr) || Boolean.parseBoolean(boolStr));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public Object query(int id) {
		// The id is embedded as a quoted literal. When no row matches, moveToFirst fails and each
		// field read throws and is caught, so a new object with default field values is returned
		// rather than null.
		Cursor cursor = db.query(true, tableName, fieldNames, tableId + "='"
				+ id + "'", null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		Object o = null;
		try {
			o = clz.newInstance();
			for (int i = 0; i < fields.length; i++) {
				addFiledValues(o, cursor, fields[i], fields[i]
						.getGenericType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return o;
	}

	/**
	 * Each column is matched with LIKE and the conditions are joined with OR. For example, columns
	 * {"title","desc"} with keyword "abc" give "title like ? or desc like ?" and two "%abc%"
	 * arguments. A null column array, or any error while reading, returns null.
	 */
	public List<T> queryByKeyword(String keyword, String[] columns) {
		if (columns != null) {
			StringBuffer sb = new StringBuffer();
			String[] args = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				sb.append(columns[i] + " like ?");
				args[i] = "%" + keyword + "%";
				if (i != columns.length - 1) {
					sb.append(" or ");
				}
			}
			Cursor cursor = db.query(true, tableName, fieldNames, sb
					.toString(), args, null, null, null, null);
			List lstObject = new ArrayList();
			try {
				while (cursor.moveToNext()) {
					Object o = clz.newInstance();
					for (int i = 0; i < fields.length; i++) {
						addFiledValues(o, cursor, fields[i], fields[i]
								.getGenericType());
					}
					lstObject.add(o);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return lstObject;
		}
		return null;
	}

	/**
	 * Columns are matched by equality and joined with AND. If columns or values is null the
	 * selection is empty, so every row is returned. values needs at least as many entries as
	 * columns.
	 */
	public List<T> queryByColumns(String[] columns, String[] values) {
		StringBuffer sb = new StringBuffer();
		String[] args = null;
		if (columns != null && values != null) {
			args = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				sb.append(columns[i] + "=?");
				args[i] = String.valueOf(values[i]);
				if (i != columns.length - 1) {
					sb.append(" and ");
				}
			}
		}
		Cursor cursor = db.query(true, tableName, fieldNames, sb.toString(),
				args, null, null, null, null);
		List lstObject = new ArrayList();
		try {
			while (cursor.moveToNext()) {
				Object o = clz.newInstance();
				for (int i = 0; i < fields.length; i++) {
					addFiledValues(o, cursor, fields[i], fields[i]
							.getGenericType());
				}
				lstObject.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lstObject;
	}

	public List<T> queryByColumn(String column, String value) {
		return queryByColumns(new String[] { column }, new String[] { value });
	}

	public List<T> queryAll() {
		return queryAll(false);
	}

	public List<T> queryAll(boolean isASC) {
		return queryAll(null, isASC);
	}

	/**
	 * With no order column the list is ordered by fid, so queryAll() returns the newest inserts
	 * first (DESC).
	 */
	public List<T> queryAll(String orderName, boolean isASC) {
		String orderBy;
		if (orderName == null) {
			orderName = tableId;
		}
		if (isASC) {
			orderBy = orderName + " ASC";
		} else {
			orderBy = orderName + " DESC";
		}
		Cursor cursor = db.query(true, tableName, fieldNames, null, null, null,
				null, orderBy, null);
		List lstObject = new ArrayList();
		try {
			while (cursor.moveToNext()) {
				Object o = clz.newInstance();
				for (int i = 0; i < fields.length; i++) {
					addFiledValues(o, cursor, fields[i], fields[i]
							.getGenericType());
				}
				lstObject.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lstObject;
	}

	public boolean update(Object o) {
		return update(o, tableId);
	}

	public boolean update(Object o, String compareColumn) {
		return update(o, compareColumn, null);
	}

	/**
	 * Columns named in unChangeColums are not written. The row is matched by compareColumn, whose
	 * value is read with getInt, so that field must be an int. If no field has that name, id stays
	 * null, the condition matches no row, and the method returns false.
	 */
	public boolean update(Object o, String compareColumn, String[] unChangeColums) {
		ContentValues initialValues = new ContentValues();
		String id = null;
		try {
			for (int i = 0; i < fields.length; i++) {
				Type type = fields[i].getGenericType();
				boolean needChangeFlag = true;
				if (unChangeColums != null) {
					for (int j = 0; j < unChangeColums.length; j++) {
						if (fields[i].getName().equals(unChangeColums[j])) {
							needChangeFlag = false;
							break;
						}
					}
				}
				if (needChangeFlag) {
					// fid is written too unless it is listed as unchanged; it keeps its matched
					// value when it is also the compare column.
					addContentValues(initialValues, fields[i], o, type);
				}
				if (compareColumn.equals(fields[i].getName())) {
					id = String.valueOf(fields[i].getInt(o));
				}
			}
			if (db.update(tableName, initialValues, compareColumn + "=" + id,
					null) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The value is stored as text in the row chosen by fid; the result is true when at least one
	 * row changed.
	 */
	public boolean update(String name, String value, int id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(name, value);
		return db.update(tableName, initialValues, tableId + "=" + id, null) > 0;
	}

	public boolean update(String[] names, String[] values, int id) {
		ContentValues initialValues = new ContentValues();
		for (int i = 0; i < names.length; i++) {
			initialValues.put(names[i], values[i]);
		}
		return db.update(tableName, initialValues, tableId + "=" + id, null) > 0;
	}

	public boolean delete(int id) {
		return db.delete(tableName, tableId + "=" + id, null) > 0;
	}

	/**
	 * whereString is passed as raw SQL with no bound arguments.
	 */
	public boolean delete(String whereString) {
		return db.delete(tableName, whereString, null) > 0;
	}

	/**
	 * Returns false when the table was already empty, since no rows were deleted.
	 */
	public boolean deleteAll() {
		return db.delete(tableName, null, null) > 0;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
		if (dBHelper != null) {
			dBHelper.close();
			dBHelper = null;
		}
	}

	public boolean isOpen() {
		return db == null ? false : db.isOpen();
	}

	public String getDBPath() {
		return db.getPath();
	}
	
	public static String getStringNotNull(Object s)
	{
		// Both null and the text "null" map to an empty string.
		return (s == null||"null".equals(s))?"":s.toString();
	}
	
	public static int parseDouble(String str)
	{
		int result = 0;
		if (str != null)
		{
			try
			{
				// Rounds half up before narrowing to int: "2.5" gives 3 and "-2.5" gives -2. Null
				// or non-numeric input gives 0.
				result = (int) Math.round(Double.parseDouble(str));
			}
			catch (NumberFormatException e)
			{

			}
		}
		return result;
	}
	
	private String getTableNameByClass(Class<?> clz)
	{
		// Example: a class whose simple name is LightApp maps to table_LightApp.
		String tableName = "table_"  + clz.getSimpleName();
		return tableName;
	}
}
