/*
 * Sends the circle-related server requests through BaseService and filters member lists locally.
 * When isTest is set, listCircleMember, manageCircle, getCircles and listInviteMessage call
 * execTestWithParams with a wrapping StringCallbackListener. That wrapper's onComplete discards
 * the incoming message and passes the caller a fabricated ResultEntity as JSON, so callers parse
 * the same shape in both modes. The real paths of getCircles and listInviteMessage, plus
 * shareToCircles and publishTopicToCircles, hand their request to ThreadUtils.execute and only log
 * exceptions. The other request calls run on the calling thread and let exceptions propagate.
 */
package huawei.ilearning.apps.circle.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.circle.service.entity.CircleListEntity;
import huawei.ilearning.apps.circle.service.entity.CircleMember;
import huawei.ilearning.apps.circle.service.entity.InviteListEntity;
import huawei.ilearning.apps.circle.service.entity.ManageCircleEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学习帮 service
 */
@SuppressLint("DefaultLocale")
public class CircleService extends BaseService{


    /**
     * Checked at the start of each test-capable call, so flipping it affects only requests started
     * afterwards; while true, the four list and manage methods answer with fabricated data instead
     * of the request result.
     */
    public static boolean isTest =false;
    /**
     * 获取学习帮成员列表
     */
    public static void listCircleMember(Context context, StringCallbackListener callback, Object... objs) throws Exception {
        String shortUrl =  CircleMember.LIST_CIRCLE_MEMBER;
        // The real branch hands the caller's callback straight to execWithParams; the test branch
        // wraps it so the substituted JSON still reaches it through super.onComplete.
        if(isTest){
            execTestWithParams(null, context, shortUrl, new StringCallbackListener(callback) {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                    // The incoming msg is ignored; a success entity with flag 1 and page 0 is
                    // built instead, while requestCode and errorCode pass through unchanged.
                    ResultEntity re = new ResultEntity();
                    re.flag = 1;
                    re.flagMsg = "success";
                    re.currentPage=0;
                    List<CircleMember> members = new ArrayList<CircleMember>();
                    // Fills the list with the 133 generated members described at addTestData.
                    addTestData(members);
                    // items receives the member list already converted to JSON text, and the whole
                    // entity is then converted again to form the reply string.
                    re.items = JSONUtils.toJSON(members);
                    String rejson = JSONUtils.toJSON(re);
                    super.onComplete(requestCode, errorCode, rejson);
                }
            },objs);
        }else {
            execWithParams(context, shortUrl, callback, objs);
        }
    }

    /**
     * 移除或者邀请成员
     */
    public static void manageCircle(Context context, final EntityCallbackHandlerExtra callback,final int position,final int operation, Object... objs) throws Exception{
    	String shortUrl = CircleMember.MANAGE_CIRCLE_MEMBER;
        // The fabricated reply echoes position and operation back in a one-element
        // ManageCircleEntity list, so the caller can match it to the row and action it asked
        // about.
        if(isTest){
            execTestWithParams(null, context, shortUrl, new StringCallbackListener(callback) {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                    ResultEntity re = new ResultEntity();
                    re.flag = 1;
                    re.flagMsg = "success";
                    re.currentPage=0;
                    List<ManageCircleEntity> mList = new ArrayList<ManageCircleEntity>();
                    ManageCircleEntity en = new ManageCircleEntity();
                    en.operation = operation;
                    en.position = position;
                    mList.add(en);
                    re.items = JSONUtils.toJSON(mList);
                    String rejson = JSONUtils.toJSON(re);
                    LogUtil.d("reJson=" + rejson);
                    super.onComplete(requestCode, errorCode, rejson);
                }
            },objs);
        }else {
            // Real path: runs on the calling thread, and any exception from execWithParams
            // propagates to the caller.
            execWithParams(context, shortUrl, callback, objs);
        }
    }

    /**
     * 获取当前用户云通信好友
     */
    public static void listFriends(Context context, StringCallbackListener callback, Object... objs) throws Exception{
    	execWithParams(context, CircleMember.LIST_FRIENDS, callback, objs);
    }

    /**
     * 获取云通信的学习帮信息
     */
    public static void iMCircle(Context context, EntityCallbackHandler callback, Object... objs) throws Exception{
    	// Sends the same CircleMember.LIST_FRIENDS request as listFriends; only the callback type
    	// differs.
    	execWithParams(context, CircleMember.LIST_FRIENDS, callback, objs);
    }

    /**
     * Returns a new list and never null: a null cList gives an empty list, and a null or empty key
     * matches nothing. A member is kept, in its original order, when its department name, userName
     * or empNum contains the key ignoring case. For example, key "c00" against the test data keeps
     * the two members with empNum c00123456 and c00888888, because neither their names nor their
     * departments contain it and the generated empNums start with 00.
     */
    public static List<CircleMember> searchMember(String key,List<CircleMember> cList){
        List<CircleMember> retList = null;
        if(cList==null){
            retList = new ArrayList<CircleMember>();
        }else{
            retList = new ArrayList<CircleMember>();
            for(int i=0;i<cList.size();i++){
                CircleMember circleMember =cList.get(i);
                // Language index 0 searches the English department name; any other index searches
                // the Chinese one.
                if(isContainKey(LanguageInfo.CURRENT_LANGUAGE_INDEX==0?circleMember.deptNameEN:circleMember.deptNameCN, key)
                   ||isContainKey(circleMember.userName, key)
                   ||isContainKey(circleMember.empNum, key)){
                    retList.add(circleMember);
                }
            }
        }
        return retList;
    }
    private static boolean isContainKey(String value,String key){
        // Both sides are upper-cased with the default locale before the substring test, which is
        // what the class-level DefaultLocale suppression covers.
        return !TextUtils.isEmpty(value)&&!TextUtils.isEmpty(key)
            &&value.toUpperCase().contains(key.toUpperCase());
    }
    /**
     * Appends three named members, then five per letter A to Z, 133 in total. The member for
     * letter index i and counter j gets a userName such as B3, an empNum of "00" plus i (so "000"
     * up to "0025"), the letter's department and status 1.
     */
    private static void addTestData(List<CircleMember> oList){
        String[] chars = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        oList.add(new CircleMember(0, "test", "Jhon", "j00123456", "市场财经", ""));
        oList.add(new CircleMember(0, "test", "Channing", "c00123456", "核心网开发部", ""));
        oList.add(new CircleMember(0, "test", "Chasel", "c00888888", "产品开发", ""));
        for(int i=0;i<chars.length;i++){
            for(int j=0;j<5;j++){
                CircleMember contactVo = new CircleMember();
                contactVo.deptNameCN = "部门"+chars[i];
                contactVo.userName = chars[i]+j;
                contactVo.empNum="00"+i;
                contactVo.status = 1;
                oList.add(contactVo);
            }
        }
    }
    
    /**获取圈子*/
    public static void getCircles(final Context context, final EntityCallbackHandler callback,final Object... objs) throws Exception {
    	// In test mode the call completes on the caller's thread; the real request is queued with
    	// ThreadUtils.execute instead.
    	if(isTest){
    		execTestWithParams(null, context, CircleListEntity.CIRCLE_LIST, new StringCallbackListener(callback) {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                	// Routes the three-argument completion into the two-argument one, so the
                	// fabricated list is produced whichever overload the test path calls;
                	// requestCode is dropped on the way.
                	onComplete(errorCode, msg);
                }
                
                @Override
                public void onComplete(int errorCode, String msg) {
                	ResultEntity re = new ResultEntity();
                    re.flag = 1;
                    re.flagMsg = "success";
                    re.currentPage=1;
                    List<CircleListEntity> clist = new ArrayList<CircleListEntity>();
                    // Builds circles 1 to 15 with status cycling through i % 3 (1, 2, 0, ...);
                    // only circle 1 is admin, with itemType 2 and 11 members, and every other
                    // circle i has i members.
                    for(int i=1;i<=15;i++){
                    	CircleListEntity cle = new CircleListEntity();
                    	cle.circleId=i;
                    	cle.imageId = i;
                    	cle.name= "学习帮名称：" + i;
                    	cle.note= "学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介："+i;
                    	cle.scale=i;
                    	cle.status=i%3;
                    	if(i==1){
                    		cle.isAdmin=1;
                    		cle.itemType=2;
                    		cle.memberCount=11;
                    	}else{
                    	cle.isAdmin=0;
                    	cle.memberCount=i;
                    	}
                    	clist.add(cle);
                    }
                    re.items = JSONUtils.toJSON(clist);
                    String rejson = JSONUtils.toJSON(re);
                    super.onComplete(errorCode, rejson);
                }
            },objs);
    	}else {
    		// Exceptions from the real request are only logged here and never reach the caller,
    		// unlike the test branch, whose exceptions propagate.
    		ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						execWithParams(context, CircleListEntity.CIRCLE_LIST, callback, objs);
					} catch (Exception e) {
						LogUtil.e(e.toString());
					}	
				}
			});
    	}
    }
    
    /**转发到圈子*/
    public static void shareToCircles(final Context context,final String shortUrl,final StringCallbackListener callback,final Object... objs) throws Exception{
        // The same shortUrl both keys the parameter map built by getParamsWithFile and is the
        // target passed to postFileWithFullUrl; failures are logged, not thrown.
        ThreadUtils.execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, Object> map = BaseRequestEntity.getParamsWithFile(shortUrl, objs);
                    postFileWithFullUrl(shortUrl, map, callback);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }});
    }

    /**发帖到圈子*/
    public static void publishTopicToCircles(final Context context,final File[] files,final String shortUrl,final StringCallbackListener callback,final Object... objs) throws Exception{
        ThreadUtils.execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, Object> map = null;
                    // A null or empty files array falls back to the single-file parameter builder,
                    // giving the same request that shareToCircles sends.
                    if (files != null && files.length > 0) {
                        map = BaseRequestEntity.getParamsWithFiles(files, shortUrl, objs);
                    } else {
                        map = BaseRequestEntity.getParamsWithFile(shortUrl, objs);
                    }
                    postFileWithFullUrl(shortUrl, map, callback);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }});
    }
    
   /**
    * Follows the getCircles pattern: test data is produced on the calling thread, while the real
    * request goes through ThreadUtils.execute with exceptions only logged.
    */
   public static void listInviteMessage(Context context, final EntityCallbackHandler callback, Object... objs) throws Exception{
	   if(isTest){
    		execTestWithParams(null, context, InviteListEntity.INVITE_LIST, new StringCallbackListener(callback) {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                	onComplete(errorCode, msg);
                }
                
                @Override
                public void onComplete(int errorCode, String msg) {
                	ResultEntity re = new ResultEntity();
                    re.flag = 1;
                    re.flagMsg = "success";
                    re.currentPage=1;
                    List<InviteListEntity> clist = new ArrayList<InviteListEntity>();
                    // Fabricates invitations for circles 1 to 15 with status i % 4, cycling 1, 2,
                    // 3, 0.
                    for(int i=1;i<=15;i++){
                    	InviteListEntity ile = new InviteListEntity();
                    	ile.circleId=i;
                    	ile.imageId = i;
                    	ile.name= "学习帮名称：" + i;
                    	ile.note= "学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介学习帮简介："+i;
                        ile.status = i%4;
                        clist.add(ile);
                    }
                    re.items = JSONUtils.toJSON(clist);
                    String rejson = JSONUtils.toJSON(re);
                    super.onComplete(errorCode, rejson);

                }
            },objs);
    	}else {
    		ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						execWithParams(context, InviteListEntity.INVITE_LIST, callback, objs);
					} catch (Exception e) {
						LogUtil.e(e.toString());
					}	
				}
			});
    	}
	}
}
