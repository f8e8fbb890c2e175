/*
 * Shows course rows from a database cursor in a list. The caller hands in a cursor with setCursor,
 * and getCount reads its row count. getView moves that cursor to the requested position and maps
 * the row onto a CourseEntity, which the row's ViewHolder shows as a title. Each inflated row
 * keeps its ViewHolder as its tag, so its entity is refilled in place when the row is reused.
 * close releases the cursor, so it belongs after the list no longer asks for rows.
 */
package huawei.ilearning.apps.circle.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.ImageLoader;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.App;
import huawei.ilearning.apps.circle.service.entity.CourseEntity;

public class TestCursorAdapterTest extends BaseAdapter implements View.OnClickListener {
	private ImageLoader mImageLoader;
	private boolean isReloading = false;
	protected Cursor mCursor;

	protected Context mContext;
	private int mTotalCount;

	public TestCursorAdapterTest(Context context) {
		this.mContext = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setCursor(Cursor mCursor) {
		this.mCursor = mCursor;
	}

	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}

	public void setReloading(boolean isReaload) {
		this.isReloading = isReaload;
	}

	public int getCount() {
		// A null cursor, as before the first setCursor, gives an empty list instead of failing.
		return mCursor == null ? 0 : mCursor.getCount();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	@Override
	public Object getItem(int position) {
		CourseEntity bean = null;
		if (mCursor.getCount() >= position) {
			// getItem moves the same cursor getView reads; getView calls moveToPosition itself
			// before each read, so it does not depend on where this leaves the cursor.
			mCursor.moveToPosition(position);
			if (mCursor != null)
				bean = BeanUtils.cursonToBean(mCursor, CourseEntity.class);
		}
		return bean;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// The new ViewHolder is stored as the tag so a recycled row skips both the inflate and
			// the view lookup.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		try {
			// The mapping below reads whichever row the cursor points at, so positioning has to
			// come before it.
			mCursor.moveToPosition(position);

			// On the first bind of a row the holder has no entity yet, so a new one is built from
			// the row.
			CourseEntity bean = holder.entity;

			if (bean == null) {
				bean = BeanUtils.cursonToBean(mCursor, CourseEntity.class);
			} else {
				// 复用已有实体，填入当前行数据
				bean = BeanUtils.cursonToBean(mCursor, bean);
			}
			holder.setValues(bean);
		} catch (Exception e) {
			// A failure while reading the row is only logged, and the row is still returned
			// showing what it showed before.
			LogUtils.e("load Goods list error", e);
		}

		return holder.v;
	}

	class ViewHolder {
		@ViewInject(R.id.course_title)
		TextView title;
		@ViewInject(R.id.ico_type)
		ImageView icon;

		CourseEntity entity;
		View v;

		public ViewHolder(View v) {
			this.v = v;
			IOCUtils.inject(this, v);// 注册注解
		}

		public void setValues(CourseEntity entity) {
			// A null entity leaves both the stored entity and the shown title unchanged.
			if (entity != null) {
				this.entity = entity;

				title.setText(this.entity.title);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with a ViewHolder react; any other view is ignored.
		if(v.getTag() != null && v.getTag() instanceof ViewHolder){
			App.showToast("你使用的是onClick而不是OnItemClick");
		}
	}

	/**
	 * 释放资源，关闭Cursor
	 */
	public void close() {
		IOUtils.closeQuietly(mCursor);
	}
}
