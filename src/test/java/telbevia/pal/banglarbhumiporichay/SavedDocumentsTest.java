/*
 * Seeds the app's saveddocuments folder with two files, then drives the SavedDocuments screen:
 * listing, narrowing by the search box, opening and sharing a file through content URIs, deleting
 * files, and the toast for an empty folder. shown() measures and lays out the list each time so
 * its rows exist as views to read and click.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class SavedDocumentsTest {
    /**
     * The seeded folder, kept so tests can check files on disk after a delete.
     */
    private File folder;

    @Before
    public void documents() throws IOException {
        // FileProvider caches its roots statically while each test has its own data folder, so
        // this must run before any content URI is built here.
        Portal.freshFileProviderRoots();
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saveddocuments");
        folder.mkdirs();
        // Two names, so the search can narrow the list to one.
        for (String name : new String[]{"Bohar_khatian_12.pdf", "Mogra_plot_7.pdf"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Only the PDF header is written; the tests open and share files but never render
                // them.
                out.write("%PDF-1.4".getBytes());
            }
        }
    }

    private static RecyclerView shown(SavedDocuments activity) {
        RecyclerView list = activity.findViewById(R.id.savedFilesViewRecyclerView);
        list.measure(0, 0);
        // Without measure and layout the RecyclerView has no child views to read or click.
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.savedfile_name_TextView)).getText().toString();
    }

    @Test
    public void listsSearchesOpensSharesAndDeletes() {
        SavedDocuments activity = Robolectric.buildActivity(SavedDocuments.class).setup().get();
        RecyclerView list = shown(activity);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.savedDocumentSearchInput)).setText("Mogra");
        list = shown(activity);
        // "Mogra" leaves one row, the file whose name contains it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Mogra_plot_7.pdf", name(list, 0));

        list.getChildAt(0).findViewById(R.id.openPdfButton).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URI comes from the app's FileProvider authority, with a "files" segment before the
        // path under the files folder.
        assertEquals("content://telbevia.pal.banglarbhumiparichay.provider/files/saveddocuments/Mogra_plot_7.pdf", open.getData().toString());

        list.getChildAt(0).findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the same content URI as the data of a send intent typed as PDF.
        assertEquals(open.getData(), share.getData());
        assertEquals("application/pdf", share.getType());

        list.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        // Delete removes the shown file from disk, leaves the other, and drops its row.
        assertFalse(new File(folder, "Mogra_plot_7.pdf").exists());
        assertTrue(new File(folder, "Bohar_khatian_12.pdf").exists());
        assertEquals(1, shown(activity).getAdapter().getItemCount());

        // Deletes the remaining file.
        shown(activity).getChildAt(0).findViewById(R.id.deleteButton).performClick();  // the last one
        ((EditText) activity.findViewById(R.id.savedDocumentSearchInput)).setText("Bohar");
        // Counts laid-out rows, not adapter items, so nothing is shown for the deleted name.
        assertEquals("a deleted file is not found again", 0, shown(activity).getChildCount());
    }

    @Test
    public void emptyFolderSaysSo() {
        // Both files go before the screen starts, so the toast comes from its first load.
        new File(folder, "Bohar_khatian_12.pdf").delete();
        new File(folder, "Mogra_plot_7.pdf").delete();
        Robolectric.buildActivity(SavedDocuments.class).setup();
        assertEquals("No Saved file here!", ShadowToast.getTextOfLatestToast());
    }
}
