/*
 * Request body for one chapter's content, combining book_id, content_id, an auto_pay flag and a
 * cache flag.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

/**
 * 获取章节内容的封装的请求模型
 *
 */
public class ChapterRequestParams extends BaseRequestParams {
    public String book_id;
    public String content_id;

    /**
     * Read from SettingManager when the object is constructed, so a later change to the setting
     * does not reach objects that already exist.
     */
    public int auto_pay = SettingManager.getInstance().isAutoBuy();

    // 缓存
    public static final int UN_CACHED = 0;
    public static final int CACHED = 1;
    /**
     * Defaults to UN_CACHED (0); callers set CACHED (1) when needed.
     */
    public int is_cache = UN_CACHED;

}
