/*
 * Same nine class fields as MoocEnrollEntity, but with no base class and no service registration.
 */
package huawei.ilearning.apps.mooc.service.entity;

public class MoocEntity {
	public int clazzId;
	public String className;
	public int clazzStatus;
	public String classBeginDate;
	public String enrollEndDate;
	public String classEndDate;
	public int courseId;
	public int peopleCount;
	public int clazzMaxStudent;
}
