/*
 * Generic base for list adapters over a list supplied by the caller. Subclasses give a layout id,
 * a holder builder and a bind step, and getView ties them together: it inflates a row once, keeps
 * its holder in the view tag and binds each item into it. A page counter is kept alongside, which
 * callers move with loadFirstPage and loadNextPage. refresh reads that counter to decide whether
 * new data replaces the list or extends it.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import huawei.ilearning.apps.trainingplan.utils.EmptyHelper;

import java.util.List;

public abstract class BasicAdapter<T, Holder> extends BaseAdapter {
	private static final int PAGE_SIZE = 10;
	private static final int FIRST_PAGE = 1;
	private List<T> datas;
	private LayoutInflater inflater;
	/**
	 * Starts at 1. refresh compares it with the literal 1, which equals FIRST_PAGE.
	 */
	private int currentPage = FIRST_PAGE;
	public Context context;

	/**
	 * The list is checked after being stored, so a null list makes the constructor throw. The same
	 * list object is kept and later changed in place by refresh.
	 */
	public BasicAdapter(List<T> datas, Context context) {
		this.datas = datas;
		if (datas == null) {
			throw new NullPointerException(" datas can't be null");
		}
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取一页的大小
	 * 
	 * @return
	 */
	public int getPageSize() {
		return PAGE_SIZE;
	}

	/**
	 * 加载首页
	 */
	public int loadFirstPage() {
		currentPage = FIRST_PAGE;
		return currentPage;
	}

	/**
	 * 加载下一页
	 */
	public int loadNextPage() {
		// Pre-increment, so the first call after loadFirstPage returns 2.
		return ++currentPage;
	}

	/**
	 * 获取当前页
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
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
		return position;
	}
	
	/**
	 * Swaps the list reference without calling notifyDataSetChanged. Later refresh calls clear and
	 * append on this new list.
	 */
	public void setData(List<T> datas) {
		this.datas = datas;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its holder stored in the tag, while a recycled row reuses that
		// tag. bindView must therefore set every field the row shows, or values from the previous
		// item stay visible.
		Object holder = null;
		if (convertView == null) {
			convertView = createView(position);
			holder = loadHolder(convertView);
			convertView.setTag(holder);
		} else {
			try {
				holder = convertView.getTag();
			} catch (ClassCastException e) {
				Log.e("BaiscAdapter", "get Holder exception e:" + e.toString());
			}
		}
		T object = getItem(position);
		// Null items or a missing holder leave the row as inflated or as it was last bound.
		if (object != null && holder != null) {
			bindView(position, object, (Holder) holder);
		}
		return convertView;
	}

	/**
	 * 加载Item Layout Id
	 * 
	 * @return
	 */
	protected abstract int getItemViewLayoutId();

	/**
	 * 加載loadHolder
	 * 
	 * @param v
	 * @return
	 */
	protected abstract Holder loadHolder(View v);

	/**
	 * get Item Layout Id for position
	 * 
	 * @param position
	 * @return
	 */
	protected int getItemViewLayoutId(int position) {
		return getItemViewLayoutId();
	}

	public View createView(int position) {
		return getInflater().inflate(getItemViewLayoutId(position), null);
	}

	protected abstract void bindView(int position, T object, Holder holder);

	public List<T> getDatas() {
		return datas;
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}
	
	/**
	 * Input that EmptyHelper reports as empty changes nothing. On page 1 the list is cleared
	 * first, so a reload replaces it; on later pages items are appended. For example, after
	 * loadNextPage returns 2, ten new items land after the existing ones.
	 */
	public void refresh(List<T> data){
		if (!EmptyHelper.isEmpty(data)) {
			if(currentPage==1){
				datas.clear();
			}
			datas.addAll(data);
			this.notifyDataSetChanged();
		}
	}

}
