/*
 * Callback that reports the status code of a delete request together with the list position it
 * concerns.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

public interface DeleteMessageView {
    void deleteMessage(int status_code, int position);
}
