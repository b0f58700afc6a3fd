/*
 * Holds book-level counters, flags, a title, an image url and a list of RewardBean entries, and
 * moves them between components as a Parcelable. writeToParcel and the protected Parcel
 * constructor handle every field in the same order, and CREATOR rebuilds instances through that
 * constructor. toString lists all fields, including the reward list.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatec.cartoon.mankan.module.book.event.RewardBean;

import java.util.ArrayList;
import java.util.List;

public class LastPageInfo implements Parcelable {

    public int total_chuigeng_num;
    public int total_collect_num;
    public int total_reward_num;
    public int share_num;
    public String book_title;
    public int lv;
    public int is_cuigeng;
    public int load_status;
    public int is_collection;
    public String lastImageUrl;
    public List<RewardBean> lists;

    @Override
    public String toString() {
        return "LastPageInfo{" +
                "total_chuigeng_num=" + total_chuigeng_num +
                ", total_collect_num=" + total_collect_num +
                ", total_reward_num=" + total_reward_num +
                ", share_num=" + share_num +
                ", book_title='" + book_title + '\'' +
                ", lv=" + lv +
                ", is_cuigeng=" + is_cuigeng +
                ", load_status=" + load_status +
                ", is_collection=" + is_collection +
                ", lastImageUrl='" + lastImageUrl + '\'' +
                ", lists=" + lists +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints with writeInt and strings with writeString in declaration order, and writes the
     * list last. writeList writes each element with its type, so each RewardBean must be a type
     * Parcel.writeValue accepts, or writing throws.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_chuigeng_num);
        dest.writeInt(this.total_collect_num);
        dest.writeInt(this.total_reward_num);
        dest.writeInt(this.share_num);
        dest.writeString(this.book_title);
        dest.writeInt(this.lv);
        dest.writeInt(this.is_cuigeng);
        dest.writeInt(this.load_status);
        dest.writeInt(this.is_collection);
        dest.writeString(this.lastImageUrl);
        // A null list is written as a length marker with no elements. After unparceling it is
        // therefore an empty list, not null.
        dest.writeList(this.lists);
    }

    public LastPageInfo() {
    }

    /**
     * Reads in the writer's order. lists is created first because readList appends into an
     * existing list rather than making one.
     */
    protected LastPageInfo(Parcel in) {
        this.total_chuigeng_num = in.readInt();
        this.total_collect_num = in.readInt();
        this.total_reward_num = in.readInt();
        this.share_num = in.readInt();
        this.book_title = in.readString();
        this.lv = in.readInt();
        this.is_cuigeng = in.readInt();
        this.load_status = in.readInt();
        this.is_collection = in.readInt();
        this.lastImageUrl = in.readString();
        this.lists = new ArrayList<RewardBean>();
        // Passing RewardBean's class loader lets custom element types written by writeList be
        // recreated.
        in.readList(this.lists, RewardBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild LastPageInfo objects; newArray
     * supplies typed arrays.
     */
    public static final Parcelable.Creator<LastPageInfo> CREATOR = new Parcelable.Creator<LastPageInfo>() {
        @Override
        public LastPageInfo createFromParcel(Parcel source) {
            return new LastPageInfo(source);
        }

        @Override
        public LastPageInfo[] newArray(int size) {
            return new LastPageInfo[size];
        }
    };
}
