/*
 * Binds comment messages into list rows and lets the user reply to one. The reply button opens an
 * input dialog, and submitting it sends a comment on the same book whose parent is the message's
 * id. The shared lifeCyclerSubject is passed with every request and receives
 * BaseActivity.ACTION_DESTORY once the adapter is detached from its RecyclerView.
 */
package com.rallatec.cartoon.mankan.module.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.book.dialog.InputWindowDialog;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class MessageCommentAdapter extends BaseQuickAdapter<MessageCommentBean> {

    /**
     * One subject is shared by all reply requests from this adapter, and it only emits when the
     * adapter is detached.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    public MessageCommentAdapter(Context context, List<MessageCommentBean> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, final MessageCommentBean item, int position) {
        // A null entry leaves the row's views unchanged.
        if (item == null) {
            return;
        }

        // The source name is wrapped in the comic-title label, and BookUtils formats msg_time with
        // a year, month, day and minutes pattern.
        holder.setText(R.id.name, item.nickname)
              .setText(R.id.one, item.other_comment)
              .setText(R.id.comment_content, item.my_comment)
              .setText(R.id.from, "来自漫画《"+item.source+"》")
              .setText(R.id.date, BookUtils.formatServerTime(item.msg_time, "yyyy年M月d日 HH:mm"));
        GlideImageLoader.load(item.header_img, (ImageView) holder.getView(R.id.header), GlideImageLoader.getEmptyConfig());

        holder.setOnClickListener(R.id.reply, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context for the reply dialog to open.
                InputWindowDialog.show((Activity) mContext, "回复" + item.nickname, new InputWindowDialog.InputPopupCallback() {
                    @Override
                    public void onPopupCallback(final InputWindowDialog popupWindow, CharSequence input) {
                        // The request is only sent while the dialog is still showing, so input
                        // from a dialog that has already closed is dropped.
                        if(popupWindow!=null&&popupWindow.isShowing()) {
                            CommentReqParams reqParams = new CommentReqParams();
                            reqParams.book_id = item.book_id;
                            reqParams.comment_content = input.toString();
                            if (item!=null) {
                                // parent_id links the reply to the comment message being answered.
                                reqParams.parent_id = item.id;
                            }
                            UserUtils.sendCommentInfo(reqParams, new INetCommCallback<CommentBackBean>() {
                                @Override
                                public void onResponse(CommentBackBean result) {
                                    // Nothing is shown if the adapter no longer holds a context.
                                    if(mContext == null){
                                        return;
                                    }
                                    ToastUtil.showMessage(Xutils.getContext(),"ヾ(^∀^)ﾉ 评论发表成功啦");
                                    // On success the input box is cleared only if the dialog is
                                    // still open, so the user can write another reply.
                                    if(popupWindow!=null&&popupWindow.isShowing()){
                                        popupWindow.mInput.setText("");
                                    }
                                }

                                @Override
                                public void onError(int status, String msg) {
                                    if(mContext == null){
                                        return;
                                    }
                                    // Status 29998 shows the server's own msg, and every other
                                    // status shows the generic comment_failed string.
                                    if (status == 29998) {
                                        ToastUtil.showMessage(Xutils.getContext(), msg);
                                    } else {
                                        ToastUtil.showMessage(Xutils.getContext(), mContext.getString(R.string.comment_failed));
                                    }
                                }
                            }, lifeCyclerSubject);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // This runs when the RecyclerView lets go of the adapter, and any reply still in flight is
        // tied to the subject that receives this value.
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_msg_comment_layout;
    }

}
