/*
 * Callback for requesting the next page of a paginated list, by page number.
 */
package com.rallatec.cartoon.mankan.common.view

/**
 * 分页管理
 */
interface OnLoadMore {
    fun onLoadMore(currentPage: Int)
}
