/*
 * Handles a tap on a chapter row. It reads the chapter entity from the view's tag and keeps only
 * the resources whose il_resType is in MoocUtil.moocValidResType. It then stores the adapter's
 * expanded positions in the fragment and picks one resource to play based on il_chapterStatus. For
 * some picks it also reports progress through MoocClassService.sendMoocStatus, using the classId
 * and callback given to the constructor.
 */
package huawei.ilearning.apps.mooc.listener;

import android.content.Context;
import android.view.View;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.mooc.adapter.MoocTreeAdapter;
import huawei.ilearning.apps.mooc.fragment.MoocTocFragment;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocNoteVoEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResourseEntity;
import huawei.ilearning.apps.mooc.util.MoocUtil;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述  	点击具体的章节后的行为。<br>
 */
public class MoocUnitClickListener implements View.OnClickListener {

	private Context context;

	private MoocTreeAdapter<?> adapter;

	/**
	 * May be null; sendMoocStatus then skips the progress report but playback still happens.
	 */
	private EntityCallbackHandlerExtra sendMoocStatusCallback;

	/**
	 * Sent with every progress report, before the resource id.
	 */
	private int classId;

	private MoocTocFragment fragment;

	public MoocUnitClickListener(Context context, MoocTocFragment fragment, MoocTreeAdapter<?> adapter,
			EntityCallbackHandlerExtra sendMoocStatusCallback, int classId) {
		this.context = context;
		this.sendMoocStatusCallback = sendMoocStatusCallback;
		this.classId = classId;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Any exception in the handler is printed and the tap does nothing more. This includes a
		// ClassCastException when the tag is not a MoocNoteVoEntity.
		try {
			MoocNoteVoEntity oMoocNoteVoEntity = (MoocNoteVoEntity) v.getTag();
			if (oMoocNoteVoEntity != null) {
				LogUtil.i("lyy", "MoocTocNote Title = " + oMoocNoteVoEntity.il_chapterName);
			}

			List<MoocResourseEntity> lsfCourseAll = oMoocNoteVoEntity.listResVO;
			List<MoocResourseEntity> lsfCourse = new ArrayList<MoocResourseEntity>();
			// A chapter with no resource list, or an empty one, ends the tap here, before the
			// expanded positions are saved.
			if (null == lsfCourseAll || lsfCourseAll.isEmpty()) {
				return;
			}else{
				// Filtering keeps the list order, so index 0 below is the first playable resource.
				// For example, types [invalid, A, B] leave [A, B].
				for(MoocResourseEntity res : lsfCourseAll){
					if(MoocUtil.moocValidResType.contains(res.il_resType)){
						lsfCourse.add(res);
					}
				}
			}
			
			if (null == lsfCourse || lsfCourse.isEmpty()) {
				context.getString(R.string.l_has_no_valid_resource_to_play);
				return;
			}

			// 记住当前的点击的列表位置，在adapter.notifyDataChanged();的时候应用
			fragment.setExpandPositions(adapter.getExpandPositions());
			
			int id;
			// Statuses 1 and 3 report progress for the first filtered resource and then play it.
			// Any value other than 1, 2 or 3 plays nothing.
			switch (oMoocNoteVoEntity.il_chapterStatus) {
			case 1:
			case 3:
				sendMoocStatus(lsfCourse.get(0).il_resId);
				MoocUtil.playMoocCourseRes(lsfCourse.get(0), v.getContext());
				break;
			case 2:

				// 播放第一个未完成的资源，没有则播放第一个
				boolean isHit = false;
				// Status 2 plays the first resource whose il_status is 0 and then reports progress
				// for that same resource. For example, statuses [1, 0, 0] play index 1.
				for (int i = 0; i < lsfCourse.size(); i++) {
					MoocResourseEntity resEntity = lsfCourse.get(i);
					id = resEntity.il_status;
					if (id == 0) {
						isHit = true;
						MoocUtil.playMoocCourseRes(lsfCourse.get(i), v.getContext());
						sendMoocStatus(resEntity.il_resId);
						break;
					}
				}
				// If no resource has il_status 0, index 0 is played with no progress report.
				if (!isHit) {
					MoocUtil.playMoocCourseRes(lsfCourse.get(0), v.getContext());
				}

				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes requestCode 0 with classId then resId as the varargs parameters. It returns silently
	 * when the context or the callback is null.
	 */
	private void sendMoocStatus(int resId) {
		if (context != null && this.sendMoocStatusCallback != null) {
			MoocClassService.sendMoocStatus(context, 0, this.sendMoocStatusCallback, this.classId, resId);
		}
	}
}
