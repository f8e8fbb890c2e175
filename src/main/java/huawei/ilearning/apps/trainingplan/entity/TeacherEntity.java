/*
 * Describes a teacher or user and registers two requests: the teacher list, queried by userName,
 * and personal info, with no parameters. The static helpers read whether the current user is a
 * teacher from SharedPreferences under the key isTeacher, where 1 means teacher.
 */
package huawei.ilearning.apps.trainingplan.entity;

import android.content.Context;

import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 老师对象
 * 
 */
public class TeacherEntity extends BaseRequestEntity
{
    /**老师或学生标识 是否为老师标识 1=老师  0=学生*/
    public int isTeacher;
    /**如果是老师，该ID才有作用*/
	public long teacherId;
	public long userId;
    /*老师姓名*/
	public String userName;
	
    public static String TEACHER_LIST = "m/trainingPersioninfo/getTeacherList";
    public static final String[] FORM_AND_ATTRIBUTE_KEY = new String[]
    { "userName"};
    public static String TEACHER_INFO = "m/trainingPersioninfo/getPersonal";
    /**个人相关信息*/
	public static final String[] TEACHER_INFO_KEY = new String[]{};
	
    static
    {
        REQUEST_PARAMS_KEY.put(TEACHER_LIST, FORM_AND_ATTRIBUTE_KEY);
        REQUEST_PARAMS_KEY.put(TEACHER_INFO, TEACHER_INFO_KEY);
    }
    /**获取老师或学生标识 是否为老师标识 1=老师  0=学生*/
    public static int isTeacher(Context ctx)
	{
		// The result when nothing is stored depends on what SharedPreferencesUtil.getInt returns
		// by default.
		return SharedPreferencesUtil.getInt(ctx,
				"isTeacher");
	}
	
	/**是否为老师标识 true=老师  false=学生*/
	public static boolean isTeacherB(Context ctx)
	{
		return TeacherEntity.isTeacher(ctx) == 1;
	}
    /**是否为老师标识 true=老师  false=学生*/
	public static boolean isTeacherB(int isTeacher)
	{
		// Any value other than 1 counts as a student.
		return isTeacher == 1;
	}
}
