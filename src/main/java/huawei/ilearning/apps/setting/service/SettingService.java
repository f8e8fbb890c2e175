/*
 * Runs subscription requests and cache lookups on worker threads through ThreadUtils and answers
 * through the caller's EntityCallbackHandlerExtra. Fetching and submitting go through
 * execWithParams. The two find methods instead override onComplete of a StringCallbackListener to
 * build a ResultEntity JSON from local subscribecache rows. saveSubscribe replaces the cache with
 * a flattened tree. findRootSubscribe and findAllSubscribe read it back: roots first, then
 * children attached to each root by type.
 */
package huawei.ilearning.apps.setting.service;

import android.content.Context;
import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;

import huawei.ilearning.apps.setting.entity.SubscribeEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingService extends BaseService{

	/**
	 * Starts the tree request on a worker thread; any exception thrown while starting it is
	 * printed and not passed to r.
	 */
	public static void getSubscribe(final Context c,final int requestCode,final EntityCallbackHandlerExtra r,final Object...params){
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				try {
					SettingService.execWithParams(c,requestCode,SubscribeEntity.GET_ALL_SUBSCRIBE,r,params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread and clears every cached row first, then stores each root
	 * followed by its direct children; deeper levels are not stored. Example: roots A (children
	 * a1, a2) and B (child b1) are saved as A, a1, a2, B, b1. Each root's il_childrenList must be
	 * non-null; otherwise the exception is printed and saveAll is skipped after the delete has
	 * already run.
	 */
	public static void saveSubscribe(Context c,List<SubscribeEntity> list){
		try {
			SettingService.deleteAll(c, SubscribeEntity.class);

			List<SubscribeEntity> tempList = new ArrayList<SubscribeEntity>();
			for (int i = 0; i < list.size(); i++) {
				tempList.add(list.get(i));
				for (int j = 0; j < list.get(i).il_childrenList.size(); j++) {
					tempList.add(list.get(i).il_childrenList.get(j));
				}
			}

			SettingService.saveAll(c, tempList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void findRootSubscribe(final Context c,final int requestCode,final EntityCallbackHandlerExtra r,final Object...params){
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				try {
					// The overridden onComplete ignores msg, builds the reply from cached rows and
					// hands that JSON string to the base listener's onComplete.
					SettingService.execTestWithParams(null,c,requestCode,SubscribeEntity.GET_ROOT_CACHE,new StringCallbackListener(r){
						public void onComplete(int requestCode, int errorCode,String msg){
							ResultEntity re = new ResultEntity();
						    // Flag 1, "success" and page 1 are set whatever errorCode is and
						    // whether or not the query fails.
						    re.flag = 1;
						    re.flagMsg = "success";
						    re.currentPage = 1;

                            List<SubscribeEntity> tempList = new ArrayList<SubscribeEntity>();

                            Cursor cursor = null;
                            try{
                                // root entries are cached with il_id -1
                                Selector selector = Selector.from(SubscribeEntity.class);
                                selector.expr("il_id", "=", -1);
                                cursor = findAllForCursor(c, selector);

                                if(cursor != null){
                                    while(cursor.moveToNext()){
                                        SubscribeEntity ce = BeanUtils.cursonToBean(cursor,SubscribeEntity.class);
                                        // Keeps roots of types 1..4 and orders them by type below,
                                        // whatever order the rows arrive in. Types outside 1..4 are dropped.
                                        switch(ce.il_type){
                                            case 1:{
                                                tempList.add(ce);
                                                break;
                                            }
                                            case 2:{
                                                tempList.add(ce);
                                                break;
                                            }
                                            case 3:{
                                                tempList.add(ce);
                                                break;
                                            }
                                            case 4:{
                                                tempList.add(ce);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }catch(DbException e){
                                e.printStackTrace();
                            }finally{
                                // Closes the cursor on both the success and DbException paths;
                                // tempList keeps any rows read before a failure.
                                IOUtils.closeQuietly(cursor);
                            }

						    // The subtraction cannot overflow, because only types 1 to 4 survive
						    // the switch; rows arriving as types 3, 1, 4 come out as 1, 3, 4.
						    Collections.sort(tempList, new Comparator<SubscribeEntity>(){
						        public int compare(SubscribeEntity a, SubscribeEntity b){
						            return a.il_type - b.il_type;
						        }
						    });

						    // Items holds the list as its own JSON string, which is then nested
						    // inside the JSON of re.
						    re.items = JSONUtils.toJSON(tempList);

						    String rejson = JSONUtils.toJSON(re);
						    super.onComplete(requestCode, errorCode, rejson);
						}
					},params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Changes rootList in place: each root's il_childrenList is replaced, and that same list is
	 * serialized as the reply's items.
	 */
	public static void findAllSubscribe(final Context c,final int requestCode,final EntityCallbackHandlerExtra r,final List<SubscribeEntity> rootList){
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				try {
					SettingService.execTestWithParams(null,c,requestCode,SubscribeEntity.GET_ALL_CACHE,new StringCallbackListener(r){
						public void onComplete(int requestCode, int errorCode,String msg){
							ResultEntity re = new ResultEntity();
						    re.flag = 1;
						    re.flagMsg = "success";
						    re.currentPage = 1;

						    Cursor cursor = null;

						    // Each root gets the cached children of its own il_type.
						    for(int i = 0;i<rootList.size();i++){
						    	try{
								    rootList.get(i).il_childrenList = new ArrayList<SubscribeEntity>();

		                            Selector selector = Selector.from(SubscribeEntity.class);
		                            selector.expr("il_type", "=", rootList.get(i).il_type);
		                            // Selects every non-root row whose il_type matches this
		                            // root's, so children are grouped by type, not by a parent id.
		                            selector.expr("and il_id", "<>", -1);
		                            cursor = findAllForCursor(c, selector);

	                                if(cursor != null){
	                                    while(cursor.moveToNext()){
	                                        SubscribeEntity ce = BeanUtils.cursonToBean(cursor,SubscribeEntity.class);
	                                        rootList.get(i).il_childrenList.add(ce);
	                                    }
	                                }
		                         }catch(DbException e){
                                   e.printStackTrace();
                                   // A query failure ends the loop. The failing root keeps the
                                   // empty list assigned above, later roots keep whatever child
                                   // list they already held, and the reply is still sent.
                                   break;
						    	 }finally{
                                   IOUtils.closeQuietly(cursor);
						    	 }
						    }

						    re.items = JSONUtils.toJSON(rootList);

						    String rejson = JSONUtils.toJSON(re);
						    super.onComplete(requestCode, errorCode, rejson);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the selection on a worker thread; the keys registered for this path are jobId,
	 * productId, deptId and gennallyId.
	 */
	public static void submitSubscribe(final Context c,final int requestCode,final EntityCallbackHandlerExtra r,final Object...params){
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				try {
					SettingService.execWithParams(c,requestCode,SubscribeEntity.SUBMIT_MY_SUBSCRIBE,r,params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
