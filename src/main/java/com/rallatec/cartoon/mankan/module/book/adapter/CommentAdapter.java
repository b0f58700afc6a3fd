/*
 * Binds comments into list rows (avatar, nickname, level, time, text, like and reply counts) and
 * passes reply and like taps to an ICommentListener. The listener and the visibility of the reply
 * control are set through the two setters and apply to rows bound after the call.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean> {
    ICommentListener mListener;
    /**
     * The reply control is visible by default; setShowReply(false) hides it on rows bound later.
     */
    boolean mIsShowReply = true;

    public CommentAdapter(Context context) {
        super(context);
    }
    public CommentAdapter(Context context, List<CommentBean> mData) {
        super(context,mData);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_detail_comment_layout;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentBean item,final int i) {
        ImageView header = helper.getView(R.id.header_img);
        GlideImageLoader.load(item.headimgurl,header);
        helper.setText(R.id.date,item.comment_time)
                .setText(R.id.like,item.comment_like_num)
                .setText(R.id.reply,item.comment_num)
                .setText(R.id.info,item.comment_content)
                .setText(R.id.name,item.nickname)
        .setText(R.id.level_view,item.level_char);
        TextView like = helper.getView(R.id.like);
        // The like view is drawn selected only when is_like is exactly "1"; a null is_like leaves
        // it unselected.
        like.setSelected("1".equals(item.is_like));
        helper.getView(R.id.reply).setOnClickListener((view)->{
            if(mListener!=null){
                // i is the adapter position, so subtracting the header count gives the data index;
                // with one header, position 3 gives comment 2. With no listener set, the tap does
                // nothing.
                mListener.onReply(mData.get(i-getHeaderViewsCount()));
            }
        });
        helper.getView(R.id.like).setOnClickListener(view -> {
            if(mListener!=null){
                mListener.onLike(mData.get(i-getHeaderViewsCount()));
            }
        });
        helper.setVisible(R.id.reply,mIsShowReply);
    }

    public void setOnCommentListener(ICommentListener listener){
        mListener=listener;
    }

    public void setShowReply(boolean isShowReply) {
        mIsShowReply = isShowReply;
    }
}
