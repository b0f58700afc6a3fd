package com.rallatec.cartoon.mankan.module.book;

/**
 * Told when a book's data changed (e.g. a comment was posted), so the screen reloads it.
 */
public interface UpdateListener {
    void updateData();
}
