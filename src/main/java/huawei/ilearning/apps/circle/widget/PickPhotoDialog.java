/*
 * Bottom dialog that offers two choices, picking from the album or taking a photo, and hands the
 * choice to a PhotoPickListener before closing itself. The album choice calls the listener
 * directly. The camera choice first checks the SD card through SdCardManager; if that fails, a
 * toast explains why and the listener is not called. Otherwise it creates the photo directory and
 * passes the listener a timestamped file name.
 */
package huawei.ilearning.apps.circle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.circle.listener.PhotoPickListener;
import huawei.ilearning.utils.SdCardManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PickPhotoDialog extends BottomDialog implements View.OnClickListener {

	private PhotoPickListener photoPick;
	private TextView openAlbum;
	private TextView openCamera;

	public PickPhotoDialog(Context context, PhotoPickListener photoPick) {
		super(context);
		this.photoPick = photoPick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	/**
	 * Fills the two text views and the divider supplied by BottomDialog. It runs from onCreate
	 * after super.onCreate.
	 */
	private void initViews() {
		openAlbum = getTxtOne();
		openAlbum.setText(R.string.l_choose_from_album);
		openCamera = getTxtTwo();
		openCamera.setText(R.string.l_camera);
		openCamera.setVisibility(View.VISIBLE);
		view_line.setVisibility(View.VISIBLE);
		openAlbum.setVisibility(View.VISIBLE);
	}

	@Override
	protected void clickBtnOne() {
		super.clickBtnOne();
		photoPick.openAlbum();
		dismiss();
	}

	@Override
	protected void clickBtnTwo() {
		super.clickBtnTwo();
		// When storage is unusable the dialog closes without any listener callback, so the caller
		// gets no file name.
		if (!checkSDCard()) {
			dismiss();
			return;
		}
		// Creates the photo directory before the camera can write to it. The boolean result is
		// ignored, so an existing directory is fine.
		SdCardManager.PHOTO_DIR.mkdirs();
		String photoFileName = getPhotoFileName();
		photoPick.openCamera(photoFileName);
		dismiss();
	}

	/**
	 * Mounting is checked before free space, so a missing card shows only the no-card toast. The
	 * method returns true only when both checks pass.
	 */
	private boolean checkSDCard() {
		boolean checkSDCardMount = SdCardManager.checkSDCardMount();
		if (!checkSDCardMount) {
			Toast.makeText(mContext, R.string.l_no_sd_card, Toast.LENGTH_LONG)
					.show();
		} else if (!SdCardManager.checkSDCardAvailableSize()) {
			Toast.makeText(mContext, R.string.l_sd_card_memory_short,
					Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(d) + ".jpg";
	}

}
