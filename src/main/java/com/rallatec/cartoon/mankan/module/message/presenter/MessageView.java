/*
 * View contract for the notification list: content and errors arrive through the general MVP view,
 * and loadComplete signals that the last page has been reached.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;

import java.util.List;

public interface MessageView extends IGenrialMvpView<List<MessageNotifyBean>> {

    void loadComplete();
}
