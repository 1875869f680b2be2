/*
 * Fades views in and out by animating their alpha with ObjectAnimator. The overlay pair works on a
 * single TextView. showViewAnim and goneViewAnim walk a views array one index at a time: each step
 * animates one view and posts a delayed message to a shared static handler, which re-enters the
 * same method with the next index until the array is used up and the callback fires. The callback
 * lives in a static field, so a later call replaces it for any chain still running.
 */
package com.velsanix.zaipin.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.inteface.CallBackInterface;

/**显示隐藏界面以及动画的工具类
 */

public class AnimationUtils {

    /**将遮罩层设置成可见
     *
     * @param tv_layer 透明遮罩层
     */
    public static void showLayerViews(final TextView tv_layer) {
        // Made visible before the fade so the 0-to-1 alpha change can be seen; it is enabled only
        // once the 200 ms fade finishes.
        tv_layer.setVisibility(View.VISIBLE);
        ObjectAnimator layerAnim = ObjectAnimator.ofFloat(tv_layer, "Alpha", 0, 1).setDuration(200);
        layerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_layer.setEnabled(true);
                super.onAnimationEnd(animation);
            }
        });
        layerAnim.start();
    }

    /**将遮罩曾的root view变成不可见
     *
     * @param tv_layer
     */
    public static void goneLayerViews(final TextView tv_layer) {
        ObjectAnimator layerAnim = ObjectAnimator.ofFloat(tv_layer, "Alpha", 1, 0).setDuration(150);
        layerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Hidden only after the 150 ms fade ends; the view keeps its enabled state.
                tv_layer.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        layerAnim.start();
    }




    private static final int SHOW_VIEW=1;
    private static final int GONE_VIEW=0;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * first initializes this class; what picks the method to re-enter, and arg1 carries the next
     * index.
     */
    private static THandler handler=new THandler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==SHOW_VIEW){
                showViewAnim(msg.arg1, callBackInterface, (View[]) msg.obj);
            }else{
                goneViewAnim(msg.arg1, callBackInterface, (View[]) msg.obj);
            }
            super.handleMessage(msg);
        }
    };
    private static CallBackInterface callBackInterface;
    public static void showViewAnim( int index,CallBackInterface callBack,View... views){
        callBackInterface=callBack;
        // With three views, index 0 shows view 0, views 1 and 2 follow at 120 ms steps, and index
        // 3 reaches callback(true).
        if(views.length > index){
            View view=views[index];
            view.setVisibility(View.VISIBLE);
            ObjectAnimator animator=ObjectAnimator.ofFloat(view, "Alpha", 0F, 1F)
                    .setDuration(120);
            animator.start();
            Message msg=new Message();
            msg.what=SHOW_VIEW;
            msg.arg1=index+1;
            msg.obj=views;
            handler.sendMessageDelayed(msg, 120);
        }else{
            callBack.callback(true);
        }
    }
    public static void goneViewAnim(int index,CallBackInterface callBack,View... views){
        callBackInterface=callBack;
        if(views.length > index){
            final View view=views[index];
            ObjectAnimator animator=ObjectAnimator.ofFloat(view, "Alpha", 1F, 0.3F)
                    .setDuration(120);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
            Message msg=new Message();
            msg.what=GONE_VIEW;
            msg.arg1=index+1;
            msg.obj=views;
            handler.sendMessageDelayed(msg, 120);
        }else{
            callBack.callback(false);
        }
    }


}
