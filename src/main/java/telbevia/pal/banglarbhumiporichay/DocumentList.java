package telbevia.pal.banglarbhumiporichay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files stored under "landdocuments" in app-private storage. A file can be added by
 * picking a PDF or image or by scanning, and each listed file can be opened, shared or deleted.
 */
public class DocumentList extends AppCompatActivity{
    TextView titleView;
    /**
     * files and fileNames are rebuilt together by loadFiles. Click positions index fileNames, so
     * it must stay the list the adapter shows.
     */
    ArrayList<File> files;
    ArrayList<String> fileNames;
    /**
     * These are static and are replaced with a new adapter on every reload of the list.
     */
    public static ListView listView;
    public static FileAdapter fileAdapter;
    /**
     * onActivityResult sets this to match the picked type before the name dialog opens, and
     * saveFile appends it to the entered name.
     */
    String extension=".pdf";
    FloatingActionButton addButton;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Set to 1 when the scanner is launched. Once set, every later onResume rebuilds the list so
     * scanned files appear.
     */
    int returningFromScanner=0;
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Asks for a base name for the picked content. OK saves it as the entered name plus the
     * current extension, and Cancel closes this whole activity.
     */
    private void showFileNameDialog(Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Enter file name:");
        EditText input = new EditText(this);

        // Limit the input to letters, digits, underscore and hyphen
        input.setFilters(new InputFilter[] { new FileNameFilter() });

        builder.setView(input);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(DocumentList.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Give the input field the focus
        input.requestFocus();
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are trimmed, and a name that is empty after trimming is not
                // saved.
                String enteredText = input.getText().toString().trim();

                if (!enteredText.isEmpty()) {
                    // User entered a non-empty string
                    saveFile(uri, enteredText);
                } else {
                    // User left the input field empty or entered only spaces, show an error on the field
                    input.setError("Please Enter File Name");
                    // The dialog closes on OK, so the name is asked for again.
                    Toast.makeText(DocumentList.this, "Please Enter File Name", Toast.LENGTH_SHORT).show();
                    showFileNameDialog(uri);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Cancelling ends the activity, not just the dialog.
            finish();
            }
        });

        builder.show();
    }
    /**
     * Resets both lists and refills them from "landdocuments". If the folder is missing or cannot
     * be listed, both stay empty. The order is whatever listFiles returns, with no sorting.
     */
    private ArrayList<String> loadFiles() {
        files = new ArrayList<>();
        fileNames=new ArrayList<>();
        // Get the internal storage directory for your app
        File appDir = new File(getFilesDir(), "landdocuments");
        if (appDir.exists() && appDir.isDirectory()) {
            // Get a list of all files in the directory
            File[] fileArray= appDir.listFiles();
            if (fileArray != null) {
                for(File f:fileArray)
                { String name=f.getName();
                    fileNames.add(name);
                }
                Collections.addAll(files, fileArray);
            }
        }
        return fileNames;
    }

    /**
     * Looks up the MIME type from the text after the last dot, so "deed.pdf" gives "pdf", which
     * maps to "application/pdf". With no dot, lastIndexOf returns -1 and the whole string is
     * looked up. An unknown extension gives null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = url.substring(url.lastIndexOf(".") + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        return type;
    }
    private void loadBannerAd() {
        adContainer = findViewById(R.id.banner_container);
        // Hook up banner ad to the code
        String adUnit = getString(R.string.admob_banner_ad_unit);
        adView = new AdView(this);
        adView.setAdUnitId(adUnit);
        adContainer.removeAllViews();
        AdSize adSize;
        adSize=getAdSize();
        adView.setAdSize(adSize);
        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);
        // The banner is hidden when loading fails and shown again once an ad loads.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * The authority must match a FileProvider declared for this package. The read grant lets the
     * external viewer open a file that is otherwise private to the app.
     */
    private void openFile(String fileName) {
        // Get the File object for the stored file
        File pdfFile = new File(getFilesDir()+"/landdocuments",fileName);

        // Create a URI for the file using FileProvider
        Uri pdfUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
// Create an Intent to view the file
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(pdfUri, getMimeType(pdfFile.getAbsolutePath()));
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Start the Intent to view the file
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            // Handle the case where no application is available to view the file
            Toast.makeText(this, "No application available to view this file", Toast.LENGTH_SHORT).show();
        }
    }
    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Restrict the selectable MIME types to PDF files
        String[] mimeTypes = {"application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // Only offer files that can be opened as a stream
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooserIntent = Intent.createChooser(intent, "Select File");
        startActivityForResult(chooserIntent, 1);
    }
    /**
     * Copies the picked content into "landdocuments/<name><extension>" and then reloads the list.
     * FileOutputStream truncates an existing file with the same name, so it is replaced. Any
     * IOException is reported in a toast and the list is left as it was.
     */
    private void saveFile(Uri selectedImage, String fileName) {
        try {
            // Open the InputStream for the selected file
            InputStream inputStream = getContentResolver().openInputStream(selectedImage);

            // Create a file in the "landdocuments" folder of the internal storage directory
            File landDocumentsDir = new File(getFilesDir(), "landdocuments");
            if (!landDocumentsDir.exists()) {
                // mkdirs also creates any missing parent directories.
                landDocumentsDir.mkdirs();
            }
            String outputFileName=fileName+extension;
            File outputFile = new File(landDocumentsDir, outputFileName);

            // Create an OutputStream to write the file
            OutputStream outputStream = new FileOutputStream(outputFile);

            // Copy the file data
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream. Only length bytes are written because the last
            // chunk may not fill the 1024-byte buffer.
            // The streams are closed when the copy ends, also on a failed read or write.
            try (inputStream; outputStream) {
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            // A new adapter is built so the saved file shows up in the list.
            fileAdapter = new FileAdapter(this, R.layout.doc_item, loadFiles());
            listView.setAdapter(fileAdapter);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to save PDF to internal storage"+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Popup for one stored file with Share and Delete actions.
     */
    private void showFileMenu(View view, String fileName) {
        // Use the Context of your activity as the context for the menu
        PopupMenu popupMenu = new PopupMenu(DocumentList.this, view);
        popupMenu.getMenuInflater().inflate(R.menu.properties_menu, popupMenu.getMenu());

        // Set the menu item click listener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle menu item click
                File fileToDelete = new File(getFilesDir()+"/landdocuments", fileName);

                switch (item.getItemId()) {
                    case R.id.share:
                            if (fileToDelete.exists()) {
                                // Get the Uri of the file using FileProvider
                                Uri fileUri = FileProvider.getUriForFile(DocumentList.this, "telbevia.pal.banglarbhumiparichay.provider", fileToDelete);

                                // Create a ACTION_SEND Intent
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType(getMimeType(fileToDelete.getAbsolutePath())); // Set the MIME type according to your file type
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // Start the share dialog
                                startActivity(Intent.createChooser(shareIntent, "Share file using"));
                            }
                            else
                            {
                                Toast.makeText(DocumentList.this, "File not Found", Toast.LENGTH_LONG).show();
                            }
                        return true;
                    case R.id.delete:
                        // Deletion waits for confirmation, and the list is rebuilt only when the
                        // file was present.
                        AlertDialog.Builder alert= new AlertDialog.Builder(DocumentList.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Are you sure?")
                                .setMessage("Do you want to delete this File?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (fileToDelete.exists()) {
                                            fileToDelete.delete();
                                            fileAdapter = new FileAdapter(DocumentList.this, R.layout.doc_item, loadFiles());
                                            listView.setAdapter(fileAdapter);
                                        }  else
                                        {
                                            Toast.makeText(DocumentList.this, "File not Found", Toast.LENGTH_LONG).show();
                                        }
                                    }})
                                .setNegativeButton("No", null);
                        alert.show();

                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }


    /**
     * Popup for adding a document: pick a file through the system picker, or start ScannerActivity
     * and mark the list for reload on resume.
     */
    private void showAddMenu(View view) {
        // Use the Context of your activity as the context for the menu
        PopupMenu popupMenu = new PopupMenu(DocumentList.this, view);
        popupMenu.getMenuInflater().inflate(R.menu.add_item_menu, popupMenu.getMenu());

        // Set the menu item click listener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle menu item click

                switch (item.getItemId()) {
                    case R.id.pickDocument:
                        pickFile();
                        return true;
                    case R.id.scanDocument:
                        returningFromScanner=1;
                        startActivity(new Intent(DocumentList.this,ScannerActivity.class));

                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish(); // Call the finish() method to close the activity and return to the parent activity
        return true;
    }
    /**
     * Handles the picker result for request code 1. The resolver's MIME type selects the extension
     * before the user is asked for a name. Any other type, or a null type, gets a "not supported"
     * toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            // Check if the selected item is a supported image or a PDF
            String mimeType = getContentResolver().getType(selectedImage);
            if (mimeType != null && mimeType.startsWith("image/")) {
                // It's an image, keep the extension that matches its type
                if (mimeType.equals("image/jpeg") || mimeType.equals("image/pjpeg")) {
                    // It's a JPEG image
                    extension=".jpg";
                    // Ask for a file name, then save the file to the internal storage
                    showFileNameDialog(selectedImage);
                } else if (mimeType.equals("image/png")) {
                    // It's a PNG image
                    extension=".png";
                    // Ask for a file name, then save the file to the internal storage
                    showFileNameDialog(selectedImage);
                } else if (mimeType.equals("image/webp")) {
                    // It's a WebP image
                    extension=".webp";
                    // Ask for a file name, then save the file to the internal storage
                    showFileNameDialog(selectedImage);
                } else if (mimeType.equals("image/heic")) {
                    // It's a HEIC image
                    extension=".heic";
                    // Ask for a file name, then save the file to the internal storage
                    showFileNameDialog(selectedImage);
                }
                else{
                    Toast.makeText(this, "File Not Supported", Toast.LENGTH_LONG).show();
                }
            } else if (mimeType != null && mimeType.startsWith("application/pdf")) {
                // It's already a PDF file
                extension=".pdf";
                // Ask for a file name, then save the PDF to the internal storage
                showFileNameDialog(selectedImage);
            } else {
                // It's neither an image nor a PDF

                Toast.makeText(this, "File Not Supported", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 1 && resultCode == RESULT_OK && data != null)
        {
            List<Uri> selectedDocumentUris = new ArrayList<>();
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    selectedDocumentUris.add(imageUri);
                }
            } else if (data.getData() != null) {
                Uri imageUri = data.getData();
                selectedDocumentUris.add(imageUri);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_list_view);
        listView = findViewById(R.id.listview);
        titleView = findViewById(R.id.title_view);
        // Selecting the TextView lets it scroll if its layout sets marquee ellipsizing.
        titleView.setSelected(true);

        addButton=findViewById(R.id.addDocument);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_arrow_back_white_24dp));
            actionBar.setTitle("Document List");
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
                loadBannerAd();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Use the Context of your activity as the context for the menu
                showAddMenu(v);

            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder warningSquareInfo
                        = new AlertDialog.Builder(DocumentList.this);
                warningSquareInfo.setTitle("Important");
                warningSquareInfo.setMessage(titleView.getText().toString());
                warningSquareInfo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });
                warningSquareInfo.setCancelable(false);
                // Showing a dialog on an activity that is already finishing would fail, so the
                // dialog is skipped in that case.
                if (!isFinishing()) {
                    warningSquareInfo.show();
                }
            }
        });

        // The adapter gets the same fileNames list that the click listeners index.
        fileAdapter = new FileAdapter(this, R.layout.doc_item, loadFiles());
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFile(fileNames.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showFileMenu(view,fileNames.get(position));



                // Return true to consume the long-click event
                return true;
            }
        });




    }

    @Override
    protected void onResume() {
        // Coming back from the scanner may have added files, so the list is rebuilt from disk.
        if(returningFromScanner==1) {
            fileAdapter = new FileAdapter(this, R.layout.doc_item, loadFiles());
            listView.setAdapter(fileAdapter);
        }


        super.onResume();
    }

    /**
     * Row count comes from the outer fileNames, which is the list passed in as items whenever it
     * is built by loadFiles.
     */
    public class FileAdapter extends ArrayAdapter<String> {
        private Context context;
        private int resourceId;
        private List<String> items;

        public FileAdapter(Context context, int resourceId, List<String> items) {
            super(context, resourceId, items);
            this.context = context;
            this.resourceId = resourceId;
            this.items = items;
        }

        public int getCount() {
            return fileNames.size();
        }



        public View getView(int position, View convertView, ViewGroup parent) {
            String file = getItem(position);

            View view;
            // Inflates a row only when no recycled view is given.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.doc_item, parent, false);
            } else {
                view = convertView;
            }

            TextView fileNameTextView = view.findViewById(R.id.name);
            ImageView itemMenuIcon = view.findViewById(R.id.itemMenuIcon);

            // Set a click listener on the itemMenuIcon to show the menu when clicked
            itemMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inflate and display the menu when the itemMenuIcon is clicked
                    showFileMenu(v, fileNames.get(position));
                }
            });

            fileNameTextView.setText(file);

            return view;
        }

    }

    /**
     * Drops every character other than ASCII letters, digits, underscore and hyphen from the text
     * being inserted. For example, typing "my deed.v1" yields "mydeedv1".
     */
    public class FileNameFilter implements InputFilter {

        /**
         * Tests one character at a time. The "*" in the pattern has no effect here because the
         * string always holds exactly one character.
         */
        private boolean isAllowedChar(char c) {
            // Allow only letters, digits, underscore and hyphen
            return String.valueOf(c).matches("^[a-zA-Z0-9_-]*$");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isAllowedChar(c)) {
                    sb.append(c);
                }
            }
            return sb;
        }
    }
}
