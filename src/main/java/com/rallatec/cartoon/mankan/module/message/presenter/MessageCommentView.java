/*
 * View contract for the comment message list: content and errors arrive through the general MVP
 * view, and loadComplete signals that no earlier page remains.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;

import java.util.List;

public interface MessageCommentView extends IGenrialMvpView<List<MessageCommentBean>> {

    void loadComplete();
}
