/*
 * Binds download records into shelf rows that show the cover, the title, a status line built from
 * download_status and chapter counts, an optional network pause reason, and a checkbox for edit
 * mode. setEditable switches edit mode for the whole list and sets every record's checked flag
 * before redrawing.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean;

import java.util.List;

public class ManhuaDownloadAdapter extends BaseQuickAdapter<DownloadBean> {
    private boolean mIsEditable;
    private boolean mIsSelectAll;

    /**
     * Passing isSelectAll as false clears every selection and true selects every record. A null
     * list is skipped, but the refresh still runs.
     */
    public void setEditable(boolean isEditable, boolean isSelectAll) {
        mIsEditable = isEditable;
        mIsSelectAll = isSelectAll;
        if (mData != null) {
            for (DownloadBean bookInfo : mData) {
                bookInfo.setChecked(mIsSelectAll);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public ManhuaDownloadAdapter(Context context) {
        super(context);
    }

    public ManhuaDownloadAdapter(Context context, List<DownloadBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return com.rallatec.cartoon.mankan.R.layout.item_shelf_download_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, DownloadBean info, int position) {
        // With downloadCount 3 and chapterCount 10 the base text is "( 3/10 )". Statuses 0 to 2
        // prefix a state word, so status 1 gives "下载中 ( 3/10 )", and any other value leaves the
        // bare counts.
        String downloadState = "( " + info.downloadCount + "/" + info.chapterCount + " )";
        switch (info.download_status) {
            case 0:
                downloadState = "等待中 " + downloadState;
                break;
            case 1:
                downloadState = "下载中 " + downloadState;
                break;
            case 2:
                downloadState = "已暂停 " + downloadState;
                break;
            case 3:
                // Completed rows drop the progress counts. chapterSize is multiplied by 1024L so
                // that the product is computed as a long before FileUtils formats it.
                downloadState = "已完成 ( " + info.chapterCount + " ),共" + FileUtils.getFormatSize(info.chapterSize * 1024L);
                break;
        }

        boolean showPauseReason = false;
        // A reason shows only for paused rows whose net_status is 0 or 1. In every other case the
        // pauseReason view is hidden, even though its text is still set below.
        if (info.download_status == 2) {
            if (info.net_status == 0 || info.net_status == 1) {
                showPauseReason = true;
            }
        }
        String pauseReason = "";
        switch (info.net_status) {
            case 0:
                pauseReason = "您已关闭WIFI网络";
                break;
            case 1:
                pauseReason = "您已关闭移动网络";
                break;

        }

        GlideImageLoader.load(info.book_cover, (ImageView) holder.getView(R.id.cover));
        holder.setText(com.rallatec.cartoon.mankan.R.id.title, info.book_title)
                .setVisible(com.rallatec.cartoon.mankan.R.id.checkbox, mIsEditable)
                .setText(com.rallatec.cartoon.mankan.R.id.download_status, downloadState)
                .setVisible(com.rallatec.cartoon.mankan.R.id.pauseReason, showPauseReason)
                .setText(com.rallatec.cartoon.mankan.R.id.pauseReason, pauseReason)
                .setImageResource(com.rallatec.cartoon.mankan.R.id.checkbox, info.isChecked() ? com.rallatec.cartoon.mankan.R.mipmap.ic_pitch_pink : com.rallatec.cartoon.mankan.R.mipmap.ic_default_gray);
    }
}
