/*
 * Parcelable holder for one share request. It carries title, text, links, image, site details and
 * the related book and task ids, plus the target platform, which ShareDialog fills in per button
 * before sharing. Every field is a public string that may be null. Parcelling writes and reads the
 * fields in one fixed order.
 */
package com.rallatec.cartoon.mankan.module.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容对象
 */
public class ShareBean implements Parcelable {
    /**
     * ShareDialog.onClick sets this to a platform NAME constant just before each share.
     */
    public String platform;
    public String title;
    public String title_url;
    public String text;
    public String img_url;
    public String url;
    public String comment;
    public String logo;
    public String label;
    public String site;
    public String site_url;
    public String venue_name;
    public String venue_description;
    public String bookId;
    public String taskId;

    @Override
    public String toString() {
        return "ShareBean{" +
                "platform='" + platform + '\'' +
                ", title='" + title + '\'' +
                ", img_url='" + title_url + '\'' +
                ", text='" + text + '\'' +
                ", img_url='" + img_url + '\'' +
                ", url='" + url + '\'' +
                ", comment='" + comment + '\'' +
                ", logo='" + logo + '\'' +
                ", label='" + label + '\'' +
                ", site='" + site + '\'' +
                ", site_url='" + site_url + '\'' +
                ", venue_name='" + venue_name + '\'' +
                ", venue_description='" + venue_description + '\'' +
                ", bookId='" + bookId + '\'' +
                ", taskId='" + taskId + '\'' +
                '}';
    }

    /**
     * Zero, because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fifteen fields in declaration order, and the Parcel constructor must read them
     * back in exactly this order. A new field must be added to both at the same position, or every
     * later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
        dest.writeString(this.title);
        dest.writeString(this.title_url);
        dest.writeString(this.text);
        dest.writeString(this.img_url);
        dest.writeString(this.url);
        dest.writeString(this.comment);
        dest.writeString(this.logo);
        dest.writeString(this.label);
        dest.writeString(this.site);
        dest.writeString(this.site_url);
        dest.writeString(this.venue_name);
        dest.writeString(this.venue_description);
        dest.writeString(this.bookId);
        dest.writeString(this.taskId);
    }

    /**
     * For callers that fill the public fields directly.
     */
    public ShareBean() {
    }

    /**
     * Mirrors writeToParcel field by field; readString gives back a null for any field written as
     * null.
     */
    protected ShareBean(Parcel in) {
        this.platform = in.readString();
        this.title = in.readString();
        this.title_url = in.readString();
        this.text = in.readString();
        this.img_url = in.readString();
        this.url = in.readString();
        this.comment = in.readString();
        this.logo = in.readString();
        this.label = in.readString();
        this.site = in.readString();
        this.site_url = in.readString();
        this.venue_name = in.readString();
        this.venue_description = in.readString();
        this.bookId = in.readString();
        this.taskId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unmarshalling, for example when a
     * ShareBean is read back from Intent extras. Renaming or removing it breaks reading.
     */
    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
