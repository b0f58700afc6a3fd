/*
 * Request parameters for a feedback submission (category, contact, image URL and text), plus the
 * app version filled in at construction.
 */
package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.util.Utils;

public class FeedbackReqParams extends BaseRequestParams {
    /**
     *App版本：app_version
     * 反馈问题的分类：wrong_type
     * 预留联系方式：contact
     * 描述图：img_url
     * 反馈内容：wrong_content
     */
   public String wrong_type;
   public String contact;
   public String img_url;
   public String wrong_content;

    /**
     * Sets the inherited app_version from the running app's version name. String.valueOf turns a
     * null reference into the text "null" rather than leaving the field null.
     */
    public FeedbackReqParams() {
        this.app_version = String.valueOf(Utils.getVersionName(Xutils.getContext()));
    }
}
