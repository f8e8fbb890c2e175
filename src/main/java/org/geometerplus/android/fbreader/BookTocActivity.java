/*
 * Shows the contents, bookmark and note pages of the open book in a ViewPager, below a row of
 * three tabs. onCreate builds the pager first and then wires the touch and page listeners. The tab
 * highlight follows the pager from three sources: the starting "index" extra, page swipes and tab
 * touches. Each source calls one of the selected methods, which repaints all three tab icons and
 * labels so that only one is marked. The Book and bookmark sent in the Intent feed the bookmark
 * and note pages, while the title and author come from the reader application's current book.
 */
package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.adapter.RecordsAdapter;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.fragment.BookNotesFragment;

import java.util.ArrayList;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler;

/**
 * 目录、书签、笔记 对应的页面
 * 
 * 
 */
public class BookTocActivity extends FragmentActivity {

	/**
	 * These indices must match the order in which initLayout adds fragments to lstFragment:
	 * contents, then bookmarks, then notes.
	 */
	public static final int TOC_INDEX = 0;
	public static final int BOOKMARK_INDEX = 1;
	public static final int BOOKNOTE_INDEX = 2;

	private ViewPager vpr_toc;
	private RecordsAdapter adapter;
	private ArrayList<Fragment> lstFragment;
	private RelativeLayout rly_toc, rly_bookmark, rly_booknote;
	private LinearLayout lly_book_toc_del;
	private ImageView ivw_book_toc, ivw_bookmark, ivw_booknote;
	private TextView tvw_book_toc, tvw_bookmark, tvw_booknote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册未捕获异常处理
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_toc_main);

		// initListener uses the views and pager that initLayout assigns, so it must run second.
		initLayout();
		initListener();
	}

	private void initLayout() {
		vpr_toc = (ViewPager) findViewById(R.id.vpr_toc);
		rly_toc = (RelativeLayout) findViewById(R.id.rly_toc);
		rly_bookmark = (RelativeLayout) findViewById(R.id.rly_bookmark);
		rly_booknote = (RelativeLayout) findViewById(R.id.rly_booknote);
		lly_book_toc_del = (LinearLayout) findViewById(R.id.lly_book_toc_del);

		ivw_book_toc = (ImageView) findViewById(R.id.ivw_book_toc);
		ivw_bookmark = (ImageView) findViewById(R.id.ivw_bookmark);
		tvw_book_toc = (TextView) findViewById(R.id.tvw_book_toc);
		tvw_bookmark = (TextView) findViewById(R.id.tvw_bookmark);
		ivw_booknote = (ImageView) findViewById(R.id.ivw_booknote);
		tvw_booknote = (TextView) findViewById(R.id.tvw_booknote);

		FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
		TextView tvw_title = (TextView) findViewById(R.id.tvw_title);
		// The header reads the application's current book, whereas the pages below use the Book
		// taken from the Intent.
		OpenBookEntity bookEntity = fbreader.getCurrentBook().getBookEntity();
		tvw_title.setText(bookEntity.getBookName());

		TextView tvw_author = (TextView) findViewById(R.id.tvw_author);
		tvw_author.setText(getString(R.string.l_book_author)
				+ PublicUtil.getStringNotNull(bookEntity.getAuthor()));

		adapter = new RecordsAdapter(getSupportFragmentManager());
		lstFragment = new ArrayList<Fragment>();
		lstFragment.add(new TOCActivity());
		Book book = FBReaderIntents.getBookExtra(getIntent());
		// The entity comes from the "action.book.entity" extra and is attached to the Book before
		// the bookmark and note fragments are built with it.
		book.setBookEntity((OpenBookEntity) getIntent().getSerializableExtra(
				"action.book.entity"));
		lstFragment.add(new BookmarksActivity(book, FBReaderIntents
				.getBookmarkExtra(getIntent())));
		// 添加笔记
		lstFragment.add(new BookNotesFragment(book, FBReaderIntents
				.getBookmarkExtra(getIntent())));

		adapter.setContent(lstFragment);
		vpr_toc.setAdapter(adapter);

		int index = getIntent().getIntExtra("index", 0);
		vpr_toc.setCurrentItem(index);
		// A limit equal to the page count (3) keeps every fragment alive off screen, so switching
		// tabs does not rebuild them.
		vpr_toc.setOffscreenPageLimit(lstFragment.size());

		// Any index other than 0 or 1 falls through to the note tab. For example,
		// ShowBookNotesAction sends 2.
		if (index == TOC_INDEX) {
			selectedToc();
		} else if (index == BOOKMARK_INDEX) {
			selectedMark();
		} else {
			selectedNote();
		}
	}

	private void initListener() {
		MyOnTouchListener onTouchlsnr = new MyOnTouchListener();

		rly_toc.setOnTouchListener(onTouchlsnr);
		rly_bookmark.setOnTouchListener(onTouchlsnr);
		rly_booknote.setOnTouchListener(onTouchlsnr);

		lly_book_toc_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		vpr_toc.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				vpr_toc.setCurrentItem(pos);
				if (pos == TOC_INDEX) {
					selectedToc();
				} else if (pos == BOOKMARK_INDEX) {
					selectedMark();
				} else {
					selectedNote();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 选中目录
	 */
	private void selectedToc() {
		// The selected tab gets its _sel drawable and the theme_red colour; the other two get
		// their plain drawable and book_menu_toc_mark.
		ivw_book_toc.setBackgroundResource(R.drawable.ic_menu_toc_sel);
		ivw_bookmark.setBackgroundResource(R.drawable.ic_menu_bookmarks);
		ivw_booknote.setBackgroundResource(R.drawable.ic_menu_booknote);
		tvw_book_toc.setTextColor(getResources().getColor(R.color.theme_red));
		tvw_bookmark.setTextColor(getResources().getColor(
				R.color.book_menu_toc_mark));
		tvw_booknote.setTextColor(getResources().getColor(
				R.color.book_menu_toc_mark));
	}

	/**
	 * 选中书签
	 */
	private void selectedMark() {
		ivw_book_toc.setBackgroundResource(R.drawable.ic_menu_toc);
		ivw_bookmark.setBackgroundResource(R.drawable.ic_menu_bookmarks_sel);
		ivw_booknote.setBackgroundResource(R.drawable.ic_menu_booknote);
		tvw_book_toc.setTextColor(getResources().getColor(
				R.color.book_menu_toc_mark));
		tvw_bookmark.setTextColor(getResources().getColor(R.color.theme_red));
		tvw_booknote.setTextColor(getResources().getColor(
				R.color.book_menu_toc_mark));
	}

	/**
	 * 选中笔记
	 */
	private void selectedNote() {
		ivw_book_toc.setBackgroundResource(R.drawable.ic_menu_toc);
		ivw_bookmark.setBackgroundResource(R.drawable.ic_menu_bookmarks);
		ivw_booknote.setBackgroundResource(R.drawable.ic_menu_booknote_sel);

		tvw_book_toc.setTextColor(getResources().getColor(
				R.color.book_menu_toc_mark));
		tvw_bookmark.setTextColor(getResources().getColor(
				R.color.book_menu_toc_mark));
		tvw_booknote.setTextColor(getResources().getColor(R.color.theme_red));
	}

	/**
	 * Handles touches on the three tab layouts. onTouch runs for every MotionEvent of a gesture
	 * and returns true to consume it, so the page switches as soon as the finger goes down. Any
	 * view other than the contents and bookmark tabs selects the notes page.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (R.id.rly_toc == v.getId()) {
				vpr_toc.setCurrentItem(TOC_INDEX);
				selectedToc();
			} else if (R.id.rly_bookmark == v.getId()) {
				vpr_toc.setCurrentItem(BOOKMARK_INDEX);
				selectedMark();
			} else {
				vpr_toc.setCurrentItem(BOOKNOTE_INDEX);
				selectedNote();
			}
			return true;
		}

	}
}
