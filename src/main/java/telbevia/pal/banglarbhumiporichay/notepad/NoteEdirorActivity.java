/*
 * Edits one note, either new or passed in as a JSON string extra, and writes it back through
 * NoteStore on save, back press or Up navigation, while cancel closes without writing. openEditor
 * packs the note into the "note" extra, and onCreate parses it to fill the title and description
 * fields and to remember it in currentNote. saveNote deletes that remembered note before adding
 * the edited text, so an edit is stored as a fresh entry. A bottom adaptive banner is built only
 * after MobileAds finishes initializing, and onDestroy releases it.
 */
package telbevia.pal.banglarbhumiporichay.notepad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import storage.NoteStore;
import telbevia.pal.banglarbhumiporichay.R;

public class NoteEdirorActivity extends AppCompatActivity {
    /**
     * Set only when the launching intent carried a parsable note; null means a new note, so
     * saveNote adds without deleting anything.
     */
    private JSONObject currentNote;
    private EditText titleInput;
    private EditText descriptionInput;
    private NoteStore noteStore;
    FrameLayout adContainer;
    AdView adView;

    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to the density-independent width the ad size call expects; for example
        // 1080 px at density 2.625 gives 411.43, truncated by the cast to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void onSaveClicked(View view){saveNote();}
    /**
     * Cancel finishes without calling saveNote, so unsaved edits are dropped.
     */
    private void onCancelClicked(View view){finish();}

    private void loadBannerAd() {
        String adUniteId = getResources().getString(R.string.ad_unite_id);
        adView = new AdView(this);

        adView.setAdUnitId(adUniteId);

        // Clearing first leaves the container holding only the ad view created in this call.
        adContainer.removeAllViews();

        AdSize adSize = computeAdSize();

        adView.setAdSize(adSize);

        // Create an ad request with a collapsible banner anchored at the bottom.
        Bundle extras = new Bundle();
        extras.putString("collapsible","bottom");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Attach the adView to the ad placeholder.
        adContainer.addView(adView);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private void saveNote(){
        // Trimming makes a title of only spaces count as empty, so it gets the generated title
        // below.
        String title = titleInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();

        if (title.isEmpty()){
            // The pattern gives day/month/year with 24-hour time to the second, in the device's
            // default locale and time zone.
            String defaultTitle = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            title = "Text Notes " + defaultTitle;
        }

        // An edited note replaces the stored original.
        if (currentNote != null){
            // Deleting before adding keeps the old and edited versions from both staying in the
            // store.
            noteStore.deleteNote(currentNote);
        }

        noteStore.addNote(title,description);

        Toast.makeText(this, "Note saved", Toast.LENGTH_SHORT).show();

        finish();
    }

    public static void openEditor(Context context, JSONObject note){
        Intent intent = new Intent(context, NoteEdirorActivity.class);
        // A null note starts a blank editor, because onCreate then finds no "note" extra and
        // leaves currentNote null.
        if(note != null){
            intent.putExtra("note",note.toString());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // adView stays null if the ads SDK never finished initializing before the activity ended.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation saves just as back does, including generating a title when the field is
        // empty.
        saveNote();
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edirtor);

        adContainer = findViewById(R.id.banner_ad_container);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
                // The banner is only requested from this callback, once the SDK reports it is
                // ready.
                loadBannerAd();
            }
        });

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_ios_new_24));
        }

        actionBar.setTitle("My Notes");

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back saves the current text instead of discarding it; the callback is enabled
                // from the moment it is created.
                saveNote();
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);


        titleInput = findViewById(R.id.editTextTitle);
        descriptionInput = findViewById(R.id.editTextDecsription);
        TextView saveButton = findViewById(R.id.textViewSave);
        TextView cancelButton = findViewById(R.id.textViewCancel);

        noteStore = new NoteStore(this);

        String noteString = getIntent().getStringExtra("note");
        if(noteString != null){
            try{
                // If parsing succeeds but a field lookup throws, currentNote is already set, so a
                // later save still replaces that note; if parsing fails, the editor behaves as for
                // a new note.
                currentNote = new JSONObject(noteString);
                titleInput.setText(currentNote.getString("title"));
                descriptionInput.setText(currentNote.getString("description"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        saveButton.setOnClickListener(this::onSaveClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

    }
}
