/*
 * Shows a guide built from a layout resource over one or two highlighted views, replacing any
 * guide already on screen. The inflated layout's ivIsee image closes the guide through hideView.
 * hideView also stores false under the given key in the "config" preferences. Both EasyGuide touch
 * flags are off, so releases on the overlay do not close it.
 */
package com.rallatec.cartoon.mankan.module.signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;

public class MyGuide {
    private Context mContext;
    private EasyGuide easyGuide;
    private int mResId;
    private String mNewFunSignIn;
    private boolean isShow;

    public MyGuide(Context context,int resId, String newfunsignin){
        mContext=context;
        mResId = resId;
        mNewFunSignIn = newfunsignin;
    }

    public void showGuide(View view, int shape, int paddingX, int paddingY) {
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        View tipsView=createTipsView();
        // The old guide is dismissed before the new one is built, so two overlays never stack
        // through this object.
        if(this.easyGuide!=null&&this.easyGuide.isShowing()){
            this.easyGuide.dismiss();
        }
        this.easyGuide=new EasyGuide.Builder(this.mContext)
                .addHighArea(view, shape,paddingX,paddingY).addView(tipsView,0,0,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT))
                .performViewClick(false)
                .dismissAnyWhere(false)
                .build();
        easyGuide.show();
        isShow = true;
    }
    /**
     * views must hold at least two elements, and only the first two are highlighted.
     */
    public void showGuide(View[] views, int shape, int paddingX, int paddingY) {
        int[] location=new int[2];
        views[0].getLocationOnScreen(location);
        View tipsView=createTipsView();
        if(this.easyGuide!=null&&this.easyGuide.isShowing()){
            this.easyGuide.dismiss();
        }
        this.easyGuide=new EasyGuide.Builder(this.mContext)
                .addHighArea(views[0], shape,paddingX,paddingY)
                .addHighArea(views[1], shape,paddingX,paddingY).addView(tipsView,0,0,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT))
                .performViewClick(false)
                .dismissAnyWhere(false)
                .build();
        easyGuide.show();
        isShow = true;
    }

    private View createTipsView() {
        // With a null parent, the layout's own root layout params are not applied. The layout must
        // contain an ImageView with id ivIsee.
        View v = LayoutInflater.from(mContext).inflate(mResId,null);
        ((ImageView) v.findViewById(R.id.ivIsee)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
            }
        });

        return v;
    }

    public void hideView(){
        if (easyGuide != null) {
            // The preference is written before the overlay is removed. Nothing happens if no guide
            // was ever shown.
            StorageUtils.setPreference(mContext, "config", mNewFunSignIn, Boolean.FALSE);
            easyGuide.dismiss();
            isShow = false;
        }
    }

    /**
     * Set by showGuide and cleared by hideView. A dismiss made directly on the EasyGuide does not
     * update this flag.
     */
    public boolean isShow(){
        return isShow;
    }


}
