/*
 * Shows a feedback form with a grid of feedback categories loaded through FeedbackPresenter, a
 * radio group that picks the feedback type, a content box, a contact box and an optional picture.
 * The activity is also the presenter's view, so category results arrive in showContent and refill
 * mList, which the grid adapter displays. A picked image is decoded off the main thread: a 120x120
 * thumbnail goes on the button, and a copy bounded to 720x1280 is stored in params as Base64.
 * submit checks login, the type and the content length, then copies the form into that same params
 * object and passes it to the presenter.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.CustomGridview;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackTypeBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.FeedbackPresenter;
import com.rallatec.cartoon.mankan.module.personal.requestparams.FeedbackReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener,IGenrialMvpView<BaseResult<List<FeedbackTypeBean>>> {

    @BindView(R.id.grid)
    CustomGridview mGrid;
    @BindView(R.id.feedback_content)
    EditText mContent;
    @BindView(R.id.contactInfo)
    TextView mContactInfo;
    @BindView(R.id.btn_select_img)
    ImageView btnSelect;
    @BindView(R.id.contact)
    EditText mContact;
    @BindView(R.id.helpType)
    RadioGroup typeSelect;

    /**
     * Type code sent as wrong_type, where -1 means none is chosen and blocks submit. Both the
     * radio group and grid clicks set it.
     */
    int mCurFeedbackType = -1;
    List<FeedbackTypeBean> mList=new ArrayList<>();
    /**
     * Built in a field initializer, so lifeCyclerSubject must already be set by the time this
     * class's fields initialize.
     */
    FeedbackPresenter mPresenter =new FeedbackPresenter(lifeCyclerSubject);
    MyAdapter mAdapter;
    /**
     * Reused for every submit and shared with the image worker, which writes img_url; clear resets
     * img_url.
     */
    FeedbackReqParams params =new FeedbackReqParams();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        ButterKnife.bind(this);
        mTitle.setTitle("帮助与反馈");
        // Adds a right-side title entry that opens the feedback history screen.
        TextView tv =new TextView(this);
        tv.setText("我的反馈");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackHistoryActivity.Companion.actionStart(FeedbackActivity.this);
            }
        });
        mTitle.getRightContainer().addView(tv);


        initView();
        // Categories are requested after initView has registered this activity as the presenter's
        // view, so the result has a target.
        mPresenter.getFeedbackTypes(new BaseRequestParams());
        typeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Each radio button maps to a fixed type code; any other id leaves the current
                // value unchanged.
                switch (id) {
                    case R.id.advice:
                        mCurFeedbackType=13;
                        break;
                    case R.id.func_error:
                        mCurFeedbackType=12;
                        break;
                    case R.id.other:
                        mCurFeedbackType=14;
                        break;
                }
            }
        });
    }

    private void initView() {
        mGrid.setOnItemClickListener(this);
        mPresenter.setFeedTypeView(this);
        // The adapter wraps mList itself, so showContent updates the grid by refilling that list
        // and notifying.
        mAdapter = new MyAdapter(getActivity(),R.layout.item_feedback_layout,mList);
        mGrid.setAdapter(mAdapter);
    }


    @OnClick({R.id.submit,R.id.btn_select_img})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_select_img:
                // Opens the system image picker; the choice comes back in onActivityResult with
                // request code RESULT_LOAD_IMAGE.
                startActivityForResult(new Intent("android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),RESULT_LOAD_IMAGE);
                break;
        case R.id.submit:
            submit();
                break;
        }
    }

    public static final int RESULT_LOAD_IMAGE = 19;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, which leaves any earlier image in params.
        if (resultCode == RESULT_CANCELED) return;
        if (requestCode == RESULT_LOAD_IMAGE) {

            // Querying, decoding and Base64 encoding run on a computation worker, off the main
            // thread; only the ImageView update is posted back.
            Schedulers.computation().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // Any failure to resolve a path (no cursor, no row, empty path, undecodable
                    // file) ends the work quietly with params unchanged.
                    if (cursor == null) return;
                    String picturePath;
                    try {
                        if (!cursor.moveToFirst()) return;
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    if (TextUtils.isEmpty(picturePath)) return;
                    Bitmap temp = BitmapFactory.decodeFile(picturePath);
                    if (temp == null) return;
                    // The thumbnail is cut from the full-size bitmap before any scaling.
                    final Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(temp, 120, 120);

                    // Scaling runs only when the width exceeds 720 or the height exceeds 1280;
                    // smaller images are encoded as they are.
                    if (temp.getWidth() > 720 || temp.getHeight() > 1280) {
                        temp = transFormBitmap(temp, 1280, 720);
                    }

                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            btnSelect.setImageBitmap(scaledBitmap);
                        }
                    });

                    // img_url holds the Base64 text of the possibly scaled bitmap, and that bitmap
                    // is then recycled; the thumbnail is a separate bitmap and stays on screen.
                    params.img_url = Utils.bitmapToBase64(temp);
                    temp.recycle();
                }
            });
        }
    }

    /**
     * Scales uniformly so the result fits within maxWidth by maxHeight. For example, a 2000x1000
     * image with bounds 720x1280 gives scWidth 0.36 and scHeight 1.28, so 0.36 is used and the
     * result is 720x360. The bitmap is filtered while scaling.
     */
    private Bitmap transFormBitmap(Bitmap bitmap, int maxHeight, int maxWidth) {
        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();

        float scWidth = ((float) maxWidth) / oriWidth;
        float scHeight = ((float) maxHeight) / oriHeight;

        // smaller factor keeps both sides within the bounds
        float sc = scWidth > scHeight ? scHeight : scWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(sc, sc);
        return Bitmap.createBitmap(bitmap, 0, 0, oriWidth, oriHeight, matrix, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the selected position again clears the choice to -1, and any other position
        // becomes the type, so grid positions and radio codes share this one field.
        if (position != mCurFeedbackType) {
            mCurFeedbackType = position;
        } else {
            mCurFeedbackType = -1;
        }
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // A user who is not logged in is sent to login and the submission is dropped.
        if (!UserUtils.isLogin()) {
            LoginActivity.actionStart(this);
            return;
        }
        if (mCurFeedbackType == -1) {
            ToastUtil.showCenterMessage(getActivity(),"请选择反馈类型");
            return;
        }
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showCenterMessage(getActivity(),"请输入反馈内容");
            return;
        }
        // Length is counted in chars on the trimmed text, so four characters with surrounding
        // spaces still fail.
        if (content.length()<5) {
            CustomDialog.show(getActivity(), "提示", "至少输入5个字", true);
            return;
        }
        String contact = mContact.getText().toString().trim();

        // The loading dialog opens before the request, and dismissLoading closes it.
        showLoading("");
        params.user_id = UserUtils.getUserId();
        params.wrong_type = String.valueOf((mCurFeedbackType));
        params.wrong_content = content;
        params.contact = contact;
        mPresenter.submitFeedback(params,getActivity());
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired under the class's simple name for
        // analytics.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    /**
     * The tile list is replaced only when the response holds a non-empty list; otherwise the old
     * tiles stay. The contact line is filled from base.result when it is present.
     */
    @Override
    public void showContent(BaseResult<List<FeedbackTypeBean>> base) {
        if(BaseResult.isNotNull(base)){
            if(!Utils.isEmptyList(base.result.data)){
                mList.clear();
                mList.addAll(base.result.data);
                mAdapter.notifyDataSetChanged();
            }
            mContactInfo.setText(String.format(getResources().getString(R.string.contact_info),
                    base.result.qq,base.result.phone,base.result.work_time,UserUtils.getUserId()));
        }
    }

    @Override
    public void showError(int code, String msg) {

    }

    /**
     * Resets the content, the contact and the picture to empty; the chosen type and the radio
     * group are left as they are.
     */
    public void clear() {
        mContent.setText("");
        mContact.setText("");
        params.img_url = "";
        btnSelect.setImageResource(R.mipmap.ic_img);
    }

    /**
     * Grid adapter over mList: each tile shows a category name and opens the problem details
     * screen with that category's name and id.
     */
    class MyAdapter extends CommonAdapter<FeedbackTypeBean> {

        public MyAdapter(Context context, int layoutId, List<FeedbackTypeBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final FeedbackTypeBean item, int position) {
            SuperTextView tv = viewHolder.getView(R.id.type);
            tv.setText(item.name);
            viewHolder.setOnClickListener(com.rallatec.cartoon.mankan.R.id.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProblemDetailsActivity.Companion.actionStart(FeedbackActivity.this.getActivity(), item.name,item.id);
                }
            });
        }
    }


}
