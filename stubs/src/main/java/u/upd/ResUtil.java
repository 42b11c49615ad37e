/*
 * Stand-in for the Umeng update library's resource helper: getString looks up the app's string
 * resource of the given name; a name with no such resource is given back as it is.
 */
package u.upd;

import android.content.Context;

public class ResUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static String getString(String name) {
        if (context == null) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
