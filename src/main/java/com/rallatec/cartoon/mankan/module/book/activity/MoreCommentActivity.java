/*
 * Hosts two comment list pages for one book, chosen through a tab strip placed in the title bar,
 * plus a shared input for posting comments or replies. The pages call popupInput to open the
 * keyboard and set the comment being replied to; hiding the keyboard clears that target, so a
 * later send posts a top-level comment. sendMsg posts the text and, on success, moves to the
 * second page. Page timing is reported to the analytics agent on resume and pause.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.KeyboardChangeListener;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.util.status.Eyes;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.fragment.MoreCommentFragment;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener{

    public static final String EXTRA_BOOK_ID = "book_id";
    public static final String EXTRA_TYPE_PARAMS = "type";
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.input)
    EditText mInput;

    /**
     * Watches keyboard visibility so onKeyboardChange can reset the reply target; released in
     * onDestroy.
     */
    KeyboardChangeListener mListener;

    String mBookId;
    /**
     * Comment being replied to, or null for a new top-level comment; set by popupInput and cleared
     * when the keyboard hides.
     */
    CommentBean mCurCommentBean;
    /**
     * Page indexes; onCreate passes the same values as literals to
     * MoreCommentFragment.newInstance.
     */
    public static final int SELECT_COMMENTS = 0;
    public static final int ALL_COMMENTS = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comment_layout);
        ButterKnife.bind(this);
        parseIntent();
        mListener = new KeyboardChangeListener(this);
        mListener.setKeyBoardListener(this);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(MoreCommentFragment.newInstance(0,mBookId));
        fragmentList.add(MoreCommentFragment.newInstance(1,mBookId));
        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager(),fragmentList);
        mPager.setAdapter(adapter);


        // The tab strip replaces the title's middle views, and its labels are given in the same
        // order as the fragment list.
        mTitle.getMiddleContainer().removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_line_indicator, null);
        SlidingTabLayout mTabLayout = view.findViewById(R.id.tab_layout);
        mTabLayout.setViewPager(mPager,new String []{"热门","全部"});
        mTitle.getMiddleContainer().addView(mTabLayout);
        mTitle.getMiddleContainer().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTabLayout.setUnderlineColor(Color.TRANSPARENT);
        mTabLayout.setPadding(0,0,0, DisplayUtils.dip2px(this,10));
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any tab change hides the keyboard.
                Utils.hideSoftKeyboard(MoreCommentActivity.this);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void parseIntent() {
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    @OnClick(R.id.send)
    public void onViewClicked() {
        sendMsg(mCurCommentBean);
    }

    /**
     * Blank input is ignored; parent_id is set only when a reply target exists, otherwise the
     * comment is top-level.
     */
    public void sendMsg(CommentBean commentBean) {
        String sendMsg = mInput.getText().toString().trim();
        if(TextUtils.isEmpty(sendMsg)){
            return;
        }
        CommentReqParams commentReqParams = new CommentReqParams();
        commentReqParams.book_id = mBookId;
        commentReqParams.comment_content = sendMsg;
        if(commentBean != null){
            commentReqParams.parent_id = commentBean.id;
        }

        UserUtils.sendCommentInfo(commentReqParams, new INetCommCallback<CommentBackBean>() {
            @Override
            public void onResponse(CommentBackBean commentBackBean) {
                mInput.setText("");
                ToastUtil.showMessage(Xutils.getContext(),"报告大王,您的圣旨颁布成功啦~");
                // After posting from the first page the pager moves to the second; if already on
                // the second page it stays.
                if(mPager.getCurrentItem() == 0){
                    mPager.setCurrentItem(1);
                }
            }

            @Override
            public void onError(int code, String error) {
                // Code 29998 shows the server's error text; every other code shows a generic
                // failure string.
                if(code == 29998){
                    ToastUtil.showMessage(Xutils.getContext(),error);
                }else{
                    ToastUtil.showMessage(Xutils.getContext(),getString(R.string.comment_failed));
                }
            }
        }, lifeCyclerSubject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListener.destroy();
    }

    /**
     * Called with a comment to reply to it, or null to write a new one; a null call leaves any
     * earlier target in place until the keyboard listener clears it on hide.
     */
    public void popupInput(CommentBean commentBean) {
        Utils.showSoftKeyboard(mInput, 120L);
        if(commentBean != null){
            mCurCommentBean = commentBean;
            mInput.setHint("回复" + commentBean.nickname);
        }else{
            mInput.setHint("点我发送评论哦");
        }
    }

    public static void actionStart(Context context,String id) {
        Intent starter = new Intent(context, MoreCommentActivity.class);
        starter.putExtra(EXTRA_BOOK_ID, id);
        context.startActivity(starter);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Hiding the keyboard resets the hint and the target, so a reply is only sent while the
        // keyboard opened for it is still shown.
        if(!isShow){
            mInput.setHint("点我发送评论哦");
            mCurCommentBean = null;
        }
    }

    @Override
    protected void initStatusbar() {
        Eyes.setStatusBarLightMode(this, Color.WHITE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired on resume and pause under the class's simple name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden before the page is reported as ended.
        Utils.hideSoftKeyboard(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
