/*
 * Calculates stamp duty and a registration fee from a land value typed by the user and an area
 * type picked in a spinner, and shows both as rupee amounts. The spinner listener stores the
 * choice in areaType, which the calculate button's listener reads together with the parsed value.
 * Alongside, it shows an adaptive banner ad and preloads an interstitial ad that a back press
 * shows; closing that ad finishes the activity. Another button opens Main2Activity with land type
 * 4 and a fixed links string.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import telbevia.pal.banglarbhumiparichay.R;

public class Stampduty extends AppCompatActivity {
    Button calculateButton;
    EditText landValueInput;
    TextView chargeView, regFeeView;
    Spinner areaSpinner;
    /**
     * Spinner position 0, 1 or 2, starting at 0 to match the spinner's first item before any
     * selection arrives.
     */
    int areaType = 0;
    String landValueText = "";
    double landValue = 0.0;
    Button knowStampDutyButton;
    AdView adView;
    FrameLayout adContainer;
    String bannerAdUnitId;
    InterstitialAd interstitialAd;
    /**
     * Works out the banner width in dp: the container's width in pixels, or the screen width if
     * the container still reports 0, divided by density. For example 1080 px at density 2.75 gives
     * 392.7, cast down to 392 dp, and the ad library returns an anchored adaptive size for that
     * width in the current orientation.
     */
    private AdSize getAdSize() {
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
     * Creates a fresh AdView each call and empties the container first, so only one banner sits in
     * it; adContainer must already be set because getAdSize reads its width.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdUnitId);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * While an interstitial is loaded, back shows it instead of leaving, and onAdClosed then
     * finishes the activity; otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stampduty);

        calculateButton = findViewById(R.id.calculate1);
        landValueInput = findViewById(R.id.landvalue);
        chargeView = findViewById(R.id.stamcharge);
        knowStampDutyButton = findViewById(R.id.knowstampduty);
        regFeeView = findViewById(R.id.reg_fee);
        bannerAdUnitId = getString(R.string.banner);
        String interstitialAdUnitId = getString(R.string.intertial);

        // The completion callback is empty, so the ad loads below do not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainer = findViewById(R.id.ad_view_container);

        // Called in onCreate before layout, so the container usually reports width 0 and getAdSize
        // falls back to the screen width.
        loadBanner();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);

        // Preloading here lets onBackPressed show the ad without waiting for a load.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        areaSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.landarea, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(spinnerAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 2 are handled; any other position keeps the previous
                // areaType.
                switch (position) {
                    case 0:
                        areaType = 0;
                        break;
                    case 1:
                        areaType = 1;
                        break;
                    case 2:
                        areaType = 2;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landValueText = landValueInput.getText().toString();
                // An empty field shows an error on the input and skips the calculation and the
                // result views.
                if (landValueText.isEmpty()) {
                    landValueInput.setError("Please Enter Value");
                } else {


                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus must return a view here, or getWindowToken throws.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // parseDouble accepts forms such as "1e6" and throws NumberFormatException on text
                // such as "." or "12,00".
                landValue = Double.parseDouble(landValueText);
                // Stamp duty rate depends on the area type and on whether the value exceeds Rs. 25,00,000;
                // the registration fee is always 1%
                switch (areaType) {
                    // Area type 0 charges 3% up to the threshold and 4% above it; for example
                    // 3000000 gives Rs. 120000.0 duty and Rs. 30000.0 fee.
                    case 0:
                        // The threshold is exclusive: exactly 2500000 takes the lower rate.
                        if (landValue > 2500000.0)
                        {
                            // Concatenating a double prints it through Double.toString, so amounts
                            // show a trailing ".0" and from ten million upward switch to exponent
                            // form: a value of 300000000 gives duty "Rs. 1.2E7".
                            chargeView.setText("Rs. " + landValue * 4.0 / 100);
                            regFeeView.setText("Rs. " + landValue * 1.0 / 100);
                        }
                        else
                        {
                            chargeView.setText("Rs. " + landValue * 3.0 / 100);
                            regFeeView.setText("Rs. " + landValue * 1.0 / 100);
                        }
                        break;
                    // Types 1 and 2 use the same rates, 4% up to the threshold and 5% above; for
                    // example 2000000 gives Rs. 80000.0 duty and Rs. 20000.0 fee.
                    case 1:
                        if (landValue > 2500000.0)
                        {
                            chargeView.setText("Rs. " + landValue * 5.0 / 100);
                            regFeeView.setText("Rs. " + landValue * 1.0 / 100);
                        }
                        else
                        {
                            chargeView.setText("Rs. " + landValue * 4.0 / 100);
                            regFeeView.setText("Rs. " + landValue * 1.0 / 100);
                        }
                        break;
                    case 2:
                        if (landValue > 2500000.0)
                        {
                            chargeView.setText("Rs. " + landValue * 5.0 / 100);
                            regFeeView.setText("Rs. " + landValue * 1.0 / 100);
                        }
                        else
                        {
                            chargeView.setText("Rs. " + landValue * 4.0 / 100);
                            regFeeView.setText("Rs. " + landValue * 1.0 / 100);
                        }
                        break;
                    default:
                        break;
                }
                }

            }
        });
        knowStampDutyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stampduty.this, Main2Activity.class);
                // Main2Activity receives land type 4 and the links string exactly as written, its
                // $$ separators included.
                i.putExtra("land_type",4);
                i.putExtra("links", "http://banglarbhumi.gov.in/BanglarBhumi/Home.action$$javascript:knowYourPropertyPage()$$32");
                startActivity(i);
            }
        });
        // When the interstitial closes, another is requested and the activity finishes, completing
        // the back press that showed the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                finish();
            }
        });
    }
    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed with the activity; the null checks cover the
        // case where loadBanner did not create the view.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
