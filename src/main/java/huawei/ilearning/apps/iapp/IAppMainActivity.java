package huawei.ilearning.apps.iapp;

import android.os.Bundle;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.fragment.BaseSlidingFragmentActivity;
import com.huawei.it.ilearning.sales.listener.RightRemindListerner;

public class IAppMainActivity extends BaseSlidingFragmentActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initTopLayout();
		initListener();
	}

	private void initListener() {
		// 由滑动菜单触发请求时，右侧滑动菜单的一级菜单属性：若该属
		// 性值有数字表示该一级菜单的所有二级菜单都有新消息未读
		rightFrag.setListerner(new RightRemindListerner() {
			boolean bVisible = false;

			@Override
			public void getRightRemindState(int... values) {
				bVisible = false;
				for (int num : values) {
					if (num > 0) {
						bVisible = true;
						break;
					}
				}
				setRightRemindState(bVisible);
			}
		});
	}
}
