package app.window.color;

import android.animation.ValueAnimator;
import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Holds the Activity whose bars change colour: channel "com.galnetra.magic/window_color", method
 * "animateBarColors" {statusBarColor, navigationBarColor, duration} animates each given bar to its colour.
 */
public class ActivityHolder implements MethodChannel.MethodCallHandler {
    private final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public static Activity getActivity(ActivityHolder holder) {
        return holder.activity;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The handler is bound to the activity present at registration.
        new MethodChannel(registrar.messenger(), "com.galnetra.magic/window_color").setMethodCallHandler(new ActivityHolder(registrar.activity()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"animateBarColors".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // Unboxed straight to int, so a missing duration throws NullPointerException.
        int duration = call.argument("duration");
        // Dart's Color.value of an opaque colour is past 31 bits and arrives as a Long
        Number statusBarColor = call.argument("statusBarColor");
        Number navigationBarColor = call.argument("navigationBarColor");
        // A null colour leaves that bar as it is.
        if (statusBarColor != null) {
            // intValue() keeps the low 32 bits. 0xFF2196F3 arrives as 4280391411 and becomes
            // -14575885, the same ARGB bits.
            ValueAnimator animator = ValueAnimator.ofArgb(activity.getWindow().getStatusBarColor(), statusBarColor.intValue());
            // The listener keeps this holder to reach the window on each frame.
            animator.addUpdateListener(new StatusBarColorListener(this));
            animator.setDuration(duration).start();
        }
        if (navigationBarColor != null) {
            ValueAnimator animator = ValueAnimator.ofArgb(activity.getWindow().getNavigationBarColor(), navigationBarColor.intValue());
            animator.addUpdateListener(new NavigationBarColorListener(this));
            animator.setDuration(duration).start();
        }
        // Answers at once. The animations carry on after the result is sent.
        result.success(true);
    }
}
