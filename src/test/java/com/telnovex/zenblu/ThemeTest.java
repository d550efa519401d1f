/*
 * Checks the built theme package the way a launcher reads it. Every field of every nested R class
 * must resolve by type and name to its own id and load as that type. The listing, the wallpaper,
 * the text colour selectors and the appfilter icon map each get their own checks. open runs before
 * each test and sets the shared package manager and resources used by the id helper and every
 * test.
 */
package com.telnovex.zenblu;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Reads the built theme package as a launcher does: by package name, type and resource name. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    static final String PKG = "com.telnovex.zenblu";
    PackageManager pm;
    Resources res;

    @Before
    public void open() throws Exception {
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        res = pm.getResourcesForApplication(PKG);
    }

    /**
     * getIdentifier returns 0 when no such type/name pair exists, which the tests treat as
     * missing.
     */
    int id(String type, String name) {
        return res.getIdentifier(name, type, PKG);
    }

    @Test
    public void everyResourceOfRHasItsIdAndLoadsAsItsType() throws Exception {
        int count = 0;
        // getClasses yields R's public nested classes such as R.drawable, and their simple names
        // serve as the resource type for the lookup.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                String name = field.getName(), kind = type.getSimpleName();
                int id = field.getInt(null);
                // Resolving by name must give back the compile-time id, so a name a launcher asks
                // for reaches the same resource.
                assertEquals(kind + "/" + name, id, id(kind, name));
                switch (kind) {
                    case "drawable":
                        // Drawable names containing _text_color are colour selectors and are
                        // loaded as colour state lists rather than drawables.
                        if (name.contains("_text_color")) assertNotNull(res.getColorStateList(id, null));
                        else assertNotNull(name, res.getDrawable(id, null));
                        break;
                    // Colours and integers only have to load without throwing.
                    case "color": res.getColor(id, null); break;
                    case "string": assertFalse(res.getString(id).isEmpty()); break;
                    case "integer": res.getInteger(id); break;
                    case "xml":
                        XmlResourceParser xml = res.getXml(id);
                        // An XML resource must open with a start tag right after the document
                        // start.
                        assertEquals(XmlPullParser.START_DOCUMENT, xml.next());
                        assertEquals(XmlPullParser.START_TAG, xml.next());
                        break;
                    // Any other R type fails the test, so adding a resource type needs its own
                    // case here.
                    default: fail("unexpected type " + kind);
                }
                count++;
            }
        }
        // Pins the total number of R fields, so adding or removing any resource changes this
        // expected count.
        assertEquals(250, count);
    }

    @Test
    public void listingShowsLabelIconAndDescription() throws Exception {
        ApplicationInfo app = pm.getApplicationInfo(PKG, 0);
        assertEquals(res.getString(id("string", "app_name")), pm.getApplicationLabel(app).toString());
        assertEquals(id("drawable", "ic_launcher"), app.icon);
        assertNotNull(pm.getApplicationIcon(app));
        assertFalse(res.getString(id("string", "asus_theme_description")).isEmpty());
    }

    @Test
    public void defaultWallpaperNamesADrawableThatLoads() {
        // The default_wallpaper string names a drawable, so it is resolved a second time as a
        // drawable name.
        int wallpaper = id("drawable", res.getString(id("string", "default_wallpaper")));
        assertNotEquals(0, wallpaper);
        assertNotNull(res.getDrawable(wallpaper, null));
    }

    @Test
    public void textColorsSwitchWithTheirState() {
        int checked = android.R.attr.state_checked, pressed = android.R.attr.state_pressed;
        String[][] cases = {
            {"asus_phone_control_onoff_text_color", "asus_qs_text_color_on", "asus_qs_text_color_off"},
            {"asus_phone_control_onoff_text_color2", "asus_qs_text_color_on", "asus_qs_text_color_off"},
            {"asus_phone_quickbox_text_color", "asus_qb_text_color_green_p", "asus_qb_text_color_green_n"},
            {"asus_phone_memory_text_color_green", "asus_qb_text_color_green_p", "asus_qb_text_color_green_n"},
        };
        for (String[] c : cases) {
            ColorStateList list = res.getColorStateList(id("drawable", c[0]), null);
            // Rows whose on colour ends in _on test the checked state, and the others test
            // pressed.
            int state = c[1].endsWith("_on") ? checked : pressed;
            int on = res.getColor(id("color", c[1]), null), off = res.getColor(id("color", c[2]), null);
            assertNotEquals(on, off);
            // A set holding only that state must give the on colour, and an empty set must give
            // the off colour. Requiring on and off to differ makes a selector with swapped colours
            // fail.
            assertEquals(c[0], on, list.getColorForState(new int[] {state}, 0));
            assertEquals(c[0], off, list.getColorForState(new int[0], 0));
        }
    }

    @Test
    public void appfilterNamesLoadableDrawablesAndMapsEveryAppIcon() throws Exception {
        Set<String> mapped = new HashSet<>();
        XmlResourceParser xml = res.getXml(id("xml", "appfilter"));
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            for (int i = 0; i < xml.getAttributeCount(); i++) {
                String attr = xml.getAttributeName(i), value = xml.getAttributeValue(i);
                // Only drawable and img* attributes name drawables; other attributes, such as
                // component, are skipped.
                if (!attr.equals("drawable") && !attr.startsWith("img")) continue;
                assertNotNull(value, res.getDrawable(id("drawable", value), null));
                // Only item tags count as mapped; drawables on other tags are checked to load but
                // not recorded.
                if (xml.getName().equals("item")) {
                    // component must have the form ComponentInfo{package/class}, with $ allowed in
                    // the class part for nested classes.
                    assertTrue(xml.getAttributeValue(null, "component").matches("ComponentInfo\\{[\\w.]+/[\\w.$]+\\}"));
                    mapped.add(value);
                }
            }
        }
        for (String app : ("browser calculator calendar camera chrome cleanmaster clock contacts doitlater email facebook"
                + " fbmessenger filemanager flashlight gallery gmail googlemap googleplay googleplus instagram line messaging"
                + " music phone settings supernote theme weather whatsapp youtube").split(" ")) {
            // Each listed app needs its asus_launcher_ic_ drawable mapped by at least one item.
            assertTrue(app, mapped.contains("asus_launcher_ic_" + app));
        }
    }
}
