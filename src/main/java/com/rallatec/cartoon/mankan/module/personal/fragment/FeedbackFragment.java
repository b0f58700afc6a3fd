/*
 * Shows the logged-in user's submitted feedback as a list whose rows expand to reveal the
 * question, any support reply and images, and lets the user select rows and delete them in one
 * request. Loading and deleting go through FeedbackPresenter, which receives this fragment as its
 * view in onCreate. Selection state lives in each FeedbackBean's select flag inside mList, which
 * the adapter's checkboxes, selectAll and getSelect all share; each selection change is reported
 * through onselectChangeListener. Edit mode is stored in the adapter and copied into the public
 * editable field by toggleSelect.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.FeedbackPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackFragment extends BaseListFragment<FeedbackBean> {
    /**
     * Built with the base class's lifeCyclerSubject at field initialisation; it has no view
     * attached until onCreate runs.
     */
    FeedbackPresenter mPresenter = new FeedbackPresenter(lifeCyclerSubject);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any getContentAysnc call reaches the presenter, since both updateViews
        // and provideAdapter start loads through it.
        mPresenter.setFeedbackView(this);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        // Reloads with the current mRequestParams; deleteResult resets page to 1 before calling
        // this so the list is fetched again from the start.
        getContentAysnc(mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        getContentAysnc(mRequestParams);

        // The adapter is handed the fragment's own mList, so select flags and list changes made
        // here appear in the rows after notifyDataSetChanged.
        return new FeedbackAdapter(getActivity(), mList);
    }

    @Override
    protected void getContentAysnc(PageRequestParams page) {
        if(!UserUtils.isLogin()) {
            // empty-state code for a user who is not logged in
            showEmptyByCode(-11282);
            return;
        }
        // The page to fetch comes from the PageRequestParams passed in.
        mPresenter.getFeedbackContents(page);
    }

    /**
     * Does nothing unless the adapter is a FeedbackAdapter; setEditable redraws every row so the
     * checkboxes appear or disappear together.
     */
    public void toggleSelect() {
        if (mAdapter instanceof FeedbackAdapter) {
            FeedbackAdapter adapter = (FeedbackAdapter) mAdapter;
            adapter.setEditable(!adapter.editable);
            // Mirrors the adapter's mode so callers can read it without touching the adapter.
            editable = adapter.editable;
        }
    }

    public boolean editable = false;

    public OnselectChangeListener onselectChangeListener;

    public void selectAll() {
        // Works as a toggle: if every row is already selected it clears them all, otherwise it
        // selects all. With 5 rows and 3 selected, 3 != 5 so all five become selected; a second
        // call sees 5 == 5 and clears them.
        boolean selectAll = getSelect().size() != mList.size();
        for (FeedbackBean bean : mList) {
            bean.select = selectAll;
        }
        mAdapter.notifyDataSetChanged();
        if (onselectChangeListener != null) {
            onselectChangeListener.onSelectChange();
        }
    }

    /**
     * Builds a fresh list in mList order on each call by scanning every bean's select flag.
     */
    public List<FeedbackBean> getSelect() {
        List<FeedbackBean> list = new ArrayList<>();
        for (FeedbackBean bean : mList) {
            if (bean.select) {
                list.add(bean);
            }
        }
        return list;
    }

    public void delete() {
        // deleteResult dismisses this dialog when the outcome arrives.
        showLoadingDialog("");
        StringBuilder strBuilder = new StringBuilder();

        List<FeedbackBean> select = getSelect();

        // Starts from the fields BaseRequestParams serialises, converted to a map, and adds only
        // the id entry.
        Map<String, String> paramMap = JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr());
        // Commas go only between ids, so selected ids 12, 15 and 20 become "12,15,20".
        boolean isFirst = true;
        for (FeedbackBean bean : select) {
            if (isFirst) {
                isFirst = false;
            } else {
                strBuilder.append(",");

            }
            strBuilder.append(bean.id);
        }
        paramMap.put("id", strBuilder.toString());

        mPresenter.delete(paramMap, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the class's simple
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Inner class, so rows can reach the fragment's mPresenter and onselectChangeListener
     * directly.
     */
    class FeedbackAdapter extends BaseQuickAdapter<FeedbackBean> {
        /**
         * Rows read this flag when bound; the fragment's editable field only mirrors it.
         */
        private boolean editable = false;

        public FeedbackAdapter(Context context, List<FeedbackBean> listDate) {
            super(context, listDate);
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(final boolean editable) {
            this.editable = editable;
            notifyDataSetChanged();
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_user_feedback_layout;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final FeedbackBean item, int position) {
            // The answer text is reset for every bind, so a recycled row never keeps a previous
            // item's reply.
            String text = "";
            if (!TextUtils.isEmpty(item.flag_content)) {
                text = "客服回复: " + item.flag_content;

            }
            holder.setText(R.id.title, item.wrong_type_info)
                    .setText(R.id.question, item.wrong_content)
                    .setText(R.id.answer, text)
                    .setText(R.id.time_stamp, item.wrong_time);

            ViewGroup contentContainer = holder.getView(R.id.content_container);
            contentContainer.setVisibility(View.GONE);

            holder.setVisible(R.id.select, editable);
            // Expansion is stored in item.expand rather than in the view, so each recycled row
            // shows its own item's state.
            holder.setVisible(R.id.content_container, item.expand);
            holder.setImageResource(R.id.expandable, item.expand ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down);
            // The unread marker shows unless is_read equals "1"; a null is_read counts as unread.
            holder.setVisible(R.id.flag, !TextUtils.equals("1", item.is_read));
            CompoundButton selectView = holder.getView(R.id.select);
            // Cleared before setChecked so restoring this item's state on a recycled view does not
            // fire the old item's listener and overwrite its select flag.
            selectView.setOnCheckedChangeListener(null);
            holder.setChecked(R.id.select, item.select);

            ImageView iv = (ImageView) holder.getView(R.id.flagImg);
            // Each image is hidden when its URL is empty so a recycled row does not display the
            // previous item's image.
            if (!TextUtils.isEmpty(item.flag_img_url)) {
                iv.setVisibility(View.VISIBLE);
                GlideImageLoader.load(item.flag_img_url, iv, GlideImageLoader.getEmptyConfig());
            } else {
                iv.setVisibility(View.GONE);
            }

            ImageView userImg = (ImageView) holder.getView(R.id.userImg);
            if (!TextUtils.isEmpty(item.user_img_url)) {
                userImg.setVisibility(View.VISIBLE);
                GlideImageLoader.load(item.user_img_url, userImg, GlideImageLoader.getEmptyConfig());
            } else {
                userImg.setVisibility(View.GONE);
            }

            holder.setOnCheckedChangeListener(R.id.select, new MyCheckChangeListener(holder, item));
            holder.setOnClickListener(R.id.titleContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding an unread item hides its marker, sends setRead with its id and
                    // sets is_read locally, so later expands do not resend.
                    item.expand = !item.expand;
                    holder.setVisible(R.id.content_container, item.expand);
                    holder.setImageResource(R.id.expandable, item.expand ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down);

                    if(item.expand) {
                        if(!TextUtils.equals(item.is_read, "1")) {
                            Map<String, String> map = JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr());
                            holder.setVisible(R.id.flag, false);
                            map.put("id", item.id);
                            mPresenter.setRead(map);
                            item.is_read = "1";
                        }
                    }

                }
            });
        }

        class MyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            BaseViewHolder holder;
            FeedbackBean item;

            public MyCheckChangeListener(BaseViewHolder holder, FeedbackBean item) {
                this.holder = holder;
                this.item = item;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.expandable:
                        ViewGroup b = holder.getView(R.id.content_container);
                        b.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        break;
                    case R.id.select:
                        // This flag is the shared selection read by getSelect and selectAll.
                        item.select = isChecked;
                        if (onselectChangeListener != null) {
                            onselectChangeListener.onSelectChange();
                        }
                        break;
                }
            }
        }
    }

    /**
     * On success the list restarts at page 1 and reloads through updateViews; on failure the
     * message text is appended to the toast.
     */
    public void deleteResult(boolean success, String msg) {
        dismissLoadingDialog();

        if (success) {
            mRequestParams.page = 1;
            updateViews();
        } else {
            ToastUtil.showMessage(getContext(), "删除失败 " + msg);
        }

    }

    @Override
    protected boolean isSwipeRefreshEnable() {
        return false;
    }
}
