package app.window.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityHolderTest {

    @Test
    public void barColoursAnimateToTheGivenColours() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity);
        Map<String, Object> args = new HashMap<>();
        // Colours are passed as long ARGB values; the window reports them as ints, so 0xFF336699
        // is compared as a negative int.
        args.put("statusBarColor", 0xFF336699L);
        args.put("navigationBarColor", 0xFF993366L);
        args.put("duration", 200);
        assertEquals(true, dart.success("com.galnetra.magic/window_color", "animateBarColors", args));
        // The colours change over 200 ms, so the test waits until both bars reach their final
        // values.
        assertTrue(dart.waitFor(() -> activity.getWindow().getStatusBarColor() == 0xFF336699
                && activity.getWindow().getNavigationBarColor() == 0xFF993366, 5000));
    }
}
