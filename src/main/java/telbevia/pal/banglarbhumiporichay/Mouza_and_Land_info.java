package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import telbevia.pal.banglarbhumiparichay.R;

/**
 * The two things the "Mouza List, Land Classification" card names: the mouza list of a block
 * (StartActivity with call_type 4) and the district's land classification.
 */
public class Mouza_and_Land_info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouza_and_land_info);
        getSupportActionBar().setTitle("Mouza List, Land Classification");
        findViewById(R.id.mouza_list_card).setOnClickListener(v ->
                startActivity(new Intent(this, StartActivity.class).putExtra("call_type", 4)));
        // Gated as LandTools' classification card: a saved login (or search method 2 or 4) opens
        // it, else Loginpage with login_sig 9 logs in first and then opens it.
        findViewById(R.id.land_classification_card).setOnClickListener(v -> {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
            String searchMethod = prefs.getString("searchMethod", "0");
            if (prefs.getString("userId", "").length() > 5 || searchMethod.equals("2") || searchMethod.equals("4")) {
                startActivity(new Intent(this, Land_classification.class).putExtra("land_type", 1));
            } else {
                startActivity(new Intent(this, Loginpage.class).putExtra("login_sig", 9));
            }
        });
    }
}
