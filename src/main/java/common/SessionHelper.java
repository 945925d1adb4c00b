package common;

import android.content.Context;

/**
 * Starts a portal session from the given page (see SessionLoader) and reports its key.
 */
public class SessionHelper {

    public interface SessionCallback {
        void onSuccess(String sessionKey);

        void onError(String error);
    }

    public static void check(Context context, String source, SessionCallback callback) {
        SessionLoader.load(context, source, new SessionLoader.LoadCallback() {
            @Override
            public void onSuccess(String sessionKey) {
                callback.onSuccess(sessionKey);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onError(String.valueOf(error));
            }
        });
    }
}
