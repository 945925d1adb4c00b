/*
 * Main menu screen that sends taps on its cards and layouts to other activities, shows a logout
 * control when a saved login is present, and hosts an adaptive banner. Login state lives in the
 * private "v_choice" preferences: a "password" value longer than three characters counts as logged
 * in. That test decides both the logout button's visibility and whether the web entry opens
 * StartActivity or Loginpage. Static flags on TextCodec hide menu cards, and the saved-records
 * entry checks the storage permission unless TextCodec reports Android 11 or later. onCreate does
 * all the wiring, and the lifecycle methods only pause, resume and destroy the ads.
 */
package telbevia.pal.banglarbhumiporichay;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import telbevia.pal.banglarbhumiparichay.R;

public class Middlescrn extends AppCompatActivity {
    AdView adView;
    CardView dagKhatiyanCard;
    LinearLayout plotInfoLayout;
    LinearLayout lawLayout;
    CardView webCustomCard;
    CardView registrationCard;
    CardView appVersionCard;
    /**
     * Read from the "gk" preference, default 0, in onCreate.
     */
    int gkChoice;
    ImageView logoutButton;
    TextView webText;
    TextView webTextTwo;
    TextView appText;
    LinearLayout savedRecordLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    String nativeAdUnitId;
    String bannerAdUnitId;
    /**
     * Value of the launching intent's "urllinks" extra, forwarded to Main2Activity as "links".
     */
    String urlLinks;

    private FrameLayout adContainer;
    /**
     * Destroyed in onDestroy whenever it is set.
     */
    private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;

    /**
     * Container width in pixels, or the screen width when the container has not been laid out yet,
     * divided by density to get the dp width the adaptive banner size needs.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }
    /**
     * Swaps a fresh banner into adContainer and requests an ad; adContainer must be found first,
     * which is why onCreate assigns it just before calling this.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdUnitId);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }
    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is held. On API 23 and up, a missing permission
     * starts the system request with request code 1 and returns false at once, before the user
     * answers.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { // below API 23 the permission is granted at install time

            return true;
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middlescrn);
        getSupportActionBar().hide();
        Context context = getApplicationContext();
        // Logout and the login checks below share this store and its "password" key.
        prefs = context.getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        dagKhatiyanCard = (CardView) findViewById(R.id.dag_khatiyan);
        plotInfoLayout = (LinearLayout) findViewById(R.id.plot_info);
        lawLayout = (LinearLayout) findViewById(R.id.law);
        webText=(TextView) findViewById(R.id.web2);
        webTextTwo=(TextView) findViewById(R.id.web2_text);
        logoutButton = findViewById(R.id.logout);
        appText=findViewById(R.id.app_text);
        // An absent key reads as "" and so leaves the button INVISIBLE, which still keeps its
        // space in the layout; this visibility is decided once, in onCreate.
        if(prefs.getString("password","").length()>3){
            logoutButton.setVisibility(View.VISIBLE);
        }
        else{
            logoutButton.setVisibility(View.INVISIBLE);
        }
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog alertDialog = new AlertDialog.Builder(Middlescrn.this)
                        .setTitle("Logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears both stored credentials; apply writes asynchronously, and
                                // the button is hidden at once so the screen shows the logout
                                // without waiting for the write.
                                prefsEditor.remove("userId");
                                prefsEditor.apply();
                                prefsEditor.remove("password");
                                prefsEditor.apply();
                                logoutButton.setVisibility(View.INVISIBLE);

                            }
                        })

                        .setNegativeButton("No", null)
                        .create();
                // Skips showing the dialog if the activity is already finishing, since a dialog
                // cannot attach to a closing window.
                if (!isFinishing()) {
                    alertDialog.show();
                }

            }
        });
        savedRecordLayout = (LinearLayout) findViewById(R.id.savedrecord);
        appVersionCard=(CardView) findViewById(R.id.app_version);
        webCustomCard = (CardView) findViewById(R.id.web_custom);
        registrationCard = (CardView)findViewById(R.id.registration);

        webText.setText(Html.fromHtml(
                "<font color=#ffffff>Web Version (Fast)<br></font> <font color=#ffcc00 size=5>\u09a6\u09be\u0997 \u0993 \u0996\u09a4\u09bf\u09df\u09be\u09a8\u09c7\u09b0 \u09a4\u09a5\u09cd\u09af<br>(Map \u09b8\u09b9 PDF \u098f\u09b0 \u099c\u09a8\u09cd\u09af)</font>"));

        webTextTwo.setText(Html.fromHtml(
                "<font color=#ffffff>Web Version 2<br></font> <font color=#ffcc00 size=5>\u09a6\u09be\u0997-\u0996\u09a4\u09bf\u09df\u09be\u09a8 \u0993 Citizen Services</font>"));

        appText.setText(Html.fromHtml(
                "<font color=#ffffff>App Version<br></font> <font color=#ffcc00 size=5>\u09b6\u09c1\u09a7\u09c1\u09ae\u09be\u09a4\u09cd\u09b0 \u09a6\u09be\u0997 \u0993 \u0996\u09a4\u09bf\u09df\u09be\u09a8 \u09a6\u09c7\u0996\u09be\u09b0 \u099c\u09a8\u09cd\u09af</font>"));

        // Hide the entries switched off by the flags
        try{
            // A card is hidden only when its flag equals "0"; any other value leaves it visible.
            // An exception in this block, for example a null flag throwing on isEmpty(), skips the
            // remaining checks and is ignored, so the later cards stay visible.
            if((!TextCodec.webCustomFlag.isEmpty()|| TextCodec.webCustomFlag != null)&&TextCodec.webCustomFlag.equals("0"))
            {
                webCustomCard.setVisibility(View.GONE);
            }
            if((!TextCodec.appVersionFlag.isEmpty()|| TextCodec.appVersionFlag != null)&&TextCodec.appVersionFlag.equals("0"))
            {
                appVersionCard.setVisibility(View.GONE);
            }
            if((!TextCodec.webVersionFlag.isEmpty()|| TextCodec.webVersionFlag != null)&&TextCodec.webVersionFlag.equals("0"))
            {
                dagKhatiyanCard.setVisibility(View.GONE);
            }
        }catch (Exception e){}

        nativeAdUnitId = getString(R.string.nativead);
        bannerAdUnitId = getString(R.string.banner);
        gkChoice = prefs.getInt("gk", 0);

        // getStringExtra returns null when the extra is absent. The value is passed on unchanged
        // to Main2Activity.
        urlLinks=getIntent().getStringExtra("urllinks");

        // Opens StartActivity with call_type 1, whereas the logged-in web entry uses call_type 2.
        appVersionCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appVersion = new Intent(Middlescrn.this,StartActivity.class);
                appVersion.putExtra("call_type",1);
                startActivity(appVersion);
            }
        });

        webText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent;
                // The login test is repeated at tap time, so a login or logout made after onCreate
                // is respected: logged in opens StartActivity with call_type 2, otherwise
                // Loginpage with login_sig 1.
                if(prefs.getString("password","").length()>3) {

                    webIntent = new Intent(Middlescrn.this, StartActivity.class);
                    webIntent.putExtra("call_type",2);
                }
                else {

                    webIntent = new Intent(Middlescrn.this, Loginpage.class);
                    webIntent.putExtra("login_sig",1);
                }

                startActivity(webIntent);
            }
        });

        registrationCard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent registrationPage=new Intent(Middlescrn.this,Signup_form.class);
                startActivity(registrationPage);
            }
        });

        dagKhatiyanCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dagInfo = new Intent(Middlescrn.this,Main2Activity.class);
                // urlLinks is passed on even when it is null.
                dagInfo.putExtra("land_type",1);
                dagInfo.putExtra("links",urlLinks);
                startActivity(dagInfo);

            }
        });
        // This layout and lawLayout both open Lawactivity and differ only in the "type" extra, 1
        // here and 2 below.
        plotInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent law = new Intent(Middlescrn.this,Lawactivity.class);
                law.putExtra("type",1);
                startActivity(law);
            }
        });

        lawLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent law = new Intent(Middlescrn.this,Lawactivity.class);
                law.putExtra("type",2);
                startActivity(law);
            }
        });
        savedRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent savedRecord;

                // ad_choice 0 is stored on every tap, before the permission check, so it is
                // written even when nothing opens.
                prefsEditor.putInt("ad_choice",0);
                prefsEditor.apply();
                // When TextCodec.isAndroid11OrAbove() returns 1, SavedDocuments opens without a
                // storage permission. Otherwise the permission must already be held; if not, the
                // request dialog appears and nothing opens on this tap.
                if (TextCodec.isAndroid11OrAbove() == 1){

                    savedRecord=new Intent(getApplicationContext(), SavedDocuments.class);

                }
                else{
                    boolean storageStatus=checkStoragePermission();
                    if(!storageStatus){
                        return;
                    }
                    savedRecord=new Intent(getApplicationContext(), SavedDocuments.class);

                }

                startActivity(savedRecord);

            }
        });

        // The initialization result is ignored; the banner is requested right after, without
        // waiting for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Must be assigned before loadBannerAd, because createAdSize reads its width.
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        loadBannerAd();
    }
     /**
      * Releases the native ad, if set, and the banner before the activity is destroyed.
      */
     @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Pauses the banner before super.onPause; onResume below resumes it after super.onResume.
     */
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
