package com.huawei.it.ilearning.sales.biz;

import com.huawei.it.ilearning.sales.biz.vo.ret.ExamResultRetVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskResportVo;

/**
 * 考试和培训
 */
public interface TaskBiz {
	/**
	 * 获取考试题目详细
	 * 
	 * @param knowledgeId
	 * @param questionIndex
	 */
	public void requestQueSubject(String knowledgeId, int questionIndex);

	/**
	 * @param knowledgeId
	 */
	public void requestExamSubject(int knowledgeId);

	/**
	 * 请求列表
	 * 
	 * @param groupId
	 * @param pageIndex
	 * @param type
	 */
	public void requestTaskVoList(int groupId, int pageIndex, int type);

	/**
	 * 处理单个问题
	 * 
	 * @param subject
	 * @return
	 */
	public boolean requestQuestionResult(TaskResportVo subject);

	/**
	 * 处理考试题目提交
	 * 
	 * @param subject
	 * @return
	 */
	public ExamResultRetVo requestExamResult(TaskResportVo subject);

	/**
	 * 处理自测
	 * 
	 * @param subject
	 * @return
	 */
	public ExamResultRetVo requestParResult(TaskResportVo subject);

	/**
	 * 处理自测
	 */
	public void requestPractiseSubject(int Practise, int answer);

	/**
	 * 处理考试题目
	 * 
	 * @param certifi
	 * @param examId
	 * @param actionIsbegin
	 */
	public void requestExamVo(int certifi, String examId, int actionIsbegin);
}
