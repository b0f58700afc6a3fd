/*
 * Minimal search entry holding only a title and an id, both strings.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class SearchItem {
    public String title;
    public String id;
}
