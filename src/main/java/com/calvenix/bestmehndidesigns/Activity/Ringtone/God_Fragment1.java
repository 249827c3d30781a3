/*
 * Shows a paged, vertically scrolling list of ringtones with a horizontal strip of category tabs
 * above it, loaded through Retrofit calls to utility.BASE_URL. getData fetches one page, either of
 * all ringtones or of one category depending on action, and setData either builds a fresh adapter
 * for page 1 or notifies the existing one of appended items. The initial load, pull-to-refresh,
 * reaching the list end and tab clicks all feed getData, sharing page, isLastPage, isLoading,
 * action and pos. Tapping a ringtone opens RingtoneFullView, after a rewarded ad when one is
 * loaded.
 */
package com.calvenix.bestmehndidesigns.Activity.Ringtone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenix.bestmehndidesigns.Activity.Admob.SingletonAdmob;
import com.calvenix.bestmehndidesigns.Activity.Ringtone.Adop.AdopterRingtone;
import com.calvenix.bestmehndidesigns.Activity.Ringtone.DataItem.RingtonePojo;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.adop.tabAdop;
import com.calvenix.bestmehndidesigns.util.API;
import com.calvenix.bestmehndidesigns.util.utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class God_Fragment1 extends Fragment implements AdopterRingtone.ItemClickListener, tabAdop.ItemClickListener, SwipeRefreshLayout.OnRefreshListener , SingletonAdmob.CallWhaenAdClosed {
    /**
     * Null until the first successful all-ringtones response. Page-1 responses replace the
     * reference, and the adapter built in setData shares this list, so later pages appended here
     * appear through notifyItemRangeInserted.
     */
    private List<RingtonePojo.ringtone> ringtones=null;
    private SingletonAdmob adManger;
    /**
     * Index 0 is the local all-ringtones entry and the rest come from the server in response
     * order, so tab positions and pos index it directly.
     */
    private final List<RingtonePojo.Category> categories=new ArrayList<>();
    RecyclerView tabList;
    int ty=1;
    StaggeredGridLayoutManager grid;
    /**
     * Passed as the id for the all-ringtones load, but that branch of getData sends no id.
     */
    private String id_2;
    private  AdopterRingtone adop1;
    private boolean flagPlay;
    private RecyclerView recyclerView ;
    private ProgressBar progressBar;
    private ProgressBar padop = null;
    private String action;
    private boolean isLoading = false;
    private SwipeRefreshLayout refreshlayout;
    private boolean isLastPage = false;
    /**
     * The next page to request. It moves on only after a successful response and goes back to 1 on
     * refresh, on a tab click or on a recreated view.
     */
    private  int page = 1;
    /**
     * pos is the selected tab, used to find the category id when more of a category is loaded.
     */
    int pos=0,posww;
    private int TOTAL_PAGES;
    private List<String> tabNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flagPlay=false;
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // adManger is assigned in onCreateView, which runs before onResume, so it exists here.
        adManger.LoadRewardedAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_ringtone, container, false);

        LinearLayout adContainer = view.findViewById(R.id.adView);
        adManger = new SingletonAdmob(requireContext());
        adManger.LoadBannerAd(adContainer);


        tabList=view.findViewById(R.id.recy);
        recyclerView=view.findViewById(R.id.recycleview);
        refreshlayout = view.findViewById(R.id.refreshlayout);
        progressBar = view.findViewById(R.id.load_video3);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setColorSchemeColors(Color.BLUE,Color.RED,Color.GREEN);
        id_2 = "7";
        action="ringtone";
        GridLayoutManager tabLayoutManager=new GridLayoutManager(getContext(),1,GridLayoutManager.HORIZONTAL,false);
        tabList.setLayoutManager(tabLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = grid.getChildCount();
                int totalItemCount = grid.getItemCount();
                // There is one span here, so the array has one entry and the loop keeps the last.
                // With 4 children showing, first visible position 6 and 10 items, 4 + 6 >= 10
                // starts a load.
                int[] firstVisibleItem = grid.findFirstVisibleItemPositions(null);
                int pastVisibleItems = 0;
                for (int i : firstVisibleItem) {
                    pastVisibleItems = i;
                }
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // The guard is checked inside the posted runnable, on the main thread, so the
                    // many onScrolled calls near the end collapse into one request until a
                    // response clears isLoading. No request is made once isLastPage is set.
                    new Handler().postDelayed(() -> {
                        if (isLoading || isLastPage) {
                            return;
                        }
                        isLoading = true;
                        if (action.equals("ringtonecat")) {
                            getData(action, categories.get(pos).getId(), page);
                        } else {
                            getData(action, id_2, page);
                        }

                    }, 0);
                }
            }
        });

        // On a recreated view the old list is cleared and reloaded from page 1, which builds the
        // new view's list and tabs.
        if(ringtones==null){
            // Without a connection nothing is requested, and the list stays empty until a refresh.
            if(utility.isInternetAvailable(getContext())){
                if(!isLoading){
                    isLoading = true;
                    getData(action, id_2, page);
                }
            }
        }else{
            if(utility.isInternetAvailable(getContext())){
                ringtones.clear();
                if(!isLoading){
                    isLoading = true;
                    page = 1;
                    isLastPage = false;
                    getData(action, id_2, page);
                }
            }
        }
        return view;
    }
    /**
     * Every response or failure hides the progress bar, clears isLoading and stops the refresh
     * spinner; only a body whose status is "Success" changes the data. The page parameter is the
     * page being fetched, while God_Fragment1.this.page is the field that the callbacks advance.
     */
    private void getData(String action,String id, int page){
        if(action.equals("ringtone")) {
            progressBar.setVisibility(View.VISIBLE);
            // This endpoint takes the action, the page and the app id; the id argument is not
            // sent.
            API.getClient(utility.BASE_URL).getRingtone(action, page, utility.appid).enqueue(new Callback<RingtonePojo>() {
                @Override
                public void onResponse(Call<RingtonePojo> call, Response<RingtonePojo> response) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                        refreshlayout.setRefreshing(false);
                        // A missing body or field throws here and lands in the catch after
                        // isLoading has already been cleared, so later loads are still allowed.
                        if (response.body().getStatus().equals("Success")) {
                            // Only page 1 of all ringtones rebuilds the tabs; category pages leave
                            // the tab strip as it is.
                            if (page == 1) {
                                categories.clear();

                                // The tab list is rebuilt with a fixed first entry (id "0") so tab
                                // positions line up with categories. Position 0 shows all
                                // ringtones, and itemclickme3 maps the others to their ids.
                                RingtonePojo.Category cate1 = new RingtonePojo.Category();
                                cate1.setCategory("मिश्रण");
                                cate1.setId("0");
                                categories.add(cate1);
                                if(ringtones!=null)
                                    ringtones.clear();
                                ringtones = response.body().getRingtone();
                                categories.addAll(response.body().getCategorylist());
                                tabNames=new ArrayList<>();
                                for(RingtonePojo.Category s:categories)
                                {
                                    tabNames.add(s.getCategory());
                                }
                                tabAdop adop = new tabAdop(requireActivity(), tabNames);
                                recyclerView.scheduleLayoutAnimation();

                                tabList.setAdapter(adop);
                                adop.setClickListener(God_Fragment1.this);
                            } else {
                                ringtones.addAll(response.body().getRingtone());
                            }
                            // setData runs before page is advanced, so it still sees the page just
                            // loaded.
                            setData();
                            int count = response.body().getCount();
                            // This is integer division by the page size of 10. With count 25,
                            // TOTAL_PAGES is 2: after page 1 the field becomes 2, after page 2 it
                            // becomes 3, and after page 3 isLastPage is set because 3 > 2, so
                            // three pages are fetched.
                            TOTAL_PAGES = count / 10;
                            if (God_Fragment1.this.page <= TOTAL_PAGES) {
                                God_Fragment1.this.page++;
                            }else{
                                God_Fragment1.this.isLastPage = true;
                            }
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<RingtonePojo> call, Throwable t) {
                    Log.d("response1",t.toString());
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    refreshlayout.setRefreshing(false);
                }
            });
        }else{
            progressBar.setVisibility(View.VISIBLE);
            API.getClient(utility.BASE_URL).getRingtoneCat(action,page,id).enqueue(new Callback<RingtonePojo>() {
                @Override
                public void onResponse(Call<RingtonePojo> call, Response<RingtonePojo> response) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                        refreshlayout.setRefreshing(false);
                        if (response.body().getStatus().equals("Success")) {
                            if (page == 1) {
                                // Category responses replace or extend the list but leave
                                // categories and the tab strip untouched.
                                ringtones = response.body().getRingtone();
                            } else {
                                ringtones.addAll(response.body().getRingtone());
                            }
                            setData();
                            int count = response.body().getCount();
                            TOTAL_PAGES = count / 10;
                            if (God_Fragment1.this.page <= TOTAL_PAGES) {
                                God_Fragment1.this.page++;
                            }else{
                                God_Fragment1.this.isLastPage = true;
                            }
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<RingtonePojo> call, Throwable t) {
                    Log.d("response1",t.toString());
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    refreshlayout.setRefreshing(false);
                }
            });
        }
    }
    /**
     * On page 1 a new layout manager and adapter are installed, and the scroll listener reads the
     * new manager through grid. Later pages only report the appended range.
     */
    private void setData() {
        if (page == 1) {
            grid = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            grid.setSpanCount(1);
            recyclerView.setLayoutManager(grid);
            adop1 = new AdopterRingtone(requireContext(), ringtones);
            recyclerView.setAdapter(adop1);
            adop1.setClickListener(God_Fragment1.this);
        } else {
            // The page just loaded starts at (page - 1) * 10, pages holding 10; the last may hold
            // fewer. With 25 items page 3 inserts 5 at 20.
            adop1.notifyItemRangeInserted((page - 1) * 10, ringtones.size() - (page - 1) * 10);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // The adapter's player is released when the fragment stops, and any exception from it is
        // ignored.
        try{
            if(adop1!=null)
                adop1.PlayerRelease();
        }catch (Exception e){
        }
    }





    @Override
    public void onRefresh() {
        if(utility.isInternetAvailable(getContext())){
            try{
                if(adop1!=null)
                    adop1.PlayerRelease();

            }catch (Exception e){
                e.printStackTrace();
            }
            refreshlayout.setRefreshing(true);
            // Once a list exists, page and isLastPage are reset so loading starts over; a load
            // already running keeps its page and ends the spinner. With no list yet, as after a
            // failed first load, refresh makes that first load.
            if (ringtones != null) {
                if (!isLoading) {
                    God_Fragment1.this.page = 1;
                    God_Fragment1.this.isLastPage = false;
                    isLoading = true;

                    if(action.equals("ringtonecat")) {
                        getData(action, categories.get(pos).getId(), page);
                    }else {
                        // The all-ringtones branch ignores the id, so an empty one is passed.
                        getData(action, "", page);
                    }
                }
            } else if (!isLoading) {
                isLoading = true;
                getData(action, id_2, page);
            }
        }else{
            refreshlayout.setRefreshing(false);
        }
    }

    /**
     * Tab click: releases the adapter's player, records the tab in pos and loads page 1. Tab 0
     * loads all ringtones and any other tab loads that tab's category; setData then replaces the
     * adapter.
     */
    @Override
    public void itemclickme3(View view, int pos) {

        try{
            if (adop1 != null)
                adop1.PlayerRelease();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.pos=pos;
        if(pos==0){
            action="ringtone";
            page = 1;
            isLastPage = false;
            getData("ringtone","", 1);
        }else {
            action="ringtonecat";
            page = 1;
            isLastPage = false;
            getData("ringtonecat", categories.get(pos).getId(), page);
        }
    }



    @Override
    public void adDismissed(int position) {
        // position is the list position passed to ShowRewardedAd in itemclickme2.
        Intent i=new Intent(getContext(), RingtoneFullView.class);
        i.putExtra("title",ringtones.get(position).getTitle());
        i.putExtra("url",ringtones.get(position).getImgavatar());
        startActivity(i);
    }

    /**
     * List item click: when a rewarded ad is loaded it is shown with pos, and adDismissed opens
     * the full view afterwards. Otherwise the full view opens at once with the item's title, and
     * its getImgavatar value as url.
     */
    @Override
    public void itemclickme2(View view, int pos) {
        if(adManger.isRewardedAdLoad()){
            adManger.ShowRewardedAd(requireActivity(),this,pos);
        }else {
            Intent i = new Intent(requireContext(), RingtoneFullView.class);
            i.putExtra("title", ringtones.get(pos).getTitle());
            i.putExtra("url", ringtones.get(pos).getImgavatar());
            startActivity(i);
        }
    }
}
