/*
 * Shows video items in a three-column grid, fetching them page by page with a Retrofit
 * getStatusVideos call. The first page runs from onCreate, scrolling to the bottom of the
 * NestedScrollView requests the next one, and a swipe refresh restarts from page 1. page,
 * isLoading, isLastPage and category are shared between the scroll listener, onRefresh and the
 * response callback. When the response arrives, page 1 replaces the list and builds the adapter,
 * and later pages are appended in place. Tapping an item shows a rewarded ad when one is loaded.
 * Otherwise it opens ShortVideo directly, and adDismissed opens it after the ad.
 */
package com.calvenix.bestmehndidesigns.Activity.ShortVi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenix.bestmehndidesigns.Activity.Admob.SingletonAdmob;
import com.calvenix.bestmehndidesigns.Activity.ShortVi.Adop.AdopterVideos;
import com.calvenix.bestmehndidesigns.Activity.ShortVi.DataItem.ReelsDataItem;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.API;
import com.calvenix.bestmehndidesigns.util.utility;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShortVideoCateData extends AppCompatActivity implements AdopterVideos.ItemClickListener,SwipeRefreshLayout.OnRefreshListener, SingletonAdmob.CallWhaenAdClosed {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    GridLayoutManager grid;
    private AdopterVideos adop1;
    private String action;

    /**
     * Null until the first successful response. Page 1 replaces it, and later pages append to the
     * same list that was handed to the adapter.
     */
    private List<ReelsDataItem.VideoStatus> category=null;
    /**
     * The next page to request; it advances only after a successful response, so a failure retries
     * the same page.
     */
    private int page = 1;
    /**
     * Guards against overlapping requests. It is set before getData and cleared when the response
     * or the failure arrives.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Computed as count / 10 from each response; it decides when isLastPage is set.
     */
    private int TOTAL_PAGES;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout refreshlayout;
    private SingletonAdmob adManger;
    @Override
    public void onResume() {
        // A rewarded ad is reloaded on every resume, so a tap after returning from ShortVideo can
        // show one again.
        super.onResume();
        adManger.LoadRewardedAd();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_cate_data);


        LinearLayout adContainer=findViewById(R.id.adView);
        adManger=new SingletonAdmob(ShortVideoCateData.this);
        adManger.LoadBannerAd(adContainer);

        // Throws if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycleview);
        refreshlayout=findViewById(R.id.refreshlayout);
        progressBar = findViewById(R.id.load_video3);
        nestedScrollView=findViewById(R.id.nestedscroll);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);

        action = "statusVideos";

        // The title string is picked from a boolean "flag" in the "lang" preferences, false by
        // default.
        SharedPreferences prefs = getSharedPreferences("lang", Context.MODE_PRIVATE);
        boolean flag = prefs.getBoolean("flag", false);

        if (!flag){
            getSupportActionBar().setTitle(getResources().getString(R.string.reels));
        }else {
            getSupportActionBar().setTitle(getResources().getString(R.string.reelse));
        }



        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The end is reached when the content's bottom fits in the viewport. For example,
                // a 2000 px child, 800 px height and scrollY 1200 give 2000 <= 2000 and trigger a
                // load.
                if(v.getChildAt(0).getBottom() <= (v.getHeight() + scrollY)){

                    // The flags are checked inside the posted runnable. Once one run sets
                    // isLoading, later scroll events at the bottom do nothing until the response
                    // clears it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!isLoading && !isLastPage) {
                                isLoading = true;

                                // Trigger load of NEXT DATA using paginated endpoint
                                if (action.equals("statusVideos")){
                                    getData(page);
                                }
                            }
                        }
                    }, 0);

                }
            }
        });

               // category is null on a fresh activity, so page 1 is requested only when the
               // network is available. Otherwise the grid stays empty until a refresh.
               if (category == null) {
                   try
                   {
                       if (utility.isInternetAvailable(ShortVideoCateData.this) && !isLoading) {
                           isLoading = true;
                           getData(page);
                       }
                   }catch (Exception e){

                   }



                } else {
                   try
                   {
                       if (utility.isInternetAvailable(ShortVideoCateData.this)) {
                           category.clear();
                           if (!isLoading) {
                               isLoading = true;
                               getData(page);
                           }
                       }
                   }catch (Exception e){

                   }



                }

    }



    /**
     * The page parameter is the number requested; the field page is read and advanced separately
     * in onResponse.
     */
    private void getData(final int page) {
        progressBar.setVisibility(View.VISIBLE);
        API.getClient(utility.BASE_URL)
                .getStatusVideos(action, page, utility.appid)
                .enqueue(new Callback<ReelsDataItem>() {
            @Override
            public void onResponse(Call<ReelsDataItem> call, Response<ReelsDataItem> response) {
                try {

                    progressBar.setVisibility(View.GONE);
                    refreshlayout.setRefreshing(false);
                    // Cleared before the status check, so a rejected or malformed response still
                    // allows the next scroll or refresh to retry.
                    isLoading = false;


                    // A status other than Success leaves the list and page unchanged. A missing
                    // body throws and is caught below, which only hides the progress bar.
                    if (response.body().getStatus().equals("Success")) {

                        if (page==1) {
                            category = response.body().getStatusvideo();
                        } else {
                            category.addAll(response.body().getStatusvideo());
                        }

                        // Runs before page is advanced, so setData still sees the page just
                        // loaded.
                        setData(category);

                        int count = response.body().getCount();

                        // Integer division: a count of 25 gives 2. After page 1 and page 2 the
                        // page advances because 1 <= 2 and 2 <= 2. After page 3, 3 > 2 sets
                        // isLastPage, so 25 items take three requests.
                        TOTAL_PAGES=  count/10;

                        if (ShortVideoCateData.this.page <= TOTAL_PAGES) {
                            ShortVideoCateData.this.page += 1;
                        } else {
                            isLastPage = true;
                        }


                    }


                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Call<ReelsDataItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                refreshlayout.setRefreshing(false);
                isLoading = false;

            }
        });
    }

    private void setData(List<ReelsDataItem.VideoStatus> category) {

        try{

            // Page 1, including after a refresh, gets a new three-column grid and adapter and
            // scrolls back to the top.
            if (page==1) {

                grid = new GridLayoutManager(ShortVideoCateData.this, 3, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(grid);
                adop1 = new AdopterVideos(ShortVideoCateData.this, category);
                recyclerView.setAdapter(adop1);
                adop1.setClickListener(ShortVideoCateData.this);
                nestedScrollView.scrollTo(0,0);
            }else{

                // The appended page starts at (page - 1) * 10 when pages hold 10; the last may hold
                // fewer. For example, 12 items on page 2 inserts 2 at 10.
                adop1.notifyItemRangeInserted((page - 1) * 10, category.size() - (page - 1) * 10);
            }

            isLoading = false;

        }catch (Exception e){e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try{
            if (utility.isInternetAvailable(ShortVideoCateData.this)){

                // The spinner is shown here and hidden by the response or failure callback.
                refreshlayout.setRefreshing(true);

                // Refreshing restarts from page 1 and clears the end flag. The response then
                // replaces the list. A load already running keeps its page and ends the spinner.
                if (!isLoading) {
                    page = 1;
                    isLastPage = false;
                    isLoading = true;

                    if (action.equals("statusVideos")){
                        getData(page);
                    }
                }

            }else{
                refreshlayout.setRefreshing(false);
            }
        }catch (Exception e){}
    }

    /**
     * Called by the adapter with the tapped position. If a rewarded ad is ready, the position
     * travels with the ad and returns through adDismissed.
     */
    @Override
    public void itemclickme2(View view, int pos) {
        if (adManger.isRewardedAdLoad()){
            adManger.ShowRewardedAd(ShortVideoCateData.this,ShortVideoCateData.this,pos);
        }else{
            try {
                Intent i = new Intent(ShortVideoCateData.this, ShortVideo.class);
                i.putExtra("pos", pos);
                i.putExtra("where", 0);
                // ShortVideo receives the whole list through this static field rather than through
                // the intent. Only the position and a "where" value of 0 go as extras.
                utility.categorySvh = category;
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }catch (Exception e){
                e.printStackTrace();
            }
        }



    }

    /**
     * Runs when the rewarded ad closes and opens ShortVideo at the position carried through the
     * ad, handing over the list the same way as a direct tap.
     */
    @Override
    public void adDismissed(int position) {
        try {
            Intent i = new Intent(ShortVideoCateData.this, ShortVideo.class);
            i.putExtra("pos", position);
            i.putExtra("where", 0);
            utility.categorySvh = category;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }catch (Exception e){}
    }
}
