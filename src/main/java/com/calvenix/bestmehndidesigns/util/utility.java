/*
 * Gathers app-wide constants and helpers. It holds server base addresses and upload paths, a
 * numeric app id sent with requests, static lists that any class can read and change, a
 * connectivity check, HTML-to-text conversion that picks its API by platform version, and a
 * fire-and-forget action counter. The lists are mutable static state, so whatever one piece of
 * code puts in them is seen by every other reader.
 */
package com.calvenix.bestmehndidesigns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.Nullable;

import com.calvenix.bestmehndidesigns.Activity.ShortVi.DataItem.ReelsDataItem;
import com.calvenix.bestmehndidesigns.Activity.Singer.DataItem.SingerVideosDataItem;
import com.calvenix.bestmehndidesigns.Activity.Status.DataItem.StatusDataItem;
import com.calvenix.bestmehndidesigns.Activity.Video.DataItem.VideoDataItem;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.DataItem.WallpaperDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class utility {

    /**
     * Used as the prefix for relative image paths and as the API client's base. It ends with a
     * slash, so paths such as imgavatar join onto it without adding one.
     */
    public static String BASE_URL = "https://www.sample-host.example/apps/sabkeshyam/";

    public static String BASE_URL1 = "https://www.sample-host.example";

    /**
     * Sent as the app identifier with each sendActionCount request.
     */
    public static int appid = 1;

    public static String providerid = "com.bhakticreator.khatushyamstatus.fileprovider";

    /**
     * The thumbnail folder sits inside this wallpaper folder.
     */
    public static String wall="uploads/wallpapers/";

    public static String wall_thumbs="uploads/wallpapers/thumbs/";

    /**
     * These lists live for the whole process. They start empty, and nothing here ever clears them.
     */
    public static List<VideoDataItem.VideoBhajan> categoryYvh = new ArrayList<>();
    public static List<SingerVideosDataItem.singervideos> categoryBvh = new ArrayList<>();

    public static List<StatusDataItem.Festival> categoryImh = new ArrayList<>();
    public static List<WallpaperDataItem.Festival> categoryWah = new ArrayList<>();

    public static List<ReelsDataItem.VideoStatus> categorySvh = new ArrayList<>();

    public static List<File> categoryfh = new ArrayList<>();

    /**
     * Returns true only when there is an active network that reports itself connected. A missing
     * service or any exception yields false instead of throwing.
     */
    public static boolean isInternetAvailable(Context mContext) {
        try
        {
            ConnectivityManager con_manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (con_manager.getActiveNetworkInfo() != null
                    &&  con_manager.getActiveNetworkInfo().isConnected())

                return true;
        }
        catch (Exception ignored)
        {
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // API 24 and later use the two-argument form with legacy mode. Older versions offer only
        // the one-argument form, and legacy mode matches what that form does.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    // reports an action count to the server; the result is ignored
    public static void sendActionCount(String action, String cid) {
        // The request is queued asynchronously, so this returns at once, and failures are
        // silently dropped.
        Call<ConnectWithUsApi> call = API.getClient(BASE_URL).sendActionCount(
                "actionCount",
                appid,
                action,cid);

        call.enqueue(new Callback<ConnectWithUsApi>() {

            @Override
            public void onResponse(@Nullable Call<ConnectWithUsApi> call, @Nullable Response<ConnectWithUsApi> response) {

            }

            @Override
            public void onFailure(@Nullable Call<ConnectWithUsApi> call, Throwable t) {

            }
        });
    }
}
