/*
 * Groups a list of RecommendBookInfo entries under one classify_name.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

public class RecommendInfo {

    public String classify_name;

    public List<RecommendBookInfo> data;
}
