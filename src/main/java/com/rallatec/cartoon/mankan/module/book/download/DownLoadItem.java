/*
 * Carries one download request between components: a book, the chapter sort orders to fetch and
 * whether to start at once. It is Parcelable so it can travel as an Intent extra.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DownLoadItem implements Parcelable {

    public String book_id, sortOrder;
    public int imgCount;
    public String book_title;
    public ArrayList<String> sortList;

    /**
     * Defaults to true; the service maps true to the wait status and false to the pause status for
     * every chapter of the item.
     */
    public boolean downloadNow = true;


    public DownLoadItem() {

    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (book_id, book_title,
     * sortList, downloadNow, sortOrder, imgCount); changing one side alone shifts every later
     * field.
     */
    protected DownLoadItem(Parcel in) {
        book_id = in.readString();
        book_title = in.readString();
        sortList = in.createStringArrayList();
        downloadNow = in.readByte() != 0;
        sortOrder = in.readString();
        imgCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(book_id);
        dest.writeString(book_title);
        dest.writeStringList(sortList);
        // Parcel has no boolean writer here, so it is stored as a byte, 1 or 0, and read back as
        // non-zero.
        dest.writeByte((byte) (downloadNow ? 1 : 0));
        dest.writeString(sortOrder);
        dest.writeInt(imgCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownLoadItem> CREATOR = new Creator<DownLoadItem>() {
        @Override
        public DownLoadItem createFromParcel(Parcel in) {
            return new DownLoadItem(in);
        }

        @Override
        public DownLoadItem[] newArray(int size) {
            return new DownLoadItem[size];
        }
    };


}
