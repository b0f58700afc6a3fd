package com.rallatec.cartoon.mankan.app.constants;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;

/**
 * 基本常量
 */
public interface Constants {

    /**
     * Integer.MAX_VALUE, the largest int, so no smaller int value can be equal to it.
     */
    int CENTER=Integer.MAX_VALUE;

    /***漫书SPkey***/
    String SP_NAME="config";
    /**
     * These strings are key names in the "config" preference file. Renaming one leaves the values
     * already saved under the old name unreadable.
     */
    String CARTOON_READER_PROGRESS_CHAPTER="cartoon_reader_progress_chapter";
    String CARTOON_READER_PROGRESS_CHAPTER_PAGE="cartoon_reader_progress_chapter_page";
    /*** SharePreference 当前版本号  **/
    String RECOMMEND_VERSION="recommend_version";
    String IS_READ="is_read";//是否阅读
    String IS_VERTICAL="is_vertical";//是否是竖屏
    String IS_FIRST_LAUNCH_APP="is_first_launch_app";//是否是第一次进入应用
    String IS_FIRST_ENTRY_READER="is_first_entry_reader";//是否是第一次进入阅读界面
    String IS_AUTO_UPDATE="is_auto_update";//是否自动更新
    String IS_AUTO_BUY="is_auto_buy";//是否自动购买
    String JPUSH_REG_ID="jpush_reg_id";//极光推送注册ID
    String IS_NEW_ACTIVITIES="is_new_activities";//是否有新活动
    String HEADER_IMG="header_img";//缓存头像
    String NICK_NAME="nick_name";//缓存用户昵称
    String VERSION_UPDATE_TIME="version_update_time";//记录版本更新时间

    String USER_ID="user_id";//用户ID
    String REGISTER_DEVICE_ID="register_device_id";//注册时的设备ID
    //网络类型
    int NETWORK_CLASS_2_G=2;
    /**
     * WiFi is 1, between UNKNOWN (0) and 2G (2), so these codes do not rank connection speed.
     * Compare them only for equality.
     */
    int NETWORK_CLASS_3_G=3;
    int NETWORK_CLASS_4_G=4;
    int NETWORK_WIFI=1;
    int NETWORK_CLASS_UNKNOWN=0;

    /**
     * Values saved under LOGIN_TYPE to record which third-party channel was used.
     */
    String QQ_LOGIN="qq_login";
    String WX_LOGIN="wx_login";
    String SINA_LOGIN="sina_login";
    //第三方登录类型
    String LOGIN_TYPE="third_login_type";


    String KEY_AD_CONFIG="key_ad_config";


    //跳转类型
    int JUMP_TYPE_NONE=3;//无跳转
    /**
     * The codes are not in listing order and have gaps. READER is 0, NONE is 3, and 5 and 6 are
     * not defined here.
     */
    int JUMP_TYPE_BOOK_DETAIL=1;//详情页
    int JUMP_TYPE_H5=2;//WEBVIEW
    int JUMP_TYPE_READER=0;//阅读页
    int JUMP_TYPE_SIGNIN=4;//签到
    int JUMP_TYPE_NEW_YEAR_ACTIVITY=7;//新年活动
    int JUMP_TYPE_COLLECT=8;//收藏页面


    //广播接收的ACTION
    String PUSH_RECEIVER_ACTION="push_receviver_action";



    //用户性别
    String USER_SEX="user_sex";
    //用户协议的URL
    String URL_USER_PROTOCOL=Xutils.getContext().getResources().getString(R.string.url_user_protocol);

    /**
     * String names for the login channels. The int codes below cover the same channels in a
     * different order: phone 1, WeChat 2, QQ 3, Weibo 4.
     */
    String TYPE_LOGIN_BY_PHONE="PHONE";
    String TYPE_LOGIN_BY_QQ="QQ";
    String TYPE_LOGIN_BY_WX="WEIXIN";
    String TYPE_LOGIN_BY_SINA="WEIBO";


    int TYPE_WECHAT =2;//微信
    int TYPE_SINA = 4;//新浪微博
    int TYPE_QQ = 3;//qq
    int TYPE_PHONE = 1;//手机号
    /**性别*/
    String TYPE_MALE = "1";
    String TYPE_FEMALE = "2";

    /**
     * 错误码
     */
    final class ErrCode {
        /***网络连接问题***/
        public static final int NetErr = -1;
        /***未知错误***/
        public static final int UnknowErr = -100;
        /***没有数据***/
        public static final int NoData = -11282;
        /**
         * Failure codes are both negative and positive, so only equality with SUCCESS means
         * success. A check like "> 0" does not.
         */
        public static final int SUCCESS = 0;
        public static final int NoUserId = -33;

        //用户被禁止
        public static final int Offline = 10000;//用户被禁止（封禁）
        public static final int ChapterNotExist = 10001;//章节不存在
        public static final int MustLogin = 10002;//购买时必须登录
        public static final int InsufficientBalance = 10003;//签约专区余额不足
        public static final int FailToWriteOrder = 10004;//创建订单失败
        /**
         * Often (29998) and OldInsufficientBalance (70100) fall outside the 10000–10006 run, and
         * 10005 is not defined here.
         */
        public static final int Often = 29998;//签到太频繁
        public static final int AutoBuyClose = 10006;//自动购买关闭
        public static final int OldInsufficientBalance = 70100;//旧的余额不足

        public static final int UserNameEmpty=21226;//用户名为空
        public static final int UserIdEmpty=21020;//用户ID为空

    }


    /**
     * Pay type codes are not contiguous: 1, 7, 10.
     */
    final class PayType{
        public static final int TYPE_ALI=1;
        public static final int TYPE_QQ=7;
        public static final int TYPE_WX=10;
    }




    /**
     * Status values are strings, so compare with equals() and not as ints.
     */
    final class BookLoadStatus{
        public static final String TYPE_WRITING = "0";//连载状态
        public static final String TYPE_END = "1";//全本状态
    }

    /**
     * One-letter codes, case-sensitive.
     */
    final class RankingListType{
        public static final String TYPE_NEW = "n";//最新上架
        public static final String TYPE_CLICK_NUM = "d";//登场
        public static final String TYPE_PAY = "x";//付费
        public static final String TYPE_COLLECT = "s";//收藏
    }

    final class RankingListTimeType{
        public static final String TYPE_TOTAL = "t";//总榜
        public static final String TYPE_MONTH = "m";//月榜
        public static final String TYPE_WEEK = "w";//周榜

    }

    final class BookListTypeId{
        public static final int TYPE_SINGLE = 1;//漫画单行本
        public static final int TYPE_FOUR = 2;//四格漫画
        public static final int TYPE_CONTIUNECARTOON = 3;//连载漫画
        public static final int TYPE_PICTURE_BOOK = 4;//绘本
        public static final int TYPE_MANGA_ANIME= 5;//动漫原作
        public static final int TYPE_COMIC_BOOK = 6;//同人漫画
        public static final int TYPE_LIGHT_NOVEL = 7;//轻小说
    }

    final class BannerSceneMode{
        public static final String TYPE_RECOMMEND="1";//推荐
        public static final String TYPE_CHARGE="2";//签约

    }
    final class SubHomeMoreParams{
        //漫画字典 更多 传参
        public static final String TYPE_ASSORTMENT_BEST_SELL="1";//畅销
        public static final String TYPE_ASSORTMENT_GIRL="2";//双娘
        public static final String TYPE_ASSORTMENT_RECOMMEND_CARTOON="3";//新书

    }

    final class CLASSIFY_IDS{
        //漫画字典 全部 传参
        public static final String TYPE_CLASSIFY_NOVEL="22";//小说
        public static final String TYPE_CLASSIFY_REAL_MAN="25";//真人

    }

    /**
     * Ordered from no charge (0) to bought (2).
     */
    final class CHAPTER_STATUS{
        public static final int FREE=0;//免费
        public static final int UN_PURCHASED=1;//未购买
        public static final int PURCHASED=2;//已购买

    }

    /**
     * Ad slot ids run from 1 to 28 with no gaps or repeats. IN_SM and BOOK_SM share the label but
     * are separate slots.
     */
    final class AD_CONFIGS{
        //开屏界面广告 id
        public static final int AD_SPLASH=1;
        //首页页面 id
        public static final int PAGER_HOME=2;//首页
        public static final int PAGER_PURCHASE=3;//付费
        //主页 各模块 进入分页 id
        public static final int IN_RECOMMED=4;//推荐
        public static final int IN_TIAOMAN=5;//条漫
        public static final int IN_ORDER=6;//订阅
        public static final int IN_HOT=7;//热血
        public static final int IN_GIRE=8;//少女
        public static final int IN_SM=9;//双娘
        //小说 各分类 进入分页 id
        public static final int BOOK_FAVIRATE=10;//伪娘
        public static final int BOOK_TIAOMAN=11;//校园
        public static final int BOOK_HOT=12;//热门
        public static final int BOOK_SM=13;//双娘
        public static final int BOOK_HUMAN=14;//人气
        public static final int BOOK_NEW=15;//全新
        public static final int BOOK_FINISHED=16;//完本
        public static final int BOOK_ORDER=17;//订阅


        public static final int BANNER_RECOMMD=18;//banner推荐页面
        public static final int BANNDER_MY=19;//个人中心 banner
        public static final int BANNDER_BOOK_DETAIL=20;//书籍详情页面 banner
        public static final int BANNDER_BOOK_MENU=21;//书籍 目录页面 banner
        public static final int BANNDER_BOOK_READER=22;//阅读页面 banner

        public static final int BOOK_HISTORY=23;//历史浏览 中间

        public static final int BOOK_BETWEEN_CHAPTER=24;//章节中间 广告

        public static final int HOME_BANNER_FREE=25;//免费 banner

        public static final int BOOK_UPDATE_PAGE=26;//更新页面
        public static final int BOOK_SHELF_BANNER=27;//书架 banner

        public static final int SIGN_IN_DIALOG=28;//签到广告
    }
}
