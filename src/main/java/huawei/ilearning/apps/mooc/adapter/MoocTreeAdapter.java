/*
 * Renders a tree of course contents as a list with three row kinds, picked from the class of each
 * node's data. Chapter rows show a week number, a name and progress. Note rows show a name and a
 * state button, and resource rows show a name and a type icon. The node list, inflater and context
 * are inherited from TreeListViewAdapter. setSendChangeStateParams should run before note rows are
 * first inflated, because each new note row's click listener is built from the callback, class id
 * and fragment held at that moment.
 */
package huawei.ilearning.apps.mooc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.QuickStartComp;

import huawei.ilearning.apps.mooc.fragment.MoocTocFragment;
import huawei.ilearning.apps.mooc.listener.MoocUnitClickListener;
import huawei.ilearning.apps.mooc.service.entity.MoocChapterVOEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocNoteVoEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResourseEntity;
import huawei.ilearning.apps.mooc.service.entity.Node;
import huawei.ilearning.apps.mooc.widget.ChapterStateView;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

public class MoocTreeAdapter<T> extends TreeListViewAdapter<T> {
	/**
	 * Set only through setSendChangeStateParams and passed to each new note row's click listener.
	 */
	private MoocTocFragment fragment;
	
	/** 报名课程id */
	private int classId;
	
	public MoocTreeAdapter(ListView mTree, Context context)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context);
	}

	/**
	 * These codes must match the numbers getItemViewType returns and stay below getViewTypeCount,
	 * because the list keeps a separate pool of recycled rows for each type.
	 */
	private final int TOC_CHAPTER_HOLDER = 0;
	private final int TOC_NOTE_HOLDER = 1;
	private final int TOC_COURSE_HOLDER = 2;

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * get type by current node
	 * 
	 * @param position
	 * @return int -1:Abnormal state 0:ChapterHolder(MoocChapterVOEntity) 1:NoteHolder(MoocNoteVoEntity) 2:CourseHolder(MoocResourseEntity)
	 */
	@Override
	public int getItemViewType(int position) {
		Node node = mNodes.get(position);
		return getItemViewType(node);
	}

	/**
	 * Checks the node's data class in the order chapter, note, resource. The result is -1 when
	 * mNodes is null or empty, or when the data is none of the three.
	 */
	public int getItemViewType(Node node) {
		int type = -1;
		if (mNodes != null && mNodes.size() > 0) {
			if (node.getDate() instanceof MoocChapterVOEntity) {
				type = 0;
			} else if (node.getDate() instanceof MoocNoteVoEntity) {
				type = 1;
			} else if (node.getDate() instanceof MoocResourseEntity) {
				type = 2;
			}
		}
		return type;
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ChapterHolder oChapterHolder = null;
		NoteHolder oNoteHolder = null;
		CourseHolder oCourseHolder = null;
		int type = getItemViewType(node);
		// Only a fresh row gets a holder and, for notes, a click listener. A recycled row keeps
		// both, since the list passes back a convertView only of the same view type.
		if (convertView == null) {
			if (type == TOC_CHAPTER_HOLDER) {
				convertView = mInflater
						.inflate(R.layout.item_mooc_chapter, null);
				oChapterHolder = new ChapterHolder(convertView);
				convertView.setTag(oChapterHolder);
			} else if (type == TOC_NOTE_HOLDER) {
				convertView = mInflater.inflate(R.layout.item_mooc_note, null);
				oNoteHolder = new NoteHolder(convertView);
				convertView.setTag(oNoteHolder);
				// The listener receives the current sendMoocStatusCallback, classId and fragment,
				// plus this adapter, at inflation time.
				oNoteHolder.qsc_play.setOnClickListener(new MoocUnitClickListener(
						mContext,fragment, this,sendMoocStatusCallback,classId));
			} else if (type == TOC_COURSE_HOLDER) {
				convertView = mInflater
						.inflate(R.layout.item_mooc_course, null);
				oCourseHolder = new CourseHolder(convertView);
				convertView.setTag(oCourseHolder);
			}
		}
		// The holder is read from the tag for both fresh and recycled rows and is then refilled
		// from the node's data.
		Object oHolder = convertView.getTag();
		if (type == TOC_CHAPTER_HOLDER) {
			oChapterHolder = (ChapterHolder) oHolder;
			MoocChapterVOEntity oMoocChapterVOEntity = (MoocChapterVOEntity) node
					.getDate();
			oChapterHolder.ivw_icon.setImageResource(node.getIcon());
			oChapterHolder.tvw_mooc_chapter_num.setText(String.valueOf(oMoocChapterVOEntity.week));
			oChapterHolder.tvw_mooc_chapter_title.setText(oMoocChapterVOEntity.il_chapterName);
			oChapterHolder.rpb_moock_course_progress.setStateOrProgress(oMoocChapterVOEntity.finishPercent);
		} else if (type == TOC_NOTE_HOLDER) {
			oNoteHolder = (NoteHolder) oHolder;
			MoocNoteVoEntity oMoocNoteVoEntity = (MoocNoteVoEntity) node
					.getDate();
			oNoteHolder.ivw_icon.setImageResource(node.getIcon());
			oNoteHolder.tvw_title.setText(oMoocNoteVoEntity.il_chapterName);
			// The button shows il_chapterStatus and carries the note entity as its tag. That
			// button is the view the click listener receives, so a recycled row's button always
			// refers to the note the row currently shows.
			oNoteHolder.qsc_play.setState(oMoocNoteVoEntity.il_chapterStatus);
			oNoteHolder.qsc_play.setTag(oMoocNoteVoEntity);
		} else if (type == TOC_COURSE_HOLDER) {
			oCourseHolder = (CourseHolder) oHolder;
			MoocResourseEntity oMoocResourseEntity = (MoocResourseEntity) node
					.getDate();
			oCourseHolder.tvw_title.setText(oMoocResourseEntity.il_resName);
			int type2 = oMoocResourseEntity.il_resType;
			// Resource types 1, 2 and 4 hide the ivw_pc marker but keep its space (INVISIBLE).
			// Every other type shows it.
			if(type2 ==1||type2 ==2||type2 ==4){
				oCourseHolder.ivw_pc.setVisibility(View.INVISIBLE);
			}else{
				oCourseHolder.ivw_pc.setVisibility(View.VISIBLE);
			}
			oCourseHolder.ivw_icon
					.setBackgroundResource(getIconByType(oMoocResourseEntity.il_resType));
		}
		return convertView;
	}

	class ChapterHolder {
		@ViewInject(R.id.ivw_icon)
		ImageView ivw_icon;
		@ViewInject(R.id.tvw_mooc_chapter_num)
		TextView tvw_mooc_chapter_num;
		@ViewInject(R.id.tvw_mooc_chapter_title)
		TextView tvw_mooc_chapter_title;
		@ViewInject(R.id.rpb_moock_chapter_progress)
		ChapterStateView rpb_moock_course_progress;

		public ChapterHolder(View convertView) {
			IOCUtils.inject(this, convertView);
		}
	}

	class NoteHolder {
		@ViewInject(R.id.ivw_icon)
		ImageView ivw_icon;
		@ViewInject(R.id.tvw_title)
		TextView tvw_title;
		@ViewInject(R.id.qsc_play)
		QuickStartComp qsc_play;

		public NoteHolder(View convertView) {
			IOCUtils.inject(this, convertView);
		}
	}

	class CourseHolder {
		@ViewInject(R.id.ivw_icon)
		ImageView ivw_icon;
		@ViewInject(R.id.tvw_title)
		TextView tvw_title;
		@ViewInject(R.id.ivw_pc)
		ImageView ivw_pc;

		public CourseHolder(View convertView) {
			IOCUtils.inject(this, convertView);
		}
	}

	/**
	 * Maps a resource type to its icon: 1 gives mooc_icon_video, 2 mooc_icon_pic, 3
	 * mooc_icon_test, 4 mooc_icon_doc, 7 mooc_icon_lvc and 54 mooc_icon_exam. Types 5, 6, 52, 53
	 * and any unlisted type keep the starting value, mooc_icon_wrok.
	 */
	private int getIconByType(int type) {
		int id = R.drawable.mooc_icon_wrok;
		switch (type) {
		case 1:
			id = R.drawable.mooc_icon_video;
			break;
		case 4:
			id = R.drawable.mooc_icon_doc;
			break;
		case 2:
			id = R.drawable.mooc_icon_pic;
			break;
		case 5:
			id = R.drawable.mooc_icon_wrok;
			break;
		case 6:
			id = R.drawable.mooc_icon_wrok;
			break;
		case 52:
			id = R.drawable.mooc_icon_wrok;
			break;
		case 53:
			id = R.drawable.mooc_icon_wrok;
			break;
		case 3:
			id = R.drawable.mooc_icon_test;
			break;
		case 54:
			id = R.drawable.mooc_icon_exam;
			break;
		case 7:
			id = R.drawable.mooc_icon_lvc;
			break;
		}
		return id;
	}

	private EntityCallbackHandlerExtra sendMoocStatusCallback;

	/**
	 * Stores the values that note-row click listeners are built with. Values set here reach only
	 * rows inflated afterwards.
	 */
	public void setSendChangeStateParams(
			EntityCallbackHandlerExtra sendMoocStatusCallback, int classId, MoocTocFragment oFragment) {
		this.sendMoocStatusCallback = sendMoocStatusCallback;
		this.classId = classId;
		this.fragment = oFragment;
	}
}
