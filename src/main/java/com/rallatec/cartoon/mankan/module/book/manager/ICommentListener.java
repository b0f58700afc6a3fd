/*
 * Callback for like and reply actions on a comment, each given its CommentBean.
 */
package com.rallatec.cartoon.mankan.module.book.manager;

import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

public interface ICommentListener {

    void onLike(CommentBean bean);

    void onReply(CommentBean bean);
}
