package com.huawei.it.ilearning.sales;

public final class R {

	public static final class string {
		public static final int tips_search = 2131296646;
		public static final int vote_rule_0 = 2131296739;
		public static final int vote_app = 2131296747;
		public static final int tip_rating_number = 2131296737;
		public static final int voteing_ended = 2131296754;
		public static final int undo_comment_no = 2131297181;
		public static final int training_create_new_activity_tip2 = 2131297111;
		public static final int year = 2131297127;
		public static final int training_teacher_name_sample = 2131297105;
		public static final int tip_exam_reached = 2131296656;
		public static final int tip_publish_to = 2131296886;
		public static final int tip_faction_create = 2131296873;
		public static final int train_obj_options = 2131297207;
		public static final int tip_to_view_more = 2131296865;
		public static final int training_create_new_activity_tip1 = 2131297110;
		public static final int tip_share_course = 2131296856;
		public static final int tip_share_mooc = 2131296861;
		public static final int tip_share_to = 2131296885;
		public static final int tips = 2131297072;
		public static final int update_by_1min_ago = 2131297203;
		public static final int title_week_plan = 2131297206;
		public static final int training_network_disable = 2131297158;
		public static final int wednesday = 2131297153;
		public static final int training_program_describe = 2131297103;
		public static final int training_program_number = 2131297101;
		public static final int tvw_login_pwd_hint = 2131296632;
		public static final int vote_rule_1 = 2131296740;
		public static final int tip_pack_up = 2131296864;
		public static final int tip_share_video = 2131296858;
		public static final int vote = 2131296738;
		public static final int tip_check_pc = 2131296866;
		public static final int title_share = 2131296880;
		public static final int tip_faction_exit = 2131296877;
		public static final int tip_faction_or = 2131296871;
		public static final int txt_actionbar_rightbtn_sure = 2131296897;
		public static final int usernameHint = 2131296627;
		public static final int training_hint_tip1 = 2131297088;
		public static final int tip_sent_topic = 2131296855;
		public static final int tuesday = 2131297152;
		public static final int tip_toast_share_success = 2131296895;
		public static final int training_form = 2131297092;
		public static final int tip_faction_join = 2131296872;
		public static final int training_program_adrress = 2131297104;
		public static final int xlistview_header_hint_normal = 2131296558;
		public static final int videoview_error_button = 2131297020;
		public static final int tip_comment_failure = 2131296868;
		public static final int tip_toast_handle_failed = 2131296894;
		public static final int vitamio_init_decoders = 2131297194;
		public static final int videoview_error_text_unknown = 2131297019;
		public static final int week = 2131297083;
		public static final int training_create_new_activity_success = 2131297108;
		public static final int tip_share_resource = 2131296862;
		public static final int tip_vote_operate_failure = 2131296796;
		public static final int txt_dialog_share_nav = 2131296893;
		public static final int videoview_error_title = 2131297017;
		public static final int title_publish = 2131296881;
		public static final int tip_vote_start_success = 2131296793;
		public static final int training_attribute = 2131297093;
		public static final int training_create_new_activity_failed = 2131297109;
		public static final int thursday = 2131297154;
		public static final int training_time_end = 2131297096;
		public static final int tip_vote_s_e_d_time = 2131296805;
		public static final int videoview_error_text_invalid_progressive_playback = 2131297018;
		public static final int undo_comment_yes = 2131297182;
		public static final int tip_vote_start_time = 2131296800;
		public static final int tip_feel_good = 2131296863;
		public static final int tip_faction_no_dynamic = 2131296869;
		public static final int tip_faction_no_join = 2131296870;
		public static final int tip_search_all_success = 2131296876;
		public static final int tip_comment_sussess = 2131296867;
		public static final int training_time_zone = 2131297098;
		public static final int tip_toast_publish_nocontent = 2131296887;
		public static final int tip_share_topic = 2131296857;
		public static final int tip_toast_publish_success = 2131296896;
		public static final int tip_share_case = 2131296860;
		public static final int training_exercise_name = 2131297087;
		public static final int tip_date_format_error = 2131296822;
		public static final int training_agency_and_city = 2131297100;
		public static final int training_create_new_activity_tip15 = 2131297124;
		public static final int training_create_new_activity_tip14 = 2131297123;
		public static final int training_hint_tip2 = 2131297089;
		public static final int training_obj = 2131297091;
		public static final int training_time_zone_beijing = 2131297099;
		public static final int training_hint_tip4 = 2131297102;
		public static final int tip_share_book = 2131296859;
		public static final int vote_rule_3 = 2131296741;
		public static final int training_time_start = 2131297095;
		public static final int tip_vote_default_period = 2131296804;
		public static final int tip_vote_ratting = 2131296803;
		public static final int tip_vote_gradenumber = 2131296968;
		public static final int tip_vote_end_time = 2131296801;
		public static final int tip_vote_start_end_time = 2131296802;
		public static final int training_hint_tip3 = 2131297090;
		public static final int tip_vote_delayperiod = 2131296807;
		public static final int tip_vote_scale = 2131296798;
		public static final int tip_vote_name = 2131296797;
		public static final int tip_vote_password = 2131296799;
		public static final int tip_vote_create_success = 2131296791;
		public static final int tip_vote_stop_success = 2131296794;
		public static final int tip_vote_reposition_success = 2131296792;
		public static final int tip_vote_stoped_success = 2131296795;
		public static final int txt_dialog_share_pos = 2131296892;
		public static final int tip_vote_votingnumber = 2131296806;
		public static final int tip_detail_alert = 2131296890;
		public static final int tip_detail_alert_index = 2131296891;
		public static final int tip_submit_exam_tip = 2131296676;
		public static final int training_create_new_activity_tip10 = 2131297119;
		public static final int training_create_new_activity_tip11 = 2131297120;
		public static final int training_create_new_activity_tip12 = 2131297121;
		public static final int training_create_new_activity_tip13 = 2131297122;
		public static final int training_create_new_activity_tip16 = 2131297125;
		public static final int training_create_new_activity_tip3 = 2131297112;
		public static final int training_create_new_activity_tip4 = 2131297113;
		public static final int training_create_new_activity_tip5 = 2131297114;
		public static final int training_create_new_activity_tip6 = 2131297115;
		public static final int training_create_new_activity_tip7 = 2131297116;
		public static final int training_create_new_activity_tip8 = 2131297117;
		public static final int training_create_new_activity_tip9 = 2131297118;
		public static final int training_obj_attribute = 2131297094;
		public static final int training_plan_detail_tip1 = 2131297126;
		public static final int training_time_sample = 2131297097;
		public static final int tvw_login_username_hint = 2131296631;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131361796;
		public static final int AppTheme = 2131361792;
		public static final int Button_Left = 2131361799;
		public static final int Button_Right = 2131361801;
		public static final int Button_back = 2131361808;
		public static final int CalendarCell = 2131361844;
		public static final int CalendarCell_CalendarDate = 2131361846;
		public static final int CalendarCell_DayHeader = 2131361845;
		public static final int CalendarTitle = 2131361843;
		public static final int FBReader_Activity = 2131361838;
		public static final int FBReader_Dialog = 2131361839;
		public static final int FBReader_Transparent = 2131361840;
		public static final int ImageView_Top_Line = 2131361802;
		public static final int ImageView_base_Line = 2131361803;
		public static final int LauncherTheme = 2131361797;
		public static final int MediaController_SeekBar = 2131361818;
		public static final int MediaController_Text = 2131361820;
		public static final int MyDialogStyle = 2131361806;
		public static final int PulldownListView1 = 2131361821;
		public static final int RelativeLayout_Top = 2131361798;
		public static final int SeekBar_Volumn = 2131361819;
		public static final int StyleBarTitle = 2131361817;
		public static final int TextView_Menu = 2131361805;
		public static final int TextView_Top = 2131361804;
		public static final int baseDialog = 2131361822;
		public static final int btn_custom_dialog = 2131361813;
		public static final int custom_dialog = 2131361814;
		public static final int dialog = 2131361823;
		public static final int dialog_big_pictrue = 2131361824;
		public static final int exam_progressbar_horizental_style = 2131361816;
		public static final int faction_content_style = 2131361832;
		public static final int faction_detail_item_label_style = 2131361835;
		public static final int faction_detail_item_layout_style = 2131361834;
		public static final int faction_detail_item_line = 2131361837;
		public static final int faction_detail_item_value_style = 2131361836;
		public static final int faction_name_style = 2131361830;
		public static final int faction_time_style = 2131361833;
		public static final int faction_title_style = 2131361831;
		public static final int layout_comment_share_padding = 2131361809;
		public static final int mjet_baseDialog = 2131361794;
		public static final int mjet_loginTextStyle = 2131361793;
		public static final int mjet_progressDialog = 2131361795;
		public static final int pop_top_item = 2131361842;
		public static final int progress = 2131361825;
		public static final int progressbarStyle_Horizontal_Red = 2131361815;
		public static final int txt_book_viewCount = 2131361841;
		public static final int txt_center_course = 2131361812;
		public static final int txt_course_detail = 2131361807;
		public static final int txt_mooc_commment = 2131361810;
		public static final int txt_sort = 2131361811;
		public static final int txt_tab_lbl = 2131361800;
		public static final int vote_check_box = 2131361828;
		public static final int vote_edit_text_style = 2131361829;
		public static final int vote_text_style = 2131361827;
		public static final int vote_text_value_style = 2131361826;
	}

	public static final class styleable {
		public static final int[] AbsListView = { 2130772094, 2130772095,
				2130772096, 2130772097, 2130772098, 2130772099, 2130772100,
				2130772101, 2130772102, 2130772103, 2130772104 };
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int[] SlidingMenu = { 2130771968, 2130771969,
				2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
				2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
				2130771980, 2130771981 };
		
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;

		public static final int[] ViewGroup = { 2130772084, 2130772085,
				2130772086, 2130772087, 2130772088, 2130772089, 2130772090,
				2130772091, 2130772092, 2130772093 };
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int[] calendar_cell = { 2130772002, 2130772003,
				2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
				2130772009, 2130772010 };
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_highlighted = 8;
		public static final int calendar_cell_state_range_first = 5;
		public static final int calendar_cell_state_range_last = 7;
		public static final int calendar_cell_state_range_middle = 6;
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_today = 2;
		public static final int calendar_cell_state_today_unselected = 3;
		public static final int calendar_cell_state_weekend = 4;

		public static final int[] CalendarPickerView = { 16842964,
				2130771996, 2130771997, 2130771998, 2130771999, 2130772000,
				2130772001 };
		public static final int CalendarPickerView_dayBackground = 2;
		public static final int CalendarPickerView_dayTextColor = 3;
		public static final int CalendarPickerView_displayHeader = 5;
		public static final int CalendarPickerView_dividerColor = 1;
		public static final int CalendarPickerView_headerTextColor = 6;
		public static final int CalendarPickerView_titleTextColor = 4;
		public static final int CalendarPickerView_android_background = 0;
		public static final int[] CircleProgressBar = { 2130771982, 2130771983,
				2130771984, 2130771985, 2130771986, 2130771987 };
		public static final int CircleProgressBar_max = 0;
		public static final int CircleProgressBar_fill = 1;
		public static final int CircleProgressBar_Paint_Width = 2;
		public static final int CircleProgressBar_Paint_Color = 3;
		public static final int CircleProgressBar_Inside_Interval = 4;
		public static final int CircleProgressBar_Default_Progress = 5;
		public static final int[] RoundProgressBar = { 2130771988, 2130771989,
				2130771990, 2130771991, 2130771992, 2130771993, 2130771994,
				2130771995 };
		public static final int RoundProgressBar_RoundProgressBar_style = 7;
		public static final int RoundProgressBar_rmax = 5;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_textSize = 4;
		public static final int[] PinterestLikeAdapterView = { 2130772013,
				2130772014, 2130772015, 2130772016 };
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int[] ListView = { 2130772105, 2130772106,
				2130772107, 2130772108, 2130772109 };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int[] View = { 2130772017, 2130772018, 2130772019,
				2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
				2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
				2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
				2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
				2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
				2130772045, 2130772046, 2130772047, 2130772048, 2130772049,
				2130772050, 2130772051, 2130772052, 2130772053, 2130772054,
				2130772055, 2130772056, 2130772057, 2130772058, 2130772059,
				2130772060, 2130772061, 2130772062, 2130772063, 2130772064,
				2130772065, 2130772066, 2130772067, 2130772068, 2130772069,
				2130772070, 2130772071, 2130772072, 2130772073, 2130772074,
				2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083 };
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int View_pla__id = 0;
	};

	public static final class xml {
		public static final int searchable = 2131034112;
	}
}
