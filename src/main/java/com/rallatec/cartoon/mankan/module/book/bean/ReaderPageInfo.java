/*
 * Records a reader position: chapter index and name, book id, current position and page count.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class ReaderPageInfo {
    public String chapterIndex;
    public String bookId;
    public int curPos;
    public int pageCount;
    public String chapterName;

    /**
     * Copies every field except bookId, so this instance keeps its own book id. A null argument
     * throws NullPointerException.
     */
    public void copy(ReaderPageInfo readerPageInfo) {
        curPos = readerPageInfo.curPos;
        chapterIndex = readerPageInfo.chapterIndex;
        pageCount = readerPageInfo.pageCount;
        chapterName = readerPageInfo.chapterName;
    }

    /**
     * bookId is also left out of this string.
     */
    @Override
    public String toString() {
        return "ReaderPageInfo{" +
                "chapterIndex='" + chapterIndex + '\'' +
                ", curPos=" + curPos +
                ", pageCount=" + pageCount +
                ", chapterName='" + chapterName + '\'' +
                '}';
    }
}
