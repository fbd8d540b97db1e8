/*
 * Inflates or binds the overlay_character layout and holds typed references to its root
 * FrameLayout and its three TextViews. Both inflate overloads end in bind, which looks up each
 * child by ID and throws a NullPointerException naming the resource if one is absent. The root is
 * stored twice, so getRoot() and overlayRoot return the same view.
 */
package com.velmevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmevio.app.R;

/**
 * XML binding for {@link R.layout#overlay_character}.
 */
public final class OverlayCharacterBinding implements ViewBinding {

    /**
     * Same object as overlayRoot; bind passes the root view for both.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final TextView overlayEmoji;
    @NonNull public final TextView overlayMessage;
    @NonNull public final FrameLayout overlayRoot;
    @NonNull public final TextView overlayTask;

    private OverlayCharacterBinding(@NonNull FrameLayout rootView,
                                    @NonNull TextView overlayEmoji,
                                    @NonNull TextView overlayMessage,
                                    @NonNull FrameLayout overlayRoot,
                                    @NonNull TextView overlayTask) {
        this.rootView = rootView;
        this.overlayEmoji = overlayEmoji;
        this.overlayMessage = overlayMessage;
        this.overlayRoot = overlayRoot;
        this.overlayTask = overlayTask;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OverlayCharacterBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout parameters are not resolved against any container,
        // and the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverlayCharacterBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflation never attaches here; the view is added afterwards instead. When attachToParent
        // is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.overlay_character, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayCharacterBinding bind(@NonNull View rootView) {
        // The lookup searches the views below rootView, not rootView itself, which is why the root
        // is taken separately by a cast.
        TextView overlayEmoji = ViewBindings.findChildViewById(rootView, R.id.overlayEmoji);
        if (overlayEmoji == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + rootView.getResources().getResourceName(R.id.overlayEmoji));
        }
        TextView overlayMessage = ViewBindings.findChildViewById(rootView, R.id.overlayMessage);
        if (overlayMessage == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + rootView.getResources().getResourceName(R.id.overlayMessage));
        }
        // No null check is needed because this is the root itself. A root that is not a
        // FrameLayout fails here with ClassCastException.
        FrameLayout overlayRoot = (FrameLayout) rootView;

        TextView overlayTask = ViewBindings.findChildViewById(rootView, R.id.overlayTask);
        if (overlayTask == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + rootView.getResources().getResourceName(R.id.overlayTask));
        }

        // overlayRoot fills both the rootView and overlayRoot parameters.
        return new OverlayCharacterBinding(overlayRoot, overlayEmoji, overlayMessage, overlayRoot, overlayTask);
    }
}
