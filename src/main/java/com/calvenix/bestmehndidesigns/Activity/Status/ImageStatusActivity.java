/*
 * Shows a paged, two-column staggered grid of status images for one category, whose id and title
 * come from the launching intent. getData fetches one page through Retrofit, replaces the list on
 * page 1 or appends to it otherwise, then hands it to setData, which builds the adapter on the
 * first page and only notifies inserted ranges after that. Scrolling to the bottom and
 * pull-to-refresh both call getData, guarded by the shared isLoading, isLastPage and page fields.
 * Tapping an image shows a rewarded ad if one is loaded, and either way ends in the full-screen
 * viewer, which reads the list from a static field on utility.
 */
package com.calvenix.bestmehndidesigns.Activity.Status;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenix.bestmehndidesigns.Activity.Admob.SingletonAdmob;
import com.calvenix.bestmehndidesigns.Activity.Status.Adop.AdopterImages;
import com.calvenix.bestmehndidesigns.Activity.Status.DataItem.StatusDataItem;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.API;
import com.calvenix.bestmehndidesigns.util.utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageStatusActivity extends AppCompatActivity implements AdopterImages.ItemClickListener, SwipeRefreshLayout.OnRefreshListener, SingletonAdmob.CallWhaenAdClosed {

    /**
     * Stays null until the first successful response; page 1 replaces it with the response list
     * and later pages append to that same list, which the adapter also holds.
     */
    private List<StatusDataItem.Festival> category = null;
    private List<StatusDataItem.Category> category1 = new ArrayList<>();
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private ProgressBar progressBar;

    private AdopterImages adop1;
    private SwipeRefreshLayout refreshlayout;
    /**
     * Set before each request and cleared in every callback path, so scrolling and refresh never
     * start a second request while one is in flight.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Response count divided by 10 with integer division, used only to decide whether another page
     * follows.
     */
    private int TOTAL_PAGES;
    /**
     * The next page to request; it advances only after a successful response, so it also tells
     * setData which page just arrived.
     */
    private int page = 1;

    StaggeredGridLayoutManager grid;
    private String action;

    private String id_2;
    private List<String> wet;
    private String title;

    private SingletonAdmob adManger;

    @Override
    protected void onResume() {
        super.onResume();
        // Loads a rewarded ad on each resume so that one may be ready when an image is tapped.
        adManger.LoadRewardedAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_status);

        LinearLayout adContainer = findViewById(R.id.adView);
        adManger = new SingletonAdmob(this);
        adManger.LoadBannerAd(adContainer);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        id_2 = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");

        getSupportActionBar().setTitle(title);

        recyclerView=findViewById(R.id.recycleview);
        refreshlayout=findViewById(R.id.refreshlayout);
        progressBar=findViewById(R.id.load_video3);

        refreshlayout.setOnRefreshListener(this);
        nestedScrollView=findViewById(R.id.nestedscroll);

        refreshlayout.setColorSchemeColors(Color.BLUE, Color.RED,Color.GREEN);

        action="statusImagescategory";

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True once the bottom of the scroll view's content is in view, i.e. the user has
                // scrolled to the end.
                if(v.getChildAt(0).getBottom() <= v.getHeight() + scrollY) {

                    // A zero delay still defers the load to a later turn of the main looper
                    // instead of running it inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoading || isLastPage) {
                                return;
                            }
                            isLoading = true;
                            if (action.equals("statusImagescategory")) {
                                getData(page);
                            }

                        }
                    }, 0);
                }
            }
        });
        // The first page loads only when a connection is available; otherwise the grid stays empty
        // until a pull-to-refresh succeeds.
        if (category == null) {
            if (utility.isInternetAvailable(this))
                if (!isLoading) {
                    isLoading = true;
                    getData(page);
                }
        } else {
            if (utility.isInternetAvailable(this)) {
                // clear old data
                category.clear();
                if (!isLoading) {
                    isLoading = true;
                    getData(page);
                }
            }
        }


    }

    private void getData(final int pageNumber) {
        progressBar.setVisibility(View.VISIBLE);
        API.getClient(utility.BASE_URL).getStatusImageByCat(action,pageNumber,utility.appid,id_2).enqueue(new Callback<StatusDataItem>() {
            @Override
            public void onResponse(Call<StatusDataItem> call, Response<StatusDataItem> response) {

                // A missing body or status makes the chained calls throw; the catch then only
                // hides the progress bar, and the flags were already reset above.
                try {
                    progressBar.setVisibility(View.GONE);
                    refreshlayout.setRefreshing(false);
                    // Cleared before the status check, so a response that is not "Success" ends
                    // the load without touching the list or the page.
                    isLoading = false;
                    if(response.body().getStatus().equals("Success")){


                        if (pageNumber==1){

                            category = response.body().getStatusimages();

                        }else{

                            category.addAll(response.body().getStatusimages());
                        }


                        // setData runs before page is incremented, so it still sees the number of
                        // the page that just arrived.
                        setData(category);
                        int count=response.body().getCount();
                        TOTAL_PAGES = count/10;
                        // Example: count 25 gives TOTAL_PAGES 2; page goes 1 to 2 to 3 over the
                        // first two loads, and after the third load 3 <= 2 fails, so isLastPage
                        // stops further scroll loads.
                        if(page <= TOTAL_PAGES){
                            page++;
                        } else {
                            isLastPage = true;
                        }
                    }


                }catch (Exception e){

                    progressBar.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Call<StatusDataItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                refreshlayout.setRefreshing(false);
                isLoading=false;
            }
        });
    }


    private void setData(List<StatusDataItem.Festival> list) {
        try {

            // On page 1, including a refresh, a new layout manager and adapter are installed, so
            // the grid shows the replaced list from the start.
            if (page == 1) {
                grid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                grid.setSpanCount(2);
                recyclerView.setLayoutManager(grid);
                adop1 = new AdopterImages(this, list);
                recyclerView.setAdapter(adop1);
                adop1.setClickListener(this);



            } else {
                // The page just loaded starts at (page - 1) * 10, pages holding 10; the last may
                // hold fewer.
                adop1.notifyItemRangeInserted((page - 1) * 10, list.size() - (page - 1) * 10);
            }

            // Also cleared here, although the response callback has already reset it before
            // calling setData.
            isLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if(utility.isInternetAvailable(this)){
            refreshlayout.setRefreshing(true);
            if (category != null) {


                // If a load is already running, no new request starts, its page stays, and the
                // spinner stays until that response calls setRefreshing(false).
                if (!isLoading) {
                    // Restarting at page 1 makes the next response replace the list rather than
                    // append, and clearing isLastPage lets scrolling fetch later pages again.
                    page = 1;
                    isLastPage = false;
                    isLoading = true;

                    if (action.equals("statusImagescategory")) {
                        getData(page);
                    }
                }
            } else {
                if (!isLoading) {
                    isLoading = true;

                    if (action.equals("statusImagescategory")) {
                        getData(page);
                    }
                }

            }
        }else{
            // Without a connection the spinner is stopped at once, since no request will stop it.
            refreshlayout.setRefreshing(false);
        }

    }

    @Override
    public void itemclickme2( View view, final int position) {

        // With a rewarded ad ready, the viewer opens later from adDismissed with the same
        // position; otherwise it opens right away.
        if (adManger.isRewardedAdLoad())
            adManger.ShowRewardedAd(this, ImageStatusActivity.this,position);
        else {
            try {

                Intent intent = new Intent(ImageStatusActivity.this, ImageViewFullScreen.class);
                intent.putExtra("pos", position);
                intent.putExtra("mode", 0);
                intent.putExtra("where", 0);
                // The viewer receives the list through this static field rather than the intent,
                // so it must be set before startActivity.
                utility.categoryImh = category;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button behaves like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void adDismissed(int position) {

        try {

            Intent intent = new Intent(ImageStatusActivity.this, ImageViewFullScreen.class);
            intent.putExtra("pos", position);
            intent.putExtra("mode", 0);
            intent.putExtra("where", 0);
            utility.categoryImh = category;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
