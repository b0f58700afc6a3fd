/*
 * Draws a full-screen guide overlay on top of an Activity's decor view. An EasyGuideView shows
 * highlight areas, and indicator views, a centred column of messages and an optional confirm
 * button are laid on it. The Builder collects these parts plus two touch flags and hands them to
 * the constructor. show() then creates and attaches the views. dismiss() detaches the overlay and
 * tells the OnStateChangedListener. When either flag is set, a touch listener on the overlay
 * checks where each finger release lands. Depending on whether it hits a highlighted view, it
 * dismisses the guide, reports the view and may forward a click to it.
 */
package com.rallatec.cartoon.mankan.module.signin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.signin.bean.Message;
import com.rallatec.cartoon.mankan.module.signin.bean.TipsView;
import com.rallatec.cartoon.mankan.module.signin.widget.Confirm;
import com.rallatec.cartoon.mankan.module.signin.widget.EasyGuideView;
import com.rallatec.cartoon.mankan.module.signin.widget.HShape;
import com.rallatec.cartoon.mankan.module.signin.widget.HighlightArea;
import com.rallatec.cartoon.mankan.module.signin.widget.OnStateChangedListener;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {
    private Context mContext;
    private LinearLayout mTipView;

    /**
     * The constructor replaces these lists with the ones it is given, and the one-argument
     * constructor gives null. Because of that, show() and the touch handler check for null.
     */
    private List<HighlightArea>mAreas=new ArrayList<>();
    private List<TipsView>mIndicators=new ArrayList<>();
    private List<Message>mMessages=new ArrayList<>();

    private Confirm mConfirm;
    private EasyGuideView mGuideView;
    private FrameLayout mParentView;
    /**
     * With highlight areas present, dismissAnyWhere lets a release outside an area close the
     * guide. performViewClick forwards a release inside an area as a click on that view. Either
     * flag installs the touch listener.
     */
    private boolean dismissAnyWhere;
    private boolean performViewClick;
    private OnStateChangedListener listener;


    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Its decor view is
     * cast to FrameLayout and becomes the overlay's parent.
     */
    public EasyGuide(Context mContext, List<HighlightArea> mAreas, List<TipsView> mIndicators, List<Message> mMessages, Confirm confirm, boolean dismissAnyWhere,boolean performViewClick) {
        this.mContext=mContext;
        this.mAreas=mAreas;
        this.mIndicators=mIndicators;
        this.mMessages=mMessages;
        this.mConfirm=confirm;
        this.dismissAnyWhere=dismissAnyWhere;
        this.performViewClick=performViewClick;
        mParentView= (FrameLayout) ((Activity)this.mContext).getWindow().getDecorView();
    }

    public EasyGuide(Context mContext){
        // Gives no areas, indicators, messages or button, with dismissAnyWhere true.
        this(mContext,null,null,null,null,true,false);
    }

    public void show(){
        // Every call to show() builds a new overlay and tip column from the stored lists.
        this.mGuideView=new EasyGuideView(this.mContext);
        this.mGuideView.setHightLightAreas(this.mAreas);

        mTipView=new LinearLayout(this.mContext);
        mTipView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        mTipView.setOrientation(LinearLayout.VERTICAL);

        if(this.mIndicators!=null){
            for (TipsView tipsView:this.mIndicators) {
                addView(tipsView.view,tipsView.offsetX,tipsView.offsetY,tipsView.params);
            }
        }
        if(this.mMessages !=null){
            // Each message line gets 5dp of padding on all sides.
            int padding=dip2px(this.mContext,5);
            TextView messageTv = null;
            for (Message message: this.mMessages){
                messageTv=new TextView(this.mContext);
                messageTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                messageTv.setPadding(padding, padding, padding, padding);
                messageTv.setGravity(Gravity.CENTER);
                messageTv.setText(message.message);
                messageTv.setTextColor(Color.WHITE);
                // A textSize of -1 selects the default. For example, Message("Tap here", -1) is
                // drawn at 12sp.
                messageTv.setTextSize(message.textSize == -1 ? 12 : message.textSize);
                mTipView.addView(messageTv);
            }
        }
        if(this.mConfirm!=null){
            TextView textView=new TextView(this.mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setText(this.mConfirm.text);
            textView.setTextColor(Color.WHITE);
            // A textSize of -1 gives 13sp here.
            textView.setTextSize(this.mConfirm.textSize == -1 ? 13 : this.mConfirm.textSize);
            textView.setBackgroundResource(R.drawable.btn_tips_selector);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin =dip2px(this.mContext,10);
            textView.setLayoutParams(lp);
            int ph = dip2px(this.mContext,8);
            int pv = dip2px(this.mContext,5);
            textView.setPadding(ph,pv,ph,pv);
            // With no listener, the button closes the guide. A custom listener replaces that
            // behaviour, so it must call dismiss() itself if the guide should close.
            textView.setOnClickListener(this.mConfirm.listener==null? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }:this.mConfirm.listener);
            mTipView.addView(textView);
        }
        // Both offsets are Integer.MAX_VALUE, so the tip column is centred on both axes. It is
        // added after the indicators, so it sits above them.
        this.addView(mTipView, Integer.MAX_VALUE,Integer.MAX_VALUE,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The overlay is attached only after all its children are added, and it fills the whole
        // decor view.
        this.mParentView.addView(this.mGuideView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        // With both flags false no touch listener is set. Closing then depends on the confirm
        // button or a direct dismiss() call.
        if(dismissAnyWhere||performViewClick){
            this.mGuideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each area is tested in order. A hit dismisses, notifies the listener and,
                    // with performViewClick, clicks the view. A miss dismisses only when
                    // dismissAnyWhere is set. With two areas and dismissAnyWhere true, a release
                    // inside the second area still dismisses at the first area's miss. With no
                    // areas, any release dismisses.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if (mAreas != null && mAreas.size() > 0) {
                            for (HighlightArea area : mAreas) {
                                View view = area.mHightlightView;
                                // inRangeOfView compares the event's getX/getY, which are relative
                                // to the overlay, with the target's on-screen position. Hits line
                                // up only when the overlay's origin is the screen's origin.
                                if (view != null && inRangeOfView(view, event)) {
                                    dismiss();
                                    if (listener != null) {
                                        listener.onHeightlightViewClick(view);
                                    }
                                    if (performViewClick) {
                                        view.performClick();
                                    }
                                } else if (dismissAnyWhere) {
                                    dismiss();
                                }
                            }
                        }else{
                            dismiss();
                        }
                        // Non-UP events return true, so the overlay consumes the gesture from
                        // ACTION_DOWN on and keeps receiving its events.
                        return false;
                    }
                    return true;
                }
            });
        }
        if (listener != null) {
            listener.onShow();
        }
    }

    public void dismiss() {
        // show() must have run first, or mGuideView is null. The bitmap is recycled on every call,
        // even if the overlay is already detached.
        mGuideView.recyclerBitmap();
        // indexOfChild gives -1 once the overlay is removed, so a repeated dismiss neither removes
        // it again nor repeats onDismiss. Index 0 is treated as not showing as well.
        if (mParentView.indexOfChild(mGuideView) > 0) {
            mParentView.removeView(mGuideView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Integer.MAX_VALUE centers the view on that axis, a negative offset is
     * measured from the right/bottom edge.
     */
    private void addView(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams lp) {
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        if (offsetX == Integer.MAX_VALUE) {
            // In addRule, -1 is the value of RelativeLayout.TRUE. Rules are added straight to the
            // caller's params object.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else if (offsetX < 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            // An offsetX of -20 gives rightMargin 20, so the view's right edge sits 20px in from
            // the overlay's right edge. An offset of 0 gives a left margin of 0.
            lp.rightMargin = -offsetX;
        } else {
            lp.leftMargin = offsetX;
        }

        if (offsetY == Integer.MAX_VALUE) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else if (offsetY < 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            lp.bottomMargin = -offsetY;
        } else {
            lp.topMargin = offsetY;
        }

        // This relies on mGuideView already being created, so it is only usable from show().
        mGuideView.addView(view, lp);
    }

    public boolean isShowing() {
        // Uses the same index rule as dismiss(): -1 or 0 counts as not showing.
        return mParentView.indexOfChild(mGuideView) > 0;
    }

    /**
     * Both edges are inclusive. For a view at screen (100,200) sized 50x40, points with x in
     * 100..150 and y in 200..240 count as inside.
     */
    public boolean inRangeOfView(View view, MotionEvent ev) {
        int locations[] = new int[2];
        view.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Builder class for building EasyGuide
     */
    public static class Builder{
        Context mContext;
        /**
         * build() passes these same list objects to the guide without copying them. Builder calls
         * made after build() therefore still change a guide that was already built.
         */
        List<HighlightArea>areas=new ArrayList<>();
        List<TipsView>views=new ArrayList<>();
        List<Message>messages=new ArrayList<>();
        Confirm confirm;
        /**
         * Defaults are dismissAnyWhere true and performViewClick false.
         */
        boolean dismissAnyWhere=true;
        boolean performViewClick;

        /**
         * Constructor
         * @param context the Context using
         */
        public Builder(Context context){
            this.mContext=context;
        }
        /**
         * Add a highlight area around a view
         * @param container the view needed to cover a area
         * @param shape the highlight shape
         */
        public Builder addHighArea(View container,@HShape int shape,int addX,int addY){
            HighlightArea area=new HighlightArea(container,shape,addX,addY);
            this.areas.add(area);
            return this;
        }
        /**
         * Add a highlight area
         * @param area {@link HighlightArea}
         */
        public Builder addHightLightArea(HighlightArea area){
            this.areas.add(area);
            return this;
        }
        /**
         * Add a ImageView on location x,y
         * @param resId the drawable's resource id
         * @param x x location of the image
         * @param y y location of the image
         */
        public Builder addIndicator(int resId,int x,int y){
            ImageView imageView=new ImageView(this.mContext);
            imageView.setImageResource(resId);
            this.views.add(new TipsView(imageView,x,y));
            return this;
        }
        public Builder addView(View view,int x,int y){
            this.views.add(new TipsView(view,x,y));
            return this;
        }
        public Builder addView(View view,int x,int y,RelativeLayout.LayoutParams params){
            this.views.add(new TipsView(view,x,y,params));
            return this;
        }
        /**
         * Passing -1 as textSize uses the 12sp default.
         */
        public Builder addMessage(String message,int textSize){
            this.messages.add(new Message(message,textSize));
            return this;
        }
        /**
         * Passing -1 as textSize uses 13sp. Without a listener, the button dismisses the guide.
         */
        public Builder setPositiveButton(String text,int textSize){
            this.confirm=new Confirm(text,textSize);
            return this;
        }
        public Builder setPositiveButton(String text,int textSize,View.OnClickListener listener){
            this.confirm=new Confirm(text,textSize,listener);
            return this;
        }
        public Builder dismissAnyWhere(boolean dismiss){
            this.dismissAnyWhere=dismiss;
            return this;
        }
        public Builder performViewClick(boolean perform){
            this.performViewClick=perform;
            return this;
        }
        public EasyGuide build(){
            EasyGuide easyGuide=new EasyGuide(this.mContext,this.areas,this.views,this.messages,this.confirm,this.dismissAnyWhere,this.performViewClick);
            return easyGuide;
        }
    }
}
