package telbevia.pal.banglarbhumiporichay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Test helpers: the stand-in portal, waiting for its answers on the main looper, file provider roots. */
final class Portal {

    static PortalServer start() {
        try {
            return PortalServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, but Robolectric gives every
     * test its own data folder: forget the roots of the test before.
     */
    static void freshFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a page's bridge call on a thread of its own, as the WebView does, and rethrows what it threw. */
    static void onBridgeThread(java.util.concurrent.Callable<?> call) throws Exception {
        java.util.concurrent.FutureTask<?> task = new java.util.concurrent.FutureTask<>(call);
        new Thread(task).start();
        task.get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
