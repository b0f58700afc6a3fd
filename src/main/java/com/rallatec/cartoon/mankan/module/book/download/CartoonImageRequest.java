/*
 * Describes one chapter image to fetch, keyed by book_id and sort_order, with a slot for its Glide
 * Request; toString prints the three data fields.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import com.bumptech.glide.request.Request;

public class CartoonImageRequest {
    public String book_id;
    public String img_url;
    public int sort_order;

    @Override
    public String toString() {
        return "CartoonImageRequest{" +
                "book_id='" + book_id + '\'' +
                ", sort_order='" + sort_order + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }

    public Request request;

}
