/*
 * Gives typed access to the views of one item_procrastination row, whose top view is a
 * MaterialCardView. inflate creates the row and passes it to bind. bind finds seven child views by
 * id and takes the card itself as itemCard, then builds the binding or throws NullPointerException
 * naming the first missing id.
 */
package com.velmevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmevio.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemProcrastinationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final MaterialCardView itemCard;

  @NonNull
  public final TextView itemEmoji;

  @NonNull
  public final TextView itemSchedule;

  @NonNull
  public final TextView itemStatusDone;

  @NonNull
  public final TextView itemTitle;

  /**
   * itemCard and rootView receive the same object from bind, so getRoot and itemCard refer to one
   * card.
   */
  private ItemProcrastinationBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnDelete, @NonNull MaterialButton btnDone, @NonNull ImageButton btnEdit,
      @NonNull MaterialCardView itemCard, @NonNull TextView itemEmoji,
      @NonNull TextView itemSchedule, @NonNull TextView itemStatusDone,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
    this.itemCard = itemCard;
    this.itemEmoji = itemEmoji;
    this.itemSchedule = itemSchedule;
    this.itemStatusDone = itemStatusDone;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProcrastinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProcrastinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated card, not the parent. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_procrastination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProcrastinationBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnDone;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      // itemCard is not searched for: it is the top view itself, cast without a lookup and without
      // updating id. This cast runs before the remaining lookups, so a top view that is not a
      // MaterialCardView throws ClassCastException even if later children are missing.
      MaterialCardView itemCard = (MaterialCardView) rootView;

      id = R.id.itemEmoji;
      TextView itemEmoji = ViewBindings.findChildViewById(rootView, id);
      if (itemEmoji == null) {
        break missingId;
      }

      id = R.id.itemSchedule;
      TextView itemSchedule = ViewBindings.findChildViewById(rootView, id);
      if (itemSchedule == null) {
        break missingId;
      }

      id = R.id.itemStatusDone;
      TextView itemStatusDone = ViewBindings.findChildViewById(rootView, id);
      if (itemStatusDone == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      return new ItemProcrastinationBinding((MaterialCardView) rootView, btnDelete, btnDone, btnEdit,
          itemCard, itemEmoji, itemSchedule, itemStatusDone, itemTitle);
    }
    // For example, if only itemTitle is missing, every earlier lookup succeeds, id still holds
    // R.id.itemTitle, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
