/*
 * Shows a case's file list in a PopupWindow, in one of two layouts chosen by isDetail: a centered
 * detail dialog with a header image and text, or a full-screen play menu with a back bar, a title
 * and a transparent area that closes it. The constructor inflates the layout, sizes the window to
 * the screen through setPopupWindow and fills the rows through initFile. In play mode it also
 * shows the chosen file's name and highlights that row. Row taps and back-bar taps go to the
 * PopupListener given to setOnPopupListener, which has to be set before the user can tap.
 * showPopupWindow and dismissPop open and close the window.
 */
package huawei.ilearning.apps.cases.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.apps.cases.entity.CaseFile;
import huawei.ilearning.apps.cases.utils.CasesPublicConst;
import huawei.ilearning.utils.PublicUtil;

import java.util.List;

public class CasesFilePopWindow extends PopupWindow {
	/** 判断是否为详情页面 */
	private boolean isDetail;
	private LayoutInflater inflater;
	private View view_root;
	private LinearLayout lly_case_detail_file_main;
	private ImageView ivw_file;
	private TextView tvw_file;
	private Context context;
	private ScrollView svw_file;
	private LinearLayout lly_file, lly_back;
	private RelativeLayout rly_file;
	private View view_line;
	private ImageView ivw_file_icon;
	/**
	 * Name view of the last highlighted row, kept so setSelectStyle can turn it back to white when
	 * another row is chosen; it is null until the first selection.
	 */
	private TextView tvw_file_name,tvw_old_file_name,tvw_title;
	private List<CaseFile> lstCaseFiles;
	private int imageId, stringId;
	/**
	 * Number of rows shown before the list starts scrolling; see the height rule in initFile.
	 */
	private final int MAX_LINE = 4;
	private View view_transport, view_child;
	// 回調接口
	private PopupListener popupListener;
	/**
	 * Fallback size, replaced by the display metrics in the constructor before setPopupWindow
	 * reads it.
	 */
	int screenHeight = 720;
	int screenWidth = 360;

	public CasesFilePopWindow(Context context, CaseEntity caseEntity, int index, boolean isDetail, int imageId,
							  int stringId) {
		// Shorthand that keeps the file list visible.
		this(context, caseEntity, index, isDetail, imageId, stringId, false);
	}

        public CasesFilePopWindow(Context context, CaseEntity caseEntity, int index, boolean isDetail, int imageId,
                                  int stringId, boolean isHideBottom) {
                this.context = context;
                this.isDetail = isDetail;
                this.imageId = imageId;
                this.stringId = stringId;
                inflater = LayoutInflater.from(context);
                // Each layout fills a different set of view fields, and the other mode's views
                // stay null, which is why later code checks isDetail or null first.
                if (isDetail) {
                        view_root = inflater.inflate(R.layout.case_detail_file_dialog, null);
                        lly_case_detail_file_main = (LinearLayout) view_root.findViewById(R.id.lly_case_detail_file_main);
                        ivw_file = (ImageView) view_root.findViewById(R.id.ivw_file);
                        tvw_file = (TextView) view_root.findViewById(R.id.tvw_file);
                        ivw_file.setBackgroundResource(imageId);
                        tvw_file.setText(context.getResources().getString(stringId));
                } else {
                        view_root = inflater.inflate(R.layout.play_case_main_menu, null);
                        lly_back = (LinearLayout) view_root.findViewById(R.id.lly_back);
                        tvw_title = (TextView) view_root.findViewById(R.id.tvw_title);
                        view_transport = view_root.findViewById(R.id.view_transport);
                }
                svw_file = (ScrollView) view_root.findViewById(R.id.svw_file);
                // isHideBottom hides the scrollable file list completely; its rows are still built
                // below.
                if (isHideBottom) {
                        svw_file.setVisibility(View.GONE);
                } else {
                        svw_file.setVisibility(View.VISIBLE);
                }
                lly_file = (LinearLayout) view_root.findViewById(R.id.lly_file);
                lstCaseFiles = caseEntity.caseFiles;
                //获取设备屏幕宽高
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenHeight = dm.heightPixels;
                screenWidth = dm.widthPixels;

                // The screen size must be read before this call, because setPopupWindow sizes the
                // window from it.
                setPopupWindow();
                initFile();
                // In play mode, index must be a valid position in caseFiles, since both the title
                // lookup and the highlight use it directly.
                if (!isDetail) {
                        setCasesPlayTitle(lstCaseFiles.get(index).officeName);
                        setSelectStyle(index);
                }

        }

	/**
	 * 加载文档列表
	 */
	private void initFile() {
		// 判断监测值
		if (lstCaseFiles == null || lstCaseFiles.size() == 0) {
			// With no files, the list and its scroll view keep the layout's own contents and
			// height.
			return;
		}
		lly_file.removeAllViews();
		View _view;
		CaseFile oCaseFile;
		int childViewHeigth = 0;
		for (int index = 0; index < lstCaseFiles.size(); index++) {
			oCaseFile = lstCaseFiles.get(index);
			if (isDetail) {
				_view = inflater.inflate(R.layout.item_case_file, null);
				rly_file = (RelativeLayout) _view.findViewById(R.id.rly_file);
				ivw_file_icon = (ImageView) _view.findViewById(R.id.ivw_file_icon);
				tvw_file_name = (TextView) _view.findViewById(R.id.tvw_file_name);
				view_line = _view.findViewById(R.id.view_line);
				ivw_file_icon.setBackgroundResource(queryIcon(oCaseFile.officeType));
				tvw_file_name.setText(oCaseFile.officeName);
			} else {
				_view = inflater.inflate(R.layout.item_play_case_file, null);
				TextView tvwName = (TextView) _view.findViewById(R.id.tvw_file_name);
				ImageView ivwIcon = (ImageView) _view.findViewById(R.id.ivw_file_icon);
				ivwIcon.setBackgroundResource(queryIcon(oCaseFile.officeType));
				tvwName.setText(oCaseFile.officeName);
			}
			lly_file.addView(_view);
			// Copied into a final local so each row's listener reports its own position.
			final int position = index;
			_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupListener.onClickItem(position);
				}
			});
			// Only the first row is measured, with unspecified size specs, and its height is then
			// used for every row.
			if (childViewHeigth <= 0) {
				_view.measure(0, 0);
				childViewHeigth = _view.getMeasuredHeight();
			}
		}
		// With up to four rows, the scroll view is exactly as tall as its rows. Beyond that it
		// shows four and a half rows, so the cut-off row hints at more content: with 100-pixel
		// rows, 3 files give 300 and 6 files give 450.
		if (lstCaseFiles.size() <= MAX_LINE) {
			svw_file.getLayoutParams().height = lstCaseFiles.size() * childViewHeigth;
		} else {
			svw_file.getLayoutParams().height = childViewHeigth * 4 + childViewHeigth / 2;
		}

	}

	/**
	 * 设置播放界面title
	 */
	public void setCasesPlayTitle(String title) {
		if (tvw_title != null) {
			tvw_title.setText(title);
		}
	}

	/**
	 * 设置字体为选择色彩
	 */
	public void setSelectStyle(int position) {
		// position must be an existing row. The new row turns theme red, and the previous one, if
		// any, goes back to white.
		View view = lly_file.getChildAt(position);
		TextView tvw = (TextView) view.findViewById(R.id.tvw_file_name);
		tvw.setTextColor(context.getResources().getColor(R.color.theme_red));
		if (tvw_old_file_name != null) {
			tvw_old_file_name.setTextColor(context.getResources().getColor(R.color.white));
		}
		tvw_old_file_name = tvw;
	}

	/**
	 * 设置PopupWindow
	 */
	private void setPopupWindow() {
		// The background, outside-touchable and focusable settings together let the window close
		// on outside taps and receive key events such as the menu key handled in initListener.
		this.setContentView(view_root);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transport));
		this.setBackgroundDrawable(dw);
		this.setWidth(screenWidth);
		this.setHeight(screenHeight);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		view_root.setFocusableInTouchMode(true);
		initListener();
	}

	/**
	 * 添加Popup监听器
	 */
	private void addPopupListener() {
		// The back bar exists only in the play layout, so the detail dialog gets no back handling.
		if (!isDetail) {
			lly_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupListener.onClickBack(v);
				}
			});
		}
	}

	/**
	 * 显示PopopWindow
	 */
	public void showPopupWindow(final View v) {
		// A window that is already showing is closed first, so it can be reopened at the new
		// anchor.
		if (isShowing()) {
			this.dismiss();
		}
		// Display is posted to the anchor's message queue with a 10 ms delay, so the anchor sizes
		// read below are taken at that later time.
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isDetail) {
					showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					// In play mode the window spans the anchor's width and its height minus the
					// status bar, and sits just under the bar. For example, a 1080x1920 anchor
					// with a 60-pixel bar gives 1080x1860 at y = 60; a zero anchor dimension
					// leaves the screen-based size unchanged.
					int statubar = PublicUtil.getStatusBarHeight(v.getContext());
					if (v.getWidth() != 0 && getWidth() != v.getWidth() - statubar) {
						setWidth(v.getWidth());
					}
					if (v.getHeight() != 0 && getHeight() != v.getHeight() - statubar) {
						setHeight(v.getHeight() - statubar);
					}
					showAtLocation(v, Gravity.NO_GRAVITY, 0, statubar);
				}
			}
		}, 10);
	}

	/**
	 * 消失PopupWindow
	 */
	public void dismissPop() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * 添加CasesFilePopupWindow监听事件
	 */
	public void setOnPopupListener(PopupListener popupListener) {
		// The back bar is wired here rather than in the constructor because its click handler
		// needs this listener.
		this.popupListener = popupListener;
		addPopupListener();
	}

	/**
	 * 界面监听
	 */
	private void initListener() {
		if (!isDetail) {
			view_transport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPop();
				}
			});
		}

		view_root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The menu key closes the window directly; other keys are left unhandled.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		view_root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press that reaches the root closes the window unless the root is the detail
				// main layout. Presses consumed by child rows never reach this listener, and
				// returning false leaves the event to normal handling.
				if (v != lly_case_detail_file_main) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dismissPop();
					}
				}
				return false;
			}
		});
	}

	/**
	 * 确定图标
	 */
	private int queryIcon(int officeType) {
		// 设置图标
		int icon = R.drawable.icon_word;
		// Detail mode has no WORD case, so WORD and unknown types such as -1 keep icon_word. Play
		// mode maps every type explicitly and falls back to case_word.
		if (isDetail) {
			switch (officeType) {
				case CasesPublicConst.EXCEL:
					icon = R.drawable.icon_excel;
					break;
				case CasesPublicConst.PPT:
					icon = R.drawable.icon_ppt;
					break;
				case CasesPublicConst.PDF:
					icon = R.drawable.icon_pdf;
					break;
			}
		} else {
			switch (officeType) {
				case CasesPublicConst.EXCEL:
					icon = R.drawable.case_excel;
					break;
				case CasesPublicConst.WORD:
					icon = R.drawable.case_word;
					break;
				case CasesPublicConst.PPT:
					icon = R.drawable.case_ppt;
					break;
				case CasesPublicConst.PDF:
					icon = R.drawable.case_pdf;
					break;
				default:
					icon = R.drawable.case_word;
					break;
			}
		}
		return icon;
	}

	/**
	 * 回調接口
	 */
	public interface PopupListener {

		/** 回退按钮监听 */
		public void onClickBack(View v);

		/** 列表点击监听 */
		public void onClickItem(int position);

	}
}
