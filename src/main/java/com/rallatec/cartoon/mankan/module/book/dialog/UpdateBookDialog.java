/*
 * Lists the books that have updates and offers a jump to the bookshelf. Construction binds the
 * views, adds one numbered TextView per BookInfo to the container, and sets a tip showing the
 * count in color. The shelf button opens AppMainActivity with arguments 0 and 0, sets the
 * SettingManager click-to-shelf flag and closes the dialog.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;

import java.util.List;

/**
 * 升级书籍 dialog
 */
public class UpdateBookDialog extends Dialog {

    private Activity mActivity;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.content_container)
    LinearLayout mContentContainer;
    /**
     * Must not be null; an empty list adds no rows and the tip shows 0.
     */
    private List<BookInfo> mBookInfos;

    private UpdateBookDialog(@NonNull Activity activity, List<BookInfo> updateBookNumber) {
        super(activity, R.style.dialog_style);
        mActivity = activity;
        mBookInfos = updateBookNumber;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_update_book_layout);
        ButterKnife.bind(this);
        for (int i = 0; i < mBookInfos.size(); i++) {
            // Numbering starts at 1, so the first book appears as 1、 followed by its title.
            createViewByEvent(i+1, mBookInfos.get(i).book_title);
        }
        // The count is wrapped in a font tag, which Html.fromHtml turns into a colored span.
        String text = "有<font color='#ff7fa9'>"+mBookInfos.size()+"</font>本漫画更新哦";
        mTvTips.setText(Html.fromHtml(text));
    }

    private void createViewByEvent(int index, String title){
        TextView view = new TextView(mActivity);
        // setPadding takes pixels, while setTextSize(13) is in sp, so only the text scales with
        // the user's font setting.
        view.setPadding(0,5,0,0);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(13);
        view.setText(index+"、"+title);
        mContentContainer.addView(view);
    }

    @OnClick({R.id.ib_cancel, R.id.ib_go_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_cancel:
                dismiss();
                break;
            case R.id.ib_go_book:
                //进入书架
                AppMainActivity.actionStart(mActivity, 0, 0);
                SettingManager.getInstance().setClickToShelf(true);
                dismiss();
                break;
        }
    }

    public static UpdateBookDialog show(Activity activity, List<BookInfo> updateBookNumber) {
        // Returns null when the activity is null or finishing.
        if (activity != null && !activity.isFinishing()){
            UpdateBookDialog dialog = new UpdateBookDialog(activity, updateBookNumber);
            dialog.show();
            return dialog;
        }
        return null;
    }
}
