/*
 * Drives the document list and the scanner screen under Robolectric. A small PDF is written to the
 * cache and turned into a FileProvider URI, then handed to a screen as an activity result, as if
 * it had been picked or scanned. Each test types a name into the dialog the screen then shows. It
 * checks the stored copy, the list row, the view, share and delete actions of the row, and that an
 * empty name is asked for again. The helpers idle the main looper between steps because dialogs,
 * popups and list refreshes run as posted work.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Content of the picked file, compared byte for byte with the copy the screen stores.
     */
    private static final byte[] PDF = "%PDF-1.4 deed".getBytes();
    /**
     * Content URI given to the screens as the result's data. It is rebuilt before each test.
     */
    private Uri picked;
    /**
     * Where a document named "Sale deed-2024!" should end up: the space and '!' are dropped,
     * giving "Saledeed-2024", and ".pdf" is added.
     */
    private File stored;

    @Before
    public void aDocumentElsewhere() throws IOException {
        // Runs before getUriForFile below, which throws for a file outside the provider's
        // configured roots.
        Portal.freshFileProviderRoots();
        File outside = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deed.pdf");
        try (FileOutputStream out = new FileOutputStream(outside)) {
            out.write(PDF);
        }
        // The authority must match the one the provider declares, or getUriForFile throws.
        picked = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "telbevia.pal.banglarbhumiparichay.provider", outside);
        stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "landdocuments/Saledeed-2024.pdf");
    }

    /** Types the name into the open name dialog and presses OK. */
    private static void name(String name) {
        // The dialog is shown by posted work, so the looper is idled first and getLatestDialog
        // then returns it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the save and the list refresh that the click posts finish before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or
     * null. A view that is not a ViewGroup fails the loop test at once, so its subtree is never
     * read.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pickedPdfIsNamedListedOpenedAndDeleted() throws IOException {
        DocumentList activity = Robolectric.buildActivity(DocumentList.class).setup().get();
        // The URI arrives as a successful result with request code 1, and the screen responds by
        // asking for a name.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        // The filter drops the characters a file name may not have.
        name("Sale deed-2024!");
        assertArrayEquals(PDF, Files.readAllBytes(stored.toPath()));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Saledeed-2024.pdf", list.getAdapter().getItem(0));

        // Tapping the row must start an ACTION_VIEW intent typed "application/pdf".
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // Menu item 0 is share: the started intent carries the ACTION_SEND intent in EXTRA_INTENT,
        // the way a chooser wraps it.
        menuItem(list.getAdapter().getView(0, null, list).findViewById(R.id.itemMenuIcon), 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Menu item 1 is delete. It needs OK on a confirmation dialog, then an idle, before the
        // file and its row are gone.
        menuItem(list.getAdapter().getView(0, null, list).findViewById(R.id.itemMenuIcon), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stored.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Opens a row's menu and picks an item of the popup the screen shows. */
    private static void menuItem(View icon, int position) {
        // The click shows a popup window. Robolectric's window manager shadow lists the views
        // added so far, and the last one is taken as the popup just opened.
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.WindowManager windows = (android.view.WindowManager) icon.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.List<View> views = org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowWindowManagerImpl>extract(windows).getViews();
        ListView popup = (ListView) find(views.get(views.size() - 1), ListView.class);
        // The popup's ListView handles the click at the given position, which is what the row's
        // menu listener receives.
        popup.performItemClick(popup.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyNameIsRefused() {
        DocumentList activity = Robolectric.buildActivity(DocumentList.class).setup().get();
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        // A name made only of spaces is refused: the dialog stays open, no ".pdf" with an empty
        // base name is written, and the list stays empty.
        name("   ");
        assertTrue("the name is asked for again", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(stored.getParentFile(), ".pdf").exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void scannedPdfIsNamedAndSaved() throws IOException {
        // On setup the scanner launches an IntentSender request. The test replies to it with the
        // same request code, the PDF URI and a page count of 1.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest scan = shadowOf(scanner).getLastIntentSenderRequest();
        shadowOf(scanner).callOnActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().setData(picked).putExtra("page_count", 1));
        // An empty name is refused here too. The next name, "Scan_1", saves Scan_1.pdf in the same
        // folder, and the scanner finishes.
        name("");
        assertTrue("the name is asked for again", ShadowDialog.getLatestDialog().isShowing());
        name("Scan_1");
        assertArrayEquals(PDF, Files.readAllBytes(new File(stored.getParentFile(), "Scan_1.pdf").toPath()));
        assertTrue(scanner.isFinishing());
    }
}
