/*
 * Holds one book's details as parsed from JSON, almost all as strings, and moves them between
 * Android components as a Parcelable. A Parcel is read by position, so writeToParcel and the
 * protected Parcel constructor must handle the same fields in the same order. CREATOR rebuilds
 * instances through that constructor. The boolean flags is_selected and is_updated are kept out of
 * JSON but are parceled. The two View fields and fenxiang are neither parceled nor, for the Views,
 * mapped to JSON.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

import java.util.List;

public class BookInfo implements Parcelable {

    /**
     * Excluded from JSON in both directions and not written to the parcel, so a View stored here
     * lives only on this in-memory instance and is gone after the object crosses a Parcel.
     */
    @JSONField(
        deserialize = false,
        serialize = false
    )
    public View adView;

    //分享数据
    public ShareBean fenxiang;

    /**
     * A separate field from adView, because Java names are case-sensitive. It has the same JSON
     * exclusion and is also not parceled.
     */
    @JSONField(
        deserialize = false,
        serialize = false
    )
    public View adview;

    /**
     * UI-only state, kept out of JSON but written to the parcel first as a single byte.
     */
    @JSONField(
            serialize = false,
            deserialize = false
    )
    public boolean is_selected;

    //是否为更新的数据，即最新更新
    @JSONField(
            serialize = false,
            deserialize = false
    )
    public boolean is_updated;


    /**
     * The JSON-mapped fields start here. Counts such as total_click_num are strings, so any
     * arithmetic must first parse them and handle null or non-numeric text.
     */
    public String id;
    public String wechat_id;
    public String public_name;
    public String book_id;
    public String creator_id;
    public String editor_id;
    public String create_time;
    public String edit_time;
    public String book_title;
    public String status;
    public String pen_name;
    public String pic_author;
    public String word_author;
    public String type_id;
    public String classify_id;
    public String load_status;
    public String is_vip;
    public String time_limit;
    public String is_exclusive;
    public String intro;
    public String notice;
    public String logo;
    public String is_delete;
    public String addip;
    public String show_code;
    public String count;
    public String total_amount_num;
    public String total_comment_num;
    public String total_click_num;
    public String month_amount_num;
    public String week_amount_num;
    public String total_dianzan_num;
    public String total_collect_num;
    public String last_chapter_id;
    public String last_chapter_title;
    public String month_click_num;
    public String week_click_num;
    public String month_dianzan_num;
    public String week_dianzan_num;
    public String month_collect_num;
    public String week_collect_num;
    public String is_order_pay;
    public String pay_money;
    public String book_edit_time;
    public String channel_id;
    public String is_img_ok;
    public String zz_notice;
    public String logo_hb;
    public String username;
    public String is_person;
    public String user_id;
    public String is_first;
    public String total_reward_num;
    public String total_chuigeng_num;
    public String xiaoshuo_id;
    public String xiaosuo_title;
    public String class_name;
    public String type_name;
    public String time_limits;
    /**
     * Parceled with writeStringList and read back with createStringArrayList, so a null list stays
     * null and a non-null list comes back as a new ArrayList.
     */
    public List<String> tag;
    public String last_chapter_time;
    /**
     * is_collection, img_url, content, unix_time and special_name are filled from JSON but are not
     * written to the parcel, so they are null on an unparceled copy.
     */
    public String is_collection;
    public String sortorder;
    public String c_color;
    public String img_url;
    public String content;
    public String unix_time;
    public String special_name;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two flags as bytes, then each string field in declaration order, then the tag
     * list, and last last_chapter_time, sortorder and c_color; flags is not consulted. A new
     * parceled field must be added at the same position here and in BookInfo(Parcel), or every
     * later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true and 0 for false, and the constructor reads it back
        // with readByte() != 0.
        dest.writeByte(this.is_selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_updated ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.wechat_id);
        dest.writeString(this.public_name);
        dest.writeString(this.book_id);
        dest.writeString(this.creator_id);
        dest.writeString(this.editor_id);
        dest.writeString(this.create_time);
        dest.writeString(this.edit_time);
        dest.writeString(this.book_title);
        dest.writeString(this.status);
        dest.writeString(this.pen_name);
        dest.writeString(this.pic_author);
        dest.writeString(this.word_author);
        dest.writeString(this.type_id);
        dest.writeString(this.classify_id);
        dest.writeString(this.load_status);
        dest.writeString(this.is_vip);
        dest.writeString(this.time_limit);
        dest.writeString(this.is_exclusive);
        dest.writeString(this.intro);
        dest.writeString(this.notice);
        dest.writeString(this.logo);
        dest.writeString(this.is_delete);
        dest.writeString(this.addip);
        dest.writeString(this.show_code);
        dest.writeString(this.count);
        dest.writeString(this.total_amount_num);
        dest.writeString(this.total_comment_num);
        dest.writeString(this.total_click_num);
        dest.writeString(this.month_amount_num);
        dest.writeString(this.week_amount_num);
        dest.writeString(this.total_dianzan_num);
        dest.writeString(this.total_collect_num);
        dest.writeString(this.last_chapter_id);
        dest.writeString(this.last_chapter_title);
        dest.writeString(this.month_click_num);
        dest.writeString(this.week_click_num);
        dest.writeString(this.month_dianzan_num);
        dest.writeString(this.week_dianzan_num);
        dest.writeString(this.month_collect_num);
        dest.writeString(this.week_collect_num);
        dest.writeString(this.is_order_pay);
        dest.writeString(this.pay_money);
        dest.writeString(this.book_edit_time);
        dest.writeString(this.channel_id);
        dest.writeString(this.is_img_ok);
        dest.writeString(this.zz_notice);
        dest.writeString(this.logo_hb);
        dest.writeString(this.username);
        dest.writeString(this.is_person);
        dest.writeString(this.user_id);
        dest.writeString(this.is_first);
        dest.writeString(this.total_reward_num);
        dest.writeString(this.total_chuigeng_num);
        dest.writeString(this.xiaoshuo_id);
        dest.writeString(this.xiaosuo_title);
        dest.writeString(this.class_name);
        dest.writeString(this.type_name);
        dest.writeString(this.time_limits);
        // writeStringList stores the list size, or a null marker, before the elements. It
        // therefore pairs only with createStringArrayList at the same position in the reader.
        dest.writeStringList(this.tag);
        dest.writeString(this.last_chapter_time);
        dest.writeString(this.sortorder);
        dest.writeString(this.c_color);
    }

    /**
     * Public no-argument constructor that the JSON parser can use to create an instance before
     * filling its fields.
     */
    public BookInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For example, if the writer
     * gained a string right after id but this constructor did not, wechat_id would receive that
     * string and each later field would take its neighbour's value.
     */
    protected BookInfo(Parcel in) {
        // Any nonzero byte reads as true, so 1 restores true and 0 restores false.
        this.is_selected = in.readByte() != 0;
        this.is_updated = in.readByte() != 0;
        this.id = in.readString();
        this.wechat_id = in.readString();
        this.public_name = in.readString();
        this.book_id = in.readString();
        this.creator_id = in.readString();
        this.editor_id = in.readString();
        this.create_time = in.readString();
        this.edit_time = in.readString();
        this.book_title = in.readString();
        this.status = in.readString();
        this.pen_name = in.readString();
        this.pic_author = in.readString();
        this.word_author = in.readString();
        this.type_id = in.readString();
        this.classify_id = in.readString();
        this.load_status = in.readString();
        this.is_vip = in.readString();
        this.time_limit = in.readString();
        this.is_exclusive = in.readString();
        this.intro = in.readString();
        this.notice = in.readString();
        this.logo = in.readString();
        this.is_delete = in.readString();
        this.addip = in.readString();
        this.show_code = in.readString();
        this.count = in.readString();
        this.total_amount_num = in.readString();
        this.total_comment_num = in.readString();
        this.total_click_num = in.readString();
        this.month_amount_num = in.readString();
        this.week_amount_num = in.readString();
        this.total_dianzan_num = in.readString();
        this.total_collect_num = in.readString();
        this.last_chapter_id = in.readString();
        this.last_chapter_title = in.readString();
        this.month_click_num = in.readString();
        this.week_click_num = in.readString();
        this.month_dianzan_num = in.readString();
        this.week_dianzan_num = in.readString();
        this.month_collect_num = in.readString();
        this.week_collect_num = in.readString();
        this.is_order_pay = in.readString();
        this.pay_money = in.readString();
        this.book_edit_time = in.readString();
        this.channel_id = in.readString();
        this.is_img_ok = in.readString();
        this.zz_notice = in.readString();
        this.logo_hb = in.readString();
        this.username = in.readString();
        this.is_person = in.readString();
        this.user_id = in.readString();
        this.is_first = in.readString();
        this.total_reward_num = in.readString();
        this.total_chuigeng_num = in.readString();
        this.xiaoshuo_id = in.readString();
        this.xiaosuo_title = in.readString();
        this.class_name = in.readString();
        this.type_name = in.readString();
        this.time_limits = in.readString();
        // createStringArrayList returns null when the writer stored a null list.
        this.tag = in.createStringArrayList();
        this.last_chapter_time = in.readString();
        this.sortorder = in.readString();
        this.c_color = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild BookInfo objects from a Parcel;
     * newArray supplies typed arrays of the requested size.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
