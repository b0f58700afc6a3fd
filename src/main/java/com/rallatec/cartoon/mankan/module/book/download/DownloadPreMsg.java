/*
 * Holds a result code and description returned before a download, with the known code values as
 * constants.
 */
package com.rallatec.cartoon.mankan.module.book.download;

public class DownloadPreMsg {

    public static final int SUCCESS=0;
    
    
    public static final int FUNDS_NOT_SUFFICIENT=70100;

    public static final int BOOK_NOT_EXIST=10001;
    public static final int CHAPTER_NOT_EXIST=10002;

    public static final int ILLEGAL_BOOK_ID= 90001;//错误的 book id
    public static final int ILLEGAL_USER = 90002;//错误的user id
    public static final int CHAPTER_EMPTY = 90003;//章节为空

    
   
    public int code;
    public String desc;
}
