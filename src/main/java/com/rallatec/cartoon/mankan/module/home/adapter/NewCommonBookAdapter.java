/*
 * Binds book rows that show the cover, title, author, latest chapter and tags, plus either a
 * ranking medal or a collect button depending on setShowRanking. Tapping the collect button calls
 * BookUtils.addToShelf with the lifecycle subject given to the constructor. It also shows a shared
 * loading dialog and disables the button until the callback answers. On success the matching row
 * is marked collected and the list redraws, which hides its button. setKeyWord makes convert color
 * the first occurrence of the keyword in each title.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import io.reactivex.subjects.Subject;

import java.util.List;

public class NewCommonBookAdapter extends BaseQuickAdapter<BookInfo> {

    private boolean mShowRanking; // 显示排行
    private String mKeyWord;
    /**
     * The is_collection value meaning not yet collected. Only this value shows the collect button.
     */
    private static final String IS_NOT_COLLECTION = "0";
    /**
     * Time of the last accepted collect tap, shared by all rows of this adapter. Taps within 500
     * ms of it are ignored.
     */
    private long sClickTime = 0;
    /**
     * Created on first use and then reused, so its message stays the one given when it was
     * created.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Passed to BookUtils.addToShelf with each request. While it is null, collect taps do nothing.
     */
    private Subject<Integer> mLifeCyclerSubject;

    public NewCommonBookAdapter(Context context, List<BookInfo> data, Subject<Integer> lifeSubject) {
        super(context, data);
        mLifeCyclerSubject = lifeSubject;
    }

    @Override
    protected int attachLayoutRes() {
        return com.rallatec.cartoon.mankan.R.layout.item_new_common_book_layout;
    }

    public void setShowRanking(boolean showRanking) {
        mShowRanking = showRanking;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo bookInfo, int position) {
        ImageView cover = holder.getView(R.id.cover);
        GlideImageLoader.load(bookInfo.logo, cover);
        holder.setText(R.id.book_title, bookInfo.book_title)
                .setText(com.rallatec.cartoon.mankan.R.id.author, bookInfo.pen_name)
                .setText(com.rallatec.cartoon.mankan.R.id.update, "更新至" + bookInfo.last_chapter_title)
                .setText(com.rallatec.cartoon.mankan.R.id.label, BookUtils.getTags(bookInfo.tag));
        TextView collect = holder.getView(com.rallatec.cartoon.mankan.R.id.collect);
        View collectContainer = holder.getView(com.rallatec.cartoon.mankan.R.id.collect_container);
        // A fresh listener is set on every bind, so a recycled row always acts on its current
        // bookInfo.
        collectContainer.setOnClickListener(v -> {
            // A tap at 1200 ms after one accepted at 1000 ms is dropped, since 200 is less than
            // 500.
            if ((System.currentTimeMillis() - sClickTime) < 500) {
                return;
            }
            sClickTime = System.currentTimeMillis();
            if (mLifeCyclerSubject == null) {
                return;
            }
            showLoadingDialog("加载中...");
            // Stays disabled until onError or onResponse re-enables it, which blocks repeat
            // requests from this row.
            collectContainer.setEnabled(false);

            if (mLifeCyclerSubject != null) {
                BookUtils.addToShelf(bookInfo.book_id, mLifeCyclerSubject, new INetCommCallback<BookInfo>() {
                    @Override
                    public void onError(int httpStatus, String errorMsg) {
                        collectContainer.setEnabled(true);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(BookInfo bean) {
                        collectContainer.setEnabled(true);
                        dismissLoadingDialog();
                        ToastUtil.showMessage(Xutils.getContext(), "收藏成功");
                        if (bean != null) {
                            // Matches by the response's book_id rather than the clicked item and
                            // marks only the first match. The redraw then hides that row's collect
                            // button, because is_collection is no longer "0".
                            for (BookInfo book : mData) {
                                if (TextUtils.equals(book.book_id, bean.book_id)) {
                                    book.is_collection = "1";
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                    }
                });
            }

        });

        ImageView right_flag = holder.getView(com.rallatec.cartoon.mankan.R.id.right_flag);

        if (mShowRanking) {
            // Rank is counted from the first data row, so a header never takes a medal. Indexes 0,
            // 1 and 2 get gold, silver and bronze, and any other rank hides the flag.
            int index = position - getHeaderViewsCount();
            // The collect button is hidden for every row in ranking mode.
            DisplayUtils.gone(collectContainer);
            if (index == 0) {
                right_flag.setImageResource(com.rallatec.cartoon.mankan.R.mipmap.ic_gold);
                right_flag.setVisibility(View.VISIBLE);
                DisplayUtils.gone(collectContainer);
            } else if (index == 1) {
                right_flag.setImageResource(com.rallatec.cartoon.mankan.R.mipmap.ic_silver);
                right_flag.setVisibility(View.VISIBLE);
                DisplayUtils.gone(collectContainer);
            } else if (index == 2) {
                right_flag.setVisibility(View.VISIBLE);
                right_flag.setImageResource(com.rallatec.cartoon.mankan.R.mipmap.ic_bronze);
                DisplayUtils.gone(collectContainer);
            } else {
                right_flag.setVisibility(View.GONE);
            }
        } else {
            DisplayUtils.gone(right_flag);
            // A null or empty is_collection hides the collect button.
            if (!TextUtils.isEmpty(bookInfo.is_collection)) {
                if (TextUtils.equals(bookInfo.is_collection, IS_NOT_COLLECTION)) {
                    DisplayUtils.visible(collectContainer);
                } else {
                    DisplayUtils.gone(collectContainer);
                }
            } else {
                DisplayUtils.gone(collectContainer);
            }
        }

        // This runs after the plain title was set above, so a recycled row whose title lacks the
        // keyword keeps plain text. Only the first match is colored: keyword "ab" in "xabab"
        // colors characters 1 and 2.
        if (!TextUtils.isEmpty(mKeyWord)) {
            String completeTitle = bookInfo.book_title;
            int startIndex = completeTitle.indexOf(mKeyWord);
            if (startIndex != -1) {
                TextView title = holder.getView(R.id.book_title);
                SpannableString spannableString = new SpannableString(completeTitle);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(com.rallatec.cartoon.mankan.R.color.theme));
                spannableString.setSpan(redSpan, startIndex, startIndex + mKeyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setText(spannableString);
            }
        }
    }

    /**
     * Creates the single dialog with this message on the first call. Later messages are ignored
     * because the existing instance is reused.
     */
    public void showLoadingDialog(CharSequence message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, message);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
