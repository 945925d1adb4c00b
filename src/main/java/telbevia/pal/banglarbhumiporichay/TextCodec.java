/*
 * Holds app-wide static values (URL and flag strings, an app context and several lists) together
 * with helpers that turn encoded text into plain strings. decode chains parseCodes, subtractKey,
 * rotateRows and toText, then strips trailing 'z' characters. The Base64 helpers use UTF-8 with
 * Android's DEFAULT flags. isAndroid11OrAbove reports the API level check as 1 or 0.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class TextCodec {

    public static String blogsUrl;
    public static String landArticlesUrl;
    public static String captchaLoginFlag;
    public static String captchaRecordFlag;
    public static String appVersionFlag;
    public static String webVersionFlag;
    public static String webCustomFlag;
    public static Context appContext;
    public static ArrayList<String> names = new ArrayList<>();
    public static ArrayList<String> links = new ArrayList<>();
    public static ArrayList<String> descriptions = new ArrayList<>();
    public static ArrayList<String> labels = new ArrayList<>();
    public static ArrayList<Integer> numbers = new ArrayList<>();
    public static ArrayList<Integer> codes = new ArrayList<>();
    public static ArrayList<String> headings = new ArrayList<>();
    public static ArrayList<String> paths = new ArrayList<>();
    public static ArrayList<String> summaries = new ArrayList<>();
    public static ArrayList<String> sources = new ArrayList<>();
    public static ArrayList<Integer> counts = new ArrayList<>();
    public static ArrayList<Integer> positions = new ArrayList<>();

    /**
     * Walks every block, row and column in order and casts each int to one char. The sizes of x[0]
     * are used for all blocks, so every block must have the same shape; parseCodes always makes
     * them 4 by 4, which gives 16 characters per block.
     */
    public static String toText(Integer x[][][]){
        StringBuilder b = new StringBuilder();
        for(int i=0; i<x.length; i++){
            for(int j=0; j<x[0].length; j++){
                for(int k=0; k<x[0][0].length; k++){
                    b.append((char)x[i][j][k].intValue());
                }
            }
        }
        return b.toString();
    }

    /**
     * Blocks are separated by single spaces. Each block holds up to 16 comma-separated integers,
     * filled row by row: value j goes to row j/4, column j%4, so j=6 lands at [1][2]. More than 16
     * values overflow the array, a non-number throws NumberFormatException, and fewer than 16
     * leave null cells that fail later when subtractKey unboxes them.
     */
    public static Integer[][][] parseCodes(String r){
        String[] textArray = r.split(" ");
        Integer[][][] ax = new Integer[textArray.length][4][4];
        for (int i=0; i<textArray.length; i++){
            String[] b = textArray[i].split(",");
            for(int j=0; j<b.length; j++){
                int x = j/4;
                int y = j%4;
                ax[i][x][y] = Integer.parseInt(b[j]);
            }
        }
        return ax;
    }

    // Subtracts the key, moves the last block to the front, maps the values to characters and strips the 'z' padding
    public static String decode(String encodedText){
        String s = toText(
                rotateRows(
                        subtractKey(parseCodes(encodedText))
                )
        );

        return trimTrailingZs(s);
    }

    public static String base64Decode(String r){
        // Android's Base64.decode throws IllegalArgumentException on malformed input.
        byte[] bytes = Base64.decode(r, Base64.DEFAULT);
        return new String(bytes, StandardCharsets.UTF_8);
    }
    public static String base64Encode(String r){
        // DEFAULT wraps the output with line breaks and ends it with a newline, so trim the result
        // if it must be one line.
        return Base64.encodeToString(r.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static int isAndroid11OrAbove(){
        // VERSION_CODES.R is API level 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return 1;
        }else{
            return 0;
        }
    }


    /**
     * Changes the array in place and returns the same reference.
     */
    public static Integer[][][] subtractKey(Integer[][][] wx){
        for(int i=0; i<wx.length; i++){
            for(int j=0; j<wx[0].length; j++){
                for(int k=0; k<wx[0][0].length; k++){
                    wx[i][j][k] = subtractConstant(wx[i][j][k]);
                }
            }
        }
        return wx;
    }

    /**
     * Moves each block one place toward the end and puts the last block first, so [A,B,C] becomes
     * [C,A,B]. Copying from the back forward keeps each block from being overwritten before it
     * moves. A single block stays as it is.
     */
    public static Integer[][][] rotateRows(Integer[][][] wx){
        Integer a[][] = wx[wx.length-1]; //last array saved to the memory

        for(int i = wx.length-2; i>=0; i--){
            wx[i+1] = wx[i];
        }
        wx[0] = a;

        return wx;
    }

    public static String trimTrailingZs(String r){
        StringBuilder a = new StringBuilder(r);
        // Removes every trailing 'z', including one that belongs to the text itself, so "abzz"
        // becomes "ab" and an all-'z' string becomes empty.
        while(a.length() > 0 && a.charAt(a.length() - 1) == 'z'){
            a.setLength(a.length() - 1);
        }

        return a.toString();
    }

    public static Integer subtractConstant(Integer i){
        // Unboxes i, so a null cell throws NullPointerException.
        return i - 666889;
    }
}
