/*
 * Splits the current user's stored comment messages into fixed-size pages, counting rows through
 * CommentDao and reading one page at a time by limit and offset.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.manager.CommentDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

public class MessageCommentPageLoader {

	public static final int DEFAULT_NUM = 20;

	public int getTotalpage(int numPerPage) {

		int totalNum = new CommentDao(UserUtils.getUserId(Xutils.getContext())).getMessageCount();

		int totalPage = totalNum / numPerPage;

		// Rounds up: 45 rows at 20 per page give 45 / 20 = 2, and the remainder 5 adds one, for 3
		// pages; 0 rows give 0 pages.
		totalPage = totalNum > 0 && (totalNum % numPerPage) > 0 ? (totalPage + 1) : totalPage;

		return totalPage;
	}

	public int getTotalpage() {
		return getTotalpage(DEFAULT_NUM);
	}

	public List<MessageCommentBean> loadPage(int page, int numPerPage) {		
		// Page numbers start at 0, so page 2 reads from offset 40.
		return new CommentDao(UserUtils.getUserId(Xutils.getContext())).queryByLimitOffset(numPerPage, page * numPerPage);
	}
	
	public List<MessageCommentBean> loadPage(int page) {
		return loadPage(page, DEFAULT_NUM);
	}

}
