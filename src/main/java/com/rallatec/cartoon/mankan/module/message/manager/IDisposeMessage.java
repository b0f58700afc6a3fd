/*
 * Callback for the messages that MessageCenter hands on after handling them.
 */
package com.rallatec.cartoon.mankan.module.message.manager;

import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;

public interface IDisposeMessage {
    void diposeMessage(CartoonMessageBean message);
}
