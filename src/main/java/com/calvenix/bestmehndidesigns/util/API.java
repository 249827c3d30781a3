package com.calvenix.bestmehndidesigns.util;

import android.os.Handler;
import android.os.Looper;

import com.calvenix.bestmehndidesigns.Activity.Ringtone.DataItem.RingtonePojo;
import com.calvenix.bestmehndidesigns.Activity.ShortVi.DataItem.ReelsDataItem;
import com.calvenix.bestmehndidesigns.Activity.Status.DataItem.StatusDataItem;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's requests. Every request goes to api.php under the base URL, the action naming what
 * is asked for.
 */
public interface API {

    /**
     * Callbacks are delivered on the main looper, as Retrofit does on a device.
     */
    static API getClient(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }

    @GET("api.php")
    Call<HomeData1> getHomeContent(@Query("action") String action, @Query("appid") int appid);

    @GET("api.php")
    Call<StatusDataItem> getStatusImageByCat(@Query("action") String action, @Query("page") int page, @Query("appid") int appid, @Query("id") String id);

    @GET("api.php")
    Call<ReelsDataItem> getStatusVideos(@Query("action") String action, @Query("page") int page, @Query("appid") int appid);

    @GET("api.php")
    Call<RingtonePojo> getRingtone(@Query("action") String action, @Query("page") int page, @Query("appid") int appid);

    @GET("api.php")
    Call<RingtonePojo> getRingtoneCat(@Query("action") String action, @Query("page") int page, @Query("id") String id);

    /**
     * Counts one use of a screen: contentaction is the action being counted, cid its item.
     */
    @GET("api.php")
    Call<ConnectWithUsApi> sendActionCount(@Query("action") String action, @Query("appid") int appid, @Query("contentaction") String contentAction, @Query("cid") String cid);
}
