/*
 * Holds a static, process-wide map from page names to launcher functions that take a Context and
 * an argument map. Companion's registerPage adds entries, and setPageRegistry swaps in a whole new
 * map.
 */
package app.util;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.HashMap;

public final class NativePage {

    public static final Companion Companion = new Companion();

    // page launchers keyed by page name
    public static HashMap<String, Function2<Context, HashMap<String, Object>, Unit>> pageRegistry = new HashMap<>();

    public static final HashMap getPageRegistry() {
        return pageRegistry;
    }

    public static final void setPageRegistry(HashMap pageRegistry) {
        NativePage.pageRegistry = pageRegistry;
    }

    public static final class Companion {

        public Companion() {}

        public final HashMap<String, Function2<Context, HashMap<String, Object>, Unit>> getPageRegistry() {
            return NativePage.getPageRegistry();
        }

        public final void registerPage(String pageName, Function2<Context, HashMap<String, Object>, Unit> launcher) {
            // A second registration under the same name replaces the earlier launcher.
            getPageRegistry().put(pageName, launcher);
        }

        public final void setPageRegistry(HashMap<String, Function2<Context, HashMap<String, Object>, Unit>> map) {
            // After a swap, later registrations go into the new map and entries in the old one are
            // no longer reachable here.
            NativePage.setPageRegistry(map);
        }
    }
}
