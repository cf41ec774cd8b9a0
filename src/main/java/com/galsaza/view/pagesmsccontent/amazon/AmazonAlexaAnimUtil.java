/*
 * Loops a frame animation on one ImageView by posting a Runnable per frame with postDelayed; each
 * Runnable shows its frame and schedules the next index, wrapping from mLastFrameNo to 0.
 * playConstant decodes frames through AmazonAlexaBitmapUtil and stops once isRun is cleared.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AmazonAlexaAnimUtil {

    private int mFrameRess[];
    private int[] mDurations;
    private int mDuration;
    private ImageView mImageView;
    private int mLastFrameNo;
    private long mBreakDelay;
    /**
     * Static, so closePlay or openPlay on any instance stops or resumes playConstant for all
     * instances.
     */
    private static boolean isRun = true;
    private WeakReference<Bitmap> bitmap ;


    public AmazonAlexaAnimUtil(Context context, ImageView mImageView, HashMap<Integer, Integer> animMap ,int animTime ,boolean oneShot ) {
        this.mImageView=mImageView;

    }

    private void play(final int frame) {
        // Play the next frame
        mImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImageView.setBackgroundResource(mFrameRess[frame]);

                if (frame == mLastFrameNo)
                    play(0);
                else
                    play(frame + 1);
            }
        }, mDurations[frame]);
    }

    /**
     * Example: with mDuration 100 and mBreakDelay 1000, each frame waits 100 ms except the last,
     * which waits one second; a zero mBreakDelay gives the last frame mDuration too.
     */
    private void playConstant(final Context context, final int frame) {
        // isRun is checked only when scheduling, so a frame already posted still shows once after
        // closePlay.
        if(isRun) {
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImageView.setBackgroundDrawable(tranToDrawable(context, mFrameRess[frame]));

                    if (frame == mLastFrameNo)
                        playConstant(context, 0);
                    else
                        playConstant(context, frame + 1);
                }
            }, frame == mLastFrameNo && mBreakDelay > 0 ? mBreakDelay : mDuration);
        }
    }

    private Drawable tranToDrawable(Context context, int groundId) {
        bitmap = AmazonAlexaBitmapUtil.getBitmap(context.getResources() , groundId);
        return new BitmapDrawable(bitmap.get());
    }

    /**
     * Recycles only the most recently decoded bitmap, because each tranToDrawable call replaces
     * the bitmap field.
     */
    public void closePlay(){
        isRun=false;
        if(bitmap != null && bitmap.get()!=null){
            bitmap.get().recycle();
        }
    }
    public void openPlay(){
        isRun=true;
    }

}
