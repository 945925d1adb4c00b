/*
 * Lets the user pick a district, block and mouza from a bundled database through three chained
 * spinners, then opens a follow-up screen whose target and extras depend on the call_type mode
 * passed in the Intent. onCreate loads the districts. Selecting a district refills the block
 * spinner; selecting a block refills the mouza spinner, or in mode 4 only enables or disables
 * submit; selecting a mouza enables or disables submit. Each selection is written through
 * SharedPrefManager, and when all three saved labels exist they become the first entries of the
 * lists on the next start. Native and interstitial ads load alongside, and closing the
 * interstitial finishes the activity, which onBackPressed relies on.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import telbevia.pal.banglarbhumiparichay.R;

/**
 * Shared activity for modes 1 to 5 of call_type. The mode decides which radio groups and spinners
 * are visible in onCreate, how the back key behaves, and which activity submit launches.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Numeric codes cut out of the selected spinner labels. Labels have the form "[code]name", so
     * "[12]Kolkata" gives "12". They are only meaningful after the matching spinner has fired at
     * least once.
     */
    String districtCode,blockCode,mouzaCode;
    String bannerAdUnitId,nativeAdUnitId;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Mode read from the "call_type" extra in onCreate, defaulting to 1. It is compared against 1
     * to 5 in onCreate, onBackPressed, the block listener and the submit handler.
     */
    int callType = 0;
    List<DistrictEntry> districtList;
    List<BlockEntry> blockList;
    List<MouRecord> mouzaList;
    /**
     * Becomes the same list object as districtLabels in the district loop, so an index into it
     * matches the district spinner's positions.
     */
    List<String> districtNames = new ArrayList<>();
    List<String> blockLabels = new ArrayList<>();
    /**
     * Backs the mouza spinner's adapter. The block listener clears and refills it, and the submit
     * handler in mode 4 reads every entry after the first.
     */
    List<String> mouzaLabels = new ArrayList<>();
    List<String> blockPlaceholderItems = new ArrayList<>();
    /**
     * Backs the district spinner. Its first entry is either the saved district label or the
     * district placeholder, followed by one "[code]name" entry per database row.
     */
    List<String> districtLabels = new ArrayList<>();
    List<String> mouzaPlaceholderItems = new ArrayList<>();
    String selectedDistrict,selectedBlock,selectedMouza,savedDistrictName,savedBlockName,savedMouzaName;
    LinearLayout khatiyanTypeContainer,searchTypeContainer;
    RadioGroup khatiyanTypeGroup;
    TextView khatiyanTypeGuide;
    RadioButton normalKhatiyanRadio,leaseKhatiyanRadio,fhtdKhatiyanRadio;
    RadioButton selectedKhatiyanRadio,khatiyanRadio,plotRadio,rsLrRadio;
    String khatiyanTypeCode;

    /**
     * Search kind sent to Main4Activity: "K", "P" or "R". It is recomputed from the checked radio
     * button on every submit and defaults to "K".
     */
    String selectOption = "K";
    RadioButton selectedOptionRadio;
    RadioGroup typeRadioGroup;
    String intentCode,mouzaName;
    Button submitButton;
    String separator=" ";
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    InterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd;
    DatabaseHelper databaseHelper;
    Spinner districtSpinner,mouzaSpinner,blockSpinner;
    /**
     * Fills a freshly inflated native ad layout. Asset views must be registered on the
     * UnifiedNativeAdView before setNativeAd is called at the end, so the SDK can track them. The
     * headline and media are always bound without a null check.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

// Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

// These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
// check before trying to display them.
        if (nativeAd.getBody() == null) {
            // Optional text assets are hidden with INVISIBLE, which keeps their space in the
            // layout. The icon below uses GONE, which collapses its space instead.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.

        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.

        nativeAd.getVideoController();
    }

    /**
     * Requests one native ad for nativeAdUnitId; it is called once from onCreate. A loaded ad
     * replaces any earlier one and is shown in fl_adplaceholder. A failed load is ignored and
     * leaves the placeholder as it was.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // OnUnifiedNativeAdLoadedListener implementation.
                if (nativeAd != null) {
                    // The previous ad is destroyed before the field is overwritten, because
                    // onDestroy only destroys whichever ad the field holds at that time.
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);

                populateAdView(unifiedNativeAd, adView);
                // Clearing first keeps exactly one ad view in the frame when a newer ad arrives.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * In modes 1, 3 and 5 a loaded interstitial is shown instead of leaving directly; its
     * onAdClosed handler then calls finish. Mode 2 does the same only while the "ad_choice"
     * preference is 0. Any other mode, or an ad that is not loaded yet, finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (callType == 2) {
            // onCreate writes 0 to this key on every start, so this branch only finishes early if
            // something else changed the value in the meantime.
            int preference = preferences.getInt("ad_choice", 0);
            if (preference != 0) {
                finish();
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }

        } else if (callType == 1 || callType == 3 || callType == 5) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
        } else {

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Intent intent = getIntent();
        // Modes: 1 App Server, 2 Fast Web Server, 3 RS-LR conversion, 4 mouza list, 5 case status,
        // matching the titles set below. A missing extra falls back to mode 1.
        callType = intent.getIntExtra("call_type",1);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String interstitialAdUnitId = getString(R.string.intertial);
        bannerAdUnitId = getString(R.string.banner);

        adContainer = findViewById(R.id.ad_view_container);

        nativeAdUnitId = getString(R.string.nativead);
        loadNativeAd();

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Closing the interstitial ends this activity and starts loading the next ad. The ad is
        // therefore only shown from onBackPressed, as a step before leaving.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        preferences = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Resets "ad_choice" to 0 on every start, which decides the mode 2 branch of
        // onBackPressed.
        preferencesEditor.putInt("ad_choice",0);
        preferencesEditor.apply();

        databaseHelper = new DatabaseHelper(this);

        // If the bundled database can't be copied, onCreate returns here and the spinners and
        // submit button get no data or listeners.
        if (!databaseHelper.copyDatabaseIfMissing()) {
            return;
        }

        districtSpinner = (Spinner) findViewById(R.id.dis);
        blockSpinner = (Spinner) findViewById(R.id.block);
        mouzaSpinner = (Spinner) findViewById(R.id.mouza);
        typeRadioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        submitButton = (Button) findViewById(R.id.submit);
        khatiyanTypeContainer = (LinearLayout) findViewById(R.id.khatiyan_type_container);
        searchTypeContainer = (LinearLayout) findViewById(R.id.search_type_container);
        khatiyanTypeGroup = (RadioGroup)findViewById(R.id.radiogroup_khatiyan);
        khatiyanTypeGuide = (TextView) findViewById(R.id.khatiyan_type_guide);
        normalKhatiyanRadio = (RadioButton) findViewById(R.id.normal_khatiyan);
        leaseKhatiyanRadio = (RadioButton) findViewById(R.id.lease_khatiyan);
        fhtdKhatiyanRadio = (RadioButton) findViewById(R.id.fhtd_khatiyan);

        khatiyanTypeGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
                builder.setMessage(getResources().getString(R.string.khatiyan_guide));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });

                builder.setCancelable(false);
                if (!isFinishing()) {
                    builder.show();
                }

            }
        });

        khatiyanRadio = (RadioButton) findViewById(R.id.khatiyan);
        plotRadio = (RadioButton) findViewById(R.id.plot);
        rsLrRadio = (RadioButton) findViewById(R.id.rs_lr_choose);




        // Each mode hides the radio buttons and containers it does not use. Mode 3 checks the
        // RS-LR option by itself so the submit handler maps it to "R". Mode 4 also hides the mouza
        // spinner and search types and dims submit, because only a block is needed there.
        if (callType == 1){
            getSupportActionBar().setTitle("App Server");
            rsLrRadio.setVisibility(View.GONE);
            khatiyanTypeContainer.setVisibility(View.GONE);
        }
        else if (callType == 2){
            getSupportActionBar().setTitle("Fast Web Server");
            rsLrRadio.setVisibility(View.GONE);
        }

        else if (callType == 3){getSupportActionBar().setTitle("RS-LR Conversation");
            khatiyanRadio.setVisibility(View.GONE);
            plotRadio.setVisibility(View.GONE);
            khatiyanTypeContainer.setVisibility(View.GONE);
            rsLrRadio.setChecked(true);
            khatiyanRadio.setChecked(false);
            plotRadio.setChecked(false);
        }
        else if (callType == 4){
            getSupportActionBar().setTitle("Mouza List");
            khatiyanRadio.setVisibility(View.GONE);
            plotRadio.setVisibility(View.GONE);
            rsLrRadio.setVisibility(View.GONE);
            khatiyanRadio.setChecked(false);
            plotRadio.setChecked(false);
            rsLrRadio.setChecked(false);
            mouzaSpinner.setVisibility(View.GONE);
            typeRadioGroup.setVisibility(View.GONE);
            submitButton.getBackground().setAlpha(128);
            khatiyanTypeContainer.setVisibility(View.GONE);
            searchTypeContainer.setVisibility(View.GONE);
        }
        else if (callType == 5){
            getSupportActionBar().setTitle("Case Status");
            khatiyanTypeContainer.setVisibility(View.GONE);
            searchTypeContainer.setVisibility(View.GONE);
        }

        savedDistrictName = SharedPrefManager.getInstance(this).getDistrict();
        savedBlockName = SharedPrefManager.getInstance(this).getBlock();
        savedMouzaName = SharedPrefManager.getInstance(this).getMouza();
        // The saved labels are restored only when all three exist. Otherwise each list starts with
        // its placeholder entry. Either way, entry 0 is never a database row added by this method.
        if (savedDistrictName != null && savedBlockName != null && savedMouzaName != null){
            districtLabels.add(savedDistrictName);
            blockLabels.add(savedBlockName);
            mouzaLabels.add(savedMouzaName);
        }
        else {
            districtLabels.add("-----জেলা-----");
            blockLabels.add("-----ব্লক-----");
            mouzaLabels.add("-----মৌজা-----");
        }

        // add items on the array dynamically
        districtList = databaseHelper.getDistricts();

        if (districtList.size() > 0)
        {
            for (int i = 0; i < districtList.size(); i++)
            {
                // This assignment aliases districtNames to districtLabels, so the add puts each
                // "[code]name" entry into the adapter's list. If the database returns no
                // districts, the assignment never runs and districtNames stays a separate, empty
                // list.
                districtNames = districtLabels;
                districtNames.add("["+districtList.get(i).getDistrictCode()+"]"+districtList.get(i).getDistrictName());

            }
        }
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, districtLabels);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        districtSpinner.setAdapter(districtAdapter);

        // Spinner item selection Listener
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Also runs once when the adapter is first attached, because a spinner reports its
                // initial selection. That call restores the saved block when entry 0 is the saved
                // district.
                blockLabels.clear();

                // Restore the saved block and mouza when the saved district is selected
                if (savedDistrictName != null && savedBlockName != null && savedMouzaName != null){
                    // Restoration is a case-insensitive comparison of the full label, so the saved
                    // block comes back only when the chosen district's label matches the saved one
                    // exactly, bracketed code included.
                    if (savedDistrictName.equalsIgnoreCase(districtNames.get(position))){
                        blockLabels.add(savedBlockName);
                        mouzaLabels.add(savedMouzaName);
                    }
                    else {
                        blockLabels.add("-----ব্লক-----");
                        mouzaLabels.add("-----মৌজা-----");
                    }
                }
                else {
                    blockLabels.add("-----ব্লক-----");
                    mouzaLabels.add("-----মৌজা-----");
                }

                // Every district choice is saved at once, including the placeholder. The next
                // start therefore sees whatever label was last selected.
                SharedPrefManager.getInstance(getApplicationContext()).setDistrict(districtNames.get(position));

                // Code parsing: "[12]Kolkata".split("]") gives "[12", and substring(1) drops the
                // "[" to leave "12". For a label with no "]", the whole label is kept minus its
                // first character, and that string is used as the code in the block query.
                districtCode = String.valueOf(districtSpinner.getSelectedItem()).split("]")[0].substring(1);
                selectedDistrict = String.valueOf(districtSpinner.getSelectedItem());
                blockList = databaseHelper.getBlocksByDistrict(districtCode);


                blockPlaceholderItems.add("-----ব্লক-----");

                if (blockList.size() > 0)
                {
                    for (int i = 0; i < blockList.size(); i++)
                    {
                        // Block entries follow the same "[code]name" form, so the block and mouza
                        // listeners can use the same parsing.
                        blockLabels.add("["+blockList.get(i).getBlockCode()+"]"+blockList.get(i).getBlockName());

                    }
                }

                // A new adapter is attached on each district change. This makes the block spinner
                // fire its own selection and so cascades into the mouza list.
                ArrayAdapter<String> blockAdapter = new ArrayAdapter<>(StartActivity.this,android.R.layout.simple_spinner_item, blockLabels);
                blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                blockSpinner.setAdapter(blockAdapter);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        blockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Rebuilt from scratch on every block change. Entry 0 is the saved mouza only when
                // the saved district exists and the chosen block label equals the saved block
                // label case-insensitively.
                mouzaLabels.clear();

                if (savedDistrictName != null){
                    if (savedBlockName !=null && savedMouzaName != null){
                        if (savedBlockName.equalsIgnoreCase(blockLabels.get(position))){
                            mouzaLabels.add(savedMouzaName);
                        }
                        else {
                            mouzaLabels.add("-----মৌজা-----");
                        }
                    }
                    else {
                        mouzaLabels.add("-----মৌজা-----");
                    }
                }
                else {
                    mouzaLabels.add("-----মৌজা-----");
                }
                // The block label is read from blockLabels by position, while blockCode below is
                // parsed from the spinner's selected item. Both come from the same adapter list.
                SharedPrefManager.getInstance(getApplicationContext()).setBlock(blockLabels.get(position));


                blockCode = String.valueOf(blockSpinner.getSelectedItem()).split("]")[0].substring(1);
                selectedBlock = String.valueOf(blockSpinner.getSelectedItem());
                // The mouza query needs both codes, so districtCode must already be set by the
                // district listener. That holds because the block adapter is only attached from
                // there.
                mouzaList = databaseHelper.getMouzasByBlock(districtCode,blockCode);

                mouzaPlaceholderItems.add("-----মৌজা-----");

                if (mouzaList.size() > 0)
                {
                    for (int i = 0; i < mouzaList.size(); i++)
                    {
                        mouzaLabels.add("["+mouzaList.get(i).getMouCode()+"]"+mouzaList.get(i).getUniMouName());

                    }
                }

                // Mode 4 hides the mouza spinner, so no mouza adapter is attached and the mouza
                // listener never fires. Submit is instead gated here on whether the chosen block
                // is the block placeholder.
                if (callType == 4 ){

                    if (blockLabels.get(position).equalsIgnoreCase("-----ব্লক-----")){
                        submitButton.setEnabled(false);
                        submitButton.getBackground().setAlpha(128);
                    }

                    else {
                        submitButton.setEnabled(true);
                        submitButton.getBackground().setAlpha(255);
                    }
                }
                else {
                    // Outside mode 4, attaching this adapter makes the mouza spinner report its
                    // first entry, and the mouza listener then sets the submit state.
                    ArrayAdapter<String> mouzaAdapter = new ArrayAdapter<>(StartActivity.this, android.R.layout.simple_spinner_item, mouzaLabels);
                    mouzaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // attaching data adapter to spinner
                    mouzaSpinner.setAdapter(mouzaAdapter);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        mouzaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Even the placeholder choice is saved. A later start then shows the placeholder
                // first, and submit stays disabled until a real mouza is chosen.
                SharedPrefManager.getInstance(getApplicationContext()).setMouza(mouzaLabels.get(position));
                mouzaCode = String.valueOf(mouzaSpinner.getSelectedItem()).split("]")[0].substring(1);
                selectedMouza = String.valueOf(mouzaSpinner.getSelectedItem());

                mouzaName = mouzaLabels.get(position);
                // Submit is enabled for any non-placeholder label, including a restored saved
                // mouza in position 0. This lets a returning user submit without touching the
                // spinners.
                if (mouzaName.equalsIgnoreCase("-----মৌজা-----")) {
                    submitButton.setEnabled(false);
                    submitButton.getBackground().setAlpha(128);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.getBackground().setAlpha(255);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The khatiyan type code is taken from the checked button's visible text: Normal
                // gives "0", Lease gives "1", FHTD gives "2". Any other text leaves the previous
                // value, which is null on the first submit.
                int selectedKhatiyanRadioId = khatiyanTypeGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                selectedKhatiyanRadio = (RadioButton) findViewById(selectedKhatiyanRadioId);

                if (selectedKhatiyanRadio.getText().toString().equalsIgnoreCase("Normal")){
                    khatiyanTypeCode = "0";
                }
                else if (selectedKhatiyanRadio.getText().toString().equalsIgnoreCase("Lease"))
                {
                    khatiyanTypeCode = "1";
                }
                else if (selectedKhatiyanRadio.getText().toString().equalsIgnoreCase("FHTD"))
                {
                    khatiyanTypeCode = "2";
                }

                //choose what user select
                int selectedId = typeRadioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                 selectedOptionRadio = (RadioButton) findViewById(selectedId);

                if (selectedOptionRadio.getText().toString().equalsIgnoreCase("\u0996\u09a4\u09bf\u09df\u09be\u09a8\u09c7\u09b0 \u09a4\u09a5\u09cd\u09af")) {
                    selectOption = "K";
                }
                else if (selectedOptionRadio.getText().toString().equalsIgnoreCase("দাগের তথ্য")) {
                    selectOption = "P";
                }
                else if (selectedOptionRadio.getText().toString().equalsIgnoreCase("সাবেক-হাল(RS-LR)")) {
                    selectOption = "R";
                }


                if (callType == 1){

                    // In mode 1 only the "P" and "K" options open Main4Activity; an "R" choice
                    // does nothing. The RS-LR button is hidden in this mode anyway.
                    if (selectOption.equalsIgnoreCase("P") || selectOption.equalsIgnoreCase("K")) {
                        // Main4Activity reads the "##"-joined form: "12", "34" and "056" give "12##34_NEW##056".
                        intentCode = districtCode + "##" + blockCode + "_NEW" + "##" + mouzaCode;
                        Intent intent = new Intent(StartActivity.this, Main4Activity.class);
                        intent.putExtra("IntentCode", intentCode);
                        intent.putExtra("dist_name",selectedDistrict);
                        intent.putExtra("blk_name",selectedBlock);
                        intent.putExtra("mouja_name", mouzaName);
                        intent.putExtra("SelectOption", selectOption);
                        intent.putExtra("khatiyan_type", khatiyanTypeCode);
                        startActivity(intent);
                    }
                }


                else if (callType == 2){
                    // Same "##" code format as mode 1 but with no option check. The mouza name is
                    // taken from selectedMouza, which holds the same spinner text as mouzaName.
                    intentCode = districtCode + "##" + blockCode + "_NEW" + "##" + mouzaCode;
                    Intent intent = new Intent(StartActivity.this, Main4Activity.class);
                    intent.putExtra("IntentCode", intentCode);
                    intent.putExtra("dist_name",selectedDistrict);
                    intent.putExtra("blk_name",selectedBlock);
                    intent.putExtra("mouja_name",selectedMouza);
                    intent.putExtra("SelectOption", selectOption);
                    intent.putExtra("khatiyan_type", khatiyanTypeCode);
                    startActivity(intent);
                }

                else if (callType == 3){
                    // The RS-LR screen receives the three codes joined with no separator. For
                    // example "12", "34" and "056" give "1234056".
                    intentCode = districtCode + blockCode + mouzaCode;
                    Intent intent = new Intent(StartActivity.this, rs_lr_convert.class);
                    intent.putExtra("IntentCode", intentCode);
                    intent.putExtra("MouzaName", mouzaName);
                    startActivity(intent);
                }

                else if (callType == 4){

                    // Entry 0 (saved mouza or placeholder) is skipped. The rest is joined through
                    // List.toString with its surrounding brackets removed: ["[001]A", "[002]B"]
                    // becomes "[001]A, [002]B". If only entry 0 exists, this gives an empty
                    // string.
                    List<String> mouzaList = mouzaLabels.subList(1, mouzaLabels.size());
                    String mouzaListText = mouzaList.toString();
                    Intent intent=new Intent(StartActivity.this,Lawactivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("dist_name",selectedDistrict);
                    intent.putExtra("blk_name",selectedBlock);
                    intent.putExtra("mouza_list",mouzaListText.substring( 1, mouzaListText.length() - 1));

                    startActivity(intent);
                }
                else if (callType ==5){

                    // Mode 5 sends both forms of the codes: the plain join, for example "1234056",
                    // and the "##" form. It also sends a fixed SelectOption of "4" with call_sig 2
                    // instead of the radio choice.
                    String mouIdn = districtCode + blockCode + mouzaCode;
                    intentCode = districtCode  + "##" +  blockCode + "_NEW" + "##" + mouzaCode;

                    Intent i = new Intent(StartActivity.this, Main4Activity.class);
                    i.putExtra("IntentCode", intentCode);
                    i.putExtra("mou_idn", mouIdn);
                    i.putExtra("mouja_name", mouzaName);
                    i.putExtra("call_sig", 2);
                    i.putExtra("SelectOption", "4");
                    startActivity(i);
                }




            }
        });



    }

    @Override
    protected void onDestroy() {
        // Destroy the native ad to prevent memory leaks in your app
        if (nativeAd != null) {
            // Releases the last native ad shown by loadNativeAd; earlier ones were already
            // destroyed when they were replaced.
            nativeAd.destroy();
        }

        super.onDestroy();
    }



    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Pause and resume only apply once a banner AdView has been assigned to the field; the
        // null checks keep both calls from running without one.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
