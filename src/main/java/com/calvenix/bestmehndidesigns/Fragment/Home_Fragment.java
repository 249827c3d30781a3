/*
 * Builds the home screen. It inflates the layout, loads a banner ad and labels every tile from one
 * of two string sets, chosen by the boolean "flag" in the "lang" preferences. Each tile opens its
 * activity directly, or shows a rewarded ad first; in that case adDismissed later receives a
 * numeric code and opens the matching activity. When the view is created and the device is online,
 * the home content is fetched through Retrofit. A successful response stores ad settings, fills a
 * three-column category grid and may offer an app update. The scroll content stays hidden until
 * that response arrives, and listw and posw carry a grid click through the ad to adDismissed code
 * 11.
 */
package com.calvenix.bestmehndidesigns.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.calvenix.bestmehndidesigns.Activity.Admob.SingletonAdmob;
import com.calvenix.bestmehndidesigns.Activity.Darshan.DarshanActivity;
import com.calvenix.bestmehndidesigns.Activity.ShortVi.ShortVideoCateData;
import com.calvenix.bestmehndidesigns.Activity.Status.ImageStatusActivity;
import com.calvenix.bestmehndidesigns.Activity.Status.TextStatusListActivity;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.DP.DPActivity;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.Live.LiveWallpaper;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.WallpaperActivity;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.adop.HomeButtonAdop;
import com.calvenix.bestmehndidesigns.util.API;
import com.calvenix.bestmehndidesigns.util.HomeData1;
import com.calvenix.bestmehndidesigns.util.utility;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SingletonAdmob.CallWhaenAdClosed, HomeButtonAdop.ItemClickListener {

    private ProgressBar progressBar;
    private GridLayoutManager grid;
    private List<HomeData1.HomeBanners> listw;
    private HomeButtonAdop adop;
    private SwipeRefreshLayout refreshlayout;
    private ViewPager2 view2;
    private TextView textstatustxt;
    private TabLayout tabLayout;
    private RecyclerView recycleview;
    /**
     * Set just before getData is called and cleared in both onResponse and onFailure, so a second
     * request cannot start while one is in flight.
     */
    private boolean isLoading=false;
    private final Handler sliderHandler =new Handler();
    /**
     * Created in onCreateView; onResume also uses it, which works because the fragment lifecycle
     * runs onCreateView before onResume.
     */
    private SingletonAdmob adManger;
    private NestedScrollView ns;
    /**
     * Index into listw of the last grid item clicked. It is kept here because adDismissed only
     * receives a code, so the position must survive until the ad closes.
     */
    int posw=0;
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a rewarded ad on every resume, so after one ad has been shown and the user
        // returns, another can be ready for the next tile click.
        adManger.LoadRewardedAd();

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to take part in the host's options menu.
        setHasOptionsMenu(true);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_layout1, container, false);

        LinearLayout adContainer = root.findViewById(R.id.adView);
        // Each new view gets a fresh ad manager, which loads the banner into the adView container.
        adManger=new SingletonAdmob(requireContext());
        adManger.LoadBannerAd(adContainer);
        recycleview =root.findViewById(R.id.recycleview);
        // Three columns, scrolling vertically; the adapter is attached later, in setData, once the
        // category list has arrived.
        grid = new GridLayoutManager(requireContext(), 3,GridLayoutManager.VERTICAL,false);
        recycleview.setLayoutManager(grid);
        TextView statusheader =root.findViewById(R.id.statusheader);
        LinearLayout imagestatus =root.findViewById(R.id.imagestatus);
        TextView imagestatustxt =root.findViewById(R.id.imagestatustxt);
        LinearLayout textstatus =root.findViewById(R.id.textstatus);
        textstatustxt =root.findViewById(R.id.textstatustxt);
        TextView utilityheader =root.findViewById(R.id.utilityheader);
        TextView ringtoneheader =root.findViewById(R.id.ringtoneheader);
        LinearLayout wallpaper =root.findViewById(R.id.wallpaper);
        TextView wallpapertxt =root.findViewById(R.id.wallpapertxt);
        LinearLayout live =root.findViewById(R.id.livewallpaper);
        TextView livetxt =root.findViewById(R.id.livewallpapertxt);
        LinearLayout dp =root.findViewById(R.id.dp);
        TextView dptxt =root.findViewById(R.id.dptxt);
        LinearLayout ringtone =root.findViewById(R.id.ringtone);
        TextView ringtonetxt =root.findViewById(R.id.ringtonetxt);
        TextView sharetxt =root.findViewById(R.id.sharetxt);
        LinearLayout share =root.findViewById(R.id.share);
        TextView followtxt =root.findViewById(R.id.followtxt);
        TextView sharetxtb =root.findViewById(R.id.sharetxtb);
        LinearLayout whatsapp =root.findViewById(R.id.whatsappshare);
        TextView whatsapptxt =root.findViewById(R.id.whatsappsharetxt);
        LinearLayout telegram =root.findViewById(R.id.telegramshare);
        TextView telegramtxt =root.findViewById(R.id.telegramsharetxt);


        whatsapp.setOnClickListener(sw->{
            whatsappcall();
        });
        telegram.setOnClickListener(se->{
            telegramcall();
        });
        tabLayout = root.findViewById(R.id.tab);
        share.setOnClickListener(v->{
            try {
                String sharemes="";
                SharedPreferences sharedPref = getContext().getSharedPreferences(
                        "lang", Context.MODE_PRIVATE);
                boolean check = sharedPref.getBoolean("flag",false);
                if(!check){
                    sharemes=getString(R.string.share);
                }else {
                    sharemes=getString(R.string.sharee);
                }
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("text/plain");
                shareintent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String sharemessage =sharemes+ "\n Link : ";
                sharemessage = sharemessage + "https://play.google.com/store/apps/details?id=" + requireActivity().getApplicationContext().getPackageName();
                shareintent.putExtra(Intent.EXTRA_TEXT, sharemessage);
                startActivity(Intent.createChooser(shareintent, "choose one"));
            }catch (Exception d){}
        });
        SharedPreferences sharedPref = requireActivity().getSharedPreferences(
                "lang", Context.MODE_PRIVATE);
        // A missing key reads as false, so the first string set is the default. True selects the
        // parallel set whose resource names end in "e".
        boolean check = sharedPref.getBoolean("flag",false);
        if(!check){
            imagestatustxt.setText(getString(R.string.reels));
            textstatustxt.setText(getString(R.string.quotes));
            ringtonetxt.setText(getString(R.string.lived1darshan));
            wallpapertxt.setText(getString(R.string.wallpaper));
            livetxt.setText(getString(R.string.livewallpaper));
            dptxt.setText(getString(R.string.dp));
            sharetxt.setText(getString(R.string.share));
            sharetxtb.setText(getString(R.string.sharebut));
            followtxt.setText(getString(R.string.dailyupdate));
            whatsapptxt.setText(getString(R.string.followwhatsapp));
            telegramtxt.setText(getString(R.string.followtelegram));
            statusheader.setText(getString(R.string.statusheader));
            utilityheader.setText(getString(R.string.utilityheader));
            ringtoneheader.setText(getString(R.string.status));

        }else {
            ringtonetxt.setText(getString(R.string.lived1darshane));
            imagestatustxt.setText(getString(R.string.reelse));
            textstatustxt.setText(getString(R.string.quotese));
            wallpapertxt.setText(getString(R.string.wallpapere));
            livetxt.setText(getString(R.string.livewallpapere));
            dptxt.setText(getString(R.string.dpe));
            sharetxt.setText(getString(R.string.sharee));
            sharetxtb.setText(getString(R.string.sharebute));
            followtxt.setText(getString(R.string.dailyupdatee));
            whatsapptxt.setText(getString(R.string.followwhatsappe));
            telegramtxt.setText(getString(R.string.followtelegrame));
            statusheader.setText(getString(R.string.statusheadere));
            utilityheader.setText(getString(R.string.utilityheadere));
            ringtoneheader.setText(getString(R.string.statuse));

        }
        ns = root.findViewById(R.id.ns);
        progressBar=root.findViewById(R.id.load_video17);
        // Content stays hidden until onResponse shows it. If the device is offline, or the request
        // fails, it is never made visible.
        ns.setVisibility(View.GONE);
        view2 = root.findViewById(R.id.view2);
        // All six tiles follow one pattern. If a rewarded ad is loaded, it is shown with a code
        // and the activity is opened later in adDismissed; otherwise the activity opens at once.
        // Codes 1 to 6 here must match the branches in adDismissed.
        textstatus.setOnClickListener(v->{
            if(adManger.isRewardedAdLoad()){
                adManger.ShowRewardedAd(requireActivity(),this,3);
            }else {
                Intent it = new Intent(requireContext(), TextStatusListActivity.class);
                // Passes the tile's current label as the title, so the list screen shows it in the
                // chosen language.
                it.putExtra("title", textstatustxt.getText().toString());
                it.putExtra("subtitle","Daily Quotes");
                startActivity(it);
            }
        });
        imagestatus.setOnClickListener(v->{
            if(adManger.isRewardedAdLoad()){
                adManger.ShowRewardedAd(requireActivity(),this,1);
            }else {
                Intent it = new Intent(requireContext(), ShortVideoCateData.class);
                startActivity(it);
            }
        });
        wallpaper.setOnClickListener(v->{
            if(adManger.isRewardedAdLoad()){
                adManger.ShowRewardedAd(requireActivity(),this,2);
            }else {
                Intent it = new Intent(requireActivity(), WallpaperActivity.class);
                startActivity(it);
            }
        });
        live.setOnClickListener(v->{
            if(adManger.isRewardedAdLoad()){
                adManger.ShowRewardedAd(requireActivity(),this,4);
            }else {
                Intent it = new Intent(requireActivity(), LiveWallpaper.class);
                startActivity(it);
            }
        });
        dp.setOnClickListener(v->{
            if(adManger.isRewardedAdLoad()){
                adManger.ShowRewardedAd(requireActivity(),this,5);
            }else {
                Intent it = new Intent(requireActivity(), DPActivity.class);
                startActivity(it);
            }
        });
        ringtone.setOnClickListener(v->{
            if(adManger.isRewardedAdLoad()){
                adManger.ShowRewardedAd(requireActivity(),this,6);
            }else {
                Intent it = new Intent(requireContext(), DarshanActivity.class);
                startActivity(it);
            }
        });

        refreshlayout=root.findViewById(R.id.refreshlayout);
        // A pull to refresh does not reload anything; onRefresh only stops the spinner.
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setRefreshing(false);
        // The request is made only when utility reports a connection and no load is running;
        // otherwise the user just gets a toast.
        if (utility.isInternetAvailable(getContext())) {
            if(!isLoading){
                isLoading=true;
                getData(root);
            }
        } else {
            Toast.makeText(requireActivity(), "Please " +
                    "check your internet connection!", Toast.LENGTH_SHORT).show();
        }
        return root;

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the spinner and queues an asynchronous call for the home content, passing a fixed
     * endpoint name and the app id. Retrofit on Android delivers the callbacks on the main thread,
     * which is why they can touch views directly.
     */
    private void getData(View root) {

        progressBar.setVisibility(View.VISIBLE);
        Call<HomeData1> call = API.getClient(utility.BASE_URL).getHomeContent("homecontentnewapiw3",utility.appid);
        call.enqueue(new Callback<HomeData1>() {
            @Override
            public void onResponse(Call<HomeData1> call, Response<HomeData1> response) {
                try {
                    // The spinner is hidden and the flag cleared first, so both happen even if
                    // reading the body throws below.
                    progressBar.setVisibility(View.INVISIBLE);
                    isLoading=false;
                    // If body() is null, for example on a non-2xx response, this throws. The outer
                    // catch then hides the spinner and shows the content, as a non-"Success"
                    // status does.
                    if (response.body().getStatus().equals("Success")) {
                        // Store ad settings delivered by the server
                        SharedPreferences preferences = getContext().getSharedPreferences("admob", Context.MODE_PRIVATE);
                        // Each ad setting from the response is saved as a string under its own key
                        // in the "admob" preferences; apply() writes to disk in the background.
                        SharedPreferences.Editor editor1 = preferences.edit();
                        editor1.putString("publisherId", response.body().getPublisherId());
                        editor1.putString("bannerAdMode", response.body().getBannerAdMode());
                        editor1.putString("bannerAdType", response.body().getBannerAdType());
                        editor1.putString("bannerAdId", response.body().getBannerAdId());

                        editor1.putString("interAdMode", response.body().getInterAdMode());
                        editor1.putString("interAdType", response.body().getInterAdType());
                        editor1.putString("interAdId", response.body().getInterAdId());
                        editor1.putString("interAdClick", response.body().getInterAdClick());

                        editor1.putString("nativeAdMode", response.body().getNativeAdMode());
                        editor1.putString("nativeAdType", response.body().getNativeAdType());
                        editor1.putString("nativeAdId", response.body().getNativeAdId());
                        editor1.putString("positionAds", response.body().getPositionAds());
                        editor1.apply();

                        // A separate try keeps a failure while building the grid from skipping the
                        // update check below. A null list simply leaves the grid without an
                        // adapter.
                        try {
                            listw = response.body().getCategorylist();
                            if (listw != null) {
                                setData();
                            }
                        } catch (Exception e) {
                        }
                        String popupAction = response.body().getPopupAction();

                        // All four values come from the same response. A null appvCode or
                        // popupAction throws here, and the outer catch handles it, which skips the
                        // dialog.
                        String appvCode = response.body().getAppvCode();
                        String appDescription = response.body().getAppDescription();
                        String cancelOption = response.body().getCancelOption();
                        String appUrl = response.body().getAppUrl();
                        try {
                            // Offer an update when the server's version code differs from the installed one
                            if (!appvCode.equals("" + requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionCode)) {
                                // Example: server "12" against installed versionCode 11 gives "12"
                                // != "11", so the dialog appears unless popupAction is "off". A
                                // lower server code also differs and triggers it, because only
                                // inequality is tested.
                                if (popupAction.equals("off")) {
                                } else {
                                    showUpdateDialog(appDescription, appUrl, cancelOption);
                                }

                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                    }
                    // Reached after a "Success" response and after any other status, so the
                    // content is shown in both cases.
                    ns.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    // Any exception in the handler, including a null body, still ends with the
                    // spinner hidden and the content shown.
                    progressBar.setVisibility(View.INVISIBLE);
                    ns.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<HomeData1> call, Throwable t) {
                // On a network failure the flag is cleared so a later call could retry. No message
                // is shown and the content stays hidden.
                progressBar.setVisibility(View.INVISIBLE);
                isLoading=false;
            }
        });


    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Ends the refresh indicator at once, without fetching new data.
        refreshlayout.setRefreshing(false);
    }


    private void setData() {
        // A new adapter is built over listw on each call. Registering this fragment as its click
        // listener routes grid taps to itemclickme2.
        adop = new HomeButtonAdop(requireContext(), listw);
        // Runs the layout animation the next time the RecyclerView lays out its children.
        recycleview.scheduleLayoutAnimation();
        recycleview.setAdapter(adop);
        adop.setClickListener(this);

    }


    /**
     * Shows a custom update dialog built from R.layout.update. cancelOption "off" hides the No
     * button, but setCancelable(true) still lets the user dismiss it with back or an outside tap.
     */
    private void showUpdateDialog(String appDescription, String appUrl, String cancelOption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.update, null);
        alertDialog.setView(view);
        final Button noBtn = view.findViewById(R.id.btn_no);
        final Button btn_yes = view.findViewById(R.id.btn_yes);
        TextView txt1 = view.findViewById(R.id.txt1);
        // create() has already been called, so the window exists. Its transparent background lets
        // the custom layout supply the visible shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (cancelOption.equals("off")) {
            noBtn.setVisibility(View.GONE);
        }
        // Appending "" turns a null description into the text "null" rather than passing null to
        // setText.
        txt1.setText(appDescription + "");
        noBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        btn_yes.setOnClickListener(v -> {
            // Yes opens appUrl with ACTION_VIEW, then dismisses; if no app can handle the URL, the
            // exception leaves the dialog open.
            Uri uri = Uri.parse(appUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            alertDialog.dismiss();
        });
        // Showing a dialog on a finishing activity can throw, so the dialog is skipped in that
        // case.
        if (!requireActivity().isFinishing()) {
            alertDialog.show();
        }

    }



    /**
     * First aims the Telegram URL at the Telegram app. If that launch throws, for example because
     * the app is not installed, the same URL is retried without a package so any viewer can handle
     * it. The outer catch swallows a failure of the fallback as well.
     */
    private void telegramcall() {
        try {
            String url = getString(R.string.social_tl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("org.telegram.messenger");
            try {
                startActivity(intent);
            } catch (Exception e) {
                Intent ib = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(ib);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same two-step launch as telegramcall, aimed first at the WhatsApp package, then at any
     * handler for the URL.
     */
    private void whatsappcall() {
        try {
            String url = getString(R.string.social_wp);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.whatsapp");
            try {
                startActivity(intent);
            } catch (Exception e) {
                Intent ib = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(ib);
            }
        } catch (Exception p) {
        }
    }

    @Override
    public void adDismissed(int code) {
        // Maps the code given to ShowRewardedAd back to its destination. Code 0 opens the same
        // screen as 6, and any code not listed does nothing.
        if(code==0){
            Intent it = new Intent(requireContext(), DarshanActivity.class);
            startActivity(it);
        }else if (code==1){
            Intent it = new Intent(requireContext(), ShortVideoCateData.class);
            startActivity(it);
        }else if (code==2){
            Intent it = new Intent(requireActivity(), WallpaperActivity.class);
            startActivity(it);
        }else if (code==3){
            Intent it = new Intent(requireContext(), TextStatusListActivity.class);
            // Reads the label at the time the ad closes, matching the direct path in the text
            // tile's click listener.
            it.putExtra("title", textstatustxt.getText().toString());
            it.putExtra("subtitle","Daily Quotes");
            startActivity(it);
        }else if (code==4){
            Intent it = new Intent(requireActivity(), LiveWallpaper.class);
            startActivity(it);
        }
        else if (code==5){
            Intent it = new Intent(requireActivity(), DPActivity.class);
            startActivity(it);
        }else if (code==6){
            Intent it = new Intent(requireContext(), DarshanActivity.class);
            startActivity(it);
        }
        else if (code==11){
            // Relies on posw, set in itemclickme2 before the ad was shown, still indexing the
            // listw the grid was built from.
            Intent it = new Intent(requireContext(), ImageStatusActivity.class);
            it.putExtra("id",listw.get(posw).getId());
            it.putExtra("title",listw.get(posw).getCategory());
            startActivity(it);
        }
    }

    @Override
    public void itemclickme2(View v,int posw) {
         // Stored before the ad is shown, because the ad callback carries only code 11 and not the
         // position.
         this.posw=posw;
        if(adManger.isRewardedAdLoad()){
            adManger.ShowRewardedAd(requireActivity(),this,11);
        }else {
            // Without an ad, the category's id and name are passed straight to the image status
            // screen.
            Intent it = new Intent(requireContext(), ImageStatusActivity.class);
            it.putExtra("id",listw.get(posw).getId());
            it.putExtra("title",listw.get(posw).getCategory());
            startActivity(it);
        }
    }

}
