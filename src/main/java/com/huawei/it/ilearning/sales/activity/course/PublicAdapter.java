/*
 * An abstract list adapter that keeps a list of items, a page counter and an empty-state image
 * view. refresh either replaces the list or adds to it, depending on currentPage, so callers set
 * the page with loadingFirstPage or loadingNextPage before they pass in new data. Subclasses
 * supply getView. They can fill a view-holder object by reflection, where each holder field
 * receives the view whose resource id name equals the field name, or a name mapped from a given
 * array. updateNotNotity swaps one element without redrawing the list.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LogUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 公用适配器 1：对空数据图片进行适配 2：抽取对空数据时所显示的内容
 */
public abstract class PublicAdapter<T> extends BaseAdapter {

	/**
	 * The constructor never leaves this null, but setData stores whatever it is given.
	 */
	protected List<T> datas = null;
	/**
	 * 当前页码
	 */
	private int currentPage = 1;
	/**
	 * 每页显示的个数
	 */
	private int pageSize = 10;
	/**
	 * 填充Item布局的类
	 */
	protected LayoutInflater inflater = null;
	/**
	 * 表示上下文的类
	 */
	protected Context mContext = null;

	/**
	 * The empty-state image is inflated once in the constructor. getEmptyView returns it and
	 * setEmptyImage changes its picture.
	 */
	private ImageView mImage;

	/**
	 * A non-null list is kept as the same object, not copied. refresh and updateNotNotity
	 * therefore change the caller's list too.
	 */
	public PublicAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		if (list == null) {
			datas = new ArrayList<T>();
		} else {
			datas = list;
		}
		inflater = LayoutInflater.from(mContext);
		// The view is inflated with no parent, so it is not attached to any layout here.
		mImage = (ImageView) inflater.inflate(R.layout.empty_img, null);
	}

	public PublicAdapter(Context mContext) {
		this(mContext, null);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * 为空时显示的图片
	 * 
	 * @param resId
	 */
	public void setEmptyImage(int resId) {
		mImage.setImageResource(resId);
	}

	/**
	 * 分页显示
	 * 
	 * @param list
	 */
	public void refresh(List<T> list) {
		// This calls the two-argument refresh with isNotify true.
		this.refresh(list, true);
	}

	/**
	 * 分页显示
	 * 
	 * @param list
	 * @param isNotify
	 */
	public void refresh(List<T> list, boolean isNotify) {
		// A null or empty list on page 1 clears the data. On any later page it returns at once
		// with no notify, so page 3 with no results keeps what is shown. A non-empty list on page
		// 1 replaces the data, while on page 2 it is added after it: 10 items then 10 more gives
		// 20.
		if (list == null || list.size() == 0) {
			// 非首页无新数据时保持原样
			if (currentPage != 1) {
				return;
			}
			datas.clear();
		} else {
			if (currentPage == 1) {
				datas.clear();
			}
			datas.addAll(list);
		}
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int loadingNextPage() {
		// Pre-increment returns the new value, so from page 1 it returns 2.
		return ++currentPage;
	}

	public int loadingFirstPage() {
		// The assignment returns 1, so a following refresh replaces the data rather than adding to
		// it.
		return this.currentPage = 1;
	}

	/**
	 * pageSize is stored for callers only. Nothing in this class reads it.
	 */
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 获得显示为空时的视图
	 * 
	 * @return 空数据图片
	 */
	public View getEmptyView() {
		return mImage;
	}

	/**
	 * 获得数据集
	 * 
	 * @return 数据集
	 */
	public List<T> getData() {
		return datas;
	}

	public void setData(List<T> datas) {
		this.datas = datas;
	}

	/**
	 * 用户内部类对视图的动态反射赋值 <br>
	 * 
	 * @param adapter
	 *            , 抽象Adapter
	 * @param layout
	 *            , 布局的Class
	 * @return 需要转换成布局的Holder Class
	 */
	public Object getViewHolder(PublicAdapter<T> adapter, Class<?> layout,
			View vtView) {
		Object viewHolder;

		try {
			// Each declared field is filled by looking up an "id" resource of the same name in the
			// app package and calling findViewById on vtView with that id. The holder class's
			// first declared constructor must take this adapter as its only argument, as a
			// non-static inner class's does. Any reflection or type failure is printed and the
			// method returns null.
			Field[] fs = layout.getDeclaredFields();
			Constructor<?> cons = layout.getDeclaredConstructors()[0];
			cons.setAccessible(true);
			viewHolder = cons.newInstance(adapter);
			AccessibleObject.setAccessible(fs, true);
			for (int i = 0; i < fs.length; i++) {
				String fieldName = fs[i].getName();
				int resId = mContext.getResources().getIdentifier(fieldName,
						"id", mContext.getPackageName());
				fs[i].set(viewHolder, vtView.findViewById(resId));
			}
			return viewHolder;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户内部类对视图的动态反射赋值，只对名字在viewNames中的字段赋值。<br>
	 * 
	 * @param adapter
	 *            , 抽象Adapter
	 * @param layout
	 *            , 布局的Class
	 * @param viewNames
	 *            , Holder中的字段名
	 * @param viewIds
	 *            , 与字段名对应的xml中的id名
	 * @return 需要转换成布局的Holder Class
	 */
	public Object getViewHolder(PublicAdapter<T> adapter, Class<?> layout,
			View vtView, String viewNames[], String viewIds[]) {
		Object viewHolder;

		try {
			Field[] fs = layout.getDeclaredFields();
			Constructor<?> cons = layout.getDeclaredConstructors()[0];
			cons.setAccessible(true);
			viewHolder = cons.newInstance(adapter);
			AccessibleObject.setAccessible(fs, true);
			for (int i = 0; i < fs.length; i++) {
				// Only fields named in viewNames are set, using the id name at the same index of
				// viewIds. For example, names {"title"} and ids {"tv_title"} fill the title field
				// from tv_title. The break stops at the first match, and fields that match no name
				// stay unset.
				for (int j = 0; j < viewNames.length; j++) {
					String viewName = viewNames[j];
					String fieldName = fs[i].getName();
					if (viewName.equals(fieldName)) {
						String viewId = viewIds[j];
						int resId = mContext.getResources().getIdentifier(
								viewId, "id", mContext.getPackageName());
						fs[i].set(viewHolder, vtView.findViewById(resId));
						break;
					}
				}
			}
			LogUtil.d(viewHolder.toString());
			return viewHolder;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新数据，不通知适配器更新
	 * 
	 * @param t
	 */
	public void updateNotNotity(T t) {
		// indexOf uses equals and finds only the first matching element. If there is no match the
		// list is left unchanged.
		int idx = datas.indexOf(t);
		if (idx >= 0) {
			updateNotNotity(idx, t);
		}
	}

	/**
	 * 更新数据，不通知适配器更新
	 * 
	 * @param idx
	 * @param t
	 */
	public void updateNotNotity(int idx, T t) {
		try {
			// The element at idx is replaced with t. Any
			// exception, such as idx being past the end, is swallowed, and no notifyDataSetChanged
			// is sent.
			if (idx >= 0) {
				datas.set(idx, t);
			}
		} catch (Exception e) {

		}
	}
}
