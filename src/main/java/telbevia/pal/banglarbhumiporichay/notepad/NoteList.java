/*
 * Shows every stored note in a RecyclerView and lets the user add, open, copy, share or delete
 * notes. loadNotes reads the notes from NoteStore and installs a new NoteAdapter. It runs on
 * creation, on each resume so that changes saved in the editor appear on return, and after each
 * delete through the adapter's onChanged callback. Adding a note or tapping a row goes through
 * NoteEdirorActivity.openEditor, passing null for a new note or the row's JSON object for an edit.
 * A bottom adaptive banner is loaded once MobileAds initialization completes and is destroyed with
 * the activity.
 */
package telbevia.pal.banglarbhumiporichay.notepad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import org.json.JSONObject;

import storage.NoteStore;
import telbevia.pal.banglarbhumiporichay.R;

public class NoteList extends AppCompatActivity {
    private RecyclerView notesList;
    private NoteAdapter adapter;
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

        // Pixels divided by density give the width in dp; for example 720 px at density 2.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Passing null tells the editor to start blank and to add rather than replace on save.
     */
    private void onAddClicked(View view){openEditor(null);}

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

    private void loadNotes(){
        List<JSONObject> notes = noteStore.getNotes();
        // A new adapter replaces the old one instead of notifying changes, so each call rebinds
        // the whole list from the store's current contents. Passing loadNotes as the callback lets
        // a row delete trigger this same refresh.
        adapter = new NoteAdapter(notes,noteStore,this::loadNotes);
        notesList.setAdapter(adapter);
    }

    private void openEditor(JSONObject note){
        NoteEdirorActivity.openEditor(this,note);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);

        adContainer = findViewById(R.id.banner_ad_container);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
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
                // Back only closes the list, since nothing here holds unsaved input.
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        noteStore = new NoteStore(this);

        FloatingActionButton addNoteButton = findViewById(R.id.fab_add_note);

        notesList = findViewById(R.id.notesList);
        notesList.setLayoutManager(new LinearLayoutManager(this));

        // onResume also runs loadNotes right after creation, so the first display reads the store
        // twice.
        loadNotes();

        addNoteButton.setOnClickListener(this::onAddClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNotes();
    }

    /**
     * Holds the list snapshot given at construction and never changes it itself; after a store
     * change it relies on onChanged to rebuild from the store.
     */
    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
        private final List<JSONObject> notes;
        private final NoteStore noteStore;
        private final Runnable onChanged;

        public NoteAdapter(List<JSONObject> notes, NoteStore noteStore, Runnable onChanged) {
            this.notes = notes;
            this.noteStore = noteStore;
            this.onChanged = onChanged;
        }

        @NonNull
        @Override
        public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false for attachToRoot leaves it to RecyclerView to add the inflated row to
            // the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.note_item, parent, false
            );
            return new NoteViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {

            // Each position maps straight to the note at the same index in the snapshot list.
            holder.bind(notes.get(position));
        }

        /**
         * Caches the row's text views and buttons, so lookups happen once per inflated row and not
         * on every bind.
         */
        class NoteViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView descriptionView;
            private final ImageButton deleteButton;
            private final ImageButton shareButton;
            private final ImageButton copyButton;

            NoteViewHolder(@NonNull View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textViewNoteListTitle);
                descriptionView = itemView.findViewById(R.id.textViewNoteListDescription);
                deleteButton = itemView.findViewById(R.id.imageButtonDelete);

                shareButton = itemView.findViewById(R.id.imageButtonShare);
                copyButton = itemView.findViewById(R.id.imageButtonCopy);


            }

            private void copyNote(View view){
                ClipboardManager clipboard = (ClipboardManager)
                        itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copy joins title and description with a space, while share joins them with a
                // newline; both read the displayed text, not the JSON.
                ClipData clip = ClipData.newPlainText("Note",titleView.getText()+" "+descriptionView.getText());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(itemView.getContext(),"Note copied to clipboard!",Toast.LENGTH_SHORT).show();
            }
            private void deleteNote(JSONObject note,View view){
                // The store delete is followed by onChanged, which runs loadNotes and swaps in a
                // fresh adapter without the removed note.
                noteStore.deleteNote(note);
                onChanged.run();
            }
            private void shareNote(View view){
                Context context = itemView.getContext();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,titleView.getText()+"\n"+descriptionView.getText());
                // Wrapping in a chooser makes the system ask which app receives the text.
                context.startActivity(Intent.createChooser(sendIntent,"Share Note"));
            }

            private void editNote(JSONObject note,View view){
                NoteEdirorActivity.openEditor(itemView.getContext(),note);
            }

            /**
             * Listeners are set again on every bind because holders are recycled across positions.
             * The lambdas capture this call's note, so delete and edit act on the note now shown
             * in the row.
             */
            void bind(JSONObject note){
                try{
                    titleView.setText(note.getString("title"));
                    descriptionView.setText(note.getString("description"));
                }catch (Exception e){
                    e.printStackTrace();
                }

                copyButton.setOnClickListener(this::copyNote);
                deleteButton.setOnClickListener(view -> deleteNote(note,view));
                shareButton.setOnClickListener(this::shareNote);

                // Tapping anywhere on the row opens the editor with this note, which the editor
                // later replaces on save.
                itemView.setOnClickListener(view -> editNote(note,view));
            }
        }
    }
}
