/*
 * Shows a list of posts in one of two modes chosen by the type intent extra: type 3 lists land
 * posts, and types 1 and 2 list other posts whose first category is 22. Each mode fetches a JSON
 * array from a URL stored in the v_choice preferences, copies its fields into static lists on
 * TextCodec, and then builds an ArticleAdapter from those lists. When the lists are already
 * filled, onCreate skips the fetch and reuses them. A post_id extra opens the matching post in
 * desActivity, guarded by the intent_v preference, which is cleared on close when noti_sig is 2. A
 * banner ad sits on the screen, and back shows an interstitial when one has loaded.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import telbevia.pal.banglarbhumiparichay.R;

public class News extends AppCompatActivity {
    InterstitialAd interstitialAd;
    AdView bannerAd;
    String bannerAdUnitId;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set from the type extra: 1 or 2 shows other posts, 3 shows land posts, and any other value
     * loads nothing.
     */
    int type = 0;
    ProgressBar progressBar;
    EditText searchInput;
    ImageView searchButton;
    TextView titleView;
    RecyclerView recyclerView;
    private ArticleAdapter adapter;
    TabLayout tabLayout;
    String categoryId = "1";
    private List<String> items = new ArrayList<>();
    String title = "";
    /**
     * Replaced in onCreate by the noti_sig extra, which defaults to 0. Only the value 2 makes
     * closing reset intent_v.
     */
    int notiSignal = 1;
    String infoText;
    /**
     * Rebuilt by each show method from the TextCodec lists and handed to a new adapter.
     */
    ArrayList<String> titles, images, contents;
    FrameLayout adContainer;

    /**
     * Computes an adaptive anchored banner size from the container width in dp. Before layout the
     * container reports width 0, so the full screen width is used: 1080 px at density 2.75 gives
     * (int)(1080 / 2.75) = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidth = adContainer.getWidth();


        if (adWidth == 0) {
            adWidth = outMetrics.widthPixels;
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidth / density));
    }

    /**
     * Replaces any earlier banner in adContainer with a new AdView sized by getAdSize and requests
     * an ad. bannerAdUnitId and adContainer must already be set, as onCreate does before calling
     * this.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(bannerAdUnitId);
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // The banner is shown only once an ad arrives and is removed from layout on failure, so an
        // empty slot takes no space.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerAd.setVisibility(View.GONE);
            }
        });

    }

    public void loadArticles() {

        // The URL comes from the land_articles preference. The listener fills the static TextCodec
        // land lists, which outlive this activity and let a later News screen skip the fetch.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, prefs.getString("land_articles", ""), new Response.Listener<String>() {
            public void onResponse(String result) {
                try {
                    // All five lists are replaced first and then filled in step, so index i in
                    // each describes the same post. If parsing throws part way, the entries added
                    // so far remain and showLandArticles is not called.
                    TextCodec.headings = new ArrayList<>();
                    TextCodec.paths = new ArrayList<>();
                    TextCodec.summaries = new ArrayList<>();
                    TextCodec.counts = new ArrayList<>();
                    TextCodec.positions = new ArrayList<>();
                    JSONArray json = new JSONArray(result);
                    // An empty array leaves the fresh lists empty and shows an empty list.
                    if (json.length() > 0) {
                        String title = " ";
                        for (int i = 0; i < json.length(); i++) {
                            // Only the first category id of each post is kept.
                            int count = json.getJSONObject(i).getJSONArray("categories").getInt(0);
                            TextCodec.counts.add(count);
                            String img_path = json.getJSONObject(i).getString("jetpack_featured_media_url");
                            TextCodec.paths.add(img_path);
                            int pos = json.getJSONObject(i).getInt("id");
                            TextCodec.positions.add(pos);
                            // The numeric entity &#8211; in the rendered title is replaced by a
                            // plain hyphen.
                            title = json.getJSONObject(i).getJSONObject("title").getString("rendered").replaceAll("&#8211;", "-");
                            TextCodec.headings.add(title);
                            String summary = json.getJSONObject(i).getJSONObject("content").getString("rendered");
                            TextCodec.summaries.add(summary);
                            // The jump runs only if intent_v is not 1, the activity was not
                            // relaunched from recents, and a post_id extra exists. post_id is
                            // trimmed, parsed as an int and compared with this post's id.
                            if (prefs.getInt("intent_v", 0) != 1 && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && getIntent().hasExtra("post_id")) {
                                int fp = Integer.parseInt(getIntent().getStringExtra("post_id").trim());
                                if (fp == pos) {
                                    Intent intent = new Intent(News.this, desActivity.class);
                                    intent.putExtra("img", img_path);
                                    intent.putExtra("title", title);
                                    intent.putExtra("content", summary);
                                    startActivity(intent);
                                    // apply updates the in-memory preferences at once. Later
                                    // checks in this loop and in showLandArticles therefore see 1
                                    // and do not open the post again.
                                    prefsEditor.putInt("intent_v", 1);
                                    prefsEditor.apply();
                                }
                            }
                        }
                    }
                    // Runs after the whole array is parsed, and builds the list from the lists
                    // just filled.
                    showLandArticles();
                } catch (JSONException e) {
                    Toast.makeText(News.this, "" + e.toString(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(News.this, "" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Gives a 10 s first timeout with one retry, and the backoff multiplier of 1.0 doubles the
        // retry's timeout to 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(News.this);
        // When the intent has a title extra the response is neither read from nor stored in
        // Volley's cache, so that launch always goes to the network. Otherwise a cached reply may
        // answer.
        if (getIntent().hasExtra("title"))
            stringRequest.setShouldCache(false);
        else stringRequest.setShouldCache(true);
        requestQueue.add(stringRequest);
    }

    /**
     * Follows the same steps as loadArticles, but reads the blogsurl preference and fills the
     * TextCodec names, links, descriptions, numbers and codes lists. Its jump check tests neither
     * type nor category, unlike showBlogArticles.
     */
    public void loadBlogs() {
        Request<String> stringRequest = new StringRequest(Request.Method.GET, prefs.getString("blogsurl", ""), new Response.Listener<String>() {
            public void onResponse(String result) {
                try {
                    TextCodec.names = new ArrayList<>();
                    TextCodec.links = new ArrayList<>();
                    TextCodec.descriptions = new ArrayList<>();
                    TextCodec.numbers = new ArrayList<>();
                    TextCodec.codes = new ArrayList<>();
                    JSONArray json = new JSONArray(result);
                    if (json.length() > 0) {
                        String title = " ";
                        for (int i = 0; i < json.length(); i++) {

                            int count = json.getJSONObject(i).getJSONArray("categories").getInt(0);
                            TextCodec.numbers.add(count);
                            String img_path = json.getJSONObject(i).getString("jetpack_featured_media_url");
                            TextCodec.links.add(img_path);
                            int pos = json.getJSONObject(i).getInt("id");
                            TextCodec.codes.add(pos);
                            title = json.getJSONObject(i).getJSONObject("title").getString("rendered").replaceAll("&#8211;", "-");
                            TextCodec.names.add(title);
                            String summary = json.getJSONObject(i).getJSONObject("content").getString("rendered");
                            TextCodec.descriptions.add(summary);
                            if (prefs.getInt("intent_v", 0) != 1 && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && getIntent().hasExtra("post_id")) {
                                int fp = Integer.parseInt(getIntent().getStringExtra("post_id").trim());
                                if (fp == pos) {
                                    Intent intent = new Intent(News.this, desActivity.class);
                                    intent.putExtra("img", img_path);
                                    intent.putExtra("title", title);
                                    intent.putExtra("content", summary);
                                    startActivity(intent);
                                    prefsEditor.putInt("intent_v", 1);
                                    prefsEditor.apply();
                                }
                            }
                        }
                    }
                    // The category filter happens in showBlogArticles, so the cached lists keep
                    // every post of every category.
                    showBlogArticles();
                } catch (JSONException e) {
                    Toast.makeText(News.this, "" + e.toString(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(News.this, "" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(News.this);
        if (getIntent().hasExtra("title")) {
            stringRequest.setShouldCache(false);
        } else stringRequest.setShouldCache(true);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the adapter from the cached land lists. The post_id jump here runs only for type 3
     * and only if it has not already happened.
     */
    public void showLandArticles() {
        progressBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        images = new ArrayList<>();
        titles = new ArrayList<>();
        contents = new ArrayList<>();
        if (TextCodec.headings.size() > 0) {
            for (int i = 0; i < TextCodec.headings.size(); i++) {
                titles.add(TextCodec.headings.get(i));
                images.add(TextCodec.paths.get(i));
                contents.add(TextCodec.summaries.get(i));
                // The post id compared here is TextCodec.positions at the same index, as stored by
                // loadArticles.
                if (type == 3 && prefs.getInt("intent_v", 0) != 1 && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && getIntent().hasExtra("post_id")) {
                    int fp = Integer.parseInt(getIntent().getStringExtra("post_id").trim());
                    if (fp == TextCodec.positions.get(i)) {
                        Intent intent = new Intent(News.this, desActivity.class);
                        intent.putExtra("img", TextCodec.paths.get(i));
                        intent.putExtra("title", TextCodec.headings.get(i));
                        intent.putExtra("content", TextCodec.summaries.get(i));
                        startActivity(intent);
                        prefsEditor.putInt("intent_v", 1);
                        prefsEditor.apply();
                    }
                }
            }
        }
        progressBar.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);
        // Passes 2 as the last adapter argument, against 1 for the blog list.
        adapter = new ArticleAdapter(this, titles, images, contents, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Builds the list from the cached blog lists, keeping only posts whose first category is 22.
     * The post_id jump here runs only for type 2. Empty caches give the adapter empty lists.
     */
    public void showBlogArticles() {

        tabLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        images = new ArrayList<>();
        titles = new ArrayList<>();
        contents = new ArrayList<>();
        if (TextCodec.names.size() > 0) {
            for (int i = 0; i < TextCodec.names.size(); i++) {
                // numbers holds boxed Integers, and the cast unboxes the first category id stored
                // by loadBlogs.
                int b = (int) TextCodec.numbers.get(i);
                // only posts of category 22 are listed
                if (b == 22) {
                    titles.add(TextCodec.names.get(i));
                    images.add(TextCodec.links.get(i));
                    contents.add(TextCodec.descriptions.get(i));
                    if (type == 2 && prefs.getInt("intent_v", 0) != 1 && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && getIntent().hasExtra("post_id")) {
                        int fp = Integer.parseInt(getIntent().getStringExtra("post_id").trim());
                        if (fp == TextCodec.codes.get(i)) {
                            Intent intent = new Intent(News.this, desActivity.class);
                            intent.putExtra("img", TextCodec.links.get(i));
                            intent.putExtra("title", TextCodec.names.get(i));
                            intent.putExtra("content", TextCodec.descriptions.get(i));
                            startActivity(intent);
                            prefsEditor.putInt("intent_v", 1);
                            prefsEditor.apply();
                        }
                    }
                }
            }
        }
        progressBar.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);
        // The three lists hold only category-22 posts, so positions in the adapter do not match
        // indices in the TextCodec lists.
        adapter = new ArticleAdapter(this, titles, images, contents, 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Back never falls through to the default behaviour. If the interstitial check passes, show() is
     * called. Otherwise the screen closes, and with noti_sig 2 it also resets the jump flag.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (notiSignal == 2) {
                finish();
                prefsEditor.putInt("intent_v", 0);
                prefsEditor.apply();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        getSupportActionBar().hide();
        bannerAdUnitId = getString(R.string.banner);
        // The initialization result is ignored, and ads are requested straight away below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        AdRequest adRequest = new AdRequest.Builder().build();

        // bannerAdUnitId and adContainer are assigned above because loadBannerAd reads both.
        loadBannerAd();
        String interstitialAdUnitId = getString(R.string.intertial);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);

        // The interstitial is requested at start so that onBackPressed can show it later. Its
        // close handler then finishes the activity.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Same close path as the back key; with noti_sig 2 the flag is reset and another
                // interstitial is requested.
                if (notiSignal == 2) {
                    finish();
                    prefsEditor.putInt("intent_v", 0);
                    prefsEditor.apply();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                } else {
                    finish();
                }
            }
        });
        // prefs must be set before either loader or show method runs, since all of them read and
        // write intent_v through it.
        prefs = getApplicationContext().getSharedPreferences("v_choice", android.content.Context.MODE_PRIVATE);//0 - for private mode
        prefsEditor = prefs.edit();
        type = getIntent().getIntExtra("type", 0);
        // title may be null. Its presence, not its value, turns off response caching in both
        // loaders.
        title = getIntent().getStringExtra("title");
        notiSignal = getIntent().getIntExtra("noti_sig", 0);
        progressBar = (ProgressBar) findViewById(R.id.pgb);
        searchInput = findViewById(R.id.search);
        searchButton = findViewById(R.id.search_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.title_name);
        // Opens the search box and forces the soft keyboard up.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ||
                                (keyCode == KeyEvent.KEYCODE_ENTER))) {

                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Stays visible until a show method or an error hides it. If type is not 1 to 3, nothing
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        infoText = TextCodec.decode(getResources().getString(R.string.wbinfo));
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);
        // Types 1 and 2 share the blog list. A non-empty static cache from an earlier load is
        // shown directly without a network call.
        if (type == 1 || type == 2) {
            titleView.setText("Other Important Features");
            tabLayout.setVisibility(View.GONE);
            if (!TextCodec.names.isEmpty() && TextCodec.names.size() >= 1) {
                progressBar.setVisibility(View.INVISIBLE);
                showBlogArticles();
                tabLayout.setVisibility(View.GONE);
            } else loadBlogs();
        } else if (type == 3) {
            titleView.setText("Important Land Information");
            tabLayout.setVisibility(View.GONE);
            // A filled land cache from an earlier load is shown directly. Otherwise loadArticles
            // fetches the posts, and its listener calls showLandArticles.
            if (!TextCodec.headings.isEmpty() && TextCodec.headings.size() >= 1) {
                progressBar.setVisibility(View.INVISIBLE);
                showLandArticles();
            } else loadArticles();
        }

    }

}
