/*
 * Drives the notes list and the note editor together under Robolectric: a click on the add button
 * or on a row makes the list start the editor, and edit() builds that editor from the started
 * intent, types into it and saves. rows() pauses and resumes the list, as coming back from the
 * editor would, then lays out its RecyclerView so row views exist for text() and for button
 * clicks. The first test takes one note through add, edit in place, copy, share and delete; the
 * second checks the title given to a blank one.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telbevia.pal.banglarbhumiporichay.notepad.NoteEdirorActivity;
import telbevia.pal.banglarbhumiporichay.notepad.NoteList;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Opens the editor the list started, types the note and saves it. */
    private static void edit(NoteList list, String title, String description) {
        // getNextStartedActivity takes the intent off the queue, so each call here must follow
        // exactly one click that started the editor.
        Intent started = shadowOf(list).getNextStartedActivity();
        NoteEdirorActivity editor = Robolectric.buildActivity(NoteEdirorActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.editTextDecsription)).setText(description);
        editor.findViewById(R.id.textViewSave).performClick();
        // A finishing editor shows the save went through; without this a failed save would only
        // show later as a wrong row count.
        assertTrue(editor.isFinishing());
    }

    private static RecyclerView rows(ActivityController<NoteList> controller) {
        controller.pause().resume();
        RecyclerView notes = controller.get().findViewById(R.id.notesList);
        // A RecyclerView creates no child views until measured and laid out, so getChildAt(0)
        // would give null without these two steps.
        notes.measure(0, 0);
        notes.layout(0, 0, 480, 800);
        return notes;
    }

    private static String text(RecyclerView notes, int row, int id) {
        return ((TextView) notes.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void addEditCopyShareAndDelete() {
        ActivityController<NoteList> controller = Robolectric.buildActivity(NoteList.class).setup();
        NoteList list = controller.get();
        list.findViewById(R.id.fab_add_note).performClick();
        edit(list, "Khatian 12", "Bohar mouza, plot 301");
        RecyclerView notes = rows(controller);
        assertEquals(1, notes.getAdapter().getItemCount());

        // Clicking the row opens the editor on that note; the count staying at 1 below shows the
        // save replaced it rather than adding another.
        notes.getChildAt(0).performClick();
        edit(list, "Khatian 12", "Bohar mouza, plots 301 and 302");
        notes = rows(controller);
        assertEquals(1, notes.getAdapter().getItemCount());
        assertEquals("Bohar mouza, plots 301 and 302", text(notes, 0, R.id.textViewNoteListDescription));

        notes.getChildAt(0).findViewById(R.id.imageButtonCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins title and description with a space, while share below joins them with a
        // newline.
        assertEquals("Khatian 12 Bohar mouza, plots 301 and 302", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        notes.getChildAt(0).findViewById(R.id.imageButtonShare).performClick();
        // The share goes out wrapped in a chooser, whose EXTRA_INTENT extra holds the send intent
        // with the text.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Khatian 12\nBohar mouza, plots 301 and 302", share.getStringExtra(Intent.EXTRA_TEXT));

        notes.getChildAt(0).findViewById(R.id.imageButtonDelete).performClick();
        assertEquals(0, rows(controller).getAdapter().getItemCount());
    }

    @Test
    public void emptyTitleGetsTheDatedDefault() {
        ActivityController<NoteList> controller = Robolectric.buildActivity(NoteList.class).setup();
        controller.get().findViewById(R.id.fab_add_note).performClick();
        // A title of only spaces must count as empty and get the default.
        edit(controller.get(), "  ", "no title");
        String title = text(rows(controller), 0, R.id.textViewNoteListTitle);
        // Only the shape is checked: two-digit day and month fields, a four-digit year and a
        // two-digit time; the actual title is the failure message.
        assertTrue(title, title.matches("Text Notes \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }
}
