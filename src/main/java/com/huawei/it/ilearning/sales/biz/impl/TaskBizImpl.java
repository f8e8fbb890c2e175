/*
 * Fetches task, exam, questionnaire and practice data from the server through
 * PhoneMPHttpRequest.requestGet, turns the JSON replies into value objects, and submits exam,
 * questionnaire and practice answers. The list and subject requests each start a new thread. They
 * hand their result back by sending a broadcast Intent through the stored Context, with the object
 * under one of the *_INTENTACTION or COUNT_PAGE extra keys, so receivers must register for the
 * matching action constant. The three result submissions do their work on the caller's thread and
 * return the outcome directly. Every request counts a reply as successful only when the map's
 * "code" entry is 200, and then reads the JSON body from its "result" entry.
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.TaskBiz;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamResultRetVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.PractiseVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.QuestionnaireVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskResportVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.JSONParserUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <任务操作业务逻辑处理类>
 * 
 *
 */
public class TaskBizImpl implements TaskBiz {
	
	/**
	 * Log tag for the JSON parse errors caught inside the worker threads.
	 */
	private final String TAG = "TaskBizImpl";

	/**
	 * Set only in the constructor. Every request passes it to requestGet, and every threaded
	 * request sends its broadcast through it, often after the calling method has already returned.
	 */
	private Context mContext = null;
	
	/**
	 * 任务列表动作
	 */
	public final static String TASKVO_LIST_ACTION = "com.huawei.action.task.list.taskstate.";
	
	/**
	 * 任务列表动作数据跳转数据接收标示
	 */
	public final static String TASKVO_INTENTACTION = "com.huawei.intent.action.task";
	
	/**
	 * 任务列表动作数据总页数
	 */
	public final static String COUNT_PAGE = "com.huawei.intent.countpage";
	
	/**
	 * 调查问卷动作Action
	 */
	public final static String QUE_SUBJECT_ACTION = "com.huawei.action.que.subject";
	
	/**
	 * 调查问卷动作数据推送跳转标识
	 */
	public final static String QUE_SUBJECT_INTENTACTION = "com.huawei.intent.action.que.subject";
	
	/**
	 * 考试信息动作
	 */
	public final static String EXAMVO_ACTION = "com.huawei.action.exam";
	
	/**
	 * 考试信息动作数据跳转数据接收标示
	 */
	public final static String EXAMVO_INTENTACTION = "com.huawei.intent.action.exam";
	
	/**
	 * 考试动作
	 */
	public final static String EXAM_SUBJECT_ACTION = "com.huawei.action.exam.subject";
	
	/**
	 * 考试动作数据跳转数据接收标示
	 */
	public final static String EXAM_SUBJECT_INTENTACTION = "com.huawei.intent.action.exam.subject";
	
	/**
	 * 练习动作
	 */
	public final static String PRACTISE_SUBJECT_ACTION = "com.huawei.action.practise.subject";
	
	/**
	 * 练习动作数据跳转数据接收标示
	 */
	public final static String PRACTISE_SUBJECT_INTENTACTION = "com.huawei.intent.action.practise.subject";
	
	/**
	 * 更新任务状态动作
	 */
	public final static String UPDATE_TASK_STATE = "com.huawei.action.task.update.task.state";
	
	/**
	 * Keeps the context for all later requests and broadcasts. The worker threads go on using it
	 * after each request method returns.
	 */
	public TaskBizImpl(Context context){
		mContext = context;
	}
	
	/**
	 * Loads exam details for an activity on a new thread and broadcasts them under EXAMVO_ACTION,
	 * with the ExamVo in the EXAMVO_INTENTACTION extra. A non-200 reply sends no broadcast, so a
	 * receiver waiting on this action hears nothing. A JSON error still sends the broadcast, but
	 * without the extra.
	 */
	@Override
	public void requestExamVo(final int examId, final String activityId, final int taskId) {
		new Thread(new Runnable(){
			public void run() {
				String url = "";
				HashMap<String, String> requestMap = new HashMap<String, String>();
				url = CourseUrl.LIST_EXNEWS_DETAIL;
				requestMap.put("activityId", activityId);
				// -1 means there is no task, and the taskId key is then left out of the query
				// rather than sent as "-1". requestQueSubject and requestPractiseSubject use the
				// same rule.
				if(taskId != -1){
					requestMap.put("taskId", String.valueOf(taskId));
				}
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, url, requestMap);
				Intent intent = new Intent(EXAMVO_ACTION);
				if("200".equals(map.get("code").toString())) {
					String result = map.get("result").toString();
					try {
						JSONObject json = new JSONObject(result);
						ExamVo oExamVo = new ExamVo();
						oExamVo.setExamId(json.optInt("examId"));
						oExamVo.setTitle(json.optString("title"));
						oExamVo.setMaxMark(json.optInt("maxMark"));
						oExamVo.setFullMark(json.optInt("fullMark"));
						oExamVo.setPassMark(json.optInt("passMark"));
						oExamVo.setExamTime(json.optString("examTime"));
						oExamVo.setAllExamCount(json.optInt("allExamCount"));
						oExamVo.setAttend(json.optInt("attend"));
						oExamVo.setBeginDate(json.optString("beginDate"));
						oExamVo.setPurview(json.optInt("purview"));
						// getJSONArray throws JSONException when markList is absent. That skips
						// every field set after this point, including endDate, linkMan and phone,
						// and the intent then carries no extra.
						JSONArray markListArray =  json.getJSONArray("markList");
						if(markListArray != null){
							// Joins the entries with commas and no trailing comma. Entries "60"
							// and "75" give mark "60,75", and an empty array gives an empty
							// string.
							StringBuffer sbf = new StringBuffer();
							for(int i=0;i<markListArray.length();i++){
								sbf.append(markListArray.getString(i));
								if(i != markListArray.length()-1){
									sbf.append(",");
								}
							}
							oExamVo.setMark(sbf.toString());
						}
						// A missing distributing array also throws here, with the same effect as a
						// missing markList.
						JSONArray distributingArray = json.getJSONArray("distributing");
						if(markListArray != null){
							StringBuffer sbf = new StringBuffer();
							for(int i=0;i<distributingArray.length();i++){
								sbf.append(distributingArray.getString(i));
								if(i != distributingArray.length()-1){
									sbf.append(",");
								}
							}
							// The distributing entries, joined the same way, are stored as the
							// exam type string.
							oExamVo.setExamType(sbf.toString());
						}
						oExamVo.setEndDate(json.optString("endDate"));
						oExamVo.setLinkMan(json.optString("linkMan"));
						oExamVo.setPhone(json.optString("phone"));
						// The extra is added only after every field has parsed. A receiver can
						// therefore treat a missing extra as a failed parse.
						intent.putExtra(EXAMVO_INTENTACTION, oExamVo);
						
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
					}
					// Sent only inside the 200 branch, and still sent after a caught JSON error.
					mContext.sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	/**
	 * 
	 * requestQueSubject(直接返回调查问卷题目，通过Action接收返回结果)
	 * @see TaskBiz#requestQueSubject(String,int)
	 */
	@Override
	public void requestQueSubject(final String activityId, final int taskId) {
		new Thread(new Runnable(){
			public void run() {
				// The intent is created before the request so that the broadcast at the end goes
				// out in every case. It carries the QuestionnaireVo extra on success, and no extra
				// after a non-200 reply or a JSON error.
				Intent intent = new Intent(QUE_SUBJECT_ACTION);
				HashMap<String, String> requestMap = new HashMap<String, String>();
				// The questionnaire is named by the activityId argument, sent under
				// questionVO.questionId. requestQuestionResult sends it the same way.
				requestMap.put("questionVO.questionId", activityId);
				if(taskId != -1){
					requestMap.put("taskId", String.valueOf(taskId));
				}
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.LIST_QUESTION, requestMap);
				if("200".equals(map.get("code").toString())) {
					String result = map.get("result").toString();
					try {
						JSONObject json = new JSONObject(result);
						QuestionnaireVo oQuestionnaireVo = new QuestionnaireVo();
						// getJSONArray throws if questionContent is absent, so a partly built
						// questionnaire is never attached to the intent.
						JSONArray oJSONArray = json.getJSONArray("questionContent");
						oQuestionnaireVo.setTaskState(json.optString("isYesNo"));
						oQuestionnaireVo.setExpired(json.optString("expired"));
						oQuestionnaireVo.setNumber(json.optInt("sum"));
						oQuestionnaireVo.setQueId(json.optInt("questionId"));
						oQuestionnaireVo.setTitle(json.optString("questionTitle"));
						oQuestionnaireVo.setBeginDate(json.optString("beginDate"));
						ArrayList<SubjectVo> lstSubjectVo = new ArrayList<SubjectVo>();
						for (int i = 0; i < oJSONArray.length(); i++) {
							JSONObject ctentJSONObject = oJSONArray.optJSONObject(i);
							SubjectVo oSubjectVo = new SubjectVo();
							oSubjectVo.setTitle(ctentJSONObject.optString("subjectTitle"));
							oSubjectVo.setId(ctentJSONObject.optInt("subjectId"));
							// optJSONArray returns null when "subjectContent" is missing, and the
							// loop below then adds no options.
							JSONArray subJSONArray = ctentJSONObject.optJSONArray("subjectContent");
							// Each questionnaire subject keeps its own subjectType. The exam and
							// practice parsers instead give every subject the type of its
							// category.
							oSubjectVo.setType(ctentJSONObject.optInt("subjectType"));
							ArrayList<ExamOption> lstExamOption = new ArrayList<ExamOption>();
							for (int k = 0; subJSONArray != null && k < subJSONArray.length(); k++) {
								JSONObject optionJSONObject = subJSONArray.optJSONObject(k);
								ExamOption oExamOption = new ExamOption();
								oExamOption.setOptionId(optionJSONObject.optInt("optionId"));
								oExamOption.setOptionTitle(optionJSONObject.optString("optionTitle"));
								lstExamOption.add(oExamOption);
							}
							oSubjectVo.setLstOption(lstExamOption);
							lstSubjectVo.add(oSubjectVo);
						}
						oQuestionnaireVo.setLstSubjectVo(lstSubjectVo);
						intent.putExtra(QUE_SUBJECT_INTENTACTION, oQuestionnaireVo);
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
					}
					
				}
				mContext.sendBroadcast(intent);
			}
		}).start();
	
	}

	/**
	 * Loads the questions of one exam on a new thread, grouped into the categories of examContent.
	 * Each category holds its subjects and their options. On success it broadcasts
	 * EXAM_SUBJECT_ACTION with the ExamVo in the EXAM_SUBJECT_INTENTACTION extra.
	 */
	@Override
	public void requestExamSubject(final int examId) {
		
		new Thread(new Runnable(){
			public void run() {
				HashMap<String, String> requestMap = new HashMap<String, String>();
				
				requestMap.put("examId", String.valueOf(examId));
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.LIST_EXAM_SUBJECT, requestMap);
				if("200".equals(map.get("code").toString())) {
					String result = map.get("result").toString();
					try {
						JSONObject json = new JSONObject(result);
						ExamVo oExamVo = new ExamVo();
						JSONArray oExamContentJson = json.getJSONArray("examContent");
						// The reply's sum is stored through setCategorysum, next to the exam id,
						// title and time.
						oExamVo.setCategorysum(json.optInt("sum"));
						oExamVo.setExamId(json.optInt("examId"));
						oExamVo.setTitle(json.optString("examTitle"));
						oExamVo.setExamTime(json.optString("examTime"));
						ArrayList<ExamCategoryVo> lstExamCategoryVo = new ArrayList<ExamCategoryVo>();
						for(int i=0;i<oExamContentJson.length();i++) {
							JSONObject obj = oExamContentJson.optJSONObject(i);
							ExamCategoryVo oCategoryVo = new ExamCategoryVo();
							oCategoryVo.setTitle(obj.optString("contentTitle"));
							oCategoryVo.setNumber(obj.optInt("number"));
							oCategoryVo.setScore(obj.optInt("subjectScore"));
							oCategoryVo.setType(obj.optInt("type"));
							JSONArray ctentJSONArray = obj.optJSONArray("content");
							// The category's type is passed down, so every subject in that
							// category gets it. A category with no content array yields an empty
							// subject list, not null.
							ArrayList<SubjectVo> lstSubjectVo = parseSubject(ctentJSONArray, obj.optInt("type"));
							oCategoryVo.setLstSubjectVo(lstSubjectVo);
							lstExamCategoryVo.add(oCategoryVo);
						}
						oExamVo.setLstExamCategoryVo(lstExamCategoryVo);
						// Built and sent only after the whole exam has parsed. A JSON error sends no
						// broadcast; a non-200 code sends the no-network one below.
						Intent intent = new Intent(EXAM_SUBJECT_ACTION);
						intent.putExtra(EXAM_SUBJECT_INTENTACTION, oExamVo);
						mContext.sendBroadcast(intent);
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
					}
				} else {
					// As for practice requests, any non-200 code is reported as a network failure.
					mContext.sendBroadcast(new Intent("com.huawei.action.no.network"));
				}
			}
			// Builds one SubjectVo per entry with title, id, the given type and an option list. A
			// null array gives an empty list. Options here carry only id and title, while the
			// practice parser also reads isRightFlag.
			private ArrayList<SubjectVo> parseSubject(JSONArray ctentJSONArray, int type){
				ArrayList<SubjectVo> lstSubjectVo = new ArrayList<SubjectVo>();
				for (int j = 0; ctentJSONArray != null && j < ctentJSONArray.length(); j++) {
					JSONObject ctentJSONObject = ctentJSONArray.optJSONObject(j);
					SubjectVo oSubjectVo = new SubjectVo();
					oSubjectVo.setTitle(ctentJSONObject.optString("subjectTitle"));
					oSubjectVo.setId(ctentJSONObject.optInt("subjectId"));
					// optJSONArray returns null when "subjectContent" is missing, and the loop
					// below then adds no options.
					JSONArray subJSONArray = ctentJSONObject.optJSONArray("subjectContent");
					oSubjectVo.setType(type);
					ArrayList<ExamOption> lstExamOption = new ArrayList<ExamOption>();
					for (int k = 0; subJSONArray != null && k < subJSONArray.length(); k++) {
						JSONObject optionJSONObject = subJSONArray.optJSONObject(k);
						ExamOption oExamOption = new ExamOption();
						oExamOption.setOptionId(optionJSONObject.optInt("optionId"));
						oExamOption.setOptionTitle(optionJSONObject.optString("optionTitle"));
						lstExamOption.add(oExamOption);
					}
					oSubjectVo.setLstOption(lstExamOption);
					lstSubjectVo.add(oSubjectVo);
				}
				return lstSubjectVo;
			}
			
		}).start();
		
	}
	/**
	 * 
	 * requestExamResult
	 * @see TaskBiz#requestExamResult(TaskResportVo)
	 */
	@Override
	public ExamResultRetVo requestExamResult(TaskResportVo oTaskResportVo) {
		// Runs on the caller's thread and returns the parsed ExamResultRetVo. It returns null
		// after a non-200 reply or any exception from the parser. The exam id and finish state go
		// through PushMesUtil.getStringNotNull, task id and name go through
		// PublicUtil.getStringNotNull, and the other report fields are put into the map as they
		// are.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("subjectVO.examId", PushMesUtil.getStringNotNull(oTaskResportVo.getId()));
		// subjectsId and optionsId are taken as the report's ready-made strings. This method
		// neither builds nor checks them.
		requestMap.put("subjectVO.subjectsId", oTaskResportVo.getSubjectsId());
		requestMap.put("subjectVO.optionsId", oTaskResportVo.getOptionsId());
		requestMap.put("activityId",oTaskResportVo.getActivityId());
		requestMap.put("finishState", PushMesUtil.getStringNotNull(oTaskResportVo.getFinishState()));
		requestMap.put("phoneType", oTaskResportVo.getPhoneType());
		requestMap.put("sysVer", oTaskResportVo.getSysVer());
		requestMap.put("beginDate", oTaskResportVo.getBeginDate());
		requestMap.put("endDate", oTaskResportVo.getEndDate());
		requestMap.put("taskId", PublicUtil.getStringNotNull(oTaskResportVo.getTaskId()));
		requestMap.put("taskName", PublicUtil.getStringNotNull(oTaskResportVo.getTaskName()));
		HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.EXAM_RESULT, requestMap);
		if("200".equals(map.get("code").toString())) {
			String result = map.get("result").toString();
			try {
				// Any exception, not only a JSON error, becomes a null result, so callers must
				// check for null before using it.
				ExamResultRetVo oExamResultRetVo = (ExamResultRetVo)JSONParserUtil.parseObj(ExamResultRetVo.class, result);
				return oExamResultRetVo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * requestQuestionResult
	 * @see TaskBiz#requestQuestionResult(TaskResportVo)
	 */
	@Override
	public boolean requestQuestionResult(TaskResportVo oTaskResportVo) {
		// Submits questionnaire answers on the caller's thread. It returns true only when the
		// reply's flagMsg is exactly "success". A non-200 reply, malformed JSON or any other flag
		// all give false, and the caller cannot tell these cases apart.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		// The questionnaire id comes from the report's activityId, matching the key
		// requestQueSubject uses to fetch it.
		requestMap.put("questionVO.questionId", oTaskResportVo.getActivityId());
		requestMap.put("questionVO.subjectsId", oTaskResportVo.getSubjectsId());
		requestMap.put("questionVO.optionsId", oTaskResportVo.getOptionsId());
		requestMap.put("finishState",PushMesUtil.getStringNotNull(oTaskResportVo.getFinishState()));
		requestMap.put("phoneType", oTaskResportVo.getPhoneType());
		requestMap.put("sysVer", oTaskResportVo.getSysVer());
		requestMap.put("beginDate", oTaskResportVo.getBeginDate());
		requestMap.put("endDate", oTaskResportVo.getEndDate());
		requestMap.put("taskId", PublicUtil.getStringNotNull(oTaskResportVo.getTaskId()));
		requestMap.put("taskName", PublicUtil.getStringNotNull(oTaskResportVo.getTaskName()));
		HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.QUESTION_RESULT, requestMap);
		if("200".equals(map.get("code").toString())) {
			String result = map.get("result").toString();
			try {
				JSONObject json = new JSONObject(result);
				if("success".equals(json.optString("flagMsg"))){
					return true;
				}
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Loads a practice set on a new thread. Unlike requestExamSubject, a 200 reply always
	 * broadcasts PRACTISE_SUBJECT_ACTION, even after a JSON error. Any other code broadcasts
	 * com.huawei.action.no.network instead.
	 */
	@Override
	public void requestPractiseSubject(final int practiseId, final int taskId) {
		new Thread(new Runnable(){
			public void run() {
				HashMap<String, String> requestMap = new HashMap<String, String>();		
				PractiseVo oPractiseVo = null;
				requestMap.put("practiseVO.practiseId", String.valueOf(practiseId));
				if(taskId != -1){
					requestMap.put("taskId", String.valueOf(taskId));
				}
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.LIST_PRACTICE, requestMap);
				Intent intent = null;
				if("200".equals(map.get("code").toString())) {
					String result = map.get("result").toString();
					try {
						JSONObject json = new JSONObject(result);
						JSONArray oJSONArray = json.getJSONArray("practiseContent");
						// Created only after practiseContent is found. A reply without that array
						// therefore broadcasts a null PractiseVo, and a later error broadcasts a
						// partly filled one.
						oPractiseVo = new PractiseVo();
						oPractiseVo.setSum(json.optInt("sum"));
						oPractiseVo.setPractiseId(json.optInt("practiseId"));
						oPractiseVo.setPractiseTitle(json.optString("practiseTitle"));
						ArrayList<ExamCategoryVo> lstExamCategoryVo = new ArrayList<ExamCategoryVo>();
						for (int i = 0; i < oJSONArray.length(); i++) {
							JSONObject obj = oJSONArray.optJSONObject(i);
							ExamCategoryVo oExamCategoryVo = new ExamCategoryVo();
							oExamCategoryVo.setTitle(obj.optString("contentTitle"));
							oExamCategoryVo.setNumber(obj.optInt("number"));
							oExamCategoryVo.setScore(obj.optInt("subjectScore"));
							oExamCategoryVo.setType(obj.optInt("type"));
							JSONArray ctentJSONArray = obj.optJSONArray("content");
							// Uses this thread's own parseSubject, which reads more fields than
							// the exam version.
							ArrayList<SubjectVo> lstSubjectVo = parseSubject(ctentJSONArray, obj.optInt("type"));
							oExamCategoryVo.setLstSubjectVo(lstSubjectVo);
							lstExamCategoryVo.add(oExamCategoryVo);
						}
						oPractiseVo.setLstExamCategoryVo(lstExamCategoryVo);
					} catch (JSONException e) {
						Log.e(TAG, e.toString());	
					}
					// Built outside the try block, so the success action also goes out after a
					// caught JSON error. Receivers must check the extra for null.
					intent = new Intent(PRACTISE_SUBJECT_ACTION);
					intent.putExtra(PRACTISE_SUBJECT_INTENTACTION, oPractiseVo);
				}else{
					intent = new Intent("com.huawei.action.no.network");
				}
				
				mContext.sendBroadcast(intent);
			}
			
			// Follows the exam parser, but also reads subjectScore and subjectParse for each
			// subject and isRightFlag for each option. A null content array still gives an empty
			// list.
			private ArrayList<SubjectVo> parseSubject(JSONArray ctentJSONArray, int type){
				ArrayList<SubjectVo> lstSubjectVo = new ArrayList<SubjectVo>();
				for (int i = 0; ctentJSONArray != null && i < ctentJSONArray.length(); i++) {
					JSONObject ctentJSONObject = ctentJSONArray.optJSONObject(i);
					SubjectVo oSubjectVo = new SubjectVo();
					oSubjectVo.setTitle(ctentJSONObject.optString("subjectTitle"));
					oSubjectVo.setSubjectScore(ctentJSONObject.optInt("subjectScore"));
					oSubjectVo.setId(ctentJSONObject.optInt("subjectId"));
					oSubjectVo.setSubjectParse(ctentJSONObject.optString("subjectParse"));
					JSONArray subJSONArray = ctentJSONObject.optJSONArray("subjectContent");
					oSubjectVo.setType(type);
					ArrayList<ExamOption> lstExamOption = new ArrayList<ExamOption>();
					for (int j = 0; subJSONArray != null && j < subJSONArray.length(); j++) {
						JSONObject optionJSONObject = subJSONArray.optJSONObject(j);
						ExamOption oExamOption = new ExamOption();
						oExamOption.setOptionId(optionJSONObject.optInt("optionId"));
						oExamOption.setOptionTitle(optionJSONObject.optString("optionTitle"));
						oExamOption.setIsRightFlag(optionJSONObject.optInt("isRightFlag"));
						lstExamOption.add(oExamOption);
					}
					oSubjectVo.setLstOption(lstExamOption);
					lstSubjectVo.add(oSubjectVo);
				}
				return lstSubjectVo;
			}
			
		}).start();
	}
	
	/**
	 * Submits practice answers on the caller's thread, with the practice id taken from the
	 * report's activityId. As in requestExamResult, it returns null after a non-200 reply or any
	 * parse exception.
	 */
	@Override
	public ExamResultRetVo requestParResult(TaskResportVo oTaskResportVo) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("practiseVO.subjectsId", oTaskResportVo.getSubjectsId());
		requestMap.put("practiseVO.optionsId", oTaskResportVo.getOptionsId());
		requestMap.put("practiseVO.practiseId", oTaskResportVo.getActivityId());
		requestMap.put("finishState", PushMesUtil.getStringNotNull(oTaskResportVo.getFinishState()));
		requestMap.put("phoneType", oTaskResportVo.getPhoneType());
		requestMap.put("sysVer", oTaskResportVo.getSysVer());
		requestMap.put("beginDate", oTaskResportVo.getBeginDate());
		requestMap.put("endDate", oTaskResportVo.getEndDate());
		requestMap.put("taskId", PublicUtil.getStringNotNull(oTaskResportVo.getTaskId()));
		requestMap.put("taskName", PublicUtil.getStringNotNull(oTaskResportVo.getTaskName()));
		HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.PRACTICE_RESULT, requestMap);
		if("200".equals(map.get("code").toString())) {
			String result = map.get("result").toString();
			try {
				ExamResultRetVo oExamResultRetVo = (ExamResultRetVo)JSONParserUtil.parseObj(ExamResultRetVo.class, result);
				return oExamResultRetVo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * Loads one page of tasks for a task state on a new thread. Every outcome's action ends with
	 * the taskState number, so a receiver registered for state 1 does not hear replies for state
	 * 2.
	 */
	@Override
	public void requestTaskVoList(final int taskState ,final int currentPage ,final int pageSize) {
		new Thread(new Runnable(){
			public void run() {
				HashMap<String, String> requestMap = new HashMap<String, String>();
				// The state is sent under the key taskType. currentPage and pageSize are sent
				// unchanged as decimal strings.
				requestMap.put("taskType", String.valueOf(taskState));
				requestMap.put("currentPage", String.valueOf(currentPage));
				requestMap.put("pageSize", String.valueOf(pageSize));
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.LIST_TASK, requestMap);
				// The code is parsed as a number here, unlike the other requests, which compare it
				// to the string "200". This lets CODE_NO_NETWORK be handled separately.
				int code = PublicUtil.parseInt(map.get("code").toString());
				// Created without an action. Each branch below sets one, always with taskState
				// appended, before the single broadcast at the end.
				Intent intent = new Intent();
							
				if (code == 200) {
					String result = map.get("result").toString();
					LogUtil.d("result mytask:"+result);
					try {
						JSONObject json = new JSONObject(result);
						JSONArray oJSONArray = json.getJSONArray("list");
						if (oJSONArray == null) {
							return;
						}
						ArrayList<TaskVoNew> lstTaskVo = new ArrayList<TaskVoNew>();
						for (int i = 0; i < oJSONArray.length(); i++) {
							
							JSONObject obj = oJSONArray.optJSONObject(i);
							TaskVoNew vo = new TaskVoNew();
							vo.setTaskId(obj.optInt("taskId"));
							// Missing numeric fields default to -1 so that they differ from a real
							// 0. taskId has no default given and falls back to 0.
							vo.setTaskType(obj.optInt("taskType", -1));
							vo.setFinishState(obj.optInt("finishState", -1));
							vo.setTaskTitle(obj.optString("taskTitle"));
							vo.setDescription(obj.optString("description"));
							vo.setStartDate(obj.optString("startDate"));
							vo.setEndDate(obj.optString("endDate"));
							vo.setFinishDate(obj.optString("finishDate"));
							vo.setCourseId(obj.optInt("courseId", -1));
							vo.setCourseType(obj.optInt("courseType", -1));
							vo.setExpired(obj.optInt("expired", -1));
							vo.setRight(obj.optInt("right", -1));
							vo.setImageId(obj.optString("imageId"));
							vo.setPaperId(obj.optInt("paperId", -1));
							vo.setCourseTitle(obj.optString("courseTitle"));
							vo.setUrl(obj.optString("url"));
							vo.setExamStartDate(obj.optString("examStartDate"));
							vo.setExamEndDate(obj.optString("examEndDate"));
							lstTaskVo.add(vo);
						}
						
						// totalPage falls back to 0 when absent. The value is sent under
						// COUNT_PAGE next to the task list.
						int countpage  = json.optInt("totalPage");
						// The prefix already ends with a dot, so taskState 3 gives
						// com.huawei.action.task.list.taskstate.3.
						intent.setAction(TASKVO_LIST_ACTION+taskState);
						intent.putExtra(TASKVO_INTENTACTION, lstTaskVo);
						intent.putExtra(COUNT_PAGE, countpage);
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
						// No dot separates prefix and state here, so state 3 gives
						// com.huawei.action.get.data.failure3. Receivers must register for exactly
						// this string.
						intent.setAction("com.huawei.action.get.data.failure"+taskState);					
					}
				} else if (code == IBaseActivity.CODE_NO_NETWORK){
					// CODE_NO_NETWORK from the request helper is handled as a network failure here;
					// like the other outcomes, the state is appended so only the matching list
					// hears it.
					intent.setAction("com.huawei.action.no.network"+taskState);
				} else {
					// Any other code, such as 500, takes the same failure action as a JSON parse
					// error.
					intent.setAction("com.huawei.action.get.data.failure"+taskState);
				}
				mContext.sendBroadcast(intent);
				
			}
		}).start();
	}
}
