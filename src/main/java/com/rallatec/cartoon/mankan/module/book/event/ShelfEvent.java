/*
 * An event object for shelf and reading-history changes. An int code says what happened, sceneMode
 * says which screen sent it, and obj carries any payload. BookDetailFragment receives these
 * through EventBus and uses the add-success and delete-success codes to adjust the collect count.
 */
package com.rallatec.cartoon.mankan.module.book.event;

/**
 * The int codes are not contiguous and SELECT_ALL is 0. A new code needs a number no existing
 * constant uses, or handlers switching on code would confuse the two.
 */
public class ShelfEvent {
    //取消全选
    public static final int CANCEL_ALL = 1;
    //删除书架成功
    public static final int DELETE_SHELF_BOOK_SUCCESS = 3;
    //删除最近阅读成功
    public static final int DELETE_RECENT_BOOK_SUCCESS = 4;
    //加入书架
    public static final int ADD_TO_SHELF = 5;
    /**
     * 更新书籍连载状态
     */
    public static final int UPDATE_BOOK_STATUS = 6;
    //读者界面
    public static final String SCENE_MODE_READER = "0";

    //书籍详情界面
    public static final String SCENE_MODE_BOOKDETAIL = "1";

    //书架界面
    public static final String SCENE_MODE_SHELF = "2";
    //最近阅读
    public static final String SCENE_MODE_RECENT_READ = "3";

    //选中全部
    public static final int SELECT_ALL = 0;
    //加入书架成功
    public static final int ADD_TO_SHELF_SUCCESS = 9;
    //加入书架失败
    public static final int ADD_TO_SHELF_FAIL = 10;
    //删除书架失败
    public static final int DELETE_SHELF_BOOK_FAILED = 11;
    //删除阅读历史失败
    public static final int DELETE_RECENT_BOOK_FAILED = 12;
    //刷新本地与云端的不同步的数据
    public static final int REFRESH_BOTH = 13;
    /**
     * 类型
     */
    public int code;
    /**
     * 发送事件的场景：0 阅读界面、1 书籍详情、2 书架界面、3 最近阅读
     */
    public String sceneMode;
    /**
     * 数据信息
     */
    public Object obj;
    /**
     * Only code is set here; sceneMode and obj stay null until the sender assigns them.
     */
    public ShelfEvent(int code) {
        this.code = code;
    }
}
