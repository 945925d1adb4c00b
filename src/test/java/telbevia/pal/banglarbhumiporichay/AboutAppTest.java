/*
 * Checks that the About screen, once fully started, shows the version name v1.0.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    @Test
    public void showsTheVersionName() {
        // setup runs create, start and resume, so the text is filled as it would be on a device.
        AboutApp activity = Robolectric.buildActivity(AboutApp.class).setup().get();
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
    }
}
