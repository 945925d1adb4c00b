/*
 * Converts a land area entered in one unit into eight units (katha, bigha, square feet, acre,
 * square metre, decimal, hectare, square kilometre) and shows each result in its own TextView,
 * with a banner and an interstitial ad around it. onCreate wires everything: the spinner sets
 * unitIndex, and both the Enter key on the input and the calculate button call convert().
 * convert() parses the text and fills every result view from the factor row chosen by unitIndex.
 * The interstitial loaded in onCreate is shown on back press, and its close listener finishes the
 * activity, so leaving goes through the ad whenever one is ready.
 */
package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import telbevia.pal.banglarbhumiparichay.R;

public class Main3Activity extends AppCompatActivity {
    EditText inputField;
    Button calculateButton;
    AdView adView;
    String bannerAdUnitId;
    /**
     * Last raw text read by convert(); empty until the first conversion.
     */
    String inputText = "";
    /**
     * Selected source unit, 1 to 8, always one higher than the spinner position; the default 1
     * matches position 0, so converting before touching the spinner uses the katha row.
     */
    int unitIndex = 1;
    /**
     * Last successfully parsed input; a parse failure leaves it unchanged.
     */
    double inputValue = 0;
    TextView kathaView;
    TextView bighaView;
    TextView sqFtView;
    TextView acreView;
    TextView sqMtrView;
    TextView decimalView;
    TextView hectareView;
    TextView sqKmView;
    InterstitialAd interstitialAd;
    Spinner spinner;
    ImageView shareButton;
    FrameLayout adContainer;
    /**
     * Computes an anchored adaptive banner size from the container width in dp. The width is in
     * pixels, so it is divided by density: 1080 px at density 2.75 gives 392 dp after truncation.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // Before the first layout pass the container reports width 0, which is the case when
        // loadBannerAd runs from onCreate, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }
    /**
     * Replaces whatever the container holds with a new banner, sizes it and starts a load;
     * adContainer must be assigned before this runs, since createAdSize reads its width.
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
        // A failed load removes the banner from the layout (GONE), so an empty slot takes no
        // space. onAdLoaded() makes it visible again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When an interstitial is ready, back shows it instead of leaving; the onAdClosed listener set
     * in onCreate then reloads it and calls finish(). Without a loaded ad the normal back
     * behaviour runs at once.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            super.onBackPressed();

        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        getSupportActionBar().hide();
        String interstitialAdUnitId = getString(R.string.intertial);
        // The banner id is kept in a field because loadBannerAd reads it, while the interstitial
        // id is only needed locally in onCreate.
        bannerAdUnitId =  getString(R.string.banner);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Runs before the view is laid out, so createAdSize falls back to the screen width here.
        loadBannerAd();

        this.inputField = findViewById(R.id.bbb);
        this.kathaView = findViewById(R.id.katha1);
        this.bighaView = findViewById(R.id.bigha1);
        this.sqFtView = findViewById(R.id.sq_ft1);
        this.acreView = findViewById(R.id.acr1);
        this.sqMtrView = findViewById(R.id.sq_mtr1);
        this.decimalView = findViewById(R.id.decimal1);
        this.hectareView = findViewById(R.id.hectr1);
        this.sqKmView = findViewById(R.id.sq_km1);

        // Loaded once in onCreate so it can be ready by the time back is pressed; it is only shown
        // from onBackPressed.
        this.interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        this.calculateButton = findViewById(R.id.calculate1);
        spinner=findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.listitem, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner positions 0 to 7 onto unitIndex 1 to 8; a position outside that
                // range leaves the previous unit in place.
                switch (position) {
                    case 0:
                        unitIndex = 1;
                        break;
                    case 1:
                        unitIndex = 2;
                        break;
                    case 2:
                        unitIndex = 3;
                        break;
                    case 3:
                        unitIndex = 4;
                        break;
                    case 4:
                        unitIndex = 5;
                        break;
                    case 5:
                        unitIndex = 6;
                        break;
                    case 6:
                        unitIndex = 7;
                        break;
                    case 7:
                        unitIndex = 8;
                        break;
                }
            }
            // unitIndex keeps its last value when nothing is selected.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        inputField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on ACTION_DOWN so the matching key-up does not convert a second
                // time; returning true consumes the Enter or D-pad centre press, while other keys
                // fall through to the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    convert();
                    return true;
                }
                return false;
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert();
            }
        });

        // Shares the app's store page address, built from the package name, as plain text through
        // the system chooser.
        shareButton=(ImageView)findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareCompat.IntentBuilder.from(Main3Activity.this)
                        .setType("text/plain")
                        .setChooserTitle("Share..")
                        .setText("http://play.google.com/store/apps/details?id=" + getPackageName())
                        .startChooser();
            }
        });

        // Reload the interstitial and leave once it is dismissed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                finish();
            }
        });
    }

    /**
     * Reads the input, hides the keyboard, parses the text as a double and writes the eight
     * results for the current unitIndex. Empty or unparseable input sets an error on the field and
     * leaves every result view showing its previous text.
     */
    public void convert() {

        inputText = inputField.getText().toString();
        // Whitespace-only text is not empty, so it gets past this test and is rejected by
        // Double.parseDouble instead.
        if (inputText.isEmpty() || inputText.equals("")) {
            inputField.setError("Please Enter Value");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard closes unless it was
            // shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            try {
                // Double.parseDouble also accepts forms such as "-3", "1e2" or "NaN", and these
                // are multiplied out like any other number.
                inputValue = Double.parseDouble(inputText);
            } catch (NumberFormatException e) {
                inputField.setError("Please Enter Value");
                return;
            }
            // Each case converts from the selected unit into all the displayed units
            switch (unitIndex) {
                // Case 1 is katha, the unit whose own view gets factor 1.0: 2 katha gives 0.1
                // bigha and 1440.0 sq ft. Results are built by string concatenation, i.e.
                // Double.toString, with no rounding, so tiny values appear in E notation: 1 katha
                // shows 6.6914E-5 in the sq km view.
                case 1:
                    kathaView.setText("" + (inputValue * 1.0));
                    bighaView.setText("" + (inputValue * 0.05));
                    sqFtView.setText("" + (inputValue * 720d));
                    acreView.setText("" + (inputValue * 0.01652892));
                    sqMtrView.setText("" + (inputValue * 66.8902535d));
                    decimalView.setText("" + (inputValue * 1.652892d));
                    hectareView.setText("" + (inputValue * 0.006689d));
                    sqKmView.setText("" + (inputValue * 0.000066914d));
                    break;
                // Case 2 is bigha: 1 bigha is 20 katha and 14400 sq ft, agreeing with case 1 where
                // 1 katha is 0.05 bigha and 720 sq ft.
                case 2:
                    kathaView.setText("" + (inputValue * 20d));
                    bighaView.setText("" + (inputValue * 1d));
                    sqFtView.setText("" + (inputValue * 14400d));
                    acreView.setText("" + (inputValue * 0.330578d));
                    sqMtrView.setText("" + (inputValue * 1337.80507d));
                    decimalView.setText("" + (inputValue * 33.057851d));
                    hectareView.setText("" + (inputValue * 0.13378d));
                    sqKmView.setText("" + (inputValue * 0.0013383d));
                    break;
                // Case 3 is square feet; these factors are rounded reciprocals (0.0013888 katha
                // per sq ft against 720 sq ft per katha), so converting there and back may not
                // return the exact starting value.
                case 3:
                    kathaView.setText("" + (inputValue * 0.0013888d));
                    bighaView.setText("" + (inputValue * 0.00006944d));
                    sqFtView.setText("" + (inputValue * 1d));
                    acreView.setText("" + (inputValue * .00002295d));
                    sqMtrView.setText("" + (inputValue * .09290310d));
                    decimalView.setText("" + (inputValue * .002295d));
                    hectareView.setText("" + (inputValue * .00000929d));
                    sqKmView.setText("" + (inputValue * 0.000000092903d));
                    break;
                // Case 4 is acre: 43560 sq ft and 100 decimal, so the decimal row in case 6 is one
                // hundredth of this row.
                case 4:
                    kathaView.setText("" + (inputValue * 60.5d));
                    bighaView.setText("" + (inputValue * 3.025d));
                    sqFtView.setText("" + (inputValue * 43560d));
                    acreView.setText("" + (inputValue * 1d));
                    sqMtrView.setText("" + (inputValue * 4046.86038872d));
                    decimalView.setText("" + (inputValue * 100d));
                    hectareView.setText("" + (inputValue * 0.404686d));
                    sqKmView.setText("" + (inputValue * .004048d));
                    break;
                // Case 5 is square metre; an input of 1 shows 10.7639 in the sq ft view and 1.0E-4
                // in the hectare view.
                case 5:
                    kathaView.setText("" + (inputValue * .014949d));
                    bighaView.setText("" + (inputValue * .000747d));
                    sqFtView.setText("" + (inputValue * 10.7639d));
                    acreView.setText("" + (inputValue * .000247d));
                    sqMtrView.setText("" + (inputValue * 1.0d));
                    decimalView.setText("" + (inputValue * .02471d));
                    hectareView.setText("" + (inputValue * .0001d));
                    sqKmView.setText("" + (inputValue * .0000010003d));
                    break;
                // Case 6 is decimal, each factor about one hundredth of the acre row: 435.6 sq ft
                // against 43560.
                case 6:
                    kathaView.setText("" + (inputValue * .605d));
                    bighaView.setText("" + (inputValue * .03025d));
                    sqFtView.setText("" + (inputValue * 435.6d));
                    acreView.setText("" + (inputValue * .01d));
                    sqMtrView.setText("" + (inputValue * 40.468603d));
                    decimalView.setText("" + (inputValue * 1d));
                    hectareView.setText("" + (inputValue * 0.004046d));
                    sqKmView.setText("" + (inputValue * .00004048d));
                    break;
                // Case 7 is hectare (10000 sq metre, 0.01 sq km); the square kilometre row in case
                // 8 is about 100 times these factors.
                case 7:
                    kathaView.setText("" + (inputValue * 149.498611d));
                    bighaView.setText("" + (inputValue * 7.47493d));
                    sqFtView.setText("" + (inputValue * 107639d));
                    acreView.setText("" + (inputValue * 2.471051d));
                    sqMtrView.setText("" + (inputValue * 10000d));
                    decimalView.setText("" + (inputValue * 247.105142d));
                    hectareView.setText("" + (inputValue * 1d));
                    sqKmView.setText("" + (inputValue * 0.01d));
                    break;
                case 8:
                    kathaView.setText("" + (inputValue * 14949.877d));
                    bighaView.setText("" + (inputValue * 747.493d));
                    // Double.toString switches to E notation at 10 million and above, so an input
                    // of 1 here shows 1.076E7 in the sq ft view.
                    sqFtView.setText("" + (inputValue * 1.076E7d));
                    acreView.setText("" + (inputValue * 247.1051d));
                    sqMtrView.setText("" + (inputValue * 1000000d));
                    decimalView.setText("" + (inputValue * 24710.561065d));
                    hectareView.setText("" + (inputValue * 100d));
                    sqKmView.setText("" + (inputValue * 1d));
                    break;
            }
        }
    }

    /**
     * The banner is paused before super.onPause and resumed after super.onResume in onResume
     * below, so it runs only while the activity is in the foreground.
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

    /**
     * Destroys the banner before the activity itself is destroyed.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
