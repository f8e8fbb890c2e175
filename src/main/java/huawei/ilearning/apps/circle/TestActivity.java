/*
 * Hosts a test screen that fills the mainContent container with a TestTaskFragment and keeps an
 * image loader for a sample image load. The sample load uses an RGB_565 display config bounded by
 * the screen size, with toasts showing the URI when loading starts and the bitmap size when it
 * ends. A result handler saves a successful course list to the database, reads every course back
 * through a cursor and logs each title and secondId.
 */
package huawei.ilearning.apps.circle;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.bitmap.BitmapCommonUtils;
import com.huawei.it.ilearning.engine.bitmap.BitmapDisplayConfig;
import com.huawei.it.ilearning.engine.bitmap.callback.BitmapLoadCallBack;
import com.huawei.it.ilearning.engine.bitmap.callback.BitmapLoadFrom;
import com.huawei.it.ilearning.engine.bitmap.callback.DefaultBitmapLoadCallBack;
import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.ImageLoader;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.fragment.TestTaskFragment;
import huawei.ilearning.apps.circle.service.entity.CourseEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.util.List;

public class TestActivity extends BaseFragmentActivity {
	ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	}

	@Override
	public void initData() {
		// testImageLoad uses this loader, so it depends on initData having run first.
		mImageLoader = new ImageLoader(this);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.mainContent, new TestTaskFragment());
		// Allowing state loss lets the replace commit even after the activity's state has been
		// saved, but the transaction is then not restored if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void loadData(int page) {}
	
	public void testImageLoad(){
		mDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888 and drops alpha, which
		// halves the decoded bitmap's memory.
		mDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		mDisplayConfig.setBitmapMaxSize(
			BitmapCommonUtils.getScreenSize(this));
		
		// Each override calls super first, so the default callback still does its own handling
		// before the toast is shown.
		BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>(){

			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
				
				Toast.makeText(getApplicationContext(), 
					uri, 300).show();
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				
				Toast.makeText(getApplicationContext(), 
					bitmap.getWidth()+"*"+bitmap.getHeight(), 300).show();
			}

			
		};
		
		ImageView bigImage = new ImageView(this);
		mImageLoader.display(bigImage, "image url",mDisplayConfig,callback);
		mImageLoader.display(bigImage, "image url");
	}
	private BitmapDisplayConfig mDisplayConfig;
	
	EntityCallbackHandler listCallback = new EntityCallbackHandler() {
		
		@Override
		public void onComplete(ResultEntity re) {
			LogUtils.d("test >>>>>>>>>>>"+re.items);
			// Only a SUCCESS flag leads to the save and read-back; any other result is just logged
			// by the line above.
			if(re.flag==ResultType.SUCCESS.code){
				Cursor c = null;
				try {
					List<CourseEntity> list = re.getList(CourseEntity.class);
					BaseService.saveAll(getApplicationContext(),list);
					// The query runs after saveAll, so the loop walks what the database now holds
					// for CourseEntity and converts each row back into a bean.
					c = BaseService.findAllForCursor(getApplicationContext(),
						Selector.from(CourseEntity.class));
					if(null!=c){
						while(c.moveToNext()){
							CourseEntity entity = BeanUtils.cursonToBean(c,CourseEntity.class);
							
							LogUtils.d("test >>>>>>>>>>>"+entity.title+">>>"+entity.secondId);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}finally{
					// Closing in finally releases the cursor even when a DbException interrupts
					// the loop; c is still null if the query was never reached.
					IOUtils.closeQuietly(c);
				}
			}
		}
		
	};
	
	TextView vi_home_tv_title;
}
