/*
 * Lists paged posts fetched as JSON from a remote feed picked by the launching intent's "type"
 * extra: 1 or 2 use the schemes URL and 3 the important-information URL, both from the
 * getDataSource singleton. Each page request parses the posts, records their ids, titles and
 * bodies, then asks a media endpoint for each post's featured image; a shared per-page counter
 * detects when every lookup has returned, at which point the adapter refreshes, the page number
 * advances and a native ad is spliced into the list every sixth slot. A scroll listener asks for
 * the next page once the user drags to the end, and loadFailed stops paging after any error. A
 * post named by the intent's post_id is opened in desActivity once, guarded by the intent_v
 * preference.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telbevia.pal.banglarbhumiporichay.helperclass.getDataSource;
import settings.AppSettings;

public class Blogs extends AppCompatActivity {

    TextView titleView;
    String adUnitId;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Per-post lists filled as each page is parsed; onCreate gives them concrete element types.
     * postIds also lets posts already seen on an earlier page be skipped.
     */
    ArrayList titles, contents, categoryIds, imageUrls, postIds;
    RecyclerView recyclerView;
    public PostAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * In onScrolled, firstVisibleItem receives the child count and lastVisibleItem the first
     * visible position; their sum equals totalItemCount when the last item is on screen.
     */
    private int  firstVisibleItem, lastVisibleItem, totalItemCount;
    ProgressBar progressBar;
    EditText searchEditText;
    ImageView searchButton;
    /**
     * Rows handed to PostAdapter: PostItem entries plus the NativeAd objects inserted by
     * loadNativeAd.
     */
    ArrayList items;
    String filterText="";
    /**
     * Next list index for a native ad; it starts at 6 and grows by 6 per insert and is kept across
     * pages, so slots already filled are not filled again.
     */
    private int adInterval = 6;
    private List pendingItems = new ArrayList();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Copied from the noti_sig extra; a value of 2 makes leaving this screen reset intent_v.
     */
    int notificationSignal = 1;

    int type =0;
    String title="";

    String selectedCategory = "1";

    /**
     * Set when the user starts a drag and cleared by the scroll listener, so one drag triggers at
     * most one page load.
     */
    Boolean loadMoreRequested = false;

    int spareFlag = 0;


    /**
     * Result of a featured-image lookup: onSuccess gets the image URL, onError a text description
     * of the failure.
     */
    public interface MediaUrlCallback {
        void onSuccess(String imageUrl);
        void onError(String errorMessage);
    }

    /**
     * Opens the post named by the intent's post_id extra in desActivity when postId matches it.
     * Setting intent_v to 1 afterwards makes later calls do nothing, so the article opens once
     * even though this runs for every loaded post; an intent relaunched from recent history is
     * skipped so the article isn't reopened.
     */
    private void openRequestedArticle(int postId, String imgUrl, String title, String content){
        if (prefs.getInt("intent_v", 0) != 1) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                // launched from history: do not reopen the requested article
            } else {
                if (getIntent().hasExtra("post_id")) {
                    // post_id arrives as a string extra and is trimmed before parsing, so " 42 "
                    // becomes 42.
                    int id = Integer.parseInt(getIntent().getStringExtra("post_id").trim());
                    if (id == postId){
                        Intent intent = new Intent(Blogs.this, desActivity.class);
                        intent.putExtra("img", imgUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content );
                        startActivity(intent);
                        prefsEditor.putInt("intent_v", 1);
                        prefsEditor.apply();
                    }
                }
            }
        }
    }


    /**
     * 1-based page number appended to the feed URL; it advances only after every post of the
     * current page has been accounted for.
     */
    int currentPage = 1;

    /**
     * Derives the media URL from the important-info URL for both feeds: everything before "posts"
     * followed by "media/" and the id, so a URL ending in posts?page= with id 17 becomes the same
     * prefix followed by media/17. A null, empty or "posts"-less URL leaves just the relative
     * "media/17".
     */
    private void loadFeaturedImage(int mediaId, MediaUrlCallback callback) {
        String mUrl = "";


        try {

            if (getDataSource.getInstance().getImportantInfoUrl() == null || getDataSource.getInstance().getImportantInfoUrl().isEmpty()){
                throw new NullPointerException("");
            }
            else{
                String baseUrl = "";
                if (getDataSource.getInstance().getImportantInfoUrl().contains("posts")) {

                    int postsIndex = getDataSource.getInstance().getImportantInfoUrl().indexOf("posts");
                    // An index of 0 means the string starts with "posts" and leaves no prefix, so
                    // the media path is appended to the whole URL instead.
                    if (postsIndex > 0) {
                        baseUrl = getDataSource.getInstance().getImportantInfoUrl().substring(0, postsIndex);
                        mUrl = baseUrl + "media/" + mediaId;
                    } else {
                        mUrl = getDataSource.getInstance().getImportantInfoUrl() + "media/" + mediaId;
                    }


                } else {
                    throw new IllegalArgumentException("");
                }

            }
        }
        catch (Exception e){
            // no usable posts URL: only the media path is left
            mUrl = "media/" + mediaId;
        }

        // The image URL is the response's source_url field; a missing field or a network error
        // goes to callback.onError instead, so each lookup ends in one callback or the other.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, mUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }
                    public void handleResponse(JSONObject response) {
                        try {
                            // Get the full-size image URL
                            String imageUrl = response.getString("source_url");
                            callback.onSuccess(imageUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }

        });

        // Every image lookup goes on the app's shared request queue.
        AppSettings.getRequestQueue(Blogs.this).add(request);

    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; 1080 px at
     * density 2.75 gives 392 dp after the int cast drops the fraction.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Tries to read the response body as a JSON error object; a code containing
     * rest_post_invalid_page_number means the page lies past the end, so no toast appears. Any
     * other code, or a body that isn't a JSON object, toasts the original parse error. The bar is
     * hidden in every case.
     */
    private void showLoadError(String str, JSONException err) {


        try{
            JSONObject jsonObject = new JSONObject(str);
            String errorCode = jsonObject.getString("code");
            if (errorCode.contains("rest_post_invalid_page_number")){
                // past the last page: nothing to report
            }
            else{
                Toast.makeText(Blogs.this, ""+err.toString(), Toast.LENGTH_LONG).show();
            }

        }
        catch (JSONException exception){
            Toast.makeText(Blogs.this, ""+err.toString(), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }

        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces anything in the container with a new banner sized for the screen; the listener
     * shows it once loaded and hides it on failure.
     */
    private void loadBannerAd(){

        adView = new AdView(Blogs.this);
        adView.setAdUnitId(adUnitId);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Loads one native ad and, when it arrives, inserts that same ad object at every sixth index
     * the list has reached. With 14 items and adInterval 6 it goes in at 6 (list now 15), then at
     * 12 (16), and stops at 18, which stays as the starting point for the next page.
     */
    private void loadNativeAd(){
        String add_unit = getResources().getString(R.string.native_id);
        AdLoader adLoader = new AdLoader.Builder(Blogs.this, add_unit)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        while (adInterval < items.size()) {
                            items.add(adInterval, nativeAd);
                            adInterval = adInterval + 6;
                        }
                        // Only a loaded ad refreshes the list and hides the bar here; a failed
                        // load leaves the list untouched.
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Screens opened with noti_sig 2 clear intent_v so a later launch carrying a post_id can
        // open its article again.
        if (notificationSignal == 2){
            prefsEditor.putInt("intent_v", 0);
            prefsEditor.apply();  // apply or commit will do
        }
        finish();
        return true;
    }


    /**
     * Set to 1 by any request or parse error; from then on both loaders only hide the progress
     * bar, so this screen fetches no more pages.
     */
    int loadFailed = 0;

    /**
     * Fetches page currentPage of the important-information feed and appends its posts, following
     * the same counter-based flow as loadSchemesAndOnlineInfo with a different base URL.
     */
    public void loadImportantInfo(){

        if (loadFailed == 1){
            progressBar.setVisibility(View.GONE);
        }
        else{
            // The page number is appended directly, so a configured URL ending in page= with
            // currentPage 2 requests page=2.
            String url = getDataSource.getInstance().getImportantInfoUrl() + currentPage;

                Request<String> request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }
                    public void handleResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                int count = jsonArray.length();
                                // A one-element array lets the asynchronous image callbacks share
                                // and increment one count; the page is finished when it reaches
                                // the number of posts in the response.
                                int [] counter = {0}; // declare and initialize counter
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final int postId = jsonArray.getJSONObject(i).getInt("id");
                                    // A post already seen on an earlier page counts as done at
                                    // once, with no second image lookup or new row.
                                    if (postIds.contains(postId)) {
                                        counter[0]++; // increment counter
                                        if (counter[0] == count) { // all loadFeaturedImage calls have completed
                                            adapter.notifyDataSetChanged();
                                            progressBar.setVisibility(View.GONE);
                                            currentPage++;
                                            loadNativeAd();

                                        }
                                    } else {
                                        postIds.add(postId);

                                        // Only the first category id of each post is kept.
                                        int catId = jsonArray.getJSONObject(i).getJSONArray("categories").getInt(0);
                                        categoryIds.add(catId);
                                        // Titles have the HTML en-dash entity replaced by a plain
                                        // hyphen.
                                        final String title = jsonArray.getJSONObject(i).getJSONObject("title").getString("rendered").replaceAll("&#8211;","-");
                                        titles.add(title);
                                        String content = jsonArray.getJSONObject(i).getJSONObject("content").getString("rendered");
                                        contents.add(content);
                                        final int featuredMediaId = jsonArray.getJSONObject(i).getInt("featured_media");
                                        loadFeaturedImage(featuredMediaId, new MediaUrlCallback() {
                                            @Override
                                            public void onSuccess(String imageUrl) {
                                                // Rows are appended in the order image lookups
                                                // return, which can differ from the order of posts
                                                // in the response.
                                                imageUrls.add(imageUrl);
                                                items.add(new PostAdapter.PostItem(title, imageUrl, content));
                                                counter[0]++; // increment counter
                                                if (counter[0] == count) {
                                                    // all loadFeaturedImage calls have completed
                                                    adapter.notifyDataSetChanged();
                                                    progressBar.setVisibility(View.GONE);
                                                    currentPage++;
                                                    loadNativeAd();


                                                }
                                                // Every post whose image loaded is offered to
                                                // openRequestedArticle, which opens it only if it
                                                // matches the intent's post_id.
                                                openRequestedArticle(postId,imageUrl,title,content);
                                            }

                                            @Override
                                            public void onError(String errorMessage) {
                                                // A failed lookup still counts toward completion,
                                                // but the post gets no list row, only a null entry
                                                // in imageUrls.
                                                imageUrls.add(null);
                                                counter[0]++; // increment counter
                                                if (counter[0] == count) { // all loadFeaturedImage calls have completed
                                                    adapter.notifyDataSetChanged();
                                                    progressBar.setVisibility(View.GONE);
                                                    currentPage++;
                                                    adapter.notifyDataSetChanged();

                                                }
                                            }
                                        });
                                    }
                                }

                            }
                            else {
                                // An empty array means there are no more posts: only the bar is
                                // hidden, and currentPage and loadFailed stay as they are.
                                progressBar.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            // A body that isn't a JSON array, such as an error object returned
                            // past the last page, stops further paging.
                            loadFailed = 1;
                            showLoadError(response, e);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the bar is hidden and paging stops.
                progressBar.setVisibility(View.INVISIBLE);
                loadFailed = 1;
            }
        });
                // 10-second initial timeout with at most one retry.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0F));


                RequestQueue requestQue = AppSettings.getRequestQueue(Blogs.this);
                // Responses are cached only when the intent carries no title extra.
                request.setShouldCache((boolean)(!getIntent().hasExtra("title")));

                requestQue.add(request);

            }
    }

    /**
     * Fetches page currentPage of the schemes feed; its image lookups still build the media URL
     * from the important-info URL.
     */
    public void loadSchemesAndOnlineInfo(){

        if (loadFailed == 1){
            progressBar.setVisibility(View.GONE);
        }
        else{
            String url = getDataSource.getInstance().getSchemesUrl() + currentPage;
            Request<String> request = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }
                        public void handleResponse(String response) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    int count = jsonArray.length();
                                    int [] counter = {0}; // declare and initialize counter
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        final int postId = jsonArray.getJSONObject(i).getInt("id");
                                        // With 10 posts of which 3 were seen before, those 3 raise
                                        // the counter at once and the page completes when the 7th
                                        // image callback brings it to 10.
                                        if (postIds.contains(postId)) {
                                            counter[0]++; // increment counter
                                            if (counter[0] == count) { // all loadFeaturedImage calls have completed
                                                adapter.notifyDataSetChanged();
                                                progressBar.setVisibility(View.GONE);
                                                currentPage++;
                                                loadNativeAd();

                                            }
                                        } else {
                                            postIds.add(postId);

                                            int catId = jsonArray.getJSONObject(i).getJSONArray("categories").getInt(0);
                                            categoryIds.add(catId);
                                            final String title = jsonArray.getJSONObject(i).getJSONObject("title").getString("rendered").replaceAll("&#8211;","-");
                                            titles.add(title);
                                            String content = jsonArray.getJSONObject(i).getJSONObject("content").getString("rendered");
                                            contents.add(content);
                                            final int featuredMediaId = jsonArray.getJSONObject(i).getInt("featured_media");
                                            loadFeaturedImage(featuredMediaId, new Blogs.MediaUrlCallback() {
                                                @Override
                                                public void onSuccess(String imageUrl) {
                                                    imageUrls.add(imageUrl);
                                                    items.add(new PostAdapter.PostItem(title, imageUrl, content));
                                                    counter[0]++; // increment counter
                                                    if (counter[0] == count) {
                                                        // all loadFeaturedImage calls have completed
                                                        adapter.notifyDataSetChanged();
                                                        progressBar.setVisibility(View.GONE);
                                                        currentPage++;
                                                        // Completion reached through onSuccess also requests
                                                        // a native ad to splice into the new rows.
                                                        loadNativeAd();


                                                    }
                                                    openRequestedArticle(postId,imageUrl,title,content);
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                    imageUrls.add(null);
                                                    counter[0]++; // increment counter
                                                    if (counter[0] == count) { // all loadFeaturedImage calls have completed
                                                        adapter.notifyDataSetChanged();
                                                        progressBar.setVisibility(View.GONE);
                                                        currentPage++;
                                                        adapter.notifyDataSetChanged();

                                                    }
                                                }
                                            });
                                        }
                                    }

                                }
                                else {
                                    progressBar.setVisibility(View.GONE);

                                }

                            } catch (JSONException e) {
                                loadFailed = 1;
                                showLoadError(response, e);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    loadFailed = 1;
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1.0F));


            RequestQueue requestQue = AppSettings.getRequestQueue(Blogs.this);
            request.setShouldCache((boolean)(!getIntent().hasExtra("title")));

            requestQue.add(request);

        }
    }

    /**
     * Sets up the action bar, banner ad and views, and reads type, title and noti_sig from the
     * intent, then builds the list for the chosen feed and requests its first page. prefs and
     * prefsEditor are created before that first request, so they exist when its callbacks reach
     * openRequestedArticle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_black));
        }
        adContainer = findViewById(R.id.adView_container);
        adUnitId = getString(R.string.banner_ad_id);

        try{
            // Falls back to category 1 if AppSettings has no usable selected category; any
            // exception while reading it also gives 1.
            if (!AppSettings.getSelectedCategory().equals(null)) {
                selectedCategory = AppSettings.getSelectedCategory();
            }
            else{
                selectedCategory = "1";
            }
        }catch (Exception e){
            selectedCategory = "1";
        }

        // The banner is requested only after the Mobile Ads SDK reports that initialization is
        // complete.
        MobileAds.initialize(Blogs.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
                loadBannerAd();
            }
        });


        // intent_v and article_ads_value live in the v_choice preferences; article_ads_value is
        // reset to 0 each time this screen is created.
        prefs = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("article_ads_value", 0);
        prefsEditor.apply();
        type = getIntent().getIntExtra("type",0);
        title = getIntent().getStringExtra("title");
        notificationSignal = getIntent().getIntExtra("noti_sig", 0);

        progressBar = findViewById(R.id.categories_progressbar);
        searchEditText = findViewById(R.id.categories_search);
        searchButton = findViewById(R.id.categories_search_btn);
        recyclerView = findViewById(R.id.categories_recyclerview);
        titleView = findViewById(R.id.title_categories);

        // The search button reveals the search field, focuses it and forces the keyboard open.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad centre only hides the keyboard and consumes the key; every other
                // key passes through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });


        progressBar.setVisibility(View.VISIBLE);

        if(selectedCategory.equals(null) || selectedCategory.equals("")){
            selectedCategory = "1";
        }
        // Types 1 and 2 share the schemes feed with adapter mode 1 and type 3 uses the
        // important-info feed with mode 2; any other type builds no list and loads nothing.
        switch(type){
            case 1:
            case 2:

                actionBar.setTitle("Schemes and Online info");
                titles = new ArrayList<String>();
                categoryIds = new ArrayList<Integer>();
                postIds = new ArrayList<Integer>();
                contents = new ArrayList<String>();
                imageUrls = new ArrayList<String>();
                items = new ArrayList();
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                adapter = new PostAdapter(this, items, 1);
                adapter.setup();
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                        super.onScrollStateChanged(rv, newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            loadMoreRequested = true;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                        super.onScrolled(rv, dx, dy);
                        firstVisibleItem = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // Loads more when the last item is on screen: 5 children shown starting at
                        // position 15 of 20 items gives 5 + 15 = 20.
                        if (loadMoreRequested && (firstVisibleItem + lastVisibleItem == totalItemCount) ){
                            loadMoreRequested = (Boolean) false;
                            // A page still loading (its bar showing) is not asked for again.
                            if (loadFailed == 0 && progressBar.getVisibility() != View.VISIBLE) {
                                progressBar.setVisibility(View.VISIBLE);
                                loadSchemesAndOnlineInfo();
                            }

                        }
                    }
                });


                // loadFailed starts at 0 on a new screen, so this requests the first page.
                if (loadFailed == 0) {
                    loadSchemesAndOnlineInfo();
                }

                break;

            case 3:

                actionBar.setTitle("Important Land Information");
                titles = new ArrayList<String>();
                categoryIds = new ArrayList<Integer>();
                postIds = new ArrayList<Integer>();
                contents = new ArrayList<String>();
                imageUrls = new ArrayList<String>();
                items = new ArrayList();
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                adapter = new PostAdapter(this, items, 2);
                adapter.setup();
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                        super.onScrollStateChanged(rv, newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            loadMoreRequested = true;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                        super.onScrolled(rv, dx, dy);
                        firstVisibleItem = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        if (loadMoreRequested && (firstVisibleItem + lastVisibleItem == totalItemCount)){
                            loadMoreRequested = (Boolean) false;
                            // A page still loading (its bar showing) is not asked for again.
                            if (loadFailed == 0 && progressBar.getVisibility() != View.VISIBLE) {
                                progressBar.setVisibility(View.VISIBLE);
                                loadImportantInfo();
                            }
                        }
                    }
                });


                if (loadFailed == 0) {
                    loadImportantInfo();
                }

                break;


            default:
                break;

        }
        // Back does the same as the up arrow: it resets intent_v for noti_sig 2 launches, then
        // finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                if (notificationSignal == 2){
                    prefsEditor.putInt("intent_v", 0);
                    prefsEditor.apply();  // apply or commit will do
                }
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

}
