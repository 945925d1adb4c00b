/*
 * Reads and writes three location strings (district, block and mouza) in the private
 * SharedPreferences file "jasacademy". getInstance lazily creates one shared instance. Every
 * getter returns null for a key that was never written.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    public static Context context;
    public static SharedPrefManager instance;

    /**
     * The context goes into a static field, so building another instance directly replaces the
     * context that the shared instance uses too.
     */
    public SharedPrefManager( Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads can't both see null and build two instances. Once the
     * instance exists, the context passed in later calls is ignored.
     */
    public static synchronized SharedPrefManager getInstance( Context context){
        if (instance == null){
            instance = new SharedPrefManager(context);
        }return instance;
    }
    public void setDistrict(String district){
        SharedPreferences sharedPreferences = context.getSharedPreferences("jasacademy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("district",district);
        // commit writes to storage before it returns, so a getter called right after sees the new
        // value. The calling thread waits for the write.
        editor.commit();
    }

    public void setBlock(String block){
        SharedPreferences sharedPreferences = context.getSharedPreferences("jasacademy",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("block", block);
        editor.commit();
    }

    public void setMouza(String mouza){
        SharedPreferences sharedPreferences = context.getSharedPreferences("jasacademy",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mouza", mouza);
        editor.commit();
    }

    public String getDistrict(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("jasacademy",Context.MODE_PRIVATE);
        String district = sharedPreferences.getString("district",null);
        return district;
    }

    public String getBlock() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jasacademy",Context.MODE_PRIVATE);
        String block = sharedPreferences.getString("block", null);
        return block;
    }

    public String getMouza() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jasacademy",Context.MODE_PRIVATE);
        String mouza = sharedPreferences.getString("mouza", null);
        return mouza;
    }
}
