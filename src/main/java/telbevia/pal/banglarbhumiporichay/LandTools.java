package telbevia.pal.banglarbhumiporichay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Screen of four land tool cards. Each card opens its feature or the login page, depending on the
 * "userId" and "searchMethod" values in the "v_choice" preferences.
 */
public class LandTools extends AppCompatActivity {

    CardView classificationCard,receiptCard,mapCard,featuresCard;


    //SHORTER REPRESENTATION FOR SHARED PREFERENCE TO SAVE VALUES DURING ONCREATE AND NAVIGATION, IT CAN BE USED GLOBALLY
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AdView bannerAdView;
    FrameLayout adContainer;
    String adUnitId;

    /**
     * The adaptive banner API takes a width in dp, so the pixel width is divided by density and
     * truncated. For example, 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called only from the Mobile Ads initialization callback. Clearing the container first keeps
     * a single banner in it if this runs more than once.
     */
    private void loadBannerAd() {
        // Create an ad view
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adUnitId);

        // Remove any previous views and add the new AdView
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);

        // Get the adaptive banner size
        AdSize adSize = getBannerAdSize();
        bannerAdView.setAdSize(adSize);

        // Create an ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad
        bannerAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;// support navigate up ends here.
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//starting of super and instance state.
        setContentView(R.layout.activity_land_tools);

        adContainer = findViewById(R.id.adContainer);


        // Assigned before MobileAds.initialize, so loadBannerAd never sees it unset.
        adUnitId = getString(R.string.admob_banner_ad_unit_id_manual);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // SDK initialization complete
                // Now load the ad view.
                loadBannerAd();
            }
        });



        //getting  login status from shared preference
        prefs = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
        // Mode 0 is MODE_PRIVATE. The same file and keys are read by the other screens in this
        // package.
        prefsEditor = prefs.edit();//using prefs editor to save shared preference


        //taking the icons id reference
        classificationCard = findViewById(R.id.m1);
        receiptCard = findViewById(R.id.m2);
        mapCard = findViewById(R.id.m3);
        featuresCard = findViewById(R.id.m4);



        //setting up the onclick listner for the classification card, opens the citizen service page or the login page.
        classificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent land_click;


                // A stored userId longer than 5 characters, or searchMethod "2" or "4", opens the
                // service page. Missing keys fall back to "" and "0" and lead to login.
                if(prefs.getString("userId", "").length() >5| prefs.getString("searchMethod","0").equals("2") | prefs.getString("searchMethod","0").equals("4"))
                {
                    land_click = new Intent(LandTools.this,Land_classification.class); //took the intent and saved the intent value
                    land_click.putExtra("land_type",1);
                }
                else
                {
                    land_click = new Intent(LandTools.this,Loginpage.class);
                    // Each entry point passes its own login_sig value: 9 here, 10 for receipts,
                    // and 6 and 7 for the two map choices.
                    land_click.putExtra("login_sig",9);
                }



                startActivity(land_click);

            }
        });


        //setting up the onclick listner for the receipt card
        receiptCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent receipt;
                // Same rule as the classification card, split into two branches that open the same
                // dashboard.
                if (prefs.getString("userId", "").length() > 5) {
                    receipt = new Intent(getApplicationContext(), ReceiptPrintDashboard.class);//getting ready to open the receipt print dashboard
                } else if (prefs.getString("searchMethod", "0").equals("2") | prefs.getString("searchMethod", "0").equals("4")) {
                    receipt = new Intent(getApplicationContext(), ReceiptPrintDashboard.class);//getting ready to open the receipt print dashboard

                } else {
                    receipt = new Intent(LandTools.this, Loginpage.class);
                    receipt.putExtra("login_sig", 10);
                }

                startActivity(receipt);//started the intent to change to the new layout




            }
        });  //onclick listner for receipt ends here


        //setting up the onclick listner for the map card, asks which land map to open.
        mapCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                AlertDialog.Builder landMapAlert = new AlertDialog.Builder(LandTools.this);
                landMapAlert.setTitle("Which Land Map?");

                landMapAlert.setPositiveButton("Mouza", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent mouza_land;


                        // The map rule is looser than the other cards. Only searchMethod "0",
                        // which is also the default for a missing key, forces login, so values
                        // such as "1" or "3" open the dashboard without userId.
                        if (prefs.getString("userId", "").length() > 5) {
                            mouza_land = new Intent(getApplicationContext(), Mouza_map_dashboard.class);//getting ready to open the mouza map dashboard
                            // mouza_sig selects the view on the shared dashboard: 0 for Mouza, 1
                            // for Plot.
                            mouza_land.putExtra("mouza_sig", 0);
                        } else if (prefs.getString("searchMethod", "0").equals("0"))//when login is required
                        {
                            mouza_land = new Intent(LandTools.this, Loginpage.class);
                            mouza_land.putExtra("login_sig", 6);
                        } else {
                            mouza_land = new Intent(getApplicationContext(), Mouza_map_dashboard.class);//getting ready to open the mouza map dashboard
                            mouza_land.putExtra("mouza_sig", 0);
                        }


                        startActivity(mouza_land);


                    }
                });

                landMapAlert.setNegativeButton("Plot", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent plot_land;


                        if (prefs.getString("userId", "").length() > 5) {
                            plot_land = new Intent(getApplicationContext(), Mouza_map_dashboard.class);//getting ready to open the mouza map dashboard
                            plot_land.putExtra("mouza_sig", 1);
                        } else if (prefs.getString("searchMethod", "0").equals("0"))//when login is required
                        {
                            plot_land = new Intent(LandTools.this, Loginpage.class);
                            plot_land.putExtra("login_sig", 7);
                        } else {
                            plot_land = new Intent(getApplicationContext(), Mouza_map_dashboard.class);//getting ready to open the mouza map dashboard
                            plot_land.putExtra("mouza_sig", 1);
                        }

                        startActivity(plot_land);

                    }
                });

                AlertDialog alert = landMapAlert.create();
                // Showing a dialog on a finishing or destroyed activity throws a bad-token error,
                // so it is shown only while the activity is still alive.
                if (!isFinishing() && !isDestroyed()) {
                    alert.show();
                }

            }
        });  //onclick listner for map ends here


        //setting up the onclick listner for the features icon.
        featuresCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent features = new Intent(LandTools.this, LandTools.class);//getting ready to open the other land features page


                startActivity(features);//started the intent to change to the new layout


            }
        });  //onclick listner for features ends here





        //THIS SECTION IS FOR THE ACTION BAR
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setTitle("Smart Land Tools");
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorBlue)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp));
        }






        // Back only finishes, the same as the up arrow in onSupportNavigateUp.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // This method is called when the user attempts to navigate back.
                finish();
            }
        };


        // Add the callback to the lifecycle of the activity.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
