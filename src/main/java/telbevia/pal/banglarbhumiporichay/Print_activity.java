/*
 * Turns a record, passed in as an escaped HTML string in the "file_script" extra, into a PDF.
 * onCreate unescapes that string and puts a header in front of it: an asset image and a table
 * filled from the first three '_'-separated parts of "file_name". It adds a disclaimer footer and
 * loads the whole page into a WebView. When the page finishes loading, printToPdf renders the
 * WebView through PdfPrinter into the saveddocuments folder and hands over to SavedDocuments.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import pdf.print.PdfPrinter;
import telbevia.pal.banglarbhumiparichay.R;

public class Print_activity extends AppCompatActivity
{
    String fileName;
    String scriptHtml;
    WebView printWebView;
    String bodyHtml = "";
    /**
     * Appended after the record, so every generated PDF ends with this disclaimer.
     */
    String footerHtml = "<br><hr width='100%' height='5px'><p style='font-size:10px;'>Declaimer: This Record is only for information purpose. Do not treat it as official documents. It is not an official app. The source of these data is the official portal of Land and Land Reforms and Refugee Relief and Rehabilitation Department (https://banglarbhumi.gov.in), which are available in public domain</p></footer>";

    /**
     * Saves an A4, 600 dpi, margin-free PDF named fileName + ".pdf" in the app's saveddocuments folder.
     * Printing happens only on API 21 and up. On success it opens SavedDocuments with sig 1 and
     * closes; on failure it shows a toast and stays open.
     */
    public void printToPdf() {
        // Used as the print job name when asking the WebView for its document adapter.
        String printName = getString(R.string.app_name)+" Document";
        File printsDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintAttributes att = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            // Lives under the app's internal files directory, so the PDF is private to the app.
            printsDir = new File(getFilesDir(), "saveddocuments");
            PdfPrinter mPdfPrint = new PdfPrinter(att);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The adapter captures the WebView as it is now, so this has to run after the page
                // has loaded; onCreate arranges that through onPageFinished.
                mPdfPrint.print(printWebView.createPrintDocumentAdapter(printName), printsDir, fileName+".pdf", new PdfPrinter.Callback() {
                    @Override
                    public void onSuccess(String path) {
                        Intent i= new Intent(getApplicationContext(), SavedDocuments.class);
                        i.putExtra("sig",1);
                        startActivity(i);
                        Toast.makeText(Print_activity.this, "File Saved.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(Print_activity.this.getApplicationContext(), "Failed to print", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            return;
        }
        printsDir = getFilesDir();
        new PdfPrinter(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        this.fileName = getIntent().getStringExtra("file_name");
        this.scriptHtml = getIntent().getStringExtra("file_script");
        // file_name must have at least three '_'-separated parts, or reading fName[2] throws. For
        // "A_B_C_x" the table shows A, B and C and ignores the fourth part, while the whole name
        // is still used for the PDF file name.
        String[] fName = this.fileName.split("_");
        this.printWebView = (WebView) findViewById(R.id.wbv);
        this.printWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.printWebView.getSettings().setBuiltInZoomControls(true);
        this.printWebView.getSettings().setLoadWithOverviewMode(true);
        this.printWebView.getSettings().setUseWideViewPort(true);
        this.printWebView.getSettings().setSupportZoom(true);
        this.printWebView.getSettings().setBuiltInZoomControls(true);
        this.printWebView.getSettings().setDisplayZoomControls(false);
        String script = this.scriptHtml.replaceAll("\\\\", "").replaceAll("u003C", "<").replaceAll("\"", "'").replaceFirst("'", "").replaceFirst("n", "");
        this.scriptHtml = script;
        // Removes a t that sits directly between two tags, so </td>t<td> becomes </td><td>.
        this.scriptHtml = script.replaceAll(">t<", "><");
        this.bodyHtml = "<html><head><style> html{border: solid; padding:2px}</style></head><body width='100%' border='2px' color='black'><center><img src='file:///android_asset/header_pic.png' height='120px' width='100%'><hr style='height:2px;border-width:0;color:gray;background-color:black'><table border='2px' width='90%'><tr><td><center>" + "জেলাঃ <b>" + fName[0] + "</b><br>ব্লকঃ <b>" + fName[1] + "</b><br>মৌজাঃ <b>" + fName[2] + "</b></center></td></tr></table><br>";
        String page = this.bodyHtml + this.scriptHtml + this.footerHtml;
        // From here scriptHtml holds the complete page, including header and footer.
        this.scriptHtml = page;
        this.printWebView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        // Printing starts from onPageFinished so the PDF is built from the fully rendered page.
        this.printWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Print_activity.this.printToPdf();
            }
        });
    }
}
