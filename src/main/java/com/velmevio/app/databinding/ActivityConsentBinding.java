/*
 * Holds typed references to the consent screen's root LinearLayout, its three buttons and its
 * checkbox. inflate expands the activity_consent layout and passes the root to bind. bind looks up
 * each required child by ID and throws an exception naming the first ID it cannot find.
 */
package com.velmevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmevio.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ActivityConsentBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;
   @NonNull
   public final MaterialButton btnAcceptConsent;
   @NonNull
   public final MaterialButton btnOpenPrivacy;
   @NonNull
   public final MaterialButton btnOpenWebsite;
   @NonNull
   public final MaterialCheckBox consentCheckbox;

   private ActivityConsentBinding(
      @NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAcceptConsent,
      @NonNull MaterialButton btnOpenPrivacy,
      @NonNull MaterialButton btnOpenWebsite,
      @NonNull MaterialCheckBox consentCheckbox
   ) {
      this.rootView = rootView;
      this.btnAcceptConsent = btnAcceptConsent;
      this.btnOpenPrivacy = btnOpenPrivacy;
      this.btnOpenWebsite = btnOpenWebsite;
      this.consentCheckbox = consentCheckbox;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityConsentBinding inflate(@NonNull LayoutInflater inflater) {
      // Passes no parent and no attaching, so the returned root is left detached for the caller to
      // add.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Always inflates unattached, so bind receives the layout's own root rather than the parent;
      // attaching happens separately below.
      View root = inflater.inflate(R.layout.activity_consent, parent, false);
      if (attachToParent) {
         // Passing attachToParent as true requires a non-null parent.
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static ActivityConsentBinding bind(@NonNull View rootView) {
      // id is overwritten before each lookup, so when a lookup returns null it still holds the ID
      // that failed, for the error message.
      int id = R.id.btn_accept_consent;
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton != null) {
         id = R.id.btn_open_privacy;
         MaterialButton privacyButton = ViewBindings.findChildViewById(rootView, id);
         if (privacyButton != null) {
            id = R.id.btn_open_website;
            MaterialButton websiteButton = ViewBindings.findChildViewById(rootView, id);
            if (websiteButton != null) {
               id = R.id.consent_checkbox;
               MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
               if (checkbox != null) {
                  // The cast expects the root of activity_consent to be a LinearLayout; any other
                  // root type throws ClassCastException.
                  return new ActivityConsentBinding((LinearLayout)rootView, acceptButton, privacyButton, websiteButton, checkbox);
               }
            }
         }
      }

      // Reached only when a lookup fails; getResourceName turns the numeric ID into its resource
      // name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
