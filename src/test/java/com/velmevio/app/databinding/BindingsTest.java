/*
 * Checks the view-binding classes against their layouts through reflection, so no binding field is
 * named in the test. The first test inflates each binding and matches each public instance field
 * to the view found under the id whose snake-case name turns into the field's camel-case name. The
 * second inflates each raw layout, removes one required view, and expects bind to fail with that
 * id's resource name. BINDINGS, LAYOUTS and REQUIRED are parallel arrays, so index i in each must
 * describe the same layout.
 */
package com.velmevio.app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.velmevio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /**
     * Order matters: the binding at position i belongs to LAYOUTS[i] and REQUIRED[i].
     */
    private static final Class<?>[] BINDINGS = {ActivityMainBinding.class, ItemProcrastinationBinding.class,
            OverlayCharacterBinding.class, ActivityConsentBinding.class};
    private static final int[] LAYOUTS = {R.layout.activity_main, R.layout.item_procrastination,
            R.layout.overlay_character, R.layout.activity_consent};
    /** A view that each layout must hold, removed to see bind fail. */
    private static final int[] REQUIRED = {R.id.btnAdd, R.id.itemTitle, R.id.overlayMessage, R.id.btn_open_privacy};

    /**
     * The application is wrapped in the app theme so theme attributes the layouts use resolve
     * during inflation. A new inflater is built on each call.
     */
    private static LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Velmevio));
    }

    /** The id whose name, written in camel case, is the field's name. */
    private static int idOf(String fieldName) throws IllegalAccessException {
        // Scans every id in R.id and joins its underscore parts in camel case, so btn_open_privacy
        // becomes btnOpenPrivacy, while a one-part name stays as it is. The first match wins. If
        // nothing matches, an AssertionError names the field.
        for (Field id : R.id.class.getFields()) {
            StringBuilder name = new StringBuilder();
            for (String part : id.getName().split("_")) {
                name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            if (name.toString().equals(fieldName)) return id.getInt(null);
        }
        throw new AssertionError("no id for " + fieldName);
    }

    @Test
    public void inflateBindsEveryFieldToItsView() throws Exception {
        for (Class<?> type : BINDINGS) {
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater());
            View root = binding.getRoot();
            int fields = 0;
            for (Field field : type.getFields()) {
                // Only instance fields hold views. Static members of the binding class are passed
                // over.
                if (Modifier.isStatic(field.getModifiers())) continue;
                View view = (View) field.get(binding);
                assertNotNull(field.getName(), view);
                assertSame(type.getSimpleName() + "." + field.getName(), root.findViewById(idOf(field.getName())), view);
                fields++;
            }
            // getFields().length also counts static fields, so this holds only when the binding
            // has no public static fields.
            assertEquals(type.getSimpleName(), type.getFields().length, fields);
        }
    }

    @Test
    public void bindNamesTheFirstMissingView() throws Exception {
        for (int i = 0; i < BINDINGS.length; i++) {
            // A null parent with attachToRoot false returns the layout's own detached root, which
            // bind then searches.
            View root = inflater().inflate(LAYOUTS[i], null, false);
            View required = root.findViewById(REQUIRED[i]);
            ((ViewGroup) required.getParent()).removeView(required);
            try {
                BINDINGS[i].getMethod("bind", View.class).invoke(null, root);
                fail(BINDINGS[i].getSimpleName() + " bound without " + REQUIRED[i]);
            } catch (InvocationTargetException e) {
                // bind is called reflectively, so its exception comes wrapped in
                // InvocationTargetException. The cause must be a NullPointerException whose
                // message ends in the full resource name, in the form package:id/name.
                assertEquals(NullPointerException.class, e.getCause().getClass());
                assertEquals("Missing required view with ID: "
                        + root.getResources().getResourceName(REQUIRED[i]), e.getCause().getMessage());
            }
        }
    }
}
