/*
 * Bindable record of one chapter in the download list. It holds book and chapter details, read and
 * download status codes, sizes, and a checked flag for selection. The constructor stamps the
 * current user id, and clone gives a shallow field copy.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

public class DownloadBean extends BaseObservable implements Cloneable {
    public static final int UNREAD = 1;//未阅读
    public static final int READING = 2;//阅读中
    public static final int READ = 3;//已阅读

    /**
     * WAIT and PAUSE both mean not downloading; the service picks WAIT for items marked
     * downloadNow and PAUSE otherwise.
     */
    public static final int DOWNLOAD_STATUS_WAIT = 0;//等待下载(未下载/暂停)
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;//正在下载
    public static final int DOWNLOAD_STATUS_PAUSE = 2;//暂停/等待下载
    public static final int DOWNLOAD_STATUS_FINISH = 3;//下载完毕

    //本地字段
    public int net_status = -1;
    public int readStatus;//UNREAD,READING,READ,


    /**
     * Notifies with property id 1 only when the value actually changes, so setting the same value
     * again causes no rebind.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            notifyPropertyChanged(1);
        }
    }

    @Bindable
    public boolean isChecked() {
        return checked;
    }

    private boolean checked = false;

    @Bindable
    public int getDownloaded_num() {
        return downloaded_num;
    }

    public void setDownloaded_num(int downloaded_num) {
        this.downloaded_num = downloaded_num;
    }

    @Bindable
    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    //下载相关字段
    @Bindable
    public int getNet_status() {
        return net_status;
    }

    public void setNet_status(int net_status) {
        this.net_status = net_status;
    }

    /**
     * Filled from the chapter's img_size by the service; a value that does not parse becomes 0.
     */
    public long chapterSize = 0;
    public String chapterLabel = "";

    public int chapterCount = 0;
    public int downloadCount = 0;

    //漫画相关信息
    public String book_id;
    public String book_cover;
    public String book_title;
    /**
     * A count of the chapter's images, not a byte size.
     */
    public int img_size;

    public int sort_order;
    public int downloaded_num; //已下载的漫画话数
    public String chapter_title;
    public String thumb;
    public String user_id;//用户id
    public String chapterImg;

    public int download_status; //1:下载中 2:暂停 3: 下载完毕 0 :等待下载


    public DownloadBean() {
        // Taken at construction; the service sets user_id again after building each bean.
        String userId = UserUtils.getUserId();
        this.user_id = userId;
    }

    @Override
    public DownloadBean clone() {
        // The fresh instance is only returned if super.clone throws, which the Cloneable
        // declaration should prevent; normally the shallow copy replaces it.
        DownloadBean object = new DownloadBean();
        try {
            object = (DownloadBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }


}
