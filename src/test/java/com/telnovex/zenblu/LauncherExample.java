/*
 * Looks up the theme package's resources by package name through Robolectric's package manager,
 * then prints its label, description, default wallpaper and folder preview style. The appfilter
 * XML is read once into two things: a map from component to drawable name, and one text built from
 * the attributes of every icon* tag. The components property then prints, for each component, its
 * mapped icon or that shared text. The lookup property prints the id and value of each type/name
 * resource.
 */
package com.telnovex.zenblu;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * Does the launcher's part, under Robolectric: opens the theme's resources by package name and prints what it
 * serves. Not a test (surefire's default names leave it out); the README's start command runs it with
 * -Dcomponents= and -Dlookup=.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    static final String PKG = "com.telnovex.zenblu";

    @Test
    public void run() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Resources res = pm.getResourcesForApplication(PKG);
        System.out.println("label: " + pm.getApplicationLabel(pm.getApplicationInfo(PKG, 0)));
        System.out.println("description: " + res.getString(res.getIdentifier("asus_theme_description", "string", PKG)));
        // The string holds a drawable's name rather than an id, so it is resolved again by name
        // under the drawable type.
        String wallpaper = res.getString(res.getIdentifier("default_wallpaper", "string", PKG));
        System.out.println("wallpaper: " + wallpaper + " ("
                + res.getDrawable(res.getIdentifier(wallpaper, "drawable", PKG), null).getClass().getSimpleName() + ")");
        System.out.println("folder_preview_style: " + res.getInteger(res.getIdentifier("folder_preview_style", "integer", PKG)));

        Map<String, String> icons = new HashMap<>();
        StringBuilder fallback = new StringBuilder();
        XmlResourceParser xml = res.getXml(res.getIdentifier("appfilter", "xml", PKG));
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("item")) {
                // If two items share a component, the later one replaces the earlier drawable
                // name.
                icons.put(xml.getAttributeValue(null, "component"), xml.getAttributeValue(null, "drawable"));
            } else if (xml.getName().startsWith("icon")) {
                // All icon* tags append their name and every attribute value to one shared text,
                // which each unmapped component prints in full.
                fallback.append(' ').append(xml.getName()).append(':');
                for (int i = 0; i < xml.getAttributeCount(); i++) fallback.append(' ').append(xml.getAttributeValue(i));
            }
        }
        // An unset property splits into one empty entry, which is skipped, so nothing prints.
        for (String component : System.getProperty("components", "").split(",")) {
            if (component.isEmpty()) continue;
            String icon = icons.get(component);
            System.out.println(component + ": " + (icon != null
                    ? "themed icon " + icon + String.format(" 0x%08x", res.getIdentifier(icon, "drawable", PKG))
                    : "not mapped, gets" + fallback));
        }

        for (String lookup : System.getProperty("lookup", "").split(",")) {
            if (lookup.isEmpty()) continue;
            // The limit of 2 keeps any later slash inside the name; an entry with no slash gives
            // one part and is reported as missing through id 0.
            String[] typeName = lookup.split("/", 2);
            int id = typeName.length < 2 ? 0 : res.getIdentifier(typeName[1], typeName[0], PKG);
            if (id == 0) {
                System.out.println(lookup + ": the theme has no such resource");
                continue;
            }
            String what;
            if (typeName[0].equals("drawable")) {
                // A drawable-typed name can hold a colour selector that getDrawable rejects with
                // NotFoundException; in that case the colour state list's default colour is
                // printed instead.
                try {
                    what = res.getDrawable(id, null).getClass().getSimpleName();
                } catch (Resources.NotFoundException notADrawable) {
                    what = String.format("colour state list, default #%08x", res.getColorStateList(id, null).getDefaultColor());
                }
            } else {
                TypedValue value = new TypedValue();
                // Passing true resolves references, so the printed text is the final value rather
                // than a reference.
                res.getValue(id, value, true);
                what = value.coerceToString().toString();
            }
            System.out.println(lookup + String.format(": 0x%08x ", id) + what);
        }
    }
}
