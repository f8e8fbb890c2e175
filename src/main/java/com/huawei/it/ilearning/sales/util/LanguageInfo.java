/*
 * Holds the interface text for two languages in static two-element arrays, plus a few methods that
 * format counts into localized phrases. Each array has English at index 0 (EN_INDEX) and Chinese
 * at index 1 (ZH_CN_INDEX), so callers select a string by indexing with the current language
 * index. CURRENT_LANGUAGE_INDEX is mutable static state shared by all callers; l_refreshTime reads
 * it, while the other formatters take the language index as a parameter. Each formatter returns an
 * empty string for any index other than 0 or 1, such as OTHER_INDEX (-1).
 */
package com.huawei.it.ilearning.sales.util;

/**
 * 语言环境
 *
 */
public class LanguageInfo {

    /** 界面当前语言 */
    public static int CURRENT_LANGUAGE_INDEX = 0;

    public static final String LBL_LANGUAGE = "language";
    /**
     * These values are array positions in the label tables, which is why English is 0 and Chinese
     * is 1.
     */
    public static final int EN_INDEX = 0;
    public static final int ZH_CN_INDEX = 1;
    public static final int OTHER_INDEX = -1;

    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_ZH = "zh";

    /** 专业领域 */
    public static String[] l_domain = {"Professional", "专业领域"};

    /** 分类 */
    public static String[] l_classify = {"Category", "分类"};

    /** 产品领域 */
    public static String[] l_production_area = {"Product", "产品领域"};

    /** 评论 */
    public static String[] l_comment_detail = {"Comment", "评论"};

    /** 分钟前 */
    public static String[] l_show_time_min = {" minutes ago", "分钟前"};

    /** 小时前 */
    public static String[] l_show_time_hour = {" hours ago", "小时前"};

    /** 天前 */
    public static String[] l_show_time_day = {" days ago", "天前"};


    /** 播课 */
    public static String[] l_boke = {"Video", "播课"};

    /** 情景模拟 */
    public static String[] l_simulation = {"Simulation", "情景模拟"};

    /** 快速阅读 */
    public static String[] l_quickView = {"QuickView", "快速阅读"};

    /** 测验 */
    public static String[] l_quiz = {"Quiz", "测验"};

    /** 看图学习 */
    public static String[] l_pictureView = {"PictureView", "看图学习"};

    /** 有声ppt */
    public static String[] l_voice_ppt = {"Voice PPT", "有声PPT"};

    /** 电子书 */
    public static String[] l_ebook = {"ebook", "电子书"};

    /** 发布成功 */
    public static String[] l_dispatch_success = {"Submit Successful", "发布成功"};

    /** 发布失败 */
    public static String[] l_dispatch_failed = {"Submit Failed", "发布失败"};

    /** 发送成功 */
    public static String[] l_discuss_success = {"Submit Successful", "发送成功"};

    /** 发送失败 */
    public static String[] l_discuss_failed = {"Submit Failed", "发送失败"};
    
    /**分享成功*/
    public static String[]l_share_success = {"Share Successful", "分享成功"};

    /** 发送 */
    public static String[] l_send = {"Send", "发送"};

    /** 华为iLearning */
    public static String[] l_iLearning = {"Huawei iLearning", "Huawei iLearning"};

    /**
     * 文案转换--XX早前 更新
     * @param count
     * @param hourOrday
     * @return
     */
    public static String l_refreshTime(long count , int hourOrday){
        // This empty string is returned when CURRENT_LANGUAGE_INDEX is neither EN_INDEX nor
        // ZH_CN_INDEX.
        String refresh = "";
        if(CURRENT_LANGUAGE_INDEX == EN_INDEX){
            String hourOrOther ; //分钟/小时
            // hourOrday 1 selects minutes, 2 selects hours, and any other value falls through to
            // days.
            if(hourOrday == 1){
                hourOrOther = " min";
            }else if(hourOrday == 2){
                hourOrOther = " hour";
            }else{
                hourOrOther = " day";
            }
            refresh = "Update by" + count + " " + hourOrOther + " ago";
        }else if(CURRENT_LANGUAGE_INDEX == ZH_CN_INDEX){
            String hourOrOther ; //分钟/小时
            if(hourOrday == 1){
                hourOrOther = "分钟";
            }else if(hourOrday == 2){
                hourOrOther = "小时";
            }else{
                hourOrOther = "天";
            }
            // For example, count 3 with hourOrday 1 in Chinese gives "3分钟前更新".
            refresh = count + hourOrOther + "前更新";
        }
        return refresh;
    }

    /**
     * 文案转换--共**节
     * @param count
     * @return
     */
    public static String l_Section(int langIndex, int count){
        String str = "";
        // For example, count 12 gives "12 Sessions" in English and "共12集" in Chinese.
        if(langIndex == EN_INDEX){
            str = count + " Sessions";
        }else if(langIndex == ZH_CN_INDEX){
            str = "共" + count + "集";
        }
        return str;
    }

    /**
     * 文案转换--共**课
     * @param count
     * @return
     */
    public static String l_Coures(int langIndex, int count){
        String str = "";
        // For example, count 3 gives "3 Courses" in English and "共3课" in Chinese.
        if(langIndex == EN_INDEX){
            str = count + " Courses";
        }else if(langIndex == ZH_CN_INDEX){
            str = "共" + count + "课";
        }
        return str;
    }

    /**
     * 文案转换--做练习
     * @param maxMark
     * @return
     */
    public static String l_do_exercise(int langIndex, int maxMark){
        String str = "";
        // For example, maxMark 100 gives "quiz/100 points" in English and "做练习/100分" in Chinese.
        if(langIndex == EN_INDEX){
            str = "quiz/" + maxMark + " points";
        }else if(langIndex == ZH_CN_INDEX){
            str = "做练习/" + maxMark + "分";
        }
        return str;
    }

    /** 书架 */
    public static String[] l_book_shelf = {"Shelves", "书架"};

    /** 视频： */
    public static String[] l_video_mao = {"Videos：", "视频："};

    /** 我的学习 */
    public static String[] l_mylearning = {"My learning", "我的学习"};

    /** 我的收藏 */
    public static String[] l_myfavorite = {"My favorite", "我的收藏"};

    /** 学习记录 */
    public static String[] l_record = {"Records", "学习记录"};

    /** 浏览记录 */
    public static String[] l_history = {"History", "浏览记录"};


    /** 输入字数超过限制 */
    public static String[] l_over_length = {"To enter the number of words", "输入字数超过限制"};
    
    /**当前已是最新版本*/
    public static String[] l_upgrade_tip = {"The version is newest","当前已是最新版本"};


    /** 继续 */
    public static String[] l_continue = {"Continue", "继续"};


    /** 修改密码 */
    public static String[] l_change_pwd = {"Change Password", "修改密码"};
    
    /** 更多 **/
    public static String[] l_more = {"More","更多"};

    /** 已选大小 **/
    public static String[] l_select_size = {"Size","已选大小"};
}
