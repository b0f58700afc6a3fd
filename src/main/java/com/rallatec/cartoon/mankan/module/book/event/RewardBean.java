/*
 * Carries a book id, a user id and a header image string, and can be written to and rebuilt from
 * an Android Parcel.
 */
package com.rallatec.cartoon.mankan.module.book.event;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardBean implements Parcelable {
    public String book_id;
    public String user_id;
    public String header_img;
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.book_id);
        dest.writeString(this.user_id);
        dest.writeString(this.header_img);
    }
    public RewardBean() {
    }
    /**
     * Reads the three strings in exactly the order writeToParcel writes them. Reordering one side
     * without the other would put values into the wrong fields.
     */
    protected RewardBean(Parcel in) {
        this.book_id = in.readString();
        this.user_id = in.readString();
        this.header_img = in.readString();
    }
    /**
     * The framework uses this creator to rebuild instances and arrays when a parcel is read back.
     */
    public static final Parcelable.Creator<RewardBean> CREATOR = new Parcelable.Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel source) {
            return new RewardBean(source);
        }
        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };
}
