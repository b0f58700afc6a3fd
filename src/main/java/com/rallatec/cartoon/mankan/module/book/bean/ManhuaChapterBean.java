/*
 * Holds one chapter entry from JSON and extends BaseObservable for data binding. selected is an
 * ObservableBoolean, so bound views update when it changes. Both selected and status are kept out
 * of JSON.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;

import com.alibaba.fastjson.annotation.JSONField;

public class ManhuaChapterBean extends BaseObservable{

    @JSONField(
            serialize = false,
            deserialize = false
    )
    public ObservableBoolean selected = new ObservableBoolean(false);

    //数据初始状态为 -1
    @JSONField(
            serialize = false,
            deserialize = false
    )
    public int status = -1;

    public String  book_id;
    public String chapter_id;
    public String ch_title;
    public String img_url;
    public int img_size;
    public String create_time;
    public String sortorder;
    public int is_look;
    public int is_vip;
    public int is_new;


}
