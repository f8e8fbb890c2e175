/*
 * Maps SQLite rows to objects, and objects to rows, through reflection on public fields. The
 * column for a field is the field name in lower case. The select methods create one instance per
 * row and fill only Integer and String fields, plus Long in the unpaged select; fields of any
 * other type keep their defaults. insert builds an INSERT statement from the object's fields, and
 * the remaining methods pass straight through to SQLiteDatabase delete, update and a count query.
 */
package com.huawei.mjet.datastorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mjet.utility.LogTools;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MPDatabase {
    private static MPDatabase instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; the class
     * keeps no other state.
     */
    public static MPDatabase getInstance() {
        if(null == instance) {
            instance = new MPDatabase();
        }
        return instance;
    }

    /**
     * Returns one page of rows ordered by c_id, with each row mapped to a new instance of clazz.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public ArrayList select(SQLiteDatabase db, String tablename, Class clazz,
            String where, int page, int length) throws Exception {
        // The paging is packed into the orderBy argument: page 2 with length 10 gives "c_id asc
        // limit 20, 10", which skips 20 rows and returns at most 10.
        Cursor cursor = db.query(tablename, null, where, null,
                null, null,
                "c_id asc limit " + page * length + ", " + length);

        // getFields sees only public fields, inherited ones included, so private fields are never
        // filled.
        Field[] fields = clazz.getFields();
        ArrayList list = new ArrayList();

        try {
            while (cursor.moveToNext()) {
                Object obj = clazz.newInstance();
                for (Field field : fields) {

                    // Types are matched by simple name, so a primitive int field ("int") does not
                    // match "Integer" and is skipped.
                    if (field.getType().getSimpleName().equals("Integer")) {
                        int index = cursor.getColumnIndex(field.getName().toLowerCase());
                        if (-1 != index)
                            field.set(obj, cursor.getInt(index));

                    }
                    else if (field.getType().getSimpleName().equals("String")) {
                        int index = cursor.getColumnIndex(field.getName().toLowerCase());
                        if (-1 != index)
                            field.set(obj, cursor.getString(index));
                    }

                }
                list.add(obj);
            }
        }
        catch (Exception e) {
            LogTools.e("MPDatabase", "[method:select]", e);
        }
        finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Unpaged variant: wherevalues are bound to the ? placeholders in where, and Long fields are
     * filled as well.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public ArrayList select(SQLiteDatabase db, String tablename, Class clazz,
            String where, String[] wherevalues) throws Exception {

        Cursor cursor = db.query(tablename, null, where, wherevalues,
                null, null, null);

        Field[] fields = clazz.getFields();
        ArrayList list = new ArrayList();

        try {
            while (cursor.moveToNext()) {
                Object obj = clazz.newInstance();
                for (Field field : fields) {
                    // A column index of -1 means the row has no column with that name, and the
                    // field is left unset.
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (field.getType().getSimpleName().equals("Integer")) {
                        if (-1 != index) {
                            field.set(obj, cursor.getInt(index));
                        }
                    }
                    else if (field.getType().getSimpleName().equals("String")) {
                        if (-1 != index) {
                            field.set(obj, cursor.getString(index));
                        }
                    }
                    else if (field.getType().getSimpleName().equals("Long")) {
                        if (-1 != index) {
                            field.set(obj, cursor.getLong(index));
                        }
                    }
                }
                list.add(obj);
            }
        }
        catch (Exception e) {
            LogTools.e("MPDatabase", "[method:select]", e);
        }
        finally {
            cursor.close();
        }

        return list;
    }
    
    /**
     * Maps only the first matching row; Integer and String fields are filled.
     */
    @Deprecated
    public Object select_Obj(SQLiteDatabase db, String tablename,Class clazz,String where) throws Exception {
        Cursor cursor = db.query(tablename, null, where, null,
                null, null, null);
        try {
            Field[] fields = clazz.getFields();    
            Object obj = clazz.newInstance();
             
            if(cursor.moveToNext()){    
                for(Field field:fields){ 
                    if(field.getType().getSimpleName().equals("Integer")){ 
                        int index = cursor.getColumnIndex(field.getName().toLowerCase());
                        if(-1 != index){  
                            field.set(obj, cursor.getInt(index));
                        }  
                    }else
                        if(field.getType().getSimpleName().equals("String")){
                            int index = cursor.getColumnIndex(field.getName().toLowerCase());
                            if(-1 != index){
                                field.set(obj, cursor.getString(index));
                            }
                        }
                    } 
                return obj;  
            }
        } catch (Exception e) {
            LogTools.e("MPDatabase", "[method:select_Obj]", e);
        }finally{
            cursor.close();
        }
        // Reached when the query returns no row or mapping fails, so callers get null in both
        // cases.
        return null;
    }

    /**
     * Writes the object's public fields as one row and returns the same object; no generated key
     * is written back to it.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public Object insert(SQLiteDatabase db, Object obj, String tablename, String excludeFields) throws Exception {
        Class clazz = obj.getClass();
        Field[] fields = clazz.getFields();

        StringBuffer sql = new StringBuffer();
        // With no table name, the lowercased simple class name is used as the table.
        if(null == tablename) {
            sql.append("insert into " + clazz.getSimpleName().toLowerCase());
        }
        else {
            sql.append("insert into " + tablename);
        }
        StringBuffer sqlName = new StringBuffer();
        StringBuffer sqlValue = new StringBuffer();
        // string values are bound as arguments instead of being quoted into the SQL
        ArrayList<Object> bindArgs = new ArrayList<Object>();

        if (null == excludeFields) {
            excludeFields = "c_id";
        }
        // Wrapping in commas makes matches whole-name only: "c_id,name" becomes ",c_id,name,",
        // which matches field "name" (",name,") but not a field "nam". With no exclude list, only
        // c_id is excluded.
        excludeFields = "," + excludeFields + ",";

        for (Field field : fields) {
            String tmp = "," + field.getName() + ",";
            if (null == excludeFields
                    || -1 == excludeFields.indexOf(tmp)) {
                if (field.getType().getSimpleName().equals("String")) {
                    sqlName.append(field.getName().toLowerCase() + ",");
                    // Each String value gets a placeholder, and its value is added to bindArgs in
                    // the same order, so placeholders and arguments stay aligned.
                    sqlValue.append("?,");
                    // A null String field is bound as SQL NULL.
                    bindArgs.add(field.get(obj));
                }
                else {
                    sqlName.append(field.getName().toLowerCase() + ",");
                    // Non-String values are written inline through string concatenation; a null
                    // one becomes the word null, which SQLite reads as NULL.
                    sqlValue.append(field.get(obj) + ",");
                }
            }
        }
        // Drops the trailing comma. Example: name="a" and age=3 give "insert into person(name,age)
        // values(?,3);" with bind argument "a".
        String names = sqlName.toString().substring(0, sqlName.length() - 1);
        String values = sqlValue.toString().substring(0, sqlValue.length() - 1);

        sql.append("(" + names + ")").append(" ").append("values(").append(values).append(");");

        db.execSQL(sql.toString(), bindArgs.toArray());

        return obj;
    }

    @Deprecated
    public void delete_fav(SQLiteDatabase db, String tablename, String where,
            String[] wherevalues) {
        db.delete(tablename, where, wherevalues);

    }
 
    /**
     * Every value is stored as a string; when the two arrays differ in length, nothing is updated.
     */
    @Deprecated
    public void update(SQLiteDatabase db, String tablenname, String where,
            String[] wherevalues, String[] columnnames, String[] columnvalues) {
        ContentValues cv = new ContentValues();
        int len = columnnames.length;
        if (len == columnvalues.length) {
            for (int i = 0; i < len; i++) {
                cv.put(columnnames[i], columnvalues[i]);
            }
            db.update(tablenname, cv, where, wherevalues);
        }
    }

    @Deprecated 
    public long counts(SQLiteDatabase db, String tablename, String where, String[] wherevalues) {
        long i = 0;
        // The count column is aliased "t" so it can be read by name below.
        Cursor cursor = db.query(tablename, new String[] {"count(*) t"}, where, wherevalues, null,
                null, null);
        if (cursor.moveToFirst()) {
            i = cursor.getLong(cursor.getColumnIndex("t"));
        }
        // The result is 0 when the query returns no row.
        cursor.close();
        return i;
    }
}
