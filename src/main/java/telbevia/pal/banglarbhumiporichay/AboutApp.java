/*
 * Shows the app's about screen: onCreate inflates the layout, fills the version line from the
 * package manager, justifies the heading and description text on newer Android, and turns on the
 * action bar's up arrow, which onSupportNavigateUp answers by closing the screen.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.pm.PackageManager;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class AboutApp extends AppCompatActivity {


    TextView headingText, versionText, descriptionText;


    /**
     * Reads versionName of this installed package; on NameNotFoundException it logs the trace and
     * returns an empty string, so the version line then shows just "v".
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing the activity lets the up arrow return to whichever screen lies beneath it in
        // the back stack.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_about_app);
        headingText =  findViewById(R.id.app_about_heading);
        versionText = findViewById(R.id.app_version);
        descriptionText = findViewById(R.id.app_about);


        // The version name is shown with a leading "v" and nothing else added.
        versionText.setText("v" + getVersionName());

        // Justification is only set from API 26 (Android O) up; older devices keep the default
        // alignment for both text views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            descriptionText.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            headingText.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_black));
        }
    }

}
