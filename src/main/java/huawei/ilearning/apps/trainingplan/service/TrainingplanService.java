/*
 * Sends the training-plan network requests. Each public static method wraps one call in a Runnable
 * that it hands to ThreadUtils.execute. That Runnable posts the caller's varargs params to one
 * fixed endpoint constant taken from an entity class, and the response goes to the supplied
 * EntityCallbackHandlerExtra. Every method except the comment-with-pictures one uses the inherited
 * postWithParams with context and requestCode; that one builds a parameter map that includes the
 * files and calls postFileWithFullUrl. The class keeps no state and no method returns a result, so
 * the callback is the only path back to the caller.
 */
package huawei.ilearning.apps.trainingplan.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.trainingplan.entity.CommentEntity;
import huawei.ilearning.apps.trainingplan.entity.CommentRespone;
import huawei.ilearning.apps.trainingplan.entity.CreateNewPlanEntity;
import huawei.ilearning.apps.trainingplan.entity.FormAndAttributeEntity;
import huawei.ilearning.apps.trainingplan.entity.MonthPlanEntity;
import huawei.ilearning.apps.trainingplan.entity.PlanEntity;
import huawei.ilearning.apps.trainingplan.entity.ProvinceEntity;
import huawei.ilearning.apps.trainingplan.entity.RateResult;
import huawei.ilearning.apps.trainingplan.entity.StartOrCloseActivityResult;
import huawei.ilearning.apps.trainingplan.entity.TeacherEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingAttributeEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingNamesEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingObjectsEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingPlanInfo;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.io.File;
import java.util.Map;

/**
 * Description: 所有关于培训计划service<br>
 */
public class TrainingplanService extends BaseService {
    /**
     * Requests activity information for a plan from TrainingPlanInfo.GET_ACTIVITY_INFO. The params
     * are forwarded in the order given and are not checked here, so their meaning is set entirely
     * by the endpoint.
     */
    public static void getTraningPlanInfo(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback, final Object... params) throws Exception {
        // The post runs inside a Runnable given to ThreadUtils.execute, and nothing is returned
        // from this method. The response reaches the caller only through callback, which is passed
        // on together with requestCode.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, TrainingPlanInfo.GET_ACTIVITY_INFO,
                            callback, params);
                } catch (Exception e) {
                    // A failure inside run() is caught and logged as its toString, then dropped.
                    // It never propagates out of run(), so the throws clause on the outer method
                    // does not carry it to the caller.
                    LogUtil.e(e.toString());
                }
            }
        });

    }

    /**
     * Fetches comments from CommentEntity.URL_GET_COMMENTS. It uses the same Runnable, forwarding
     * and log-and-drop pattern as the method above.
     */
    public static void getComments(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback, final Object... params)
            throws Exception {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode,
                            CommentEntity.URL_GET_COMMENTS,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });

    }

    /**
     * Posts to StartOrCloseActivityResult.URL_START_ACTIVITY. closeAcitvity below differs only in
     * using URL_CLOSE_ACTIVITY from the same class.
     */
    public static void startAcitvity(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback,
            final Object... params) throws Exception {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode,
                            StartOrCloseActivityResult.URL_START_ACTIVITY,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Counterpart of startAcitvity. Each of the two methods submits its own Runnable, so nothing
     * in this class orders a start request relative to a close request.
     */
    public static void closeAcitvity(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback,
            final Object... params) throws Exception {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode,
                            StartOrCloseActivityResult.URL_CLOSE_ACTIVITY, callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Submits a comment with optional picture files to CommentRespone.SUBMIT_COMMENT. The files
     * array may be null, empty or filled.
     */
    public static void submitCommentWithPictures(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback,
            final File[] files, final Object... params) throws Exception {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, Object> map;
                    // A null array and a zero-length array both take the no-file branch; for
                    // example, new File[0] has length 0 and goes to getParamsWithFile. One or more
                    // files send the array itself to getParamsWithFiles.
                    if (files == null || files.length <= 0) {
                        map = BaseRequestEntity.getParamsWithFile(CommentRespone.SUBMIT_COMMENT,
                                params);
                    } else {
                        map = BaseRequestEntity.getParamsWithFiles(files,
                                CommentRespone.SUBMIT_COMMENT,
                                params);
                    }

                    // Unlike every other method here, this one posts the prepared map rather than
                    // the raw params, through postFileWithFullUrl, and SUBMIT_COMMENT also serves
                    // as the full URL.
                    postFileWithFullUrl(CommentRespone.SUBMIT_COMMENT,
                            map,
                            callback);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Text-only comment submission through CommentRespone.SUBMIT_COMMIT_WITHOUTPICTRUES via
     * postWithParams. It declares no checked exception, so callers need no try block.
     */
    public static void submitCommentWithoutPictureFiles(final Context context,
            final int requestCode, final EntityCallbackHandlerExtra callback,
            final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode,
                            CommentRespone.SUBMIT_COMMIT_WITHOUTPICTRUES,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });

    }

    /**
     * Submits a rating to RateResult.URL_SUBMIT_RATE. Callers must still handle the declared
     * Exception, even though errors from the post itself are caught inside run().
     */
    public static void submitRate(final Context context,
            final int requestCode, final EntityCallbackHandlerExtra callback,
            final Object... params) throws Exception {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, RateResult.URL_SUBMIT_RATE,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });


    }


    /**
     * Loads the plans for the week view from PlanEntity.URL_WEEK_PLAN. getPlansId below posts to a
     * different constant of the same PlanEntity class.
     */
    public static void getPlansInWeekView(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback, final Object... params)
            throws Exception {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, PlanEntity.URL_WEEK_PLAN, callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }


    /**
     * Loads provinces from ProvinceEntity.ALL_PROVINCE. Called with no extra arguments, it
     * forwards an empty params array. From this method to the end of the class, none declares a
     * checked exception.
     */
    public static void getProvinces(final Context context, final int requestCode,
            final EntityCallbackHandlerExtra callback, final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, ProvinceEntity.ALL_PROVINCE,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }



    /**
     * Posts to PlanEntity.URL_PLAN_ID to get plan ids, with the same forwarding of context,
     * requestCode, callback and params.
     */
    public static void getPlansId(final Context context,
            final int requestCode, final EntityCallbackHandlerExtra callback,
            final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, PlanEntity.URL_PLAN_ID,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Fetches form and attribute data from FormAndAttributeEntity.FORM_AND_ATTRIBUTE. A failed
     * post is only logged.
     */
    public static void getFormsAndAttributes(final Context context,
            final int requestCode, final EntityCallbackHandlerExtra callback,
            final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, FormAndAttributeEntity.FORM_AND_ATTRIBUTE,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Loads the month plans from MonthPlanEntity.MONTH_PLAN. The params go out in caller order.
     */
    public static void getMonthPlans(final Context context,
                                             final int requestCode, final EntityCallbackHandlerExtra callback,
                                             final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, MonthPlanEntity.MONTH_PLAN,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Fetches training names from TrainingNamesEntity.TRAINING_NAME_URL.
     */
    public static void getTrainingNames(final Context context,
                                         final int requestCode, final EntityCallbackHandlerExtra callback,
                                         final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, TrainingNamesEntity.TRAINING_NAME_URL,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Fetches the teacher list from TeacherEntity.TEACHER_LIST. getTeacherInfo at the end of the
     * class uses TEACHER_INFO from the same class.
     */
    public static void getTeacherNames(final Context context,
                                        final int requestCode, final EntityCallbackHandlerExtra callback,
                                        final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, TeacherEntity.TEACHER_LIST,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }
    /**
     * Fetches training attributes from TrainingAttributeEntity.TrainAttribute_URL.
     */
    public static void getTrainAttribute(final Context context,
                                           final int requestCode, final EntityCallbackHandlerExtra callback,
                                           final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, TrainingAttributeEntity.TrainAttribute_URL,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Fetches training objects from TrainingObjectsEntity.URL.
     */
    public static void getTrainObject(final Context context,
                                      final int requestCode, final EntityCallbackHandlerExtra callback,
                                      final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, TrainingObjectsEntity.URL,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Submits a new plan to CreateNewPlanEntity.COMMIT_NEW_PLAN. As with the lookups, the outcome
     * is reported only through callback, and any exception inside run() is logged and dropped.
     */
    public static void commitNewPlan(final Context context,
                                      final int requestCode, final EntityCallbackHandlerExtra callback,
                                      final Object... params) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, CreateNewPlanEntity.COMMIT_NEW_PLAN,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /**
     * Fetches one teacher's details from TeacherEntity.TEACHER_INFO, following the same Runnable
     * and logging pattern as the rest of the class.
     */
    public static void getTeacherInfo(final Context context,
                                      final int requestCode, final EntityCallbackHandlerExtra callback,
                                      final Object... params) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    postWithParams(context, requestCode, TeacherEntity.TEACHER_INFO,
                            callback, params);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }
}
