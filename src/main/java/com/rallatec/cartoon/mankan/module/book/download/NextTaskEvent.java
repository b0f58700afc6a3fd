/*
 * Event carrying an optional book id; DownloadDataHelper posts it with null after deletions.
 */
package com.rallatec.cartoon.mankan.module.book.download;

public class NextTaskEvent {
    public String bookId;

    public NextTaskEvent(String bookId) {
        this.bookId = bookId;
    }

    public NextTaskEvent() {
    }
}
