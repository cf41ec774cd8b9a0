/*
 * Android service that keeps a stored Amazon OAuth token fresh. onStartCommand posts a runnable to
 * a handler, and the runnable calls refreshToken and reposts itself every ten minutes until
 * onDestroy removes it. refreshToken reads the saved token bean and sends a refresh_token grant
 * with the app's client id and secret on an IO thread; the returned bean is saved locally on the
 * main thread. The saved bean is the only state carried from one tick to the next.
 */
package com.zentalia.amazonmusic_library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.model.account.AMTokenModel;
import com.zentalia.amazonmusic_library.utils.Constants;
import com.zentalia.amazonmusic_library.utils.RetrofitServiceManager;
import com.zentalia.amazonmusic_library.utils.ToolUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TokenService extends Service
{
    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, so each
     * tick and each refreshToken call start on that thread.
     */
    private Handler TimerHandler = new Handler();
    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes between refreshes.
     */
    private long REFRESH_TIME = 10*60*1000;

    private Runnable myTimerRun = new Runnable()
    {
        public void run()
        {
            // refresh now, then again after REFRESH_TIME
            refreshToken();
            TimerHandler.postDelayed(this,REFRESH_TIME);

        }
    };

    private void refreshToken()
    {
        Map<String,String> amazonHeader = new HashMap<>();
        amazonHeader.put("Host","api.amazon.com");
        amazonHeader.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");

        AMTokenModel tokenModel = RetrofitServiceManager.getInstance(amazonHeader,"https://api.amazon.com/auth/o2/token/").create(AMTokenModel.class);

        AMTokenBean amTokenBean = ToolUtils.ReadTokenInfoFromLocal(TokenService.this);

        // With no saved token there is nothing to refresh, so null is saved again and no request
        // is sent.
        if(amTokenBean == null){
            ToolUtils.SaveTokenInfo2Local(TokenService.this,null);
        }else{
            String refreshToken = amTokenBean.getRefresh_token();
            String client_id = Constants.AMAZON_MUSIC_CLIENT_ID;
            String client_secret = Constants.AMAZON_MUSIC_SECRET;
            Map<String,String> refreshAmazonBody = new HashMap<>();
            refreshAmazonBody.put("grant_type","refresh_token");
            refreshAmazonBody.put("refresh_token",refreshToken);
            refreshAmazonBody.put("client_id",client_id);
            refreshAmazonBody.put("client_secret",client_secret);
            // The refresh token and secret are masked in the log; only the client id is printed.
            Log.d("REFRESH_TOKEN","refresh_token=***"+"client_id="+
                    client_id+"client_secret=***");

            // The HTTP call runs on an IO thread and the callbacks run on the main thread, so the
            // network wait stays off the main thread and saving happens back on it.
            tokenModel.refreshAmazonToken(refreshAmazonBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<AMTokenBean>()
                    {
                        @Override
                        public void onNext(AMTokenBean value) {
                            Log.d("REFRESH_TOKEN","刷新成功");
                            Log.d("RefreshToken","service 刷新成功了");
                            ToolUtils.SaveTokenInfo2Local(TokenService.this,value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("REFRESH_TOKEN",""+e);
                            Log.d("RefreshToken","service 刷新失败了");
                            // A failed refresh other than a network error saves null, so the next
                            // tick finds no token and stops sending requests.
                            if (!(e instanceof IOException)) {
                                ToolUtils.SaveTokenInfo2Local(TokenService.this,null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimerHandler.post(myTimerRun);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Drops the pending runnable so no tick runs after the service is gone.
        TimerHandler.removeCallbacks(myTimerRun);
        super.onDestroy();
    }
}
