/*
 * Fills a title and a body from the intent, using bundled HTML strings for types 1 and 2 or a list
 * built from extras for type 3, and copies the title to the action bar.
 */
package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import telbevia.pal.banglarbhumiparichay.R;

/**
 * A text page chosen by the "type" extra: 1 plot information, 2 land law (both bundled), 3 the
 * mouza list of the district and block StartActivity hands over.
 */
public class Lawactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
        TextView titleView = findViewById(R.id.law_title);
        TextView bodyView = findViewById(R.id.law_body);
        // A missing extra, or any value other than 2 or 3, shows the plot information page.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 3) {
            titleView.setText("Mouza List");
            // Each ", " separator in mouza_list starts a new line, so "A, B" shows A and B on
            // separate lines.
            bodyView.setText("District: " + getIntent().getStringExtra("dist_name") + "\nBlock: " + getIntent().getStringExtra("blk_name")
                    + "\n\n" + getIntent().getStringExtra("mouza_list").replace(", ", "\n"));
        } else if (type == 2) {
            titleView.setText("Land Law");
            bodyView.setText(Html.fromHtml(getString(R.string.land_law)));
        } else {
            titleView.setText("Plot Information");
            bodyView.setText(Html.fromHtml(getString(R.string.plot_information)));
        }
        // Set after the branches so the action bar shows whichever title the chosen page set.
        getSupportActionBar().setTitle(titleView.getText());
    }
}
