/*
 * Walks the user from district to block to mouza in three chained spinners filled from
 * DatabaseHelper, keeping each level's code in codes. On submit it posts the chosen codes and the
 * typed number to the portal and opens Mouzamap with the answer. Each spinner's selection rebuilds
 * the next spinner's list, so a new district brings a new block list and, once a block is chosen,
 * a new mouza list. mouzaSig is read once from the intent; it sets the title and hint, decides
 * which portal requests submit makes, and is passed on to Mouzamap. post runs every request and
 * sends network and JSON failures down one error path.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.AppSettings;
import telbevia.pal.banglarbhumiparichay.R;

/**
 * Map dashboard: district, block and mouza from data_file.db, then a sheet number ("mouza_sig"
 * 0, the mouza map, whose layout is fetched from the portal) or a plot number ("mouza_sig" 1, whose
 * map data is fetched from the portal as Main4Activity does), then Mouzamap with what it reads.
 */
public class Mouza_map_dashboard extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    Spinner districtSpinner, blockSpinner, mouzaSpinner;
    EditText numberInput;
    ProgressBar progressBar;
    /**
     * 0 asks for a sheet number; only == 0 is tested, so any other value takes the plot branch.
     */
    int mouzaSig;
    /** The chosen district, block and mouza codes. */
    String[] codes = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouza_map_dashboard);
        // Defaults to 0, so an intent without the extra opens the sheet flow.
        mouzaSig = getIntent().getIntExtra("mouza_sig", 0);
        getSupportActionBar().setTitle(mouzaSig == 0 ? "Mouza Map" : "Plot Map");
        databaseHelper = new DatabaseHelper(this);
        districtSpinner = findViewById(R.id.dis);
        blockSpinner = findViewById(R.id.block);
        mouzaSpinner = findViewById(R.id.mouza);
        numberInput = findViewById(R.id.number);
        numberInput.setHint(mouzaSig == 0 ? "Sheet number" : "Plot number");
        progressBar = findViewById(R.id.pb);

        List<String> districts = new ArrayList<>();
        for (DistrictEntry district : databaseHelper.getDistricts()) {
            // The code sits in brackets, e.g. "[12]Name"; show cuts it back out, so this format
            // and the split there must match.
            districts.add("[" + district.getDistrictCode() + "]" + district.getDistrictName());
        }
        // Level 0 is the district; the callback runs after codes[0] is set, so the block query
        // below already sees the new district.
        show(districtSpinner, districts, 0, position -> {
            List<String> blocks = new ArrayList<>();
            for (BlockEntry block : databaseHelper.getBlocksByDistrict(codes[0])) {
                blocks.add("[" + block.getBlockCode() + "]" + block.getBlockName());
            }
            show(blockSpinner, blocks, 1, next -> {
                List<String> mouzas = new ArrayList<>();
                // Needs both codes, which is why show writes codes[level] before it calls on.
                for (MouRecord mouza : databaseHelper.getMouzasByBlock(codes[0], codes[1])) {
                    mouzas.add("[" + mouza.getMouCode() + "]" + mouza.getUniMouName());
                }
                // Choosing a mouza only stores codes[2]; nothing more is loaded.
                show(mouzaSpinner, mouzas, 2, last -> { });
            });
        });
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    /**
     * Run after a level's code is stored, with the chosen position.
     */
    private interface Chosen {
        void on(int position);
    }

    /** Lists the labels "[code]name" and keeps the chosen one's code at the given level. */
    private void show(Spinner spinner, List<String> labels, int level, Chosen chosen) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For "[12]Name", split("]") gives "[12" and "Name"; dropping the first character
                // of the first piece leaves "12". A "]" inside the name does not change the code,
                // because only the first piece is used.
                codes[level] = labels.get(position).split("]")[0].substring(1);
                // Called after the store so the next level's query reads the new code.
                chosen.on(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The names sent are the full spinner labels, brackets included; String.valueOf turns a
     * missing selection into "null" instead of throwing.
     */
    private Intent mouzamap() {
        return new Intent(this, Mouzamap.class).putExtra("mouza_sig", mouzaSig)
                .putExtra("dist_name", String.valueOf(districtSpinner.getSelectedItem()))
                .putExtra("blk_name", String.valueOf(blockSpinner.getSelectedItem()))
                .putExtra("mouja_name", String.valueOf(mouzaSpinner.getSelectedItem()));
    }

    private void submit() {
        String number = numberInput.getText().toString().trim();
        // The mouza check also catches a block with no mouzas, where the spinner has no selection.
        if (number.isEmpty() || mouzaSpinner.getSelectedItem() == null) {
            numberInput.setError("Please Enter Value");
            return;
        }
        // Both branches' success steps and post's failure path hide it again.
        progressBar.setVisibility(View.VISIBLE);
        if (mouzaSig == 0) {
            Map<String, String> sheet = new HashMap<>();
            // The three codes are joined with no separator, e.g. 12, 03 and 045 give 1203045.
            sheet.put("idn", codes[0] + codes[1] + codes[2]);
            sheet.put("txtSheetNo", number);
            // Mouzamap's page reads the sheet's layout and remarks through its bridge.
            post("mouzaSheetMapAction", sheet, body -> {
                progressBar.setVisibility(View.GONE);
                JSONObject answer = new JSONObject(body);
                // Stored before startActivity so Mouzamap finds them when it starts. A missing
                // mapLayout or msgShow throws JSONException, which post turns into the server
                // error toast.
                AppSettings.mapLayoutData = answer.getJSONObject("mapLayout").toString();
                AppSettings.remarks = answer.getString("msgShow");
                startActivity(mouzamap().putExtra("sheetNo", number));
            });
            return;
        }
        // Each post below starts inside the previous one's response, so the three requests run
        // strictly in order and a failure stops the rest of the chain.
        Map<String, String> plot = new HashMap<>();
        plot.put("lstDistrictCode1", codes[0]);
        plot.put("lstBlockCode1", codes[1]);
        plot.put("lstMouzaList", codes[2]);
        plot.put("txtPlotNo", number);
        plot.put("ajax", "true");
        // The portal serves the map of the plot last looked up in the session, as for Main4Activity.
        post("plotDetailsAction_LandInfo.action", plot, details -> post("plotClassificationPointLayer", new HashMap<>(), layer ->
                post("populatePlotMapInWebSide", new HashMap<>(), map -> {
                    progressBar.setVisibility(View.GONE);
                    // The number goes in as both plot_no and ptsr. The first response's msgShow
                    // becomes the header, so a non-JSON first response only fails here, after the
                    // map was fetched.
                    startActivity(mouzamap().putExtra("plot_no", number).putExtra("ptsr", number)
                            .putExtra("map_plot_cls", layer).putExtra("map_data", map)
                            .putExtra("plotmap_header", new JSONObject(details).getString("msgShow")));
                })));
    }

    /**
     * A response handler that may throw JSONException, so parsing can stay inline and post reports
     * the failure.
     */
    private interface Step {
        void next(String body) throws JSONException;
    }

    /**
     * Posts params as a form to the named portal action on AppSettings' request queue and hands
     * the response body to step.
     */
    private void post(String action, Map<String, String> params, Step step) {
        // One listener serves both Volley errors and parse failures: it hides the progress bar and
        // shows a toast.
        Response.ErrorListener failed = error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Server Error..! Try Later.", Toast.LENGTH_LONG).show();
        };
        AppSettings.getRequestQueue(this).add(new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/" + action, body -> {
            try {
                step.next(body);
            } catch (JSONException e) {
                // Wrapped as Volley's ParseError so a bad body reaches the same path as a network
                // error.
                failed.onErrorResponse(new com.android.volley.ParseError(e));
            }
        }, failed) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form body; the two follow-up plot requests pass an
                // empty one.
                return params;
            }
        });
    }
}
