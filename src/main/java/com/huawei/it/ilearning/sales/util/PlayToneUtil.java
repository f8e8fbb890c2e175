/*
 * Plays a short sound from an app resource only when the given creator name equals the current
 * user. Playback is skipped when the system stream volume reads zero. A failure to read the volume
 * still lets the sound play, and the player releases itself in its completion callback.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.huawei.mjet.utility.MPUtils;

/**
 * 播放提示音工具类
 * 
 */
public class PlayToneUtil {

	/**
	 * 播放提示音，仅当创建者为当前登录用户时播放
	 * @param mContext
	 * @param creationUserCN 创建者用户名
	 * @param res 提示音资源ID
	 */
	public static void playTone(Context mContext,String creationUserCN,int res){
		// creationUserCN must not be null, since it is the receiver of equals.
		if(creationUserCN.equals(MPUtils.getCurrentUser(mContext))){
			try {
				AudioManager audioManager =  (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				int value = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);//获得当前系统音量
				if(value==0){//系统音量为0时不发声
					return;
				}
			} catch (Exception e) {// 获取失败时仍播放提示音
			}
			String sdcardFile= "android.resource://" + mContext.getPackageName() + "/"+res;
			Uri uriMp3 = Uri.parse(sdcardFile);
			final MediaPlayer mMediaPlayer = MediaPlayer.create(mContext, uriMp3);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

	             @Override 
	             public void onCompletion(MediaPlayer mp) 
	             { 
	                    // Frees the player once playback ends. The player is a final local
	                    // variable so the anonymous listener can reach it.
	                    mMediaPlayer.release(); 
	             } 
	        } );
			mMediaPlayer.start();
		}
	}	
}
