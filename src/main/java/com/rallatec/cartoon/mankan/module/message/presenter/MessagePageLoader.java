/*
 * Splits the current user's stored notifications into fixed-size pages, counting rows through
 * NotifyDao and reading one page at a time by limit and offset.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

public class MessagePageLoader {

	public static final int DEFAULT_NUM = 20;

	public int getTotalpage(int numPerPage) {

		int totalNum = new NotifyDao(UserUtils.getUserId(Xutils.getContext())).getMessageCount();

		int totalPage = totalNum / numPerPage;

		// Rounds up: 41 rows at 20 per page give 2 full pages plus a remainder of 1, for 3 pages;
		// 0 rows give 0 pages.
		totalPage = totalNum > 0 && (totalNum % numPerPage) > 0 ? (totalPage + 1) : totalPage;

		return totalPage;
	}

	public int getTotalpage() {
		return getTotalpage(DEFAULT_NUM);
	}

	public List<MessageNotifyBean> loadPage(int page, int numPerPage) {		
		// Page numbers start at 0, so page 1 reads from offset 20.
		return new NotifyDao(UserUtils.getUserId(Xutils.getContext())).queryByLimitOffset(numPerPage, page * numPerPage);
	}
	
	public List<MessageNotifyBean> loadPage(int page) {
		return loadPage(page, DEFAULT_NUM);
	}

}
