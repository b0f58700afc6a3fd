/*
 * Shows a book list page: actionStart packs a title and three string ids into the Intent,
 * parseIntent reads them back under the same keys, and onCreate hands the ids to a
 * SubHomeBookListFragment shown under the tag "subhome".
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.home.fragment.SubHomeBookListFragment;

public class SubHomeBookListActivity extends BaseActivity {

    public static final String EXTRA_TITLE_PARAMS = "title";
    public static final String EXTRA_PARAMS = "params";

    private String mClassifyId;
    private String mLoadStatus;
    private String mAssortmentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        showFragment(SubHomeBookListFragment.newInstance(mClassifyId,mLoadStatus,mAssortmentId),"subhome");
    }

    /**
     * Keys must match those written in actionStart; a missing extra reads as null and goes to the
     * fragment as is.
     */
    private void parseIntent(){
        setTitle(getIntent().getStringExtra(EXTRA_TITLE_PARAMS));
        mClassifyId = getIntent().getStringExtra("class_id");
        mLoadStatus =getIntent().getStringExtra("load_status");
        mAssortmentId = getIntent().getStringExtra("assortment_id");
    }
    /**
     * The title becomes the page title through setTitle in parseIntent.
     */
    public static void actionStart(Context context, String title, String classifyId, String loadStatusId,String assortmentId){
        Intent intent = new Intent(context,SubHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE_PARAMS,title);
        intent.putExtra("class_id",classifyId);
        intent.putExtra("load_status",loadStatusId);
        intent.putExtra("assortment_id",assortmentId);
        context.startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        //U盟统计时长
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        //U盟统计时长
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Glide's memory cache after the base teardown.
        GlideImageLoader.clearMemory(this);
    }
}
