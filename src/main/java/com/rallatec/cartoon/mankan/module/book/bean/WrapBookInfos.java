/*
 * Pairs a BookInfo list with a boolean isFromNet flag, which is false unless set.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

public class WrapBookInfos {
    public List<BookInfo> bookInfos;
    public boolean isFromNet;
}
