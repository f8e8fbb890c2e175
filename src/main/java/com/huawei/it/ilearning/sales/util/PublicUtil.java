package com.huawei.it.ilearning.sales.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.GuideActivityOfShortcut;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.mjet.app.IApplication;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.iapp.IAppHomeActivity;
import huawei.ilearning.apps.mooc.MoocClassDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: toasts and the wait dialog, lenient number parsing, md5, files,
 * network and storage checks, launcher shortcuts, language, and the routing of istore:// links
 * and home banners to the screen of their resource.
 */
public final class PublicUtil {
	/** Free space under which the SD card counts as full. */
	private static final long SD_MIN_FREE = 10L * 1024 * 1024;

	/** Resource kinds of istore://kind:id links and the Course category each stands for. */
	private static final String[] ISTORE_KINDS = { "course", "topic", "video", "exam", "questionnaire", "practice",
			"book", "case", "mooc" };
	/**
	 * Entry i here belongs to ISTORE_KINDS[i]. For example, "book" maps to 15. Both arrays must
	 * change together.
	 */
	private static final int[] ISTORE_CATEGORIES = { 1, 2, 3, 5, 6, 7, 15, 16, 17 };

	private PublicUtil() {
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A centred toast with the message and, under it, the detail when there is one. */
	public static Toast squareToast(Context context, Object msg, String detail, int duration) {
		// A null msg shows as "null". A null or empty detail adds no second line.
		String text = String.valueOf(msg) + (TextUtils.isEmpty(detail) ? "" : "\n" + detail);
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The toast is only built here; the caller must show it.
		return toast;
	}

	/** Builds the wait dialog (a spinner the user cannot dismiss by touching outside); callers show it. */
	public static Dialog showWaitDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void dismissWaitDialog(Activity activity, Dialog dialog) {
		// Skipped when the dialog is not showing or the activity is gone or finishing, so a late
		// callback does not touch a closing window.
		if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}

	public static void hidenSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Height of the status bar: the top of the part of the window the user sees. */
	public static int getStatusBarHeight(View view) {
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getStringNotNull(Object o) {
		return DBUtil.getStringNotNull(o);
	}

	public static int parseInt(Object o) {
		return parseInt(o, 0);
	}

	public static int parseInt(Object o, int defaultValue) {
		try {
			// A null value gives the text "null" and so the default. Spaces are trimmed. "12.5"
			// gives the default, not 12.
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int valueOf(Object o) {
		return parseInt(o, 0);
	}

	public static long parseLong(Object o, long defaultValue) {
		try {
			return Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static float parseFloat(String s) {
		try {
			// A null s throws inside the try and gives 0.
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/** The number rounded to an int; 0 when it is not a number. */
	public static int parseDouble(String s) {
		return DBUtil.parseDouble(s);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String s) {
		try {
			// A null s hashes the text "null". The & 0xff and %02x keep leading zeros, so byte
			// 0x0a becomes "0a". MD5 and UTF-8 exist on every Java platform, so the exception path
			// is not expected to run.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] inputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// The stream is closed here once its end is reached.
		is.close();
		return out.toByteArray();
	}

	public static void byteToFile(byte[] bytes, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				LogUtil.e("closeStream: " + e);
			}
		}
	}

	/** Deletes a file, or everything inside a folder while the folder itself stays. */
	public static void deleteFile(File file) {
		// listFiles is null for a plain file, and that is how files are told apart from folders
		// here.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileAndDir(child);
			}
		} else {
			file.delete();
		}
	}

	/** Deletes a file or a folder with all it holds. */
	public static void deleteFileAndDir(File file) {
		// The contents go first, because a folder can only be deleted once it is empty.
		deleteFile(file);
		file.delete();
	}

	/** Deletes the files under a folder and keeps every folder. */
	public static void deleteFileNoDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Only files are deleted. Every folder stays, even one left empty.
				deleteFileNoDir(child);
			}
		} else {
			file.delete();
		}
	}

	/** Appends the text to a dump file on the SD card. */
	public static void printFile(String text) {
		// The folder is created first, because FileWriter does not create missing parent folders.
		File file = new File(Environment.getExternalStorageDirectory(), Common.projectName + File.separator + "print.txt");
		file.getParentFile().mkdirs();
		try {
			// The true flag opens the file for appending.
			FileWriter writer = new FileWriter(file, true);
			writer.write(text + "\n");
			writer.close();
		} catch (Exception e) {
			LogUtil.e("printFile: " + e);
		}
	}

	/** "yyyy-MM-dd HH:mm:ss Z" of now, e.g. "2015-03-05 14:07:09 +0800". */
	public static String queryDate() {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date());
	}

	/** The date, time and zone of a queryDate() string. */
	public static String[] converArray(String date) {
		// The string is split on single spaces: [0] is the date, [1] the time and [2] the zone.
		return date.split(" ");
	}

	/** "+0800" as "GMT+8", "-0330" as "GMT-3:30". */
	public static String spintTimeZone(String zone) {
		// The zone must be a sign and four digits. parseInt drops the leading zero of the hours
		// ("08" becomes 8); the minutes stay as written.
		int hours = Integer.parseInt(zone.substring(1, 3));
		String minutes = zone.substring(3);
		return "GMT" + zone.charAt(0) + hours + ("00".equals(minutes) ? "" : ":" + minutes);
	}

	/** Whether lastRefreshTime (ms, 0 or less when unknown) is more than minutes ago. */
	public static boolean isNeedupdate(long lastRefreshTime, int minutes) {
		// minutes * 60000L is computed as a long, so a large number of minutes does not overflow
		// an int. For example, 30 minutes gives 1,800,000 ms.
		return lastRefreshTime <= 0 || System.currentTimeMillis() - lastRefreshTime > minutes * 60000L;
	}

	/**
	 * Clears the last refresh time of a list (PublicConst.SP_*), or of all of them for SP_ALL, so
	 * the next first page comes from the server.
	 */
	public static void updateRefreshSharedPre(Context context, String key) {
		// A new list key must be added here, or SP_ALL will not clear it.
		String[] keys = PublicConst.SP_ALL.equals(key) ? new String[] { PublicConst.SP_LASTEST,
				PublicConst.SP_DYNAMIC_FACTION, PublicConst.SP_RECOMMEND, PublicConst.SP_TOPIC, PublicConst.SP_COURSE,
				PublicConst.SP_VIDEO } : new String[] { key };
		for (String k : keys) {
			// Zero counts as never refreshed in isNeedupdate.
			SharedPreferencesUtil.putLong(context, k, 0L);
		}
	}

	/** Whether this version runs for the first time; the version is recorded on the first call. */
	public static boolean isFirstInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Common.FIRST_INSTALL, Context.MODE_PRIVATE);
		// A different stored version, or none, makes this true exactly once per version. commit
		// writes synchronously, so the record exists before the method returns.
		if (Common.CLIENT_VER_VALUE.equals(sp.getString(Common.CLIENT_VER, null))) {
			return false;
		}
		sp.edit().putString(Common.CLIENT_VER, Common.CLIENT_VER_VALUE).commit();
		return true;
	}

	public static String queryVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** The device id, or the Android id where the system keeps the device id from apps. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission, getDeviceId may throw. The exception is caught
			// and the Android id is used instead.
			String id = tm.getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
			LogUtil.d("getIMEI: " + e);
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Applies English (LanguageInfo.EN_INDEX) or Chinese (ZH_CN_INDEX) to the resources. */
	public static void updateLanguage(Context context, int languageIndex) {
		Configuration config = context.getResources().getConfiguration();
		// Any index other than ZH_CN_INDEX gives English. The change is written into the
		// configuration held by these resources.
		config.locale = languageIndex == LanguageInfo.ZH_CN_INDEX ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
	}

	public static boolean isTablet(Context context) {
		// True for large and xlarge screens.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isHuaweiMediaPad(Context context) {
		// Locale.US keeps lower-casing independent of the device language.
		return Build.MODEL.toLowerCase(Locale.US).contains("mediapad");
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isNetActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// The network must be connected, not just connecting.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetActive(context);
	}

	public static boolean isWifiActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isExistSd() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the SD card, 0 without one. */
	public static long getSdFreeSize() {
		if (!isExistSd()) {
			return 0;
		}
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static boolean isSDCardFull() {
		// The threshold is 10 MB. Without an SD card the free size is 0, so the card counts as
		// full.
		return getSdFreeSize() < SD_MIN_FREE;
	}

	/** Each occurrence of key in text in the given colour. */
	public static Spanned getSpannableString(String key, String text, int color) {
		SpannableString span = new SpannableString(text);
		// The empty-key test stops an endless loop, since indexOf("") always matches. The search
		// resumes after each match, so matches never overlap: "aa" in "aaa" is coloured only once.
		for (int i = text.indexOf(key); key.length() > 0 && i >= 0; i = text.indexOf(key, i + key.length())) {
			span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** The text as grey HTML with each occurrence of key in red. */
	public static String getSpannableStringV2(String key, String text) {
		// replace matches key literally, not as a regex. Neither key nor text is escaped as HTML.
		// A null text becomes "null".
		String body = String.valueOf(text).replace(key, "<font color='#FF0000'>" + key + "</font>");
		return "<font color='#666666'>" + body + "</font>";
	}

	/** Makes the pictures of an HTML text no wider than width pixels. */
	public static String regexHtmlImage(String html, float width) {
		if (html == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
		while (m.find()) {
			// Width and height attributes are removed in any quoting and any letter case. For
			// example, '<img src="a.png" width="800">' with width 320 becomes '<img
			// style="max-width:320px;height:auto" src="a.png">'.
			String tag = m.group().replaceAll("(?i)\\s(width|height)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", "");
			// substring(4) drops the leading "<img" and keeps the remaining attributes.
			tag = "<img style=\"max-width:" + (int) width + "px;height:auto\"" + tag.substring(4);
			// quoteReplacement keeps any $ or \ in the tag from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(tag));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Leaves out the classify nodes that have no name in the current language. */
	public static List<Classify> filtrateClassify(List<Classify> list) {
		if (list == null) {
			return null;
		}
		List<Classify> result = new ArrayList<Classify>();
		for (Classify c : list) {
			String name = c.getName();
			// A name sent as the text "null" also counts as missing.
			if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
				result.add(c);
			}
		}
		return result;
	}

	/** The type icon of a course in a list: its kind for a course, else its category. */
	public static void setIconByCourse(Course course, ImageView iv) {
		int res = 0;
		switch (course.getCategory()) {
		case Course.CATEGORY_COURSE:
			int kind = course.getType();
			// The kind selects a row of typePics, and column 1 holds the list icon. A kind out of
			// range gives no icon.
			res = kind >= 0 && kind < Course.typePics.length ? Course.typePics[kind][1] : 0;
			break;
		case Course.CATEGORY_TOPIC:
			res = R.drawable.style_topic;
			break;
		case Course.CATEGORY_VIDEO:
			res = R.drawable.style_video;
			break;
		case Course.CATEGORY_IBOOK:
			res = R.drawable.style_book;
			break;
		case Course.CATEGORY_CASE:
			res = R.drawable.style_case;
			break;
		default:
			break;
		}
		// A result of 0 means no icon, so the view is hidden.
		if (res == 0) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setImageResource(res);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The state picture of an exam (5), questionnaire (6) or practice (7) whose image url holds a
	 * state key ("state1" … "state6"); the default picture otherwise.
	 */
	public static int getResourceImage(int category, String imageUrl) {
		// The categories are numbered as in processFocus. state5 means expired for questionnaires
		// and exams, but not for practices.
		if (category == 6) {
			if ("state4".equals(imageUrl)) {
				return R.drawable.task_joined;
			} else if ("state1".equals(imageUrl)) {
				return R.drawable.task_new_test;
			} else if ("state5".equals(imageUrl)) {
				return R.drawable.expired;
			}
		} else if (category == 5 || category == 7) {
			if ("state2".equals(imageUrl)) {
				return R.drawable.task_pass;
			} else if ("state3".equals(imageUrl)) {
				return R.drawable.task_failed;
			} else if ("state6".equals(imageUrl)) {
				return R.drawable.task_new;
			} else if ("state5".equals(imageUrl) && category == 5) {
				return R.drawable.expired;
			}
		}
		return R.drawable.bg_default_smalerl;
	}

	/** The attachment id of an image path or url ("…?id=123" gives "123"). */
	public static String getImgId(String image) {
		String s = getStringNotNull(image);
		// The last "id=" wins, and the value ends at the next '&'. For example, "a?id=1&b=2" gives
		// "1". Without "id=" the whole string is returned.
		int i = s.lastIndexOf("id=");
		if (i >= 0) {
			s = s.substring(i + 3);
			int end = s.indexOf('&');
			s = end >= 0 ? s.substring(0, end) : s;
		}
		return s;
	}

	/**
	 * The screen of an istore://kind:id link (kind course, topic, video, exam, questionnaire,
	 * practice, book, case or mooc), with the resource as the Course extra "course"; null for any
	 * other text. istore://function:permission_denied, which light apps use for a resource the
	 * user may not open, only says so. single tells that the caller is a light app opened alone
	 * from its shortcut; the screens are the same.
	 */
	public static Intent processIStore(Activity activity, String url, boolean single) {
		String prefix = "istore://";
		if (url == null || !url.startsWith(prefix)) {
			return null;
		}
		// For example, "course:123" gives ["course", "123"]. Anything after a second colon is
		// ignored.
		String[] parts = url.substring(prefix.length()).split(":");
		if ("function".equals(parts[0])) {
			if (parts.length > 1 && "permission_denied".equals(parts[1])) {
				showToast(activity, activity.getString(R.string.l_no_popedom));
			}
			return null;
		}
		for (int i = 0; i < ISTORE_KINDS.length; i++) {
			// A known kind without an id gives null.
			if (ISTORE_KINDS[i].equals(parts[0]) && parts.length > 1) {
				return processFocus(activity, ISTORE_CATEGORIES[i], parts[1]);
			}
		}
		return null;
	}

	/**
	 * The screen of a resource of this category (1 course, 2 topic, 3 video, 5 exam,
	 * 6 questionnaire, 7 practice, 15 book, 16 case, 17 MOOC class) and id, with the resource as
	 * the Course extra "course"; null for another category.
	 */
	public static Intent processFocus(Context context, int category, String id) {
		Course course = new Course(category);
		// An id that is not a number becomes -1.
		course.setId(parseLong(id, -1));
		Intent intent = new Intent();
		switch (category) {
		case Course.CATEGORY_COURSE:
			intent.setClass(context, CourseDetail.class);
			break;
		case Course.CATEGORY_TOPIC:
			intent.setClass(context, TopicDetailActivity.class);
			break;
		case Course.CATEGORY_VIDEO:
			intent.setClass(context, VideoDetail.class);
			break;
		case 5:
			intent.setClass(context, MyTaskDetailActivity.class);
			// Exam and questionnaire screens take the id as a string. Practice, book and case take
			// an int, and MOOC takes a long. Each is -1 when the id is not a number.
			intent.putExtra("intent_activityId", id);
			break;
		case 6:
			intent.setClass(context, MyQuestionnaireActivity.class);
			intent.putExtra("intent_activityId", id);
			break;
		case 7:
			intent.setClass(context, MyPractiseActivity.class);
			intent.putExtra("intent_practiseId", parseInt(id, -1));
			break;
		case Course.CATEGORY_IBOOK:
			intent.setClass(context, BookDetailActivity.class);
			intent.putExtra("intent_extra_book_id", parseInt(id, -1));
			break;
		case Course.CATEGORY_CASE:
			intent.setClass(context, CaseDetailActivity.class);
			intent.putExtra("intent_extra_case_id", parseInt(id, -1));
			break;
		case Course.CATEGORY_MOOC:
			intent.setClass(context, MoocClassDetailActivity.class);
			intent.putExtra("intent_extra_mooc_course_id", parseLong(id, -1));
			break;
		default:
			return null;
		}
		// Every screen gets the course extra, including those that also receive their own id
		// extra.
		intent.putExtra("course", course);
		return intent;
	}

	/**
	 * Adds a launcher shortcut that opens a light app in cls; its icon is the app's picture at
	 * imageUrl, or the app icon when that cannot be loaded.
	 */
	public static void addShortCut(final Context context, LightApp app, String filePath, final String imageUrl,
			Class<?> cls) {
		final Intent open = new Intent(context, cls);
		open.setAction(Intent.ACTION_MAIN);
		open.putExtra(PublicConst.KEY_INTENT_APPID, app.id);
		open.putExtra(PublicConst.KEY_INTENT_TITLE, app.title);
		open.putExtra(PublicConst.KEY_INTENT_IMGID, getImgId(app.image));
		// Marks the screen as opened from its shortcut.
		open.putExtra(PublicConst.KEY_INTENT_SINGLE, true);
		open.putExtra(IAppHomeActivity.INTENT_HEADBGCOLOR, app.headBGColor);
		if (filePath != null) {
			open.putExtra(PublicConst.KEY_INTENT_FILEPATH, filePath);
		}
		final String title = app.title;
		// Downloading the icon needs the network, which Android does not allow on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap icon = null;
				try {
					InputStream is = new URL(imageUrl).openStream();
					icon = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					LogUtil.d("addShortCut icon " + imageUrl + ": " + e);
				}
				// A null icon makes sendShortcut fall back to the app icon resource.
				sendShortcut(context, open, title, icon, context.getApplicationInfo().icon);
			}
		}).start();
	}

	/** Adds, once, the launcher shortcut that opens the cases module. */
	public static void addCaseShortcut(Activity activity) {
		String key = "isCasesShortcutBuilded";
		// The flag is set only after the broadcast, so the shortcut is sent once per set of app
		// data.
		if (!SharedPreferencesUtil.getBoolean(activity, key)) {
			Intent open = new Intent(activity, GuideActivityOfShortcut.class);
			open.setAction(Intent.ACTION_MAIN);
			open.putExtra(PublicConst.KEY_INTENT_TITLE, "\u6848\u4f8b");
			sendShortcut(activity, open, activity.getString(R.string.l_case), null, R.drawable.case_icon_sc);
			SharedPreferencesUtil.putBoolean(activity, key, true);
		}
	}

	private static void sendShortcut(Context context, Intent open, String title, Bitmap icon, int iconRes) {
		Intent shortcut = new Intent(PublicConst.ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		// Asks launchers that honour this extra not to add a second copy of the shortcut.
		shortcut.putExtra("duplicate", false);
		if (icon != null) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
		}
		context.sendBroadcast(shortcut);
	}

	/**
	 * Whether a downloaded light app is older than the app the store lists: then its package file
	 * is deleted so that it is downloaded again.
	 */
	public static boolean checkUpdate(Context context, DBUtil dbUtil, LightApp app, File appFile) {
		List<?> stored = dbUtil.queryByColumn("id", String.valueOf(app.id));
		// With no stored row or no file there is nothing to compare, so the result is false.
		if (stored == null || stored.isEmpty() || !appFile.exists()) {
			return false;
		}
		// Any difference in version counts, not only a newer one.
		if (getStringNotNull(((LightApp) stored.get(0)).version).equals(getStringNotNull(app.version))) {
			return false;
		}
		appFile.delete();
		return true;
	}

	/** Stores the light app, replacing the row with its id. */
	public static void updateDataToDB(DBUtil dbUtil, LightApp app) {
		// update returns false when no row has this id; the app is then inserted.
		if (!dbUtil.update(app, "id")) {
			dbUtil.insert(app);
		}
	}

	/** Closes a light app opened on its own together with the app's other screens. */
	public static void exit(Activity activity) {
		Application app = activity.getApplication();
		// Only an IApplication can close the other screens. Otherwise only this activity finishes.
		if (app instanceof IApplication) {
			((IApplication) app).finishAllActivity();
		}
		activity.finish();
	}
}
