/*
 * Feeds a reader list with chapter pages. Each page row downloads its image file through Glide and
 * gives it to a SubsamplingScaleImageView. Until the file arrives, a progress ring shows the page
 * key; if the download fails, a retry container appears. Rows flagged adView get a view type of
 * their own, and one with page_count -2 is filled with a between-chapter share view. That view is
 * built from the book id, mShareBean and the LastPageInfo set through setDateBetweenChapter. The
 * footer shows the last-page image from the same LastPageInfo, and taps on a page or its ring go
 * to iReaderCallback.onCenter.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.DonutProgress;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.LastPageInfo;
import com.rallatec.cartoon.mankan.module.book.view.ItemBetweenChapter;
import com.rallatec.cartoon.mankan.module.book.view.MyRecyclerView;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

import java.io.File;
import java.util.List;

public class ReaderAdapter extends
        BaseQuickAdapter<ChapterItem> {

    boolean mIsVertical = true;

    public void setVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    String mBookId;

    /**
     * Share data given to the between-chapter view; it must be set by the owner before those rows
     * bind.
     */
    public ShareBean mShareBean;

    EmptyLayout mEmptyLayout;

    public ReaderAdapter(Context context,List<ChapterItem> data, String book_id) {
        super(context,data);
        mBookId = book_id;
    }

    public ReaderAdapter(Context context, List<ChapterItem> data, String mBookId, EmptyLayout emptyLayout) {
        super(context,data);
        this.mBookId = mBookId;
        mEmptyLayout = emptyLayout;
    }

    @Override
    protected int getDefItemViewType(int position) {

        if (mData.get(position).adView) {
            // Ad rows get their own view type, separate from page rows; all other rows keep the
            // library default type.
            return Integer.valueOf(2457).intValue();

        }

        return super.getDefItemViewType(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =  super.onCreateViewHolder(parent,viewType);
        // mLastPageInfo must be set through setDateBetweenChapter before the footer holder is
        // created. When lastImageUrl is empty, last_image keeps the visibility from its layout.
        if(viewType==BaseQuickAdapter.FOOTER_VIEW&&!TextUtils.isEmpty(mLastPageInfo.lastImageUrl)){
            ImageView imageView = ((BaseViewHolder)viewHolder).getView(R.id.last_image);
            imageView.setVisibility(View.VISIBLE);
            GlideImageLoader.load(mLastPageInfo.lastImageUrl,imageView);
        }
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChapterItem item, int pos) {
        boolean isAdView = item.adView;


        if (isAdView) {
            // Ad rows are built by onCreateDefViewHolder with the same item layout as pages, so
            // this cast requires that layout's root to be a FrameLayout.
            FrameLayout layout = (FrameLayout) holder.convertView;
            // Only page_count -2 rebuilds the row. removeAllViews first drops the view added when
            // this holder was last bound, and other ad rows return with the layout untouched.
            if (item.page_count == -2) {
                layout.removeAllViews();
                ItemBetweenChapter itemView = (ItemBetweenChapter) mLayoutInflater.inflate(R.layout
                        .layout_share_between, layout, false);
                // When no LastPageInfo is set, the share view is still added but gets no data.
                if (mLastPageInfo != null)
                    itemView.setData(mBookId, mShareBean, mLastPageInfo.is_collection == 1,
                            mLastPageInfo.total_collect_num, mLastPageInfo.total_reward_num,
                            mLastPageInfo.share_num);
                layout.addView(itemView);
            }
            return;
        }


        final DonutProgress progress = (DonutProgress) holder.getView(R.id.progress);
        final LinearLayout errLoadLayout = (LinearLayout) holder.getView(R.id.error_container);

        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) holder.getView(R
                .id
                .iv_page);

        imageView.setOnClickListener((view)->{
            if (iReaderCallback != null) {
                iReaderCallback.onCenter();
            }
        });

        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iReaderCallback != null) {
                    iReaderCallback.onCenter();
                }
            }
        });

        // Each bind starts from the loading state: ring visible and reset, error container hidden,
        // placeholder shown below. A recycled holder may still hold the last page's state.
        DisplayUtils.visible(progress);
        progress.resetUi();
        DisplayUtils.gone(errLoadLayout);
        progress.setText(item.key);
        // Retry starts a fresh load of the same url for this holder. It then asks for this
        // position to be rebound, which runs convert and its own load as well.
        holder.setOnClickListener(R.id.err_load, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(holder, imageView, item.url, pos);
                notifyItemChanged(pos);
            }
        });


        // Caps the decoding density at 160 dpi and allows zoom up to 5x.
        imageView.setMaximumDpi(160);
        imageView.setMaxScale(5);
        holder.setVisible(R.id.default_img,true);
        loadUrl(holder,imageView,item.url,pos);
    }


    private void loadUrl(BaseViewHolder holder, SubsamplingScaleImageView imageView, final String
            url,
                         int pos) {

        // downloadOnly makes Glide deliver the downloaded file rather than a decoded drawable, and
        // the scale view then decodes that file from its URI.
        DrawableTypeRequest<String> stringDrawableTypeRequest = Glide.with(mContext).load(url);

        stringDrawableTypeRequest.priority(Priority.NORMAL);
        stringDrawableTypeRequest.diskCacheStrategy(GlideImageConfig.DiskCache.SOURCE.getStrategy
                ());
        // The target is tied to imageView, so a later load into the same view replaces this
        // request.
        stringDrawableTypeRequest
                .downloadOnly(new ViewTarget<SubsamplingScaleImageView, File>(imageView) {

                                  @Override
                                  public void onResourceReady(File resource, GlideAnimation<?
                                          super
                                          File> glideAnimation) {
                                      Log.e("ReaderAdapter", "subsamplingImageView mIsFirst" +
                                              (resource == null));
                                      // On success, the ring, placeholder and error container are
                                      // hidden before the file is shown.
                                      holder.setVisible(R.id.progress,false);
                                      holder.setVisible(R.id.default_img,false);
                                      holder.setVisible(R.id.error_container,false);
                                      holder.setVisible(R.id.iv_page,true);



                                      imageView.setImage(ImageSource.uri(Uri.fromFile
                                              (resource)));

                                      // Center-crop as the minimum scale type means that, at its
                                      // smallest zoom, the page still fills the view.
                                      imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);


                                      mIsLoaded = true;
                                      showAnimation(imageView, pos);

                                  }

                                  @Override
                                  public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                      super.onLoadFailed(e, errorDrawable);
                                      if (e != null) {
                                          Log.i("readerAdapter ", e.getMessage() + " " + url);
                                      }
                                      mIsLoaded = true;
                                      holder.setVisible(R.id.progress,false);
                                      holder.setVisible(R.id.default_img,false);
                                      holder.setVisible(R.id.iv_page,false);
                                      // After a failure, only the error container, holding the
                                      // err_load retry button, is left visible.
                                      holder.setVisible(R.id.error_container,true);
                                      if(e==null){
                                          return;
                                      }
                                  }
                              }

                );
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_reader_layout;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The empty state gets its own container layout. Every other type that reaches here uses
        // item_reader_layout.
        if (viewType == EMPTY_VIEW) {
            View view = mLayoutInflater.inflate(R.layout.empty_container, parent, false);
            return new BaseViewHolder(view);
        }
        return createBaseViewHolder(parent, mLayoutResId);
    }

    /**
     * Fades the view in from alpha 0 to 1 over 600 ms.
     */
    private void showAnimation(View view, int pos) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(600);
        anim.start();
    }

    /**
     * Set by the owner to receive center taps; while it is null, those taps are ignored.
     */
    public MyRecyclerView.IReaderCallback iReaderCallback;

    public void clear() {

    }

    boolean mIsFirst;
    boolean mIsLoaded;

    private LastPageInfo mLastPageInfo;

    /**
     * Supplies the data for the between-chapter share view and the footer image.
     */
    public void setDateBetweenChapter(LastPageInfo lastPageInfo) {
        mLastPageInfo = lastPageInfo;
    }

}
