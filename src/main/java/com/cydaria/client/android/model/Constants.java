/*
 * Collects the app's shared constants: ARGB colour ints, small int codes grouped by prefix,
 * request-name strings, directory paths, Chinese UI labels and label arrays built from them. The
 * primitives and strings are compile-time constants and are inlined into callers, so any code that
 * uses a changed value must be rebuilt. Because it extends Colors, Colors' static members are also
 * reachable through this class.
 */
package com.cydaria.client.android.model;

import hz.dodo.util.Colors;

public class Constants extends Colors {
	/**
	 * Colours are packed ARGB ints with the top byte as alpha, where 0xff is opaque. Red, green
	 * and blue bytes follow: 0xffff7d2f has red 0xff, green 0x7d and blue 0x2f.
	 */
	public static final int    COLOR_LIGHT_GRAY                = 0xfffafafa;
	public static final int    COLOR_SILVER                    = 0xffe9e9e9;
	public static final int    COLOR_GRAY                      = 0xff999999;
	public static final int    COLOR_DARK_GRAY                 = 0xff333333;
	public static final int    COLOR_ORANGE                    = 0xffff7d2f;
	public static final int    COLOR_TEAL                      = 0xff2e68d0;
	public static final int    COLOR_RED                       = 0xffff0000;
	/**
	 * Alpha byte 0x4c is 76 of 255, about 30 percent, so this black is partly transparent, unlike
	 * the opaque colours above.
	 */
	public static final int    COLOR_SHADOW                    = 0x4c000000;
	/**
	 * The MODE, TYPE, FLAG, ORDER and LEVEL groups are plain ints with overlapping values: MODE_1,
	 * TYPE_1, FLAG_1, ORDER_1 and LEVEL_1 all equal 1. The compiler cannot stop a constant from
	 * one group being passed where another group is expected.
	 */
	public static final int    MODE_0                          = 0;
	public static final int    MODE_1                          = 1;
	public static final int    MODE_2                          = 2;
	/**
	 * TYPE values run 0 to 4, 6 to 23, and 100, each equal to its suffix. TYPE_NONE is -1, below
	 * all of them, so a check such as type >= 0 separates it from the rest.
	 */
	public static final int    TYPE_0                          = 0;
	public static final int    TYPE_1                          = 1;
	public static final int    TYPE_2                          = 2;
	public static final int    TYPE_3                          = 3;
	public static final int    TYPE_4                          = 4;
	public static final int    TYPE_6                          = 6;
	public static final int    TYPE_7                          = 7;
	public static final int    TYPE_8                          = 8;
	public static final int    TYPE_9                          = 9;
	public static final int    TYPE_10                         = 10;
	public static final int    TYPE_11                         = 11;
	public static final int    TYPE_12                         = 12;
	public static final int    TYPE_13                         = 13;
	public static final int    TYPE_14                         = 14;
	public static final int    TYPE_15                         = 15;
	public static final int    TYPE_16                         = 16;
	public static final int    TYPE_17                         = 17;
	public static final int    TYPE_18                         = 18;
	public static final int    TYPE_19                         = 19;
	public static final int    TYPE_20                         = 20;
	public static final int    TYPE_21                         = 21;
	public static final int    TYPE_22                         = 22;
	public static final int    TYPE_23                         = 23;
	public static final int    TYPE_100                        = 100;
	public static final int    TYPE_NONE                       = -1;
	public static final int    FLAG_0                          = 0;
	public static final int    FLAG_1                          = 1;
	public static final int    ORDER_0                         = 0;
	public static final int    ORDER_1                         = 1;
	public static final int    ORDER_2                         = 2;
	public static final int    ORDER_3                         = 3;
	public static final int    LEVEL_0                         = 0;
	public static final int    LEVEL_1                         = 1;
	public static final int    LEVEL_2                         = 2;
	/**
	 * Lookups by these names must match the exact spelling and case of the values.
	 */
	public static final String SP_TABLE_NAME                   = "SP_TABLE";
	public static final String SP_KEY_SPLASH                   = "SP_KEY_SPLASH";
	
	/**
	 * Each path begins with a slash and has none at the end. Appending a file name therefore needs
	 * its own separator: HEAD_IMG_DIR + "/" + name gives "/.inYJ/img/head/" + name. The leading
	 * dot follows the Unix convention for hidden entries.
	 */
	public static final String IMG_DIR                         = "/.inYJ/img";
	public static final String HEAD_IMG_DIR                    = "/.inYJ/img/head";
	public static final String MEDAL_IMG_DIR                   = "/.inYJ/img/medals";
	public static final String CONTENT_IMG_DIR                 = "/.inYJ/img/content";
	
	/**
	 * The other directory constants, including SPLASH_IMG_DIR and MENU_IMG_DIR further down,
	 * repeat this prefix as literal text instead of building on APP_DIR. Changing APP_DIR
	 * therefore moves none of them.
	 */
	private static final String APP_DIR                        = "/.inYJ";

	/**
	 * Each request value is the same text as its identifier, so the values stay distinct as long
	 * as the identifiers do. Two names sharing one value could not be told apart wherever these
	 * strings are compared.
	 */
	public static final String REQ_SUBMIT                      = "REQ_SUBMIT";
	public static final String REQ_JUDGE_COMMENT               = "REQ_JUDGE_COMMENT";
	public static final String REQ_JUDGE_QST                   = "REQ_JUDGE_QST";
	public static final String REQ_JUDGE_SPA                   = "REQ_JUDGE_SPA";
	public static final String REQ_FAQ                         = "REQ_FAQ";
	public static final String REQ_SPACE                       = "REQ_SPACE";
	public static final String REQ_SLIDE                       = "REQ_SLIDE";
	public static final String REQ_MEDAL                       = "REQ_MEDAL";
	public static final String REQ_EDIT_MEDAL                  = "REQ_EDIT_MEDAL";
	public static final String REQ_BTM_MENU                    = "REQ_BTM_MENU";
	public static final String REQ_NEW_NOTIFICATION            = "REQ_NEW_NOTIFICATION";
	public static final String REQ_NEW_NOTI_QST                = "REQ_NEW_NOTI_QST";
	public static final String REQ_FIND_PSW                    = "REQ_FIND_PSW";
	public static final String REQ_CMT_DTL                     = "REQ_CMT_DTL";
	public static final String REQ_CMT_LIST                    = "REQ_CMT_LIST";

	public static final String REQ_REGIST                      = "REQ_REGIST";
	public static final String REQ_LOGIN                       = "REQ_LOGIN";

	public static final String REQ_ADDATTENT                   = "REQ_ADDATTENT";
	public static final String REQ_REMOVEATTENT                = "REQ_REMOVEATTENT";
	public static final String REQ_ADDCOLLECT                  = "REQ_ADDCOLLECT";
	public static final String REQ_REMOVECOLLECT               = "REQ_REMOVECOLLECT";

	/**
	 * Each CODE value equals its suffix, and they are declared out of order: CODE_1014 sits apart,
	 * and 1006 to 1042 follow later. Search the whole class for a number before adding one.
	 * Together they cover every value from 1000 to 1042, plus 0, 1 and 2001.
	 */
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_1000 = 1000;
	public static final int CODE_1001 = 1001;
	public static final int CODE_1002 = 1002;
	public static final int CODE_1003 = 1003;
	public static final int CODE_1004 = 1004;
	public static final int CODE_1005 = 1005;

	/**
	 * Four characters long, so removing it from the front of a string takes
	 * substring(TAG_PREFIX.length()), here substring(4).
	 */
	public static final String TAG_PREFIX                      = "#FYJ";

	public static final int CODE_1014 = 1014;
	
	public static final String SPLASH_IMG_DIR                  = "/.inYJ/img/splash";
	public static final String MENU_IMG_DIR                    = "/.inYJ/img/menu";

	public static final String HTTP_PREFIX = "http://";
	
	public static final String REQ_IMG                         = "REQ_IMG";
	public static final String REQ_SPLASH                      = "REQ_SPLASH";
	
	public static final String REQ_UNLOGIN                     = "REQ_UNLOGIN";
	
	public static final String REQ_FANS                        = "REQ_FANS";                 
	public static final String REQ_MYCARE                      = "REQ_MYCARE";               
	public static final String REQ_FAVORITE                    = "REQ_FAVORITE";             
	public static final String REQ_UPDATE_USER_INFO            = "REQ_UPDATE_USER_INFO"; 
	public static final String REQ_USER_INFO                   = "REQ_USER_INFO";
	public static final String REQ_MYQUESTION                  = "REQ_MYQUESTION";           
	public static final String REQ_MYANSWER                    = "REQ_MYANSWER";             
	public static final String REQ_QUESTION_DETAIL             = "REQ_QUESTION_DETAIL";      
	public static final String REQ_QUESTION_CMT                = "REQ_QUESTION_CMT";         
	public static final String REQ_SPACE_DETAIL                = "REQ_SPACE_DETAIL";         
	public static final String REQ_SPACE_CMT                   = "REQ_SPACE_CMT";            
	public static final String REQ_SUBMIT_COMMENT              = "REQ_SUBMIT_COMMENT";       
	public static final String REQ_RECOMMEND_USER              = "REQ_RECOMMEND_USER";       
	public static final String REQ_RECOMMEND_QUESTION_TAG      = "REQ_RECOMMEND_QUESTION_TAG";
	public static final String REQ_QUESTION_BY_USER            = "REQ_QUESTION_BY_USER";     
	public static final String REQ_QUESTION_BY_TAGID           = "REQ_QUESTION_BY_TAGID";    

	public static final int CODE_1006 = 1006;
	public static final int CODE_1007 = 1007;
	public static final int CODE_1008 = 1008;
	public static final int CODE_1009 = 1009;
	public static final int CODE_1010 = 1010;
	public static final int CODE_1011 = 1011;
	public static final int CODE_1012 = 1012;
	public static final int CODE_1013 = 1013;
	public static final int CODE_1015 = 1015;
	public static final int CODE_1016 = 1016;
	public static final int CODE_1017 = 1017;
	public static final int CODE_1018 = 1018;
	public static final int CODE_1019 = 1019;
	public static final int CODE_1020 = 1020;
	public static final int CODE_1021 = 1021;
	public static final int CODE_1022 = 1022;
	public static final int CODE_1023 = 1023;
	public static final int CODE_1024 = 1024;
	public static final int CODE_1025 = 1025;
	public static final int CODE_1026 = 1026;
	public static final int CODE_1027 = 1027;
	public static final int CODE_1028 = 1028;
	public static final int CODE_1029 = 1029;
	public static final int CODE_1030 = 1030;
	public static final int CODE_1031 = 1031;



	public static final int CODE_1032 = 1032;
	public static final int CODE_1033 = 1033;
	public static final int CODE_1034 = 1034;
	public static final int CODE_1035 = 1035;
	public static final int CODE_1036 = 1036;
	public static final int CODE_1037 = 1037;
	public static final int CODE_1038 = 1038;
	public static final int CODE_1039 = 1039;
	public static final int CODE_1040 = 1040;
	public static final int CODE_1041 = 1041;
	public static final int CODE_1042 = 1042;

	public static final int CODE_2001 = 2001;
	
	/**
	 * User-visible Chinese text; this one reads "requesting, please wait". Editing these changes
	 * only what users see.
	 */
	public static final String LOADING_MESSAGE                 = "请求中,请稍候……";
	public static final String ABOUT_TITLE                     = "关于";
	public static final String TAB_RED_USERS                   = "红人";
	public static final String TAB_HOT                         = "热爱";
	
	/**
	 * These TYPE_ constants are Strings, unlike the int TYPE_ group above, so compare them with
	 * equals, not ==.
	 */
	public static final String TYPE_POST                       = "post";
	public static final String TYPE_ATTEN                      = "atten";
	public static final String TYPE_SYSTEM                     = "system";
	
	/**
	 * The menu arrays below are built from these same constants, so a label edited here changes in
	 * every array that lists it.
	 */
	public static final String MENU_FANS                       = "粉丝";
	public static final String MENU_ATTENTION                  = "关注";
	public static final String MENU_MY_COLLECTS                = "我的收藏";
	public static final String MENU_MY_QUESTIONS               = "我的问题";
	public static final String MENU_MY_ANSWERS                 = "我的回答";
	public static final String MENU_REPLIES_TO_ME              = "回复我的";
	public static final String MENU_MENTIONS_ME                = "提到我的";
	public static final String MENU_FAQ                        = "常见问题";
	public static final String MENU_LOGOUT                     = "登出";
	public static final String MENU_PERSONAL_GROWTH            = "个人成长";
	public static final String MENU_NEW_ANSWERS                = "新回答";
	public static final String MENU_LIKES_ME                   = "赞我的";
	public static final String MENU_SYSTEM_MESSAGES            = "系统消息";
	public static final String MENU_PARTICIPATED               = "参与动态";
	public static final String MENU_COLLECTED_FEEDS            = "收藏动态";
	public static final String MENU_ACTIVITY_REMINDER          = "活动提醒";
	
	public static final String APP_DOMAIN = "sample-app.example";
	
	/**
	 * final fixes only the array reference, not its elements. Indices follow the listed order from
	 * 0; this one has a single entry at index 0.
	 */
	public static final String[] ABOUT_MENU_ITEMS = new String[]{
	    ABOUT_TITLE
	};
	
	public static final String[] HOT_MENU_ITEMS = new String[]{
	    TAB_HOT, TAB_RED_USERS
	};
	
	/**
	 * Nine labels at indices 0 to 8, from MENU_FANS at 0 to MENU_LOGOUT at 8. MENU_MENTIONS_ME is
	 * at index 6 here but at index 3 in NOTIFY_MENU_ITEMS, so code that works by position must use
	 * the right array.
	 */
	public static final String[] PERSONAL_MENU_ITEMS = new String[]{
	    MENU_FANS
	    , MENU_ATTENTION
	    , MENU_MY_COLLECTS
	    , MENU_MY_QUESTIONS
	    , MENU_MY_ANSWERS
	    , MENU_REPLIES_TO_ME
	    , MENU_MENTIONS_ME
	    , MENU_FAQ
	    , MENU_LOGOUT
	};
	
	/**
	 * Eight labels at indices 0 to 7, from MENU_PERSONAL_GROWTH to MENU_ACTIVITY_REMINDER.
	 */
	public static final String[] NOTIFY_MENU_ITEMS = new String[]{
	    MENU_PERSONAL_GROWTH
	    , MENU_NEW_ANSWERS
	    , MENU_LIKES_ME
	    , MENU_MENTIONS_ME
	    , MENU_SYSTEM_MESSAGES
	    , MENU_PARTICIPATED
	    , MENU_COLLECTED_FEEDS
	    , MENU_ACTIVITY_REMINDER
	};
	
	// key-values of gender
	public static final String GENDER_SECRET = "保密";
	/**
	 * These hold the same text that QqDataListener compares against when it maps a QQ gender to 1
	 * or 2.
	 */
	public static final String GENDER_MALE = "男";
	public static final String GENDER_FEMALE = "女";
	/**
	 * Option indices line up with the numbers QqDataListener sends: secret at 0, male at 1, female
	 * at 2.
	 */
	public static final String[] GENDER_OPTIONS = new String[]{
	    GENDER_SECRET, GENDER_MALE, GENDER_FEMALE
	};
	
	/**
	 * Equals 2147483647. Adding 1 overflows to -2147483648, so compare against it rather than
	 * adding to it.
	 */
	public static final int MAX_VALUE = Integer.MAX_VALUE;
	
}
