/*
 * Lists the files in the app's private "saveddocuments" folder; each can be opened or shared as a
 * PDF or deleted, and typing narrows the list by name. loadFiles rebuilds fileNames and filePaths
 * and a new DocumentAdapter over them. filterFiles builds filtered lists from those and swaps in
 * an adapter for them, and a delete calls loadFiles again. A banner and an interstitial load once
 * the ads SDK is ready. When started with "call_from" 1, back sets "receiptprint_ads_sig" to 1 in
 * "v_choice" and shows the interstitial, so the dashboard skips its ad next.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

import settings.AppSettings;

public class SavedDocuments extends AppCompatActivity
{
    /**prefs, prefsEditor*/
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**searchInput, searchButton*/
    EditText searchInput;
    ImageView searchButton;
    /**
     *
     * Interstitial Advertisement
     * */
    InterstitialAd interstitialAd;
    /**
     * Read from the "call_from" extra in onCreate; stays 0 when the extra is absent, which turns
     * off the ad on back.
     */
    int callFrom=0;

    /**Banner advertisement
     *  ad unit ID, ad view, container
     * */
    String bannerAdUnitId;
    AdView bannerAd;
    /**
     * Found in onCreate before the SDK callback calls loadBannerAd, which fills it or hides it.
     */
    FrameLayout bannerContainer;

    /**
     * Raw result of listing the folder in the last loadFiles call.
     */
    File[] savedFiles;
    /**
     * fileNames and filePaths are parallel: index i in both refers to the same file, and
     * filterFiles keeps that pairing in filteredNames and filteredPaths.
     */
    ArrayList<String> filteredPaths, filteredNames, filePaths, fileNames;
    /**
     * Set by loadFiles: fileCount is the number of files. remainingCount starts at that number
     * minus 1 and drops once per file, so for 3 files it goes 2, 1, 0, -1.
     */
    int fileCount, remainingCount;
    /**
     * openFlag becomes 1 each time a PDF is handed to a viewer.
     */
    int viewMode=1, openFlag=0;
    RecyclerView recyclerView;
    DocumentAdapter adapter;
    String searchText="";
    /**
     * Loaded from "recordrate" in v_choice in onCreate, 0 when absent.
     */
    int recordRate;
    /**
     * Banner Ad AdSize for current view
     * */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in density-independent units for the adaptive banner; e.g. 720 px at density 2.0
        // gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * loadBannerAd method for load banner
     * */
    private void loadBannerAd() {

        // A new AdView is made on each call. bannerAdUnitId must already be set, which onCreate
        // does before starting the SDK.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(bannerAdUnitId);
        bannerContainer.removeAllViews(); // To clear any existing ads from the bannerContainer

        // Replace bannerContainer with the new bannerAd
        bannerContainer.addView(bannerAd);

        AdSize adSize = createAdSize();
        // Set the adSize on the bannerAd
        bannerAd.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the bannerAd.
        bannerAd.loadAd(adRequest);
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Hides the container on a failed load so no empty banner space remains.
                bannerContainer.setVisibility(View.GONE);
            }
        };

        bannerAd.setAdListener(adListener);
    }
    /********************************************************************************/

    public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>
    {
        /**
         * The context is the SavedDocuments activity, used for toasts, FileProvider and starting
         * viewers.
         */
        Context context;
        ArrayList<String> paths, names;

        /**
         * Holds the passed lists by reference; loadFiles and filterFiles always pass newly built
         * lists to a new adapter rather than changing these.
         */
        public DocumentAdapter(ArrayList<String> paths, ArrayList<String> names, Context c) {
            super();
            this.paths = paths;
            context = c;
            this.names = names;
        }

        /**
         * Sets the row text and attaches the three button listeners. Each listener looks up its
         * row with getAdapterPosition at click time, so it uses the holder's current index rather
         * than the i bound here.
         */
        void bindItem (DocumentViewHolder holder, int i) {
            String folderAmmendmentNo = names.get(i);
            try {
                holder.nameText.setText("" + folderAmmendmentNo);

            } catch (Exception e) {
                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int k=holder.getAdapterPosition();
                    File selectedFile;
                    // Mode 1 rebuilds the path from the private folder and the file name; any
                    // other mode uses the absolute path stored by loadFiles. Both lead into the
                    // same folder, because loadFiles lists only that folder.
                    if(AppSettings.getStorageMode()==1)
                    {
                        String Path=getFilesDir().getAbsolutePath()
                                +File.separator+"saveddocuments/"+holder.names.get(k);
                        selectedFile = new File(Path);
                    }
                    else
                    {
                        selectedFile = new File(holder.paths.get(k));
                    }

                    // After the existence check the file is deleted and loadFiles rebuilds the
                    // lists and adapter from disk. This also drops any active filter, while the
                    // search text stays in the field.
                    if(selectedFile.exists()) {
                        selectedFile.delete();
                        loadFiles(); //reloading files
                    }
                    else
                    {
                        // Shown when the file has gone since the last listing; the list is not
                        // reloaded in that case.
                        Toast.makeText(holder.context, "File not Found", Toast.LENGTH_LONG).show();
                    }
                }
            }
            );
            //shareButton
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          int k=holder.getAdapterPosition();
                                                          File imageToShare;

                                                          if(AppSettings.getStorageMode()==1)
                                                          {
                                                              String Path=getFilesDir().getAbsolutePath()
                                                                      +File.separator+"saveddocuments/"+holder.names.get(k);
                                                              imageToShare = new File(Path);
                                                          }
                                                          else
                                                          {
                                                              imageToShare = new File(holder.paths.get(k));
                                                          }

                                                          // Turns the private file into a content URI. The
                                                          // authority must match a provider declared in the
                                                          // manifest whose paths include this folder, or
                                                          // getUriForFile throws IllegalArgumentException.
                                                          Uri pdfURI = FileProvider.getUriForFile(context, "telbevia.pal.banglarbhumiparichay.provider", imageToShare);
                                                          // holder.context is the activity passed in through
                                                          // the adapter, so the cast to Activity holds.
                                                          Intent intent = ShareCompat.IntentBuilder.from((Activity) holder.context)
                                                                  .setStream(pdfURI)
                                                                  .setChooserTitle("Share")
                                                                  .setType("application/pdf")
                                                                  .getIntent();
                                                          // The read-grant flag lets the receiving app open
                                                          // the content URI without wider storage access.
                                                          Intent shareIntent = intent.setAction(Intent.ACTION_SEND)
                                                                  .setDataAndType(pdfURI, "application/pdf")
                                                                  .putExtra("App Link", "https://play.google.com/store/apps/details?id=com.example.banglarbhumiparichay")
                                                                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                          holder.context.startActivity(shareIntent);
                                                      }
                                                  }
            );
            //openButton
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The try also covers startActivity, which throws when no installed app can
                    // view PDFs; that case ends in the toast below.
                    try {
                        int k=holder.getAdapterPosition();
                        File pdfSelectedFile;

                        if(AppSettings.getStorageMode()==1)
                        {
                            String Path=getFilesDir().getAbsolutePath()
                                    +File.separator+"saveddocuments/"+holder.names.get(k);
                            pdfSelectedFile = new File(Path);
                        }
                        else
                        {
                            pdfSelectedFile = new File(holder.paths.get(k));
                        }

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("application/pdf");
                        intent.setAction(Intent.ACTION_VIEW);

                        // Same authority and rule as in the share listener.
                        Uri uri = FileProvider.getUriForFile(context, "telbevia.pal.banglarbhumiparichay.provider", pdfSelectedFile);
                        intent.setDataAndType(uri, "application/pdf");
                        openFlag=1;
                        context.startActivity(intent);
                    } catch (Exception exception) {
                        Toast.makeText(SavedDocuments.this,
                                "No PDF viewer or other problems", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_savedfiles, parent, false);
            // Each holder gets the adapter's current lists, so a holder built for one adapter
            // keeps that adapter's lists.
            DocumentViewHolder documentViewHolder = new DocumentViewHolder(view, context, paths, names);
            return  documentViewHolder;
        }

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int position)
        {
            bindItem(holder, (int) position);
        }

        @Override
        public int getItemCount()
        {
            // A null list gives zero rows.
            return  paths == null ? 0 : paths.size();
        }

        class DocumentViewHolder extends RecyclerView.ViewHolder
        {
            Context context;
            ArrayList<String> paths, names;
            TextView nameText;
            RelativeLayout deleteButton, shareButton, openButton;

            public DocumentViewHolder(View itemView, Context c, ArrayList<String> filePaths, ArrayList<String> fileNames)
            {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.savedfile_name_TextView);
                deleteButton = (RelativeLayout) itemView.findViewById(R.id.deleteButton);
                shareButton = (RelativeLayout) itemView.findViewById(R.id.shareButton);
                openButton = (RelativeLayout) itemView.findViewById(R.id.openPdfButton);
                context = c;
                paths = filePaths;
                names = fileNames;
            }
        }
    }

    /**
     * Lists the folder, refills fileNames and filePaths and installs a new adapter. It runs from
     * onCreate, after a delete, and from filterFiles when no files are known.
     */
    public void loadFiles()
    {
        File folder = new File(getFilesDir().getAbsolutePath()+File.separator+"saveddocuments");
        if (!folder.exists()) {
            // Creating the folder first means that on the first run listFiles reads an empty
            // directory.
            folder.mkdirs();
        }
        savedFiles = folder.listFiles();
        // With no files, new empty lists keep filterFiles looping over zero items, and the old
        // adapter is removed so deleted rows vanish. recyclerView is still null here if no earlier
        // load found files, since it is looked up only in the other branch.
        if (savedFiles.length< 1) {
            // Clear the lists and the adapter left from a previous load
            fileNames = new ArrayList<>();
            filePaths = new ArrayList<>();
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            Toast.makeText(SavedDocuments.this, "No Saved file here!", Toast.LENGTH_LONG).show();
        }
        else
        {
            remainingCount = savedFiles.length - 1;
            fileNames = new ArrayList<>();
            filePaths = new ArrayList<>();

            fileCount = savedFiles.length;
            // Walks the array from its end, so the list shows files in reverse of the order
            // listFiles returned; e.g. a, b, c becomes c, b, a. listFiles itself returns no sorted
            // order.
            for (int i = savedFiles.length-1; i >= 0; i--) {
                try {
                    filePaths.add(savedFiles[i].getAbsolutePath());
                    fileNames.add(savedFiles[i].getName());
                    remainingCount--;
                } catch (Exception e) {
                    filePaths.add(savedFiles[i].getAbsolutePath());
                    fileNames.add(savedFiles[i].getName());
                    remainingCount--;
                }
            }

            // Create an object of the adapter class
            // and set it to the Recyclerview
            recyclerView = findViewById(R.id.savedFilesViewRecyclerView);
            // The RecyclerView gets a layout manager on every load that finds files. The search
            // button is made visible only on this path, so when the folder is empty it keeps the
            // visibility set in the layout.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SavedDocuments.this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Tells RecyclerView that content changes do not change its own size, so it can skip
            // relayouts.
            recyclerView.setHasFixedSize(true);
            //Show Search button
            searchButton.setVisibility(View.VISIBLE);
            //Adapter
            try {

                adapter = new DocumentAdapter(filePaths, fileNames, SavedDocuments.this);
                recyclerView.setAdapter(adapter);
            }
            catch (Exception e) {
                Toast.makeText(SavedDocuments.this, "Failed to Load Files " + e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }
    //Filter
    public void filterFiles(String filterRef)
    {
        // New filtered lists are built on each call from the fileNames and filePaths of the last
        // loadFiles. onCreate runs loadFiles before the text watcher exists, so those lists are
        // never null here.
        filteredNames=new ArrayList<>();
        filteredPaths=new ArrayList<>();


        // Slashes are matched as underscores, so typing 12/34 looks for names containing 12_34.
        // Matching is case-sensitive and uses the trimmed text.
        filterRef = filterRef.replace("/","_");
        for(int i=0;i< fileNames.size();i++)
        {
            if(fileNames.get(i).contains(filterRef.trim()))
            {
                filteredNames.add(fileNames.get(i));
                filteredPaths.add(filePaths.get(i));
            }
        }

        // Empty trimmed text is contained in every name, so every file passes. This branch is
        // therefore taken only when there are no files, and loadFiles runs to list the folder
        // again.
        if(filterRef.trim().isEmpty() && filteredNames.isEmpty())
        {
            recyclerView.setAdapter(null);
            loadFiles();
        }
        else if(!filteredNames.isEmpty())
        {
            try
            {
                // Any match, including all files when the text is empty, gets a new adapter over
                // the filtered lists.
                recyclerView.setAdapter(null);
                adapter = new DocumentAdapter(filteredPaths, filteredNames,SavedDocuments.this);
                recyclerView.setAdapter(adapter);
            }
            catch (Exception e)
            {
                Toast.makeText(SavedDocuments.this, "Failed to Load Files "+e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        else if(!filterRef.trim().isEmpty() && filteredNames.isEmpty())
        {
            // Text with no match empties the list; further typing or clearing the text rebuilds
            // it.
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Initial load for interstialAds
     */
    public void loadInterstitialAd() {
        // Unlike the dashboard, no new ad is loaded after one is shown, since this screen
        // finishes.
        InterstitialAd.load(SavedDocuments.this, getString(R.string.spashIn), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd ad) {
                interstitialAd=ad;
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() { // Called when fullscreen content is dismissed.
                                interstitialAd=null;
                                // The value 1 written before show stays, so the dashboard skips
                                // its ad on its next exit.
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) { // Called when fullscreen content failed to show.
                                interstitialAd=null;
                                // No ad was shown after all, so the dashboard may show its own.
                                prefsEditor.putInt("receiptprint_ads_sig",0);
                                prefsEditor.apply();
                                finish();
                            }
                        });
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Leaves the field null so back simply finishes.
                interstitialAd=null;
            }
        });
    }
    // onCreate is onCreate method where initialize view
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_documents);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // ReceiptPrintDashboard passes 1; any start without the extra gives 0.
        callFrom=getIntent().getIntExtra("call_from",0);

        /**Banner Ad*/
        bannerContainer=(FrameLayout)findViewById(R.id.grnSearchBannerAd);
        searchInput=(EditText) findViewById(R.id.savedDocumentSearchInput);
        // searchButton must be found before the loadFiles call below, which makes it visible when
        // files exist.
        searchButton=(ImageView) findViewById(R.id.documentSearchButton);
        //Load saved files
        loadFiles();
        // Reveals the search field, forces the keyboard open and gives the field focus.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setVisibility(View.VISIBLE);
                //Show keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) SavedDocuments.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                searchInput.requestFocus();
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or the D-pad center only hides the keyboard and consumes the key;
                // filtering already happens in the text watcher on each edit.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)))
                {
                    //Hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) SavedDocuments.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
        //Search files with criteria
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable inputString) {
                // Filtering runs on every edit. Any exception is dropped so typing never crashes
                // the screen.
                try {
                    //Filter names accoring to input keys
                    filterFiles(inputString.toString());
                } catch (Exception exception) {
                    //Do nothing
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,    int count) {
            }
        });
        // Set before the SDK starts, so loadBannerAd in the init callback has the unit id.
        bannerAdUnitId=getString(R.string.taskCloseAd);
        MobileAds.initialize(SavedDocuments.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                //Banner Initialization
                loadBannerAd();
                //Interstitial Initialization
                loadInterstitialAd();
            }
        });

        // Assigned after the ads init call but before onCreate returns; prefsEditor is used only
        // after a back press or an ad event that follows one.
        prefs=getApplicationContext().getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        recordRate=prefs.getInt("recordrate",0);
        /**
         * If user wants to close activity by clicking back button
         * Then finish current activity
         * */
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if(callFrom==1 && interstitialAd!=null)
                {
                    // Written before show so the dashboard sees 1 even though this screen finishes
                    // from the ad callback; a failed show resets it to 0.
                    prefsEditor.putInt("receiptprint_ads_sig",1);
                    prefsEditor.apply();
                    interstitialAd.show(SavedDocuments.this);
                }
                else{
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

}
