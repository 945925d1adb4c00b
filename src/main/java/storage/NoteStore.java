/*
 * Keeps notes in one JSON file in the app's private files directory; every change reads the whole
 * array, edits it in memory and writes it all back. getNotes and deleteNote go by stored order,
 * and a missing or unreadable file reads as no notes, so the next addNote starts a fresh array
 * over it.
 */
package storage;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The notes, kept as a JSON array of {"title", "description"} in the app's private notes.json.
 */
public class NoteStore {
    private final File file;

    public NoteStore(Context context) {
        file = new File(context.getFilesDir(), "notes.json");
    }

    /**
     * Copies the stored array into a list in file order, oldest added first.
     */
    public List<JSONObject> getNotes() {
        List<JSONObject> notes = new ArrayList<>();
        JSONArray stored = read();
        for (int i = 0; i < stored.length(); i++) {
            notes.add(stored.optJSONObject(i));
        }
        return notes;
    }

    public void addNote(String title, String description) {
        try {
            // put appends to the end of the array just read from disk, then the whole array
            // replaces the file.
            write(read().put(new JSONObject().put("title", title).put("description", description)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the first stored note with the same title and description. */
    public void deleteNote(JSONObject note) {
        JSONArray stored = read();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject candidate = stored.optJSONObject(i);
            // Compared by content, so the note passed in may be a copy from getNotes; with two
            // identical notes, one call removes only one of them.
            if (candidate.optString("title").equals(note.optString("title"))
                    && candidate.optString("description").equals(note.optString("description"))) {
                stored.remove(i);
                write(stored);
                return;
            }
        }
    }

    private JSONArray read() {
        try {
            // A missing file and a file that fails to parse both give an empty array.
            return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    private void write(JSONArray notes) {
        // FileOutputStream truncates the file, so afterwards it holds exactly the new array.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(notes.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
