/*
 * Singleton store for reader and app settings, mostly kept in the "config" SharedPreferences file
 * through StorageUtils. Many keys start with UserUtils.getUserId(), so those values belong to the
 * current user. Others, such as per-book text reading progress, theme and first-launch, are shared
 * by all users of the device. Shelf contents, the click-to-shelf and clear-cache flags, the HTTP
 * log switch and the upload timeout live only in memory and start empty, false or zero with each
 * new instance. isCollected(String) fills the in-memory shelf from the disk cache when it is
 * empty.
 */
package com.rallatec.cartoon.mankan.module.book.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.bean.SimpleChapterBean;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 管理配置类：获取书籍的阅读进度，是否自动购买等等配置数据
 */
public class SettingManager {

    /**
     * Created lazily by getInstance. Every caller then shares its in-memory fields.
     */
    private static volatile SettingManager manager;

    /**
     * This direct handle to the same "config" file is used only by the cartoon progress methods.
     * The other methods go through StorageUtils.
     */
    private SettingManager() {
        mSharedPreferences = Xutils.getContext().
                getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Formats to year-month-day only, so two calls on the same day give equal strings. The reward
     * methods rely on this.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public static SettingManager getInstance() {
        if (manager == null) {
            manager = new SettingManager();
        }
        return manager;
    }

    private SharedPreferences mSharedPreferences;

    /**
     * Book "42" stores its values under "42-chapter", "42-startPos" and "42-endPos". These keys
     * have no user id, so every user shares them.
     */
    public synchronized void saveReadProgress(String bookId, int chapter, int s, int e){
        StorageUtils.setPreference(Xutils.getContext(),"config",getChapterKey(bookId),chapter,true);
        StorageUtils.setPreference(Xutils.getContext(),"config",getStartPosKey(bookId),s,true);
        StorageUtils.setPreference(Xutils.getContext(),"config",getEndPosKey(bookId),e,true);
    }


    /**
     * The global auto-buy defaults to 1 when unset, but the per-book value defaults to 0. For user
     * "7" the keys are "7is_auto_buy" and "7is_auto_buy#42".
     */
    public int isAutoBuy(){
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"is_auto_buy",1);
    }

    public void setAutoBuy(int autoBuy){
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"is_auto_buy",autoBuy,true);
    }

    public int isAutoBuy(String bookId){
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"is_auto_buy#"+bookId,0);
    }

    public void setAutoBuy(String bookId, int autoBuy){
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"is_auto_buy#"+bookId,autoBuy,true);
    }

    /**
     * Layout is [chapter, start, end]. A book never saved reads as {1, 0, 0}, meaning chapter 1 at
     * offset 0.
     */
    public int[] getReadProgress(String bookId){
        int[] result = new int[3];
        result[0] = StorageUtils.getPreference(Xutils.getContext(),"config",getChapterKey(bookId),1);
        result[1] = StorageUtils.getPreference(Xutils.getContext(),"config",getStartPosKey(bookId),0);
        result[2] = StorageUtils.getPreference(Xutils.getContext(),"config",getEndPosKey(bookId),0);
        return result;
    }

    private String getChapterKey(String bookId){
        return bookId + "-chapter";
    }

    private String getStartPosKey(String bookId){
        return bookId + "-startPos";
    }

    private String getEndPosKey(String bookId){
        return bookId + "-endPos";
    }


    /** 阅读主题 */
    public void saveReadTheme(int theme){
        StorageUtils.setPreference(Xutils.getContext(),"config","readTheme",theme);
    }

    public int getReadTheme(){
        // Falls back to theme 3 until saveReadTheme is called.
        int theme = StorageUtils.getPreference(Xutils.getContext(),"config","readTheme",3);
        return theme;
    }


    public void setHttpTimeoutUpload(int mHttpTimeoutUpload) {
        this.mHttpTimeoutUpload = mHttpTimeoutUpload;
    }

    public int getHttpTimeoutUpload() {
        // Zero stands for unset: the first read stores and returns 4. The value is not persisted
        // and returns to 0 with a new instance.
        if(mHttpTimeoutUpload == 0){
            mHttpTimeoutUpload = 4;
        }
        return mHttpTimeoutUpload;
    }

    public int getChapterCount(String bookId) {
        // The key joins "chapter_count" and the book id with no separator. The value is a string,
        // and non-numeric text makes Integer.parseInt throw NumberFormatException.
        String count = StorageUtils.getPreference(Xutils.getContext(),"config","chapter_count" + bookId,"");
        if(!TextUtils.isEmpty(count)){
            return Integer.parseInt(count);
        }else {
            // With no stored count, the count comes from the saved info for chapter 1. The result
            // is 0 when neither exists.
            SimpleChapterBean bean = getSimpleChapterInfo(bookId,1);
            if(bean != null){
                return Integer.parseInt(bean.chapter_count);
            }
        }
        return 0;
    }

    public String getSelectSex() {
        // Returns "1" for a user who has not chosen yet.
        return StorageUtils.getPreference(Xutils.getContext(),"config", UserUtils.getUserId()+"sexselectuser_sex","1");
    }

    public void saveSelectSex(String sex) {
        StorageUtils.setPreference(Xutils.getContext(),"config", UserUtils.getUserId()+"sexselectuser_sex", sex);
    }

    public String getCurBookChapterTitle(String bookId,int chapter){
        // Gives an empty string when no chapter info is stored for this book and chapter.
        SimpleChapterBean bean = getSimpleChapterInfo(bookId, chapter);
        if(bean == null){
            return "";
        }
        return bean.title;
    }


    public String getCurBookTitle(String bookId,int chapter){
        SimpleChapterBean bean = getSimpleChapterInfo(bookId, chapter);
        if(bean == null){
            return "";
        }
        return bean.book_title;
    }

    public void saveTabDot(int index,int type){
        // Tab 2 for user "7" gives key "2-dot7". getTabDot returns -1 for a tab never saved, and
        // saveTabDot(index) stores 0.
        StorageUtils.setPreference(Xutils.getContext(),"config",index+"-dot"+ UserUtils.getUserId(),type);
    }

    public void saveTabDot(int index) {
        saveTabDot(index,0);
    }

    public int getTabDot(int index){
        return StorageUtils.getPreference(Xutils.getContext(),"config",index+"-dot"+ UserUtils.getUserId(),-1);
    }

    private boolean mClickToShelf;


    /**
     * In-memory shelf list. saveShelfInfos puts the same BookInfo objects into a new list, so
     * later changes to the caller's list do not reach it. Input that Utils.isEmptyList treats as
     * empty leaves the previous list in place.
     */
    private List<BookInfo> mBookInfos;
    public void saveShelfInfos(List<BookInfo> bookInfos){
        if(Utils.isEmptyList(bookInfos)){
            return;
        }
        mBookInfos = new ArrayList<>();
        for(BookInfo info : bookInfos){
            mBookInfos.add(info);
        }
    }


    public List<BookInfo> getShelfList(){
        // Returns the internal list itself. It is null until a save or a disk load by isCollected
        // has happened.
        return mBookInfos;
    }

    public boolean isCollected(String bookId){
        if(TextUtils.isEmpty(bookId)){
            return false;
        }
        if(Utils.isEmptyList(mBookInfos)){
            // The list loaded from the disk cache under the shelf key replaces the in-memory list
            // and is reused by later calls.
            mBookInfos = DiskLruCacheUtils.getArray(ShelfPresenter.getShelfKey(),BookInfo.class);
        }
        if(Utils.isEmptyList(mBookInfos)){
            return false;
        }
        for(BookInfo bookInfo:mBookInfos){
            // Matches on book_id by a linear scan; a null book_id simply never matches.
            if(bookId.equals(bookInfo.book_id)){
                return true;
            }
        }
        return false;
    }

    public boolean isCollected(BookInfo bookInfo){
        // Reads the bean's own is_collection flag, where "1" means collected; the shelf list is
        // not consulted.
        return bookInfo != null && TextUtils.equals(bookInfo.is_collection,"1");
    }

    private int mHttpTimeoutUpload;

    public SimpleChapterBean getSimpleChapterInfo(String bookId,int chapter){
        // Book and chapter are kept apart by "_": book "42" and chapter 1 give "simple_chapter42_1",
        // book "4" and chapter 21 "simple_chapter4_21".
        String key = "simple_chapter" + bookId + "_" + chapter;
        // Returns an empty string when the key is absent. The title getters treat a null bean as
        // no info.
        String json = StorageUtils.getPreference(Xutils.getContext(),"config",key,"");
        SimpleChapterBean chapterBean = JsonUtils.json2Bean(json,SimpleChapterBean.class);
        return chapterBean;
    }


    public boolean isVertical() {
        // Vertical reading is the default until saveIsVertical(false) is stored.
        return StorageUtils.getPreference(Xutils.getContext(), "config", "is_vertical", true);
    }

    public void saveIsVertical(boolean vertical) {
        StorageUtils.setPreference(Xutils.getContext(), "config", "is_vertical", vertical);
    }


    public void saveCartoonReadProgress(String bookId,String chapterIndex, int curPos) {
        // An empty chapter index returns early, so the earlier saved progress stays.
        if (TextUtils.isEmpty(chapterIndex)) {
            return;
        }
        // Chapter and page are written in one editor. apply() updates the in-memory values at once
        // and writes to disk in the background.
        mSharedPreferences.edit().putString("cartoon_reader_progress_chapter" + bookId + "progress" +
                        UserUtils.getUserId(), chapterIndex)
                .putInt("cartoon_reader_progress_chapter_page" + bookId + "progress" +
                        UserUtils.getUserId(), curPos).apply();
    }

    public ReaderPageInfo getCartoonReadProgress(String bookId) {
        String cartoonReaderProgressChapter = mSharedPreferences.getString("cartoon_reader_progress_chapter" + bookId
                + "progress" +UserUtils.getUserId(), "");
        Integer cartoonReaderProgressChapterPage = mSharedPreferences.getInt("cartoon_reader_progress_chapter_page"
                + bookId + "progress" +UserUtils.getUserId(), 0);

        // With no saved chapter, the result is null even if a page value exists.
        if (TextUtils.isEmpty(cartoonReaderProgressChapter)) {
            return null;
        }

        ReaderPageInfo info = new ReaderPageInfo();
        info.chapterIndex = cartoonReaderProgressChapter;
        info.curPos = cartoonReaderProgressChapterPage;
        info.bookId = bookId;
        return info;
    }

    public void clearCollect() {
        if(Utils.isEmptyList(mBookInfos)){
            return;
        }
        // Empties the same list object, so a list returned earlier by getShelfList empties too.
        // The next isCollected(String) reloads from the disk cache.
        mBookInfos.clear();
    }

    //最近阅读的书籍信息
    public void saveRecentBookChapterInfo(BookInfo bookInfo){
        if(bookInfo == null){
            return;
        }
        // Stored as FastJson text under a user-prefixed key; getRecentBookChapterInfo parses it
        // back.
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"recent_read_info",JsonUtils.bean2JsonByFastJson(bookInfo));
    }

    public BookInfo getRecentBookChapterInfo(){
        String json = StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"recent_read_info","");
        if(!TextUtils.isEmpty(json)){
            return JsonUtils.json2BeanByFastJson(json,BookInfo.class);
        }
        return null;
    }

    public void removeRecentBookChapterInfo(){
        // Writes an empty string, which getRecentBookChapterInfo reads as absent and answers with
        // null.
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"recent_read_info","",true);
    }

    public boolean isClickToShelf(){
        return mClickToShelf;
    }

    public void setClickToShelf(boolean click){
        this.mClickToShelf = click;
    }


    private boolean mIsClearCache;
    public boolean isClearCache(){
        return mIsClearCache;
    }

    public void setClearCache(boolean clearCache){
        this.mIsClearCache = clearCache;
    }

    public boolean isShowAd(int adPosition) {
        // Returns true for every ad position; saveAdConfig below likewise stores nothing and
        // returns true.
        return true;
    }

    public boolean saveAdConfig() {
        return true;
    }

    private boolean mHttpLogSwitch;

    public boolean isHttpLogSwitch() {
        return mHttpLogSwitch;
    }

    public void setHttpLogSwitch(boolean open) {
        this.mHttpLogSwitch = open;
    }

    public boolean isshowTougao(){
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"show_tougao",false);
    }

    public void setShowTougao(boolean showTougao){
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"show_tougao",showTougao);
    }

    //投稿的H5页面
    public String getTougaoH5() {
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"tougao_h5","");
    }

    public void setTougaoH5(String url) {
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"tougao_h5",url);
    }

    //奖励领取日期标记
    public void setRewardsGot() {
        // Stores today's day string from sdf for the current user.
        String data = sdf.format(new Date());
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"reward_date",data);
    }

    public boolean isGetRewards() {
        String date = (String) StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"reward_date",String.class);
        // True only when the stored string equals today's sdf string, so a reward marked yesterday
        // reads false today.
        return TextUtils.equals(sdf.format(new Date()),date);
    }

    //Wifi下自动下载
    public void setAutoDownloadWifi(boolean auto) {
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"auto_download_wifi",auto);
    }

    public boolean isAutoDownloadWifi() {
        // Wi-Fi auto-download defaults to on, mobile-data auto-download to off.
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"auto_download_wifi",true);
    }

    //使用流量时自动下载
    public void setAutoDownloadMobile(boolean auto) {
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"auto_download_mobile",auto);
    }

    public boolean isAutoDownloadMobile() {
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"auto_download_mobile",false);
    }

    //夜间模式
    public void setNightMode(boolean nightMode) {
        StorageUtils.setPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"night_mode",nightMode);
    }

    public boolean isNightMode() {
        // Night mode is per user and defaults to off.
        return StorageUtils.getPreference(Xutils.getContext(),"config",UserUtils.getUserId()+"night_mode",false);
    }

    //标识第一次启动app
    public boolean isFirstLaunchApp() {
        // Global flag, true until setFirstLaunchApp(false) is stored.
        return StorageUtils.getPreference(Xutils.getContext(),"config","first_launch_app",true);
    }

    public void setFirstLaunchApp(boolean first){
        StorageUtils.setPreference(Xutils.getContext(),"config","first_launch_app",first);
    }

    //徽章日期
    public String getBadgeDate() {
        // Badge date has no user prefix and defaults to an empty string.
        return StorageUtils.getPreference(Xutils.getContext(),"config","badge_date","");
    }

    public void saveBadgeDate(String date) {
        StorageUtils.setPreference(Xutils.getContext(),"config","badge_date",date);
    }

    //个人页数据变化标志
    public boolean isPersonCustomChanged() {
        // Global flag without a user prefix, false until set.
        return StorageUtils.getPreference(Xutils.getContext(),"config","person_custom_changed",false);
    }

    public void setPersonCustomChanged(boolean changed) {
        StorageUtils.setPreference(Xutils.getContext(),"config","person_custom_changed",changed);
    }
}
