/*
 * Runs the search screen: a text box whose typing fetches title suggestions, a hot list of books
 * shown as a four-column grid, a per-user history of up to ten recent queries kept in a disk
 * cache, and a result fragment reached through the CallBack interface. Text changes go through
 * handleInput to the presenter, which answers through showVagueContent, showContent or showError.
 * Submits, history clicks and suggestion clicks each call handleSearchHistory, which reorders,
 * trims and saves the list. The mSearch flag is shared by the click handlers and the text watcher,
 * so text written by a click does not start a suggestion request.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CustomListView;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.fragment.SearchResultFragment;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView {
    @BindView(R.id.edit_info) EditText mEditInfo;
    @BindView(R.id.place_holder) View mPlaceHolder;
    @BindView(R.id.tags) RecyclerView mTags;
    @BindView(R.id.history) CustomListView mHistory;
    @BindView(R.id.display_info_container) LinearLayout mDisplayInfoContainer;
    @BindView(R.id.history_layout) LinearLayout mHistoryLayout;
    @BindView(R.id.vague_list) ListView mVagueList;
    @BindView(R.id.del) ImageView mDel;
    @BindView(R.id.hot_container) FrameLayout mHotContainer;
    @BindView(R.id.fragment_container) FrameLayout mFragmentContainer;
    /**
     * Cache key for the history list, set in init from the current user id so each user keeps a
     * separate history; it is static so SearchHistoryAdapter can read it when saving.
     */
    public static String HISTORY_KEY;
    /**
     * mHistoryList holds recent queries, newest first; mMyVagueList holds the titles offered as
     * suggestions for the current input.
     */
    List<String> mHistoryList, mMyVagueList;
    SearchHistoryAdapter mAdapter;
    VagueAdapter mVagueAdapter;
    /**
     * Set through setCallBack; while it is null, history and suggestion clicks do nothing.
     */
    CallBack mCallBack;
    BookListPresenter mPresenter = new BookListPresenter(lifeCyclerSubject);
    /**
     * True between a click that writes into the edit box and the text watcher call that follows
     * it, so that call is skipped.
     */
    boolean mSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneTitlebar();
        setContentView(R.layout.activity_search_layout);
        ButterKnife.bind(this);

        showFragment(SearchResultFragment.newInstance(), "search");

        init();
    }

    private void init() {
        // Spacing of 8dp and 13dp converted to pixels, for the four-column hot list grid that
        // showContent builds.
        mTags.addItemDecoration(new GridDivider(DisplayUtils.dip2px(getActivity(), 8), DisplayUtils.dip2px(getActivity(), 13), 4));

        HISTORY_KEY = UserUtils.getUserId() + "search_history";

        // Sizes the placeholder to the status bar height, since the title bar is hidden on this
        // screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlaceHolder.getLayoutParams();
        params.height = DisplayUtils.getStatusBarHeight(this);
        mPlaceHolder.setLayoutParams(params);

        mPresenter.setSearchView(this);

        mEditInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        // The type token passes the generic element type to the cache, which a plain class literal
        // would lose to erasure.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        mHistoryList = (List<String>) DiskLruCacheUtils.get(HISTORY_KEY, type);

        if (Utils.isEmptyList(mHistoryList)) {
            DisplayUtils.gone(mHistoryLayout);
        }

        // Caps the loaded list at ten entries, the same limit handleSearchHistory keeps.
        if (mHistoryList != null && mHistoryList.size() > 10) {
            mHistoryList = mHistoryList.subList(0, 10);
        }
        mAdapter = new SearchHistoryAdapter(this, R.layout.item_search_history_layout, mHistoryList);
        mHistory.setAdapter(mAdapter);
        mHistory.setDivider(null);
        mHistory.setDividerHeight(0);

        mMyVagueList = new ArrayList<>();
        mVagueAdapter = new VagueAdapter(this, R.layout.item_search_history_layout, mMyVagueList);
        mVagueList.setDivider(null);
        mVagueList.setDividerHeight(0);
        mVagueList.setAdapter(mVagueAdapter);
        mHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    // Set before setText so the text watcher skips handleInput for this change and
                    // does not request suggestions for the chosen entry.
                    mSearch = true;
                    mEditInfo.setText(mHistoryList.get(position));
                    mEditInfo.setSelection(mHistoryList.get(position).length());
                    DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
                    DisplayUtils.visible(mFragmentContainer, mDel);
                    mCallBack.onHistoryClick(mHistoryList.get(position));
                    // Moves the clicked entry to the front of history and saves it.
                    String key = mHistoryList.get(position);
                    handleSearchHistory(key);
                }
            }
        });

        mVagueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    mSearch = true;
                    // Same steps as a history click, but using the suggested title, which is also
                    // recorded in history.
                    mEditInfo.setText(mMyVagueList.get(position));
                    mEditInfo.setSelection(mMyVagueList.get(position).length());
                    DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
                    DisplayUtils.visible(mFragmentContainer, mDel);
                    mCallBack.onVagueListClick(mMyVagueList.get(position));
                    String key = mMyVagueList.get(position);
                    handleSearchHistory(key);
                }
            }
        });

        mEditInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by a list click is not treated as user input
                if (mSearch) {
                    // Reset here so only the single change caused by the click is skipped; the
                    // next keystroke reaches handleInput again.
                    mSearch = false;
                } else {
                    handleInput();
                }
            }
        });

        // Loads the hot list at once; the change button sends the same request again.
        doHotRequest();

        // Opens the keyboard on the edit box after a 700 ms delay.
        Utils.showSoftKeyboard(mEditInfo, 700L);
    }

    /**
     * Moves key to the front of history. The scan from the end removes one earlier copy, key is
     * inserted at index 0, and the list is cut to ten. Example: [a, b, c] with key b gives [b, a,
     * c]; with ten entries and a new key, the eleventh and oldest entry is dropped. The adapter is
     * then refreshed and the list written back under HISTORY_KEY.
     */
    private void handleSearchHistory(String key) {
        // History is null when nothing was found in the cache.
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
        for (int i = mHistoryList.size() - 1; i >= 0; i--) {
            if (key.equals(mHistoryList.get(i))) {
                mHistoryList.remove(i);
                break;
            }
        }
        mHistoryList.add(0, key);
        if (mHistoryList.size() > 10) {
            mHistoryList = mHistoryList.subList(0, 10);
        }
        mAdapter.setData(mHistoryList);
        DiskLruCacheUtils.put(HISTORY_KEY, mHistoryList);
    }

    /**
     * Blank or whitespace-only input shows a toast and stops. Otherwise the result view replaces
     * the panels and the keyboard closes. The callback receives the untrimmed text, and the same
     * text is recorded in history.
     */
    private void doSearch() {
        String info = mEditInfo.getText().toString();
        if (TextUtils.isEmpty(info.trim())) {
            ToastUtil.showMessage(this, "请输入作品名吧");
            return;
        }
        DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
        DisplayUtils.visible(mFragmentContainer, mDel);
        Utils.hideSoftKeyboard(this);
        if (mCallBack != null) {
            mCallBack.doSearch(info);
        }
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
        handleSearchHistory(info);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getContentId() {
        return R.id.fragment_container;
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * del clears the box, which runs the text watcher and then handleInput with empty text,
     * bringing back the history panel; cancel closes the keyboard and the screen; change reloads
     * the hot list.
     */
    @OnClick({R.id.del, R.id.cancel, R.id.change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del:
                mEditInfo.setText("");
                break;
            case R.id.cancel:
                Utils.hideSoftKeyboard(this);
                finish();
                break;
            case R.id.change:
                doHotRequest();
                break;
        }
    }

    @Override
    protected boolean isNeedRemoveWindowBackground() {
        return false;
    }

    /**
     * Hot list result: an empty list hides the grid; otherwise a new adapter is built and the grid
     * set up again with four columns.
     */
    @Override
    public void showContent(List<BookInfo> data) {
        if (Utils.isEmptyList(data)) {
            DisplayUtils.gone(mTags);
        } else {
            DisplayUtils.visible(mTags);
            MyAllSearchAdapter adapter = new MyAllSearchAdapter(this, data);
            RecyclerViewHelper.initRecyclerViewG(getActivity(), mTags, adapter, 4);
        }
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void showError(int type, String message) {
        // The hot section is hidden only while the grid has no rows, so an earlier hot list stays
        // on screen after a failed reload.
        if (mTags.getChildCount() <= 0) {
            DisplayUtils.gone(mHotContainer);
        }
        mVagueList.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Suggestion result: rebuilds the title list from non-null books that have non-empty titles
     * and sets the highlight key to the current trimmed input. If there are titles, the suggestion
     * list replaces both panels; if there are none, the info panel returns.
     */
    @Override
    public void showVagueContent(List<BookInfo> book_info) {
        // Cleared and notified first, so an empty result also empties the visible list.
        mMyVagueList.clear();
        mVagueAdapter.notifyDataSetChanged();
        if (!Utils.isEmptyList(book_info)) {
            for (BookInfo bookInfo : book_info) {
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.book_title)) {
                    mMyVagueList.add(bookInfo.book_title);
                }
            }
            String info = mEditInfo.getText().toString().trim();
            mVagueAdapter.setKey(info);
            mVagueAdapter.setData(mMyVagueList);
        }

        if (Utils.isEmptyList(mMyVagueList)) {
            DisplayUtils.visible(mDisplayInfoContainer);
            DisplayUtils.gone(mFragmentContainer, mVagueList);
        } else {
            DisplayUtils.gone(mDisplayInfoContainer, mFragmentContainer);
            DisplayUtils.visible(mVagueList);
        }
        // Applied last so an empty box always shows the info panel, even if titles came back.
        if (TextUtils.isEmpty(mEditInfo.getText().toString().trim())) {
            DisplayUtils.visible(mDisplayInfoContainer);
            DisplayUtils.gone(mFragmentContainer, mVagueList);
        }
    }

    /**
     * Hot list grid adapter: each cell shows a cover and title. A click at positions 0 to 7 logs a
     * statistic keyed by a position-specific string resource; later positions log nothing. In
     * every case the click then opens the book's detail screen.
     */
    class MyAllSearchAdapter extends BaseQuickAdapter<BookInfo> {

        public MyAllSearchAdapter(Context context) {
            super(context);
        }

        public MyAllSearchAdapter(Context context, List<BookInfo> list) {
            super(context, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, final BookInfo item, final int position) {
            GlideImageLoader.load(item.logo, (ImageView) holder.getView(com.rallatec.cartoon.mankan.R.id.cover));
            holder.setText(com.rallatec.cartoon.mankan.R.id.book_title, item.book_title);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (position) {
                        case 0:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010101));
                            break;
                        case 1:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010102));
                            break;
                        case 2:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010103));
                            break;
                        case 3:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010104));
                            break;
                        case 4:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010105));
                            break;
                        case 5:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010106));
                            break;
                        case 6:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010107));
                            break;
                        case 7:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.search_3010108));
                            break;
                    }
                    BookDetailActivity.actionStart(getActivity(), item.book_id);
                }
            });

        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_all_search_layout;
        }
    }

    /**
     * History rows: the delete icon removes the row at its bound position, refreshes the list and
     * saves it under HISTORY_KEY.
     */
    public class SearchHistoryAdapter extends CommonAdapter<String> {

        public SearchHistoryAdapter(Context context, int layoutId, List<String> deliveryComment) {
            super(context, layoutId, deliveryComment);
        }

        @Override
        protected void convert(ViewHolder holder, String item, final int position) {
            holder.setText(R.id.record, item);
            holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when the row was bound, so this check guards
                    // against the list having shrunk since then.
                    if (position < mDatas.size()) {
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        DiskLruCacheUtils.put(SearchActivity.HISTORY_KEY, mDatas);
                    }
                }
            });
        }
    }

    /**
     * Suggestion rows: hides the delete icon and colours the part of the title that matches mKey
     * in the theme colour.
     */
    public class VagueAdapter extends CommonAdapter<String> {
        String mKey;

        public VagueAdapter(Context context, int layoutId, List<String> deliveryComment) {
            super(context, layoutId, deliveryComment);
            mKey = mEditInfo.getText().toString().trim();
        }

        public void setKey(String key) {
            mKey = key;
        }

        @Override
        protected void convert(ViewHolder holder, String item, final int position) {
            DisplayUtils.gone(holder.getView(R.id.del));
            SpannableString spannableString = new SpannableString(item);
            // Uses the last occurrence. Example: title "abcab" with key "ab" gives start 3, so
            // characters 3 and 4 are coloured; with no match start is -1 and the text stays plain.
            int start = item.lastIndexOf(mKey);
            if (start > -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme));
                spannableString.setSpan(span, start, start + mKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.record, spannableString);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start to analytics under the class's simple name; onPause ends the same
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Receiver of search actions from this screen. doSearch gets the untrimmed submitted text,
     * history and suggestion clicks pass the chosen string, and clearInput fires when the box
     * becomes empty.
     */
    public interface CallBack {
        void onHistoryClick(String history);

        void onVagueListClick(String title);

        void onTagClick(String tag);

        void clearInput();

        void doSearch(String key);
    }

    /**
     * An empty box brings back the info panel, hides results, suggestions and the clear button,
     * shows history only if it has entries, and tells the callback. Non-empty text shows the clear
     * button and the suggestion list and requests suggestions for the trimmed text.
     */
    private void handleInput() {
        String key = mEditInfo.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            DisplayUtils.visible(mDisplayInfoContainer);
            DisplayUtils.gone(mFragmentContainer, mVagueList, mDel);
            if (!Utils.isEmptyList(mHistoryList)) {
                DisplayUtils.visible(mHistoryLayout);
            } else {
                DisplayUtils.gone(mHistoryLayout);
            }
            if (mCallBack != null) {
                mCallBack.clearInput();
            }

            // The empty box shows the search icon on the left; typing removes it.
            mEditInfo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_pink, 0, 0, 0);
        } else {
            mEditInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            DisplayUtils.visible(mDel, mVagueList);
            doVagueSearch(key);
        }
    }

    private void doHotRequest() {
        mPresenter.getAllSearch();
    }

    private void doVagueSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Suggestion request: book_title is the trimmed input and is_search is set to "1".
        BookListReqParams params = new BookListReqParams();
        params.book_title = key;
        params.is_search = "1";
        mPresenter.getVagueList(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees image loader memory when the screen is destroyed.
        GlideImageLoader.clearMemory(this);
    }
}
