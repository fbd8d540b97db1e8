/*
 * Stand-in for androidx.viewbinding:viewbinding, which the registry does not serve: only the member
 * that the app's binding classes call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A typed holder of one layout's views. */
public interface ViewBinding {
    /** The root view of the bound layout. */
    @NonNull
    View getRoot();
}
