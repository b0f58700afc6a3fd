/*
 * Binds each CommentBean in the list to one row view. It loads the avatar through GlideImageLoader
 * and fills the date, like count, reply count, content and nickname text. It marks the like view
 * selected when is_like is "1". Taps on the reply and like views go to the ICommentListener passed
 * to setOnReplyListener; until one is set, taps do nothing.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import java.util.List;

public class RecommendCommentAdapter extends CommonAdapter<CommentBean> {

    /**
     * One listener serves both reply and like taps. It is read when the click happens, so a
     * listener set after rows are bound still receives their taps.
     */
    ICommentListener mListener;
    public RecommendCommentAdapter(Context context, int layoutId, List<CommentBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final CommentBean item, int position) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.header_img);
        GlideImageLoader.load(item.headimgurl, imageView);
        holder.setText(R.id.date, item.comment_time)
                .setText(R.id.like, item.comment_like_num)
                .setText(R.id.reply, item.comment_num)
                 .setText(R.id.info, item.comment_content)
                .setText(R.id.name, item.nickname);
        TextView like = (TextView) holder.getView(R.id.like);
        // "1".equals(...) does not throw on a null is_like; null, like any value other than "1",
        // leaves the view unselected.
        like.setSelected("1".equals(item.is_like));
        holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onReply(item);
            }
        });
        holder.getView(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onLike(item);
            }
        });
    }

    public void setOnReplyListener(ICommentListener mListener) {
        this.mListener = mListener;
    }
}
