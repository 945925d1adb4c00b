/*
 * Runs the home screen of a land-records app: a grid of cards that each start another activity, a
 * notice bar and a set of remote switches read from a Firebase Realtime Database, plus AdMob
 * banner and interstitial ads. onCreate finds the views, opens the "v_choice" preferences and
 * decodes the database address from a string resource before it starts the database listeners,
 * because those listeners write to prefsEditor and read databaseUrl. The first visibility snapshot
 * applies the switches, handles any notification extras, may schedule the rating prompt and hides
 * the splash image. onStart starts a Play in-app flexible update check, and installStateListener
 * offers a restart once a download finishes. Back does not leave the screen directly: it opens a
 * rating dialog whose "later" button empties the static TextCodec lists and finishes the activity.
 */
package telbevia.pal.banglarbhumiporichay;

import static telbevia.pal.banglarbhumiporichay.TextCodec.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import telbevia.pal.banglarbhumiparichay.R;

public class MainActivity extends AppCompatActivity {
    /** Covers the screen while an app-open ad shows; AppOpenManager fades it out. */
    static View overlayView;
    int launchedFlag = 0;
    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult acts only on results that
     * carry this value.
     */
    int updateRequestCode = 57;

    CardView propertyCard;
    CardView rsLrCard;
    CardView otherServiceCard;
    CardView calculatorCard;
    CardView stampDutyCard;
    CardView landArticlesCard;
    CardView moreLandOptionCard;
    CardView mouzaListCard;
    CardView calendarCard;
    CardView citizenServicesCard;
    ImageView splashScreen;
    TextView calendarText;
    TextView plotText;
    TextView rsLrText;
    TextView otherLandText;
    TextView mouzaListText;
    TextView onlineText;
    TextView areaConverterText;
    TextView stampDutyText;
    TextView noticeText;
    TextView landArticlesText;
    TextView caseStatusText;
    AdView bannerAdView;
    InterstitialAd interstitialAd;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AppUpdateManager appUpdateManager;
    /**
     * Compared as a string with the remote "update_code" value, so any difference opens
     * showUpdateDialog, not only a higher number: a remote "33" and a remote "31" both show it,
     * and only "32" does not.
     */
    String updateVersionCode = "32";
    /**
     * Holds the single banner AdView; its laid-out width decides the adaptive banner size in
     * buildAdSize.
     */
    FrameLayout adContainer;

/*postdata*/
    String postTitle;
    /**
     * postDescription, postTitle and postImage are filled by openPostFromFirebase from a post's
     * children and then passed as extras to Postview_from_firebase.
     */
    String postDescription;
    String postImage;
    int fetchValue = 0;
    String knowYourPropertyUrl;
    String databaseUrl;
    String bannerAdUnitId;
    String notificationType = "";
    String notificationLink = "";
    /**
     * Read from the "mychoice" preference at start; 0 means the rating prompt is still scheduled
     * after the first visibility snapshot, 1 means the user already answered it.
     */
    int myChoice;
    /**
     * Mirrors the "topic_status" preference, which is 1 only after the subscription to the "all"
     * topic has succeeded.
     */
    int topicStatus;
    String wbInfo;
    /**
     * Read from "intent_state" at start; handleNotificationIntent writes 1 to that preference
     * after it handles a notification.
     */
    int intentState;
    CardView caseStatusCard;
    TextView citizenText;
    private FirebaseDatabase noticeRootRef;
    private DatabaseReference noticeTitleRef;
    /**
     * Kept so the title listener can be removed each time notice_status changes; without it every
     * status change would stack one more live title listener.
     */
    private ValueEventListener noticeTitleListener;
    DatabaseReference noticeStatusRef;
    FirebaseDatabase visibilityRootRef;
    DatabaseReference visibilityOptionsRef;
    FirebaseDatabase postsRootRef;
    DatabaseReference postQuery;
    FirebaseDatabase blogsRootRef;
    DatabaseReference blogsQuery;


    /**
     * When this is 1 at the moment the interstitial closes, the close handler opens Main2Activity
     * with land_type 3 and sets it back to 0.
     */
    int pendingLandNavigation = 0;
    int pendingLandNavigation2 = 0;
    int launchedFlag2 = 0;
    String postId;
    /**
     * Set to the launching intent each time handleNotificationIntent runs.
     */
    Intent launchIntent = null;
    int fetchValueCounter = 0;

    /**
     * Registered on every new AppUpdateManager in checkForAppUpdate and unregistered in onDestroy;
     * it reacts only to the DOWNLOADED state and ignores the others.
     */
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Log.d("InstallDownloded", "InstallStatus sucsses");
                showUpdateReadySnackbar();
            }
        }


    };

    /**
     * Each call takes installStateListener off the last manager, creates a new manager and
     * registers the listener on it before querying for an update.
     */
    private void checkForAppUpdate() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);
        // The query is asynchronous, so the three cases below are judged later on the main thread,
        // after onStart has returned.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.d("appUpdateInfo :", "packageName :" + appUpdateInfo.packageName() + ", availableVersionCode :" + appUpdateInfo.availableVersionCode() + ", updateAvailability :" + appUpdateInfo.updateAvailability() + ", installStatus :" + appUpdateInfo.installStatus());

                // A flexible update downloads while the user keeps using the app; the flow starts
                // only when Play reports an update and allows the flexible type for it.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        startFlexibleUpdate(appUpdateInfo);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }

                    Log.d("UpdateAvailable", "update is there ");

                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                        && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // An update is already in progress.
                    Log.d("Update", "3");
                    // When an update flow already under way has finished its download, the
                    // restart prompt is offered again instead of starting a new flow.
                    showUpdateReadySnackbar();
                } else {
                    Log.d("NoUpdateAvailable", "update is not there ");
                }


            }
        });
    }

    /**
     * Returns an anchored adaptive banner size whose width is in dp: the container width in pixels
     * divided by the screen density, truncated by the int cast. Example: a 1080 px wide container
     * at density 2.75 gives 1080 / 2.75 = 392.7, so 392 dp. Before layout the container reports
     * width 0, so the full screen width in pixels is used instead.
     */
    private AdSize buildAdSize() {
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
     * True only when an active network exists and reports itself connected; with no active network
     * the null result gives false. It is checked once, in onCreate.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * A new AdView is built on every call, and removeAllViews runs first so the container never
     * holds more than one banner. adContainer must already be found, because buildAdSize reads its
     * width.
     */
    private void loadBannerAd() {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdSize adSize = buildAdSize();
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * The snackbar stays until its action is tapped; RESTART calls completeUpdate on whichever
     * manager appUpdateManager holds at that moment, which installs the downloaded update and
     * restarts the app.
     */
    private void showUpdateReadySnackbar() {
        Snackbar.make(
                findViewById(android.R.id.content),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("RESTART", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appUpdateManager.completeUpdate();
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.white))
                .show();

    }

    /**
     * Opens the Play update dialog; its outcome comes back through onActivityResult under
     * updateRequestCode, after which a single extra status query is made.
     */
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) throws IntentSender.SendIntentException {
        appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                (Activity) MainActivity.this,
               updateRequestCode);
        listenForInstallStatus();
    }


    /**
     * Runs one query, not a subscription: if the update is already downloaded at that moment the
     * snackbar appears, while downloads that finish later are reported through
     * installStateListener.
     */
    private void listenForInstallStatus() {

        com.google.android.gms.tasks.OnSuccessListener<AppUpdateInfo> appUpdateInfoListener = new com.google.android.gms.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                if (result.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateReadySnackbar();
                }
            }
        };

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfoListener);


    }


    /**
     * Built from the backrating layout with three actions: open the store page, open an invite
     * link in a messaging app, or close the app. Showing is skipped when the activity is
     * finishing, since a dialog on a finishing window can fail to attach.
     */
    public void showRatingDialog() {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.backrating, null);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this).create();
        dialog.setView(view);


        view.findViewById(R.id.rate5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.example.landinfo")));
                dialog.dismiss();

            }

        });
        // Opens the invite link through an ACTION_VIEW intent restricted to the messaging app
        // package set below.
        view.findViewById(R.id.join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setPackage("org.telegram.messenger");
                } catch (Exception e) {
                    intent.setPackage("org.thunderdog.challegram");
                }
                intent.setData(Uri.parse("https://t.me/+ExampleInvite"));
                startActivity(intent);

            }
        });
        view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TextCodec lists are static and outlive this activity, so they are emptied
                // before it finishes.
                names.clear();
                links.clear();
                descriptions.clear();
                codes.clear();
                numbers.clear();
                headings.clear();
            paths.clear();
              summaries.clear();
             positions.clear();
              counts.clear();
          // The dialog is dismissed before finish so its window does not outlive the activity.
          dialog.dismiss();
                MainActivity.this.finish();
            }
        });




        if (!isFinishing()) {
            dialog.show();
        }

    }


    /**
     * Status and title live under two separate keys. Status "1" attaches a listener on the title,
     * which fills and shows the notice bar; any other status, or a cancelled read, hides the bar.
     * Both listeners stay attached, so later changes on the server update the bar while the screen
     * is open.
     */
    public void loadNoticeData() {
        noticeRootRef = FirebaseDatabase.getInstance(databaseUrl);

        noticeStatusRef = noticeRootRef.getReference("notice_status");
        noticeTitleRef = noticeRootRef.getReference("notice_title");

       noticeStatusRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
              noticeText.setVisibility(View.GONE);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The title listener of the last status is taken off first.
                if (noticeTitleListener != null) {
                    noticeTitleRef.removeEventListener(noticeTitleListener);
                }
                if (snapshot.getValue().toString().equals("1")) {
                    noticeTitleListener = noticeTitleRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError titleError) {
                            noticeText.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDataChange(DataSnapshot titleSnapshot) {
                            noticeText.setVisibility(View.VISIBLE);
                            // String concatenation turns the value into text even when it is not a
                            // string; an absent title shows as "null".
                            noticeText.setText("" + titleSnapshot.getValue());

                            // The click listener is replaced on each title change, so the dialog
                            // always shows the title from the latest snapshot.
                            noticeText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle("Notice");
                                    builder.setMessage(titleSnapshot.getValue().toString());
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Do nothing
                                        }
                                    }

                                    );
                                    builder.setCancelable(false);
                                    if (!isFinishing()) {
                                        builder.show();
                                    }


                                }

                            });


                        }
                    });
                } else {
                    noticeText.setVisibility(View.GONE);
                }
            }


        });
    }

    /**
     * Tries a custom tab pinned to the Chrome package with the primary colour on both toolbars. If
     * that package is missing, launchUrl throws ActivityNotFoundException and the URL goes to any
     * app that handles ACTION_VIEW instead.
     */
    public void openCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        CustomTabsIntent customTabsIntent = builder.build();
        try {
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    /**
     * The send intent is limited to one mail app package with an RFC 822 type, so when that app is
     * missing startActivity throws and the toast is shown instead of a chooser.
     */
    public void sendFeedbackEmail() {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Banglarbhumi");
            emailIntent.setType("message/rfc822");
            emailIntent.setPackage("com.google.android.gm");
            startActivity(emailIntent);
        } catch (Exception e) {
            Toast.makeText(this, "You have not installed Gmail app", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Starts both database listeners; neither depends on the other, and both need databaseUrl to
     * be set already.
     */
    public void initFirebaseData(final Bundle savedInstanceState) {
        loadNoticeData();
        loadVisibilityOptions(savedInstanceState);
    }

    /**
     * Listens at the database root and copies only the "blogsurl" and "land_articles" children
     * into the static fields and into preferences under the same keys. The listener stays attached
     * to the root, so any change anywhere in the tree runs it again.
     */
    public void fetchBlogUrls(final String changeValue) {
        blogsRootRef = FirebaseDatabase.getInstance(databaseUrl); // Getting root reference
        blogsQuery = blogsRootRef.getReference();

        blogsQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String key;
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    if (childDataSnapshot.getKey().toString().equals("blogsurl")) {
                        key = "blogsurl";
                        blogsUrl = childDataSnapshot.getValue().toString();

                    } else if (childDataSnapshot.getKey().toString().equals("land_articles")) {
                        key = "land_articles";
                        landArticlesUrl = childDataSnapshot.getValue().toString();

                    } else {
                        continue;
                    }
                    // key is assigned in both matching branches and every other child hits
                    // continue, so it is always set by this point.
                    prefsEditor.putString(key, childDataSnapshot.getValue().toString());
                    prefsEditor.apply();

                }

                // The change value is stored even when neither key was found, which marks the
                // current remote change value as already fetched.
                prefsEditor.putString("blogs_url_change_value", changeValue);
                prefsEditor.apply();


            }
        });
    }

    /**
     * Applies each remote switch by key: "0" hides a card and any other value shows it, version
     * and captcha values go to static flags, and a differing update_code opens the update dialog.
     * Unknown keys are ignored. The listener stays attached, so every server change reapplies all
     * switches and reruns the steps after the loop.
     */
    public void loadVisibilityOptions(final Bundle savedInstanceState) {
        visibilityRootRef = FirebaseDatabase.getInstance(databaseUrl); // Getting root reference
        visibilityOptionsRef = visibilityRootRef.getReference("visibility_options");
        visibilityOptionsRef.addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot optionsSnapshot) {

                for (DataSnapshot optionChildDataSnapshot : optionsSnapshot.getChildren()) {

                    if (optionChildDataSnapshot.getKey().toString().equals("online_status")) {
                        if (optionChildDataSnapshot.getValue().toString().equals("0")) {
                            otherServiceCard.setVisibility(View.GONE);
                        } else {
                            otherServiceCard.setVisibility(View.VISIBLE);

                        }

                    } else if (optionChildDataSnapshot.getKey().toString().equals("update_code")) {

                        if (!updateVersionCode.equals(optionChildDataSnapshot.getValue().toString())) {
                            showUpdateDialog();
                        }


                    } else if (optionChildDataSnapshot.getKey().toString().equals("app_s_v")) {
                        appVersionFlag = optionChildDataSnapshot.getValue().toString();

                    } else if (optionChildDataSnapshot.getKey().toString().equals("web_v")) {
                        webVersionFlag = optionChildDataSnapshot.getValue().toString();

                    } else if (optionChildDataSnapshot.getKey().toString().equals("web_cust_v")) {
                        webCustomFlag = optionChildDataSnapshot.getValue().toString();

                    } else if (optionChildDataSnapshot.getKey().toString().equals("land_articles")) {
                        if (optionChildDataSnapshot.getValue().toString().equals("0")) {
                            landArticlesCard.setVisibility(View.GONE);
                        } else {
                            landArticlesCard.setVisibility(View.VISIBLE);

                        }

                    } else if (optionChildDataSnapshot.getKey().toString().equals("capcha_login")) {
                        captchaLoginFlag = optionChildDataSnapshot.getValue().toString();

                    } else if (optionChildDataSnapshot.getKey().toString().equals("capcha_record")) {
                        captchaRecordFlag = optionChildDataSnapshot.getValue().toString();

                    } else if (optionChildDataSnapshot.getKey().toString().equals("blogs_url_change_value")) {

                        try {

                            // A refetch happens when the stored change value differs from the
                            // remote one, or when it matches but either cached URL still holds the
                            // default "0". Example: stored "4" and remote "5" fetch; stored "5"
                            // and remote "5" with both URLs cached skip the fetch.
                            if (prefs.getString("blogs_url_change_value", "0").equals(optionChildDataSnapshot.getValue().toString())) {
                                if (prefs.getString("blogsurl", "0").equals("0") || prefs.getString("land_articles", "0").equals("0")) {
                                    fetchBlogUrls(optionChildDataSnapshot.getValue().toString());
                                }

                            } else {
                                fetchBlogUrls(optionChildDataSnapshot.getValue().toString());
                            }


                        } catch (Exception e) {

                        }


                    }

                }


                // A null state means a fresh launch rather than a recreation, so notification
                // extras are not handled again after a rotation. Repeat snapshots in the same
                // instance find the "type" extra already removed.
                if (savedInstanceState == null)
                    handleNotificationIntent();
                if (myChoice == 0) {
                   // The duration and the interval are both 500 ms, so the timer only serves as a
                   // half-second delay before the rating prompt.
                   new CountDownTimer(500, 500) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            showCustomAlert();

                        }
                    }.start();


                }
                // The splash image covers the grid until the first snapshot has been applied, so
                // cards hidden by the switches never flash into view.
                splashScreen.setVisibility(View.GONE);
            }

            // When the read fails or is denied, the version flags fall back to "1" and the captcha
            // flags to "0". The rating prompt and the blog URL refresh are skipped on this path.
            @Override
            public void onCancelled(DatabaseError databaseError) {


                appVersionFlag = "1";
                webVersionFlag = "1";
                webCustomFlag = "1";
                captchaLoginFlag = "0";
                captchaRecordFlag = "0";

                splashScreen.setVisibility(View.GONE);
                if (savedInstanceState == null)
                    handleNotificationIntent();
            }

        });


    }


    public void handleNotificationIntent() {
        launchIntent = getIntent();
        // Skipped when the task was reopened from recents, because that relaunch carries the same
        // extras as the original notification and would replay them.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            Intent intent = getIntent(); // Skip when relaunched from history.
            if (intent.hasExtra("type")) {
                names.clear();
                links.clear();
                descriptions.clear();
                codes.clear();
                numbers.clear();
                notificationType = getIntent().getStringExtra("type");
                notificationLink = getIntent().getStringExtra("link");
                // Removing "type" keeps a later call, such as the one that follows the next
                // visibility snapshot, from handling the same notification twice.
                intent.removeExtra("type");

                Intent target;
                // Type codes: "1" opens the link in a custom tab and "2" shows the "msg" extra as
                // an announcement. "4" and "7" open News with type 2 and type 3 for the "post_id"
                // extra, "6" loads a post from Firebase, and "8" opens LandTools. Any
                // other code only clears the lists and records intent_state.
                if (notificationType.equals("1")) {

                    openCustomTab(notificationLink);

                } else if (notificationType.equals("2")) {
                    showAnnouncementDialog(getIntent().getStringExtra("msg"));
                } else if (notificationType.equals("4")) {
                    target = new Intent(this, News.class);
                    target.putExtra("noti_sig", 2);
                    target.putExtra("type", 2);
                    target.putExtra("post_id", getIntent().getStringExtra("post_id"));
                    startActivity(target);

                } else if (notificationType.equals("7")) {
                    target = new Intent(this, News.class);
                    target.putExtra("noti_sig", 2);
                    target.putExtra("type", 3);
                    target.putExtra("post_id", getIntent().getStringExtra("post_id"));
                    startActivity(target);
                } else if (notificationType.equals("6")) {

                    try {

                        String postType = getIntent().getStringExtra("post_type");
                        postId = getIntent().getStringExtra("post_id");
                        // Any exception while loading the post is swallowed, so a malformed
                        // notification leaves the home screen as it was.
                        openPostFromFirebase(postId, postType);

                    } catch (Exception e) {

                    }
                } else if (notificationType.equals("8")) {

                    target = new Intent(this, LandTools.class);
                    startActivity(target);
                }


                // Written for every handled type, including codes that match no branch.
                prefsEditor.putInt("intent_state", 1);
                prefsEditor.apply();


            }

            // Only the presence of "url" matters; its value is never read, and the News screen
            // gets type 2 with the "post_id" extra instead.
            if (intent.hasExtra("url")) {
                names.clear();
                links.clear();
                descriptions.clear();
                codes.clear();
                numbers.clear();
                Intent newsIntent = new Intent(this, News.class);
                newsIntent.putExtra("noti_sig", 2);
                newsIntent.putExtra("type", 2);
                newsIntent.putExtra("post_id", getIntent().getStringExtra("post_id"));
                startActivity(newsIntent);

                intent.removeExtra("url");
                prefsEditor.putInt("intent_state", 1);
                prefsEditor.apply();

            }
        }
    }

    /**
     * Not cancelable, so only OK closes it, and show is skipped once the activity is finishing.
     */
    public void showAnnouncementDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Announcement");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        }

        );
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.show();

        }

    }

    /**
     * post_type "land" reads under land_post and "schemes" under scheme_post, each followed by the
     * post id. Only the title, description and img children are copied; the view is then started
     * with them as the "title", "content" and "img" extras.
     */
    public void openPostFromFirebase(String postId, String postType) {
        postsRootRef = FirebaseDatabase.getInstance(databaseUrl); // Getting root reference

        if (postType.equals("land")) {
            postQuery = postsRootRef.getReference("land_post").child(postId);
        } else if (postType.equals("schemes")) {
            postQuery = postsRootRef.getReference("scheme_post").child(postId);
        }

        postQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Failed to load data!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (child.getKey().equals("title")) {
                        postTitle = child.getValue().toString();
                    }
                    if (child.getKey().equals("description")) {
                        postDescription = child.getValue().toString();
                    }
                    if (child.getKey().equals("img")) {
                        postImage = child.getValue().toString();
                    }
                }

                Intent intent = new Intent(MainActivity.this, Postview_from_firebase.class);
                intent.putExtra("img", postImage);
                intent.putExtra("title", postTitle);
                intent.putExtra("content", postDescription);
                startActivity(intent);
            }
        });

    }

  /**
   * Both buttons store mychoice 1 so later launches skip the prompt, while a touch outside
   * dismisses without storing, so the prompt comes back on the next launch.
   */
  public void showCustomAlert() {
        if (myChoice!=1) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_alrt, null);
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this).create();
            dialog.setView(view);
            dialog.setCanceledOnTouchOutside(true);
            view.findViewById(R.id.rate5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=app.example.landinfo"));
                    startActivity(goToMarket);
                    prefsEditor.putInt("mychoice", 1);
                    prefsEditor.apply();
                    dialog.dismiss();

                }
            });

            view.findViewById(R.id.later_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    prefsEditor.putInt("mychoice", 1);
                    prefsEditor.apply();


                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        }

    }

 /**
  * The dialog has no negative button and ignores touches outside, so the user either opens the
  * store page or presses back, which closes this screen.
  */
 public void showUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Update App");
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setMessage("A New Update is available. Please update the App for better performance.");
        alertDialog.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=app.example.landinfo"));
                startActivity(goToMarket);
            }
        });

        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // A back press delivers both a down and an up event; acting only on an uncancelled
                // up runs the finish once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    MainActivity.this.finish();
                    return true;
                }


                return false;
            }


        });


        final AlertDialog updateDialog = alertDialog.create();
        updateDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            updateDialog.show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the in-app update flow.
        if (requestCode == updateRequestCode) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (resultCode != Activity.RESULT_OK) {
                        Toast.makeText(this, "RESULT_OK" + resultCode, Toast.LENGTH_LONG).show();
                        Log.d("RESULT_OK  :", resultCode + "");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (resultCode != Activity.RESULT_CANCELED) {
                        Toast.makeText(this, "RESULT_CANCELED" + resultCode, Toast.LENGTH_LONG).show();
                        Log.d("RESULT_CANCELED  :", resultCode + "");
                    }
                    break;


                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    if (resultCode != ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                        Toast.makeText(this, "RESULT_IN_APP_UPDATE_FAILED" + resultCode, Toast.LENGTH_LONG).show();
                        Log.d("RESULT_IN_APP_FAILED:", resultCode + "");
                    }
                    break;
            }


        }



    }


    /**
     * Replaces the default back behaviour: back never finishes the activity directly and only
     * opens the rating dialog.
     */
    @Override
    public void onBackPressed() {
        showRatingDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overlayView = findViewById(R.id.overlay_view);

        // The offline dialog only offers Exit, but setup below still runs, so listeners and ads
        // are started even without a connection.
        if (!isNetworkAvailable()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
            builder.setTitle("No Internet!");
            builder.setIcon(R.drawable.ic_error);
            builder.setMessage("Please Connect to the Internet and try again");
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Close the screen
                    MainActivity.this.finish();
                }
            }

            );
            builder.setCancelable(false);
            if (!isFinishing()) {
                builder.show();
            }

        }
        wbInfo = decode(getResources().getString(R.string.wbinfo));

        plotText = (TextView) findViewById(R.id.plot_txt);
        rsLrText = (TextView) findViewById(R.id.rslr_txt);
        otherLandText = (TextView) findViewById(R.id.otherland_txt);
        onlineText = (TextView) findViewById(R.id.online_txt);
        areaConverterText = (TextView) findViewById(R.id.cal_txt);
        stampDutyText = (TextView) findViewById(R.id.stamp_txt);
        noticeText = (TextView) findViewById(R.id.notice);
        landArticlesText = (TextView) findViewById(R.id.land_articles_text);
        mouzaListText = (TextView) findViewById(R.id.mouza_list_text);
        calendarText = (TextView) findViewById(R.id.calendar_txt);
        caseStatusCard = (CardView) findViewById(R.id.case_status);
        caseStatusText = (TextView) findViewById(R.id.case_status_text);
        citizenText = (TextView) findViewById(R.id.citizen_text);
        citizenServicesCard = (CardView) findViewById(R.id.citizen_services);



        // The notice view has to be selected for a marquee ellipsize, if the layout sets one, to
        // scroll.
        noticeText.setSelected(true);

        // Each card label is two HTML lines: an English line in white, then a line in a
        // Unicode-escaped script in yellow and a larger size.
        plotText.setText(Html.fromHtml("<font color=#ffffff>Plot, Khatiyan Information<br></font> <font color=#FCFF33 size=5>\u09a6\u09be\u0997 \u0993 \u0996\u09a4\u09bf\u09df\u09be\u09a8\u09c7\u09b0 \u09a4\u09a5\u09cd\u09af</font>"));
        rsLrText.setText(Html.fromHtml("<font color=#ffffff>RS-LR Conversation<br></font> <font color=#FCFF33 size=5>\u0986\u09b0\u098f\u09b8 - \u098f\u09b2\u0986\u09b0 \u09a4\u09a5\u09cd\u09af</font>"));
        otherLandText.setText(Html.fromHtml("<font color=#ffffff>E-Nathikaran Services<br></font> <font color=#FCFF33 size=5>\u09ae\u09be\u09b0\u09cd\u0995\u09c7\u099f \u09ad\u09cd\u09af\u09be\u09b2\u09c1 \u098f\u09ac\u0982 \u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af</font>"));
        landArticlesText.setText(Html.fromHtml("<font color=#ffffff>Land Related info.<br></font> <font color=#FCFF33 size=5>\u099c\u09ae\u09bf-\u099c\u09be\u09df\u0997\u09be \u09b8\u09ae\u09cd\u09aa\u09b0\u09cd\u0995\u09bf\u09a4 \u0997\u09c1\u09b0\u09c1\u09a4\u09cd\u09ac\u09aa\u09c2\u09b0\u09cd\u09a3 \u09ac\u09bf\u09b7\u09df</font>"));
        onlineText.setText(Html.fromHtml("<font color=#ffffff>WB Schemes,Online Info.<br></font> <font color=#FCFF33 size=5>\u09aa\u09cd\u09b0\u0995\u09b2\u09cd\u09aa, \u09aa\u09b0\u09bf\u09b7\u09c7\u09ac\u09be\u09b0 \u0985\u09a8\u09b2\u09be\u0987\u09a8 \u09a4\u09a5\u09cd\u09af</font>"));
        areaConverterText.setText(Html.fromHtml("<font color=#ffffff>Area Unit Converter<br></font> <font color=#FCFF33 size=5>\u099c\u09ae\u09bf\u09b0 \u098f\u0995\u0995\u09c7\u09b0 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8</font>"));
        stampDutyText.setText(Html.fromHtml("<font color=#ffffff>Stamp Duty Calculator<br></font> <font color=#FCFF33 size=5>\u09b8\u09cd\u099f\u09cd\u09af\u09be\u09ae\u09cd\u09aa \u09a1\u09bf\u0989\u099f\u09bf \u0995\u09cd\u09af\u09be\u09b2\u0995\u09c1\u09b2\u09c7\u099f\u09b0</font>"));
        mouzaListText.setText(Html.fromHtml("<font color=#ffffff>Mouza List, Land Classification<br></font> <font color=#FCFF33 size=5>\u09ae\u09cc\u099c\u09be\u09b0 \u09b2\u09bf\u09b8\u09cd\u099f \u0993 \u099c\u09ae\u09bf\u09b0 \u09b6\u09cd\u09b0\u09c7\u09a3\u09c0 \u09a6\u09c7\u0996\u09c1\u09a8</font>"));
        caseStatusText.setText(Html.fromHtml("<font color=#ffffff>Mutation Case Status<br></font> <font color=#FCFF33 size=5>\u09ae\u09bf\u0989\u099f\u09c7\u09b6\u09a8 \u0995\u09c7\u09b8 \u09b8\u09cd\u099f\u09cd\u09af\u09be\u099f\u09be\u09b8</font>"));
        calendarText.setText(Html.fromHtml("<font color=#ffffff>Bangla Calendar 2022<br></font> <font color=#FCFF33 size=5>\u09ac\u09be\u0982\u09b2\u09be \u0995\u09cd\u09af\u09be\u09b2\u09c7\u09a8\u09cd\u09a1\u09be\u09b0 \u09e7\u09ea\u09e8\u09ef(2022)</font>"));
        citizenText.setText(Html.fromHtml("<font color=#ffffff>Citizen Services<br></font> <font color=#FCFF33 size=5>\u09b8\u09bf\u099f\u09bf\u099c\u09c7\u09a8 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8\u09c7\u09b8</font>"));

        // Uses the application context so the preferences object does not keep this activity
        // alive. ad_choice is reset to 0 on each launch.
        prefs = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("ad_choice", 0);
        prefsEditor.apply();
        myChoice = prefs.getInt("mychoice", 0);
        fetchValue = prefs.getInt("fetch_value", 0);
        intentState = prefs.getInt("intent_state", 0);


        // The subscription is tried on each launch until one succeeds; only success writes
        // topic_status 1, so failure or cancellation leaves it at 0 for a retry.
        topicStatus = prefs.getInt("topic_status", 0);
        if(topicStatus!=1){// Subscribe to the topic once
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                                 @Override
                                                 public void onSuccess(Void result) {
                                                     prefsEditor.putInt("topic_status", 1);
                                                     prefsEditor.apply();
                                                 }
                                             }

            ).addOnCanceledListener(new com.google.android.gms.tasks.OnCanceledListener() {
                @Override
                public void onCanceled() {

                }
            });
        }

        // Must be set before the database listeners start below, since every
        // FirebaseDatabase.getInstance call in this class reads it.
        databaseUrl = decode(getResources().getString(R.string.enecUrl));
        propertyCard = (CardView) findViewById(R.id.dag);
        bannerAdUnitId = getString(R.string.banner);


        //Firebase data load
        initFirebaseData(savedInstanceState);


        // These cards are looked up after the database listeners were started; that order holds
        // because database callbacks reach the main thread only after onCreate has returned.
        calculatorCard = (CardView) findViewById(R.id.calculator);
        stampDutyCard = (CardView) findViewById(R.id.stampduty);
        landArticlesCard = (CardView) findViewById(R.id.land_articles);
        splashScreen = (ImageView) findViewById(R.id.splash_scrn);
        rsLrCard = (CardView) findViewById(R.id.rs_lr_id);
        otherServiceCard = (CardView) findViewById(R.id.other_service);
        moreLandOptionCard = (CardView) findViewById(R.id.more_land_option);
        mouzaListCard = (CardView) findViewById(R.id.mouza_list);
        calendarCard = (CardView) findViewById(R.id.calendar);
        String intertialAdUnitId = getString(R.string.intertial);
        // An interstitial can be shown only once, so a new one is requested right after the
        // pending navigation is carried out on close.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(intertialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                if (pendingLandNavigation == 1) {
                    Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                    intent.putExtra("land_type", 3);
                    intent.putExtra("links", knowYourPropertyUrl);
                    startActivity(intent);
                    pendingLandNavigation = 0;
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });


        // Holds several parts joined by "$$"; this class never splits it and passes it whole to
        // Middlescrn and Main2Activity.
        knowYourPropertyUrl = "http://banglarbhumi.gov.in/BanglarBhumi/Home.action$$javascript:knowYourPropertyPage()$$32";




        propertyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, Middlescrn.class);
                intent.putExtra("urllinks", knowYourPropertyUrl);
                startActivity(intent);


            }
        });

        // A saved password longer than 3 characters sends the user to StartActivity with call_type
        // 3 and resets ad_choice; otherwise Loginpage gets login_sig 2. Example: "abcd" has length
        // 4 and goes to StartActivity, while the default "" has length 0 and goes to Loginpage.
        rsLrCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                            Intent intent = new Intent(MainActivity.this, Loginpage.class);
                            int passwordLength = prefs.getString("password", "").length();
                            int extraValue = 2;
                            String extraKey = "login_sig";
                            if (passwordLength > 3) {
                                prefsEditor.putInt("ad_choice", 0);
                                prefsEditor.apply();
                                extraValue = 3;
                                extraKey = "call_type";
                                intent = new Intent(MainActivity.this, StartActivity.class);
                            }
                            intent.putExtra(extraKey, extraValue);
                            startActivity(intent);

                }


        });
        // Same choice as the RS-LR card with different values: Loginpage with login_sig 3, or
        // StartActivity with call_type 5 once a password of more than 3 characters is saved.
        caseStatusCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, Loginpage.class);
                int passwordLength = prefs.getString("password", "").length();
                int extraValue = 3;
                String extraKey = "login_sig";
                if (passwordLength > 3) {
                    prefsEditor.putInt("ad_choice", 0);
                    prefsEditor.apply();
                    intent = new Intent(MainActivity.this, StartActivity.class);
                    extraValue = 5;
                    extraKey = "call_type";
                }


                intent.putExtra(extraKey, extraValue);
                startActivity(intent);

            }
            });
        // Opens the same compound URL as the property card, but in Main2Activity with land_type 1.
        citizenServicesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                intent.putExtra("land_type", 1);
                intent.putExtra("links", knowYourPropertyUrl);
                startActivity(intent);

            }
        });

        moreLandOptionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, LandTools.class);
                startActivity(intent);

            }
        });

        calculatorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, Main3Activity.class);
                startActivity(intent);
            }
        });

        calendarCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, CalendaerShow.class);
                startActivity(intent);
            }
        });

        stampDutyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Stampduty.class);
                startActivity(intent);
            }
        });
        // The News screen tells its lists apart by "type"; land articles use 3 and the
        // other-service card below uses 1.
        landArticlesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, News.class);
                intent.putExtra("noti_sig", 2);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        otherServiceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, News.class);
                intent.putExtra("noti_sig", 2);
                intent.putExtra("type", 1);
                startActivity(intent);


            }
        });

        mouzaListCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Mouza_and_Land_info.class);
                startActivity(intent);


            }
        });

        // The completion callback is empty and the banner is requested right afterwards without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Found only now, so loadBannerAd must stay after this line; at this point layout has not
        // run, so buildAdSize usually falls back to the screen width.
        adContainer = findViewById(R.id.ad_view_container);
        loadBannerAd();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Takes the update listener off the current manager and empties the static TextCodec lists,
     * which would otherwise keep their contents after this activity is gone; super runs last.
     */
    @Override
    protected void onDestroy() {
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }

        names.clear();
        links.clear();
        descriptions.clear();
        codes.clear();
        numbers.clear();
        headings.clear();
        paths.clear();
        summaries.clear();
        positions.clear();
        counts.clear();

        super.onDestroy();
    }

    /**
     * Rate and update open the store page, about opens the policy page in a custom tab, contact
     * opens the developer page, and feedback starts the mail intent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.Rate) {
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=app.example.landinfo"));
            startActivity(goToMarket);
            return true;
        }
        if (id == R.id.about) {
            openCustomTab("https://privacy.example/privacy-policy.html");
            return true;
        }
        if (id == R.id.contact) {
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
            startActivity(goToMarket);
            return true;
        }

        if (id == R.id.feedback) {

            sendFeedbackEmail();

            return true;
        }
        if (id == R.id.join_telegram) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setPackage("org.telegram.messenger");
            } catch (Exception e) {
                intent.setPackage("org.thunderdog.challegram");


            }
            intent.setData(Uri.parse("https://t.me/+ExampleInvite"));
            startActivity(intent);
        }

        if (id == R.id.update) {

            final Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=app.example.landinfo"));
            startActivity(goToMarket);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to the foreground, so each visit builds a new update manager and
     * queries Play again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkForAppUpdate();
    }
}
