/*
 * Fetches course lists through BaseService, with a static isTest switch that replaces the reply
 * with a fabricated success ResultEntity (flag 1, page 0) serialized to JSON. listAll is static
 * and forwards a caller-chosen request code; list is an instance method and gives the test path
 * getDefaultHttpAdapter(). Both run on the calling thread and let exceptions propagate. They
 * differ in which onComplete overload fabricates data, so the overload the test path invokes
 * decides whether the caller sees fabricated courses or the original message.
 */
package huawei.ilearning.apps.circle.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;

import huawei.ilearning.apps.circle.service.entity.CourseEntity;
import huawei.ilearning.apps.circle.service.entity.CourseTypeEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.util.ArrayList;
import java.util.List;

public class CourseService extends BaseService {

    /**
     * Defaults to false, so course lists are served from the server unless this is switched
     * on.
     */
    public static boolean isTest = false;
    public static void listAllSync(final Context context,final EntityCallbackHandler callback,final Object... objs){
        ThreadUtils.execute(new Runnable(){
            @Override
            public void run() {
            }});

    }
    /**
     * In test mode this fabricates four courses with ids 1 to 4, and course i gets secondId i and
     * a CourseTypeEntity with id i and title "type i". The fabrication lives in the three-argument
     * onComplete; the two-argument overload passes msg through unchanged.
     */
    public static void listAll(Context context, int requestCode, EntityCallbackHandler callback, Object... objs) throws Exception {
        if(isTest){
            execTestWithParams(null, context,requestCode, CourseEntity.COURSE_LIST, new StringCallbackListener(callback) {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                    ResultEntity re = new ResultEntity();
                    re.flag = 1;
                    re.flagMsg = "success";
                    re.currentPage=0;
                    List<CourseEntity> courses = new ArrayList<>();
                    for(int i=1;i<5;i++){
                        CourseEntity ce = new CourseEntity();
                        ce.id = i;
                        ce.title= "title"+i;
                        ce.secondId=i;
                        ce.courseType= new CourseTypeEntity();
                        ce.courseType.id = i;
                        ce.courseType.title= "type "+i;
                        courses.add(ce);
                    }
                    re.items = JSONUtils.toJSON(courses);
                    String rejson = JSONUtils.toJSON(re);
                    super.onComplete(requestCode, errorCode, rejson);
                }

                @Override
                public void onComplete(int errorCode, String msg) {
                    super.onComplete(errorCode, msg);
                }
            },objs);
        }else {
            // requestCode is forwarded so the callback can tell this reply apart from others it
            // receives.
            execWithParams(context, requestCode, CourseEntity.COURSE_LIST, callback, objs);
        }
    }

    /**获取课程*/
    public void list(Context context, EntityCallbackHandler callback, Object... objs) throws Exception {
        // Here the roles are reversed: the two-argument onComplete fabricates ten courses with ids
        // 0 to 9 and titles title0 to title9, without secondId or courseType, and the
        // three-argument overload forwards msg untouched.
        if(isTest){
            execTestWithParams(getDefaultHttpAdapter(), context, CourseEntity.COURSE_LIST, new StringCallbackListener(callback) {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                    super.onComplete(requestCode, errorCode, msg);
                }
                @Override
                public void onComplete(int errorCode, String msg) {
                    ResultEntity re = new ResultEntity();
                    re.flag = 1;
                    re.flagMsg = "success";
                    re.currentPage=0;
                    List<CourseEntity> courses = new ArrayList<>();
                    for(int i=0;i<10;i++){
                        CourseEntity ce = new CourseEntity();
                        ce.id = i;
                        ce.title= "title"+i;
                        courses.add(ce);
                    }
                    re.items = JSONUtils.toJSON(courses);
                    String rejson = JSONUtils.toJSON(re);
                    super.onComplete(errorCode, rejson);
                }
            },objs);
        }else {
            execWithParams(context, CourseEntity.COURSE_LIST, callback, objs);
        }
    }




}
