/*
 * Values for ReadByOthersView.type, choosing which label array pvuvReport uses.
 */
package com.rallatec.cartoon.mankan.module.book.view

const val TYPE_DETAIL = 1
const val TYPE_READER = 2
