package com.huawei.it.ilearning.sales.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.MessageData;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.App;
import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.mooc.MoocClassDetailActivity;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情
 * 
 */
public class MessageDetailActivity extends BaseActivity {
	
	/**
	 * Message code for a loaded detail: obj carries the MessageData and arg1 the message type that
	 * loadDetail branches on.
	 */
	public static final int MSG_DETIAL = 17;
    private static final int TIMEOUT = 32;
    private static final String TYPE_OPEN_CLAZZ = "openClazz";
    private static final String TYPE_CLOSE_CLAZZ = "closeClazz";
    private static final String TYPE_NOTICE = "notice";
    private static final String TYPE_ENROLL = "enroll";
    private static final String TYPE_FAVARITE = "favorite";
    private static final String TYPE_RATTING = "ratting";
    /**
     * Initial tab positions passed as intent_extra_init_position to the MOOC detail screens.
     */
    private static final int TAB_INDEX_NOTICE = 0;
    private static final int TAB_INDEX_TOC = 1;
    private static final int TAB_INDEX_RATTING = 2;
    /**
     * Rating links open the class screen; every other MOOC type opens the course screen.
     */
    private static final Class<?> CLAZZ_COURSE_DETAIL = MoocCourseDetailActivity.class;
    private static final Class<?> CLAZZ_CLASS_DETAIL = MoocClassDetailActivity.class;
	
	private Button mdetail; // 详情
	
	private LinearLayout llbtnBack;

	private TextView tvtitle; // 消息详情
	
	private TextView msgTitle;
	
	private TextView txtDate;

	private WebView msgDetailWeb;
	
    private TextView msg_detail_txt;
		
	private CoursesBiz biz;

	/**
	 * Target type copied from the message's getImType when its URL holds "##"; while it is 0, the
	 * detail button does nothing.
	 */
	private int msgRelatingType;
	
	/**
	 * The part of the URL before the first "##", used as the target id by the detail button.
	 */
	private String activityId;
	/**
	 * Expiry flag that the questionnaire case compares with "1" and "2".
	 */
	private String expired;
	
	private MessageData msgData;
	
    private Handler mHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
            case MSG_DETIAL:
                msgData = (MessageData)msg.obj;
                final int msgType = msg.arg1;
                // fillData runs again with the fetched data, but the date from the first call is
                // kept because txtDate is only set while it is empty.
                fillData(msgData);
                // The HTML arrives Base64-encoded and is decoded with the platform's default
                // charset before display.
                byte[] decode = Base64.decode(msgData.getHtmlContent().getBytes(), Base64.DEFAULT);
                String data = new String(decode);
                loadDetail(data, msgType);
                break;
            case TIMEOUT:
                // Shows a short time-out toast and leaves the screen as it is.
                PublicUtil.squareToast(MessageDetailActivity.this, getResources().getString(R.string.l_time_out), null, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
	    };
	};
	
	private void iniLayout() {
		msgTitle = (TextView)findViewById(R.id.msgTitle);
		txtDate = (TextView)findViewById(R.id.txtDate);
		View top_action = findViewById(R.id.messagedetail_rl_title);
		ViewGroup.LayoutParams params = top_action.getLayoutParams();
		params.height = BitmapUtil.getPercentHForDix(this, 90);
		top_action.setLayoutParams(params);
		mdetail = (Button) findViewById(R.id.message_detail_btn_detail);
		tvtitle = (TextView) findViewById(R.id.messagedetail_tv_title);
		llbtnBack = (LinearLayout) findViewById(R.id.messagedetail_back_linearlayout);
		msgDetailWeb = (WebView) findViewById(R.id.msg_detail);
		msg_detail_txt = (TextView) findViewById(R.id.msg_detail_txt);
		// The detail button stays hidden until fillData sees a URL with "##" or the "-1000"
		// marker.
		mdetail.setVisibility(View.GONE);
		msgDetailWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("url=" + url);
                // MOOC links were URL-encoded when loadMoocDetail put them into the href, so they
                // are decoded back before matching.
                if (isMooc) {
                    try {
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (!checkMoocUrl(url)) {
                  view.loadUrl(url);
                }
                // Returning true stops the WebView from handling the URL itself; links that are
                // not MOOC are loaded explicitly instead.
                return true;
            }

            private boolean checkMoocUrl(String url) {
                // Rating is tested first and uses the class screen; the first match starts an
                // activity and ends the chain.
                return check(url, TYPE_RATTING, TAB_INDEX_RATTING, CLAZZ_CLASS_DETAIL)
                               || check(url, TYPE_OPEN_CLAZZ, TAB_INDEX_TOC)
                               || check(url, TYPE_CLOSE_CLAZZ, TAB_INDEX_TOC)
                               || check(url, TYPE_ENROLL, TAB_INDEX_TOC)
                               || check(url, TYPE_NOTICE, TAB_INDEX_NOTICE)
                               || check(url, TYPE_FAVARITE, TAB_INDEX_TOC);
            }

            private boolean check(String url, String type, int position) {
                return check(url, type, position, CLAZZ_COURSE_DETAIL);
            }
            
            private boolean check(String url, String type, int position, Class<?> clazz) {
                String preffix = "imooc://" + type + ":";
                List<String> text = new ArrayList<String>();
                try {
                      if (url.contains(preffix)) {
                          String[] strs = url.substring(preffix.length()).split(",");
                          for (int i = 0; i < strs.length; i++) {
                              if (i == 0) {
                                  text.add(strs[i].split(":")[3]);
                              } else {
                                  text.add(strs[i].split(":")[1]);
                              }
                          }
                          Intent intent = new Intent(MessageDetailActivity.this,clazz);
                          if (MoocCourseDetailActivity.class.getSimpleName().equals(clazz.getSimpleName())) {
                                intent.putExtra("intent_extra_is_from_home", true);
                                intent.putExtra("intent_extra_mooc_course_id", PublicUtil.parseLong(text.get(2), -1L));
                                intent.putExtra("intent_extra_mooc_task_id", PublicUtil.parseInt(text.get(0)));
                                intent.putExtra("intent_extra_course_name", text.get(3));
                          } else {
                              intent.putExtra("intent_extra_mooc_task_id", PublicUtil.parseInt(text.get(0)));
                              intent.putExtra("intent_extra_mooc_title", text.get(1));
                              intent.putExtra("intent_extra_mooc_course_id", PublicUtil.parseInt(text.get(2)));
                          }
                          intent.putExtra("intent_extra_init_position", position);
                          startActivity(intent);
                          return true;
                      }
                } catch (Exception e) {e.printStackTrace();}
                return false;
            }
        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		iniLayout();
		initListener();
		// Views must be found before the listeners are set, and requestData may replace the detail
		// button listener that initListener set.
		requestData();
	}
	
    /**
     * Set by requestData for MOOC messages; shouldOverrideUrlLoading reads it to decide whether to
     * URL-decode tapped links.
     */
    private boolean isMooc = false;
    
    private void requestData() {
        MessageItem msgData = (MessageItem) getIntent().getSerializableExtra("msgDetail");
        fillData(msgData);
        // Only the first MessageData entry decides whether the message is a MOOC one; with no
        // entries the detail is requested through CoursesBiz.
        if (msgData != null && msgData.getMsgDatas() != null && msgData.getMsgDatas().size() != 0) {
            MessageData data = msgData.getMsgDatas().get(0);
            int targetType = data.getTargetType();
            // target type 20 marks a MOOC message
            if (20 == targetType) {
                isMooc = true;
                String excerpt = data.getDesc();
                String url = data.getMoocUrl();
                loadMoocDetail(excerpt, url);
            }
        }
        if (!isMooc) {
            int msgType = msgData.getMsgType();
            biz = CourseBizFactory.getInstance(getApplicationContext());
            // The message type is passed as a string, and mHandler is handed over so the reply can
            // come back to this screen.
            biz.requestMsgDetail(msgData, msgType + "", mHandler);
        }
    }

    private void loadMoocDetail(String excerpt, String url) {
        // Without a URL the excerpt is shown alone. Otherwise a link is appended whose label comes
        // from the first type found in this order: rating, then open class or enroll, then notice,
        // else a generic label.
        if (!TextUtils.isEmpty(url)) {
            String text = "查看详情";
            if (url.contains(TYPE_RATTING)) {
                text = "查看评论";
            } else if (url.contains(TYPE_OPEN_CLAZZ) || url.contains(TYPE_ENROLL)){
                text = "进入班级";
            } else if (url.contains(TYPE_NOTICE)) {
                text = "查看公告";
            }
            try {
                // The URL is encoded so it fits inside the href attribute;
                // shouldOverrideUrlLoading decodes it again because isMooc is set.
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            excerpt += " <a href=\""+ url +"\">"+ text +"</a>";
        }
        // MOOC excerpts always use the HTML branch of loadDetail.
        loadDetail(excerpt, 1);
    }
	
	/**
	 * Accepts either the MessageItem from the intent or the MessageData from the detail reply; any
	 * other non-null type fails the cast to MessageData.
	 */
	private void fillData(Object msg) {
		if (msg == null) {
			return;
		}
		String title = null;
		String url = null;
		int targetType = 0;
		String expired = null;
		String pubDate = null;
		if (msg instanceof MessageItem) {
		    MessageItem msgItem = (MessageItem)msg;
            title = msgItem.getMsgTitle();
            url = msgItem.getUrl();
            targetType = msgItem.getImType();
            expired = msgItem.getExpired();
            pubDate = msgItem.getPubDate();
		} else {
		    MessageData msgItem = (MessageData)msg;
            title = msgItem.getMsgTitle();
            url = msgItem.getUrl();
            targetType = msgItem.getImType();
            expired = msgItem.getExpired();
            pubDate = msgItem.getPubDate();
		}

		if (title != null) {
			msgTitle.setText(title);
		}
		if (pubDate != null) {
		    // Keeps only the part before the first space and turns dashes into slashes, so
		    // "yyyy-MM-dd HH:mm" becomes "yyyy/MM/dd".
		    if (pubDate.indexOf(" ") > 0) {
		        pubDate = pubDate.substring(0,pubDate.indexOf(" "));
		    }
		    pubDate = pubDate.replace("-", "/");
		    // Only the first call sets the date, so the date from the list item stays.
		    if (TextUtils.isEmpty(txtDate.getText().toString()))
		        txtDate.setText(pubDate);
		}
        // The part before "##" is the target id; the target type and expiry flag are saved with it
        // for the detail button.
        if (!StringUtils.isEmptyOrNull(url) && url.contains("##")) {
            mdetail.setVisibility(View.VISIBLE);
            String[] strs = url.split("##");
            this.activityId = strs[0];
            this.msgRelatingType = targetType;
            this.expired = expired;
        }
        // A "-1000" URL replaces the detail button listener with one that only shows a toast
        // instead of opening anything.
        if ("-1000".equals(url)) {
            mdetail.setVisibility(View.VISIBLE);
            mdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.showToast("请更新应用后查看");
                }
            });
        }
	}
	
	@SuppressWarnings("deprecation")
	private void loadDetail(String details, int msgType) {
        // Type 1 is HTML: it is passed through regexHtmlImage with the screen width, both path
        // prefixes are stripped, and the page is loaded relative to CSApplication.HEAD_URL.
        if (msgType == 1) {
            String nUrl = PublicUtil.regexHtmlImage(details,
                    getResources().getDisplayMetrics().widthPixels);
            while (nUrl != null && nUrl.contains("/ilearningmobile/")) {
                nUrl = nUrl.replace("/ilearningmobile/", "");
            }
            while (nUrl != null && nUrl.contains("/ilearningportal/")) {
                nUrl = nUrl.replace("/ilearningportal/", "");
            }
            msgDetailWeb.loadDataWithBaseURL(CSApplication.HEAD_URL, nUrl,
                    "text/html", "utf-8", null);

        } else if (msgType == 2) {
            // Type 2 is plain text shown in a TextView in place of the WebView; any other type
            // leaves both views unchanged.
            msgDetailWeb.setVisibility(View.GONE);
            msg_detail_txt.setVisibility(View.VISIBLE);
            msg_detail_txt.setText(details);
        } 
	}
	
	private void initListener() {
		mdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Nothing happens until fillData has stored an id and a non-zero target type.
			    if (StringUtils.isEmptyOrNull(activityId) || msgRelatingType == 0) {
			        return;
			    }
				Intent intent = new Intent();
				switch (msgRelatingType) {
				case -5: // 任务
                    // Task targets open the task detail screen with exam id -1.
                    intent.setClass(MessageDetailActivity.this, MyTaskDetailActivity.class);
                    intent.putExtra("intent_activityId", activityId);
                    intent.putExtra("intent_examid", -1);
                    startActivity(intent);
					break;
				case -6: 
                    // Questionnaire targets: flag "1" shows an expired toast, "2" shows a
                    // not-started toast, and any other value opens the questionnaire.
                    if ("1".equals(expired) && msgRelatingType == -6) {
                        PublicUtil.squareToast(MessageDetailActivity.this, "已过期", null, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("2".equals(expired)) {
                        PublicUtil.squareToast(MessageDetailActivity.this, getString(R.string.l_not_start), null, Toast.LENGTH_SHORT).show();
                 	   break;
                    }
                    intent.setClass(MessageDetailActivity.this, MyQuestionnaireActivity.class);
                    intent.putExtra("intent_activityId", activityId);
                    startActivity(intent);
					break;


				case 1:
					intent.setClass(MessageDetailActivity.this, CourseDetail.class);
					// Cases 1, 2 and 3 each pass a Course built with 1, 3 and 2 respectively, with
					// the id parsed as a long.
					Course course = new Course(1);
					course.setId(Long.parseLong(activityId));
					intent.putExtra("course", course);
					startActivity(intent);
					break;
				case 2://视频
					intent.setClass(MessageDetailActivity.this, VideoDetail.class);
					Course video = new Course(3);
					video.setId(Long.parseLong(activityId));
					intent.putExtra("course", video);
					startActivity(intent);
					break;
				case 3: // 话题
					intent.setClass(MessageDetailActivity.this, TopicDetailActivity.class);
					Course topic = new Course(2);
					topic.setId(Long.parseLong(activityId));
					intent.putExtra("course", topic);
					startActivity(intent);
					break;
				case 15:
				    intent.setClass(MessageDetailActivity.this, BookDetailActivity.class);
				    // Books and cases parse the id as an int and fall back to -1.
				    intent.putExtra("intent_extra_book_id", PublicUtil.parseInt(activityId, -1));
					startActivity(intent);
					break;
				case 16:
				    intent.setClass(MessageDetailActivity.this, CaseDetailActivity.class);
				    intent.putExtra("intent_extra_case_id", PublicUtil.parseInt(activityId, -1));
				    startActivity(intent);
					break;
				// Any other target type leaves the button without effect.
				default:
					break;
				}
			}
		});
		llbtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
		    // Drops queued messages so a late detail reply or timeout cannot update views after
		    // the activity is gone.
		    mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onLanguageChange(int languageIndex) {
		setTextLanguage(languageIndex);
	}

	private void setTextLanguage(int languageIndex) {
		// languageIndex is not used; the strings come from resources for the current locale.
		tvtitle.setText(getResources().getString(R.string.l_message_detail));
		mdetail.setText(getResources().getString(R.string.l_detail));
	}
}
