/*
 * Serializable chapter summary used in chapter lists. It holds the chapter's status, its time
 * window as text and boxed longs, counts of video, picture and document resources, and the
 * resource list itself. It does not extend BaseRequestEntity and registers no service.
 */
package huawei.ilearning.apps.mooc.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * MOOC课程笔记信息VO
 *
 */
public class MoocNoteVoEntity implements Serializable{

	private static final long	serialVersionUID	= 1L;
	
	public int il_chapterId;
	
	public String il_chapterName;
	
	public int il_chapterStatus;
	
	public String il_startTime;
	
	public String il_endTime;
	
	/**
	 * Boxed Long, so it is null when absent, and unboxing it then throws NullPointerException.
	 */
	public Long il_startTimeLong;
	
	public Long il_endTimeLong;
	
	/**
	 * Counts are separate ints. Nothing here keeps them equal to the sizes of matching entries in
	 * listResVO.
	 */
	public int videoCount;
	
	public int picCount;
	
	public int docCount;
	
	public List<MoocResourseEntity> listResVO;
	
}
