/*
 * Gives typed, non-null access to the views of the activity_main layout. Either inflate overload
 * inflates the layout and hands its top view to bind. bind looks up each required child by id in a
 * fixed order, then passes them all to the private constructor in one call. If any child is
 * absent, bind throws a NullPointerException naming the first missing id, so an instance exists
 * only when every view was found. Every field is final and set once, and getRoot returns the top
 * view that contains them all.
 */
package com.velmevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmevio.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances can be made only through inflate or bind, because the constructor is private. Holding
 * one means each public field below refers to a view that was present in the hierarchy when bind
 * ran.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and exposed through getRoot. bind casts it to
   * CoordinatorLayout only after every child lookup has succeeded, so a top view of another type
   * fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The public view fields are never null, because bind throws before construction if any lookup
   * returns null. They still point at live views, so the state of those views can change after
   * binding.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnActionApp;

  @NonNull
  public final MaterialButton btnActionLink;

  @NonNull
  public final MaterialButton btnActionNone;

  @NonNull
  public final MaterialButton btnActionScreenshot;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialButton btnGrantPermissions;

  @NonNull
  public final MaterialButton btnHours;

  @NonNull
  public final MaterialButton btnMinutes;

  @NonNull
  public final MaterialButton btnPickApp;

  @NonNull
  public final MaterialButton btnRecord;

  @NonNull
  public final MaterialButton btnRepeatHours;

  @NonNull
  public final MaterialButton btnRepeatLoop;

  @NonNull
  public final MaterialButton btnRepeatMinutes;

  @NonNull
  public final MaterialButton btnRepeatOnce;

  @NonNull
  public final MaterialButton btnScheduleDateTime;

  @NonNull
  public final MaterialButton btnScheduleInterval;

  @NonNull
  public final MaterialButton btnSelectDateTime;

  @NonNull
  public final MaterialButton btnSnoozeEnd;

  @NonNull
  public final MaterialButton btnSnoozeStart;

  @NonNull
  public final MaterialCardView cardPermissions;

  @NonNull
  public final LinearLayout characterChips;

  @NonNull
  public final LinearLayout durationChips;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final TextInputEditText etActionData;

  @NonNull
  public final TextInputEditText etCharacterPhrase;

  @NonNull
  public final TextInputEditText etInterval;

  @NonNull
  public final TextInputEditText etRepeatInterval;

  @NonNull
  public final TextInputEditText etTaskTitle;

  @NonNull
  public final TextInputLayout layoutActionData;

  @NonNull
  public final LinearLayout layoutDateTimeSchedule;

  @NonNull
  public final LinearLayout layoutIntervalSchedule;

  @NonNull
  public final LinearLayout layoutRepeatInterval;

  @NonNull
  public final LinearLayout layoutSnoozeTimes;

  @NonNull
  public final TextView recordStatus;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayout soundChips;

  @NonNull
  public final SwitchCompat switchSnooze;

  @NonNull
  public final MaterialButtonToggleGroup toggleActionType;

  @NonNull
  public final MaterialButtonToggleGroup toggleActionTypeScreenshot;

  @NonNull
  public final MaterialButtonToggleGroup toggleRepeatIntervalType;

  @NonNull
  public final MaterialButtonToggleGroup toggleRepeatType;

  @NonNull
  public final MaterialButtonToggleGroup toggleScheduleMode;

  @NonNull
  public final MaterialButtonToggleGroup toggleScheduleType;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Takes one argument per field, in the same order as the field list. bind is the single caller
   * and passes its local variables by position. Adding or removing a view therefore means changing
   * the field, this parameter list and the bind call together. Swapping two arguments of the same
   * type would still compile and would bind the wrong views.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton btnActionApp, @NonNull MaterialButton btnActionLink,
      @NonNull MaterialButton btnActionNone, @NonNull MaterialButton btnActionScreenshot,
      @NonNull MaterialButton btnAdd, @NonNull MaterialButton btnGrantPermissions,
      @NonNull MaterialButton btnHours, @NonNull MaterialButton btnMinutes,
      @NonNull MaterialButton btnPickApp, @NonNull MaterialButton btnRecord,
      @NonNull MaterialButton btnRepeatHours, @NonNull MaterialButton btnRepeatLoop,
      @NonNull MaterialButton btnRepeatMinutes, @NonNull MaterialButton btnRepeatOnce,
      @NonNull MaterialButton btnScheduleDateTime, @NonNull MaterialButton btnScheduleInterval,
      @NonNull MaterialButton btnSelectDateTime, @NonNull MaterialButton btnSnoozeEnd,
      @NonNull MaterialButton btnSnoozeStart, @NonNull MaterialCardView cardPermissions,
      @NonNull LinearLayout characterChips, @NonNull LinearLayout durationChips,
      @NonNull TextView emptyState, @NonNull TextInputEditText etActionData,
      @NonNull TextInputEditText etCharacterPhrase, @NonNull TextInputEditText etInterval,
      @NonNull TextInputEditText etRepeatInterval, @NonNull TextInputEditText etTaskTitle,
      @NonNull TextInputLayout layoutActionData, @NonNull LinearLayout layoutDateTimeSchedule,
      @NonNull LinearLayout layoutIntervalSchedule, @NonNull LinearLayout layoutRepeatInterval,
      @NonNull LinearLayout layoutSnoozeTimes, @NonNull TextView recordStatus,
      @NonNull RecyclerView recycler, @NonNull LinearLayout soundChips,
      @NonNull SwitchCompat switchSnooze, @NonNull MaterialButtonToggleGroup toggleActionType,
      @NonNull MaterialButtonToggleGroup toggleActionTypeScreenshot,
      @NonNull MaterialButtonToggleGroup toggleRepeatIntervalType,
      @NonNull MaterialButtonToggleGroup toggleRepeatType,
      @NonNull MaterialButtonToggleGroup toggleScheduleMode,
      @NonNull MaterialButtonToggleGroup toggleScheduleType, @NonNull MaterialToolbar toolbar) {
    // Plain field copies with no checks; the non-null guarantee comes from bind, not from this
    // constructor.
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnActionApp = btnActionApp;
    this.btnActionLink = btnActionLink;
    this.btnActionNone = btnActionNone;
    this.btnActionScreenshot = btnActionScreenshot;
    this.btnAdd = btnAdd;
    this.btnGrantPermissions = btnGrantPermissions;
    this.btnHours = btnHours;
    this.btnMinutes = btnMinutes;
    this.btnPickApp = btnPickApp;
    this.btnRecord = btnRecord;
    this.btnRepeatHours = btnRepeatHours;
    this.btnRepeatLoop = btnRepeatLoop;
    this.btnRepeatMinutes = btnRepeatMinutes;
    this.btnRepeatOnce = btnRepeatOnce;
    this.btnScheduleDateTime = btnScheduleDateTime;
    this.btnScheduleInterval = btnScheduleInterval;
    this.btnSelectDateTime = btnSelectDateTime;
    this.btnSnoozeEnd = btnSnoozeEnd;
    this.btnSnoozeStart = btnSnoozeStart;
    this.cardPermissions = cardPermissions;
    this.characterChips = characterChips;
    this.durationChips = durationChips;
    this.emptyState = emptyState;
    this.etActionData = etActionData;
    this.etCharacterPhrase = etCharacterPhrase;
    this.etInterval = etInterval;
    this.etRepeatInterval = etRepeatInterval;
    this.etTaskTitle = etTaskTitle;
    this.layoutActionData = layoutActionData;
    this.layoutDateTimeSchedule = layoutDateTimeSchedule;
    this.layoutIntervalSchedule = layoutIntervalSchedule;
    this.layoutRepeatInterval = layoutRepeatInterval;
    this.layoutSnoozeTimes = layoutSnoozeTimes;
    this.recordStatus = recordStatus;
    this.recycler = recycler;
    this.soundChips = soundChips;
    this.switchSnooze = switchSnooze;
    this.toggleActionType = toggleActionType;
    this.toggleActionTypeScreenshot = toggleActionTypeScreenshot;
    this.toggleRepeatIntervalType = toggleRepeatIntervalType;
    this.toggleRepeatType = toggleRepeatType;
    this.toggleScheduleMode = toggleScheduleMode;
    this.toggleScheduleType = toggleScheduleType;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same top view that bind received, typed as CoordinatorLayout. This is the view to
   * place in a window or a parent, since all the child fields lie inside it.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. With a null parent, LayoutInflater
   * does not turn the layout attributes on the top element into layout params until the view is
   * added somewhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, the inflater uses it to build layout params for the top view. Attaching
   * is done here by hand, and only if attachToParent is true. Passing attachToParent true with a
   * null parent reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater returns the parent instead of
    // the inflated view, and bind would then search from the wrong view and cast it to the wrong
    // type.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so the binding's root is the inflated view in either case and
    // the lookups do not depend on the parent.
    return bind(root);
  }

  /**
   * Binds to a view that was already inflated from this layout, including one inflated outside
   * this class. ViewBindings.findChildViewById returns null when no view below rootView has the
   * id, and each null sends control out of the labeled block.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id still set.
    int id;
    // Success leaves the block only through the return at its end. The statements after the block
    // therefore run only after a break, when id holds the resource id that was not found.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one missing view is
      // reported. For example, if both appBar and toolbar were absent, the error would name appBar
      // and toolbar would never be searched.
      id = R.id.appBar;
      // findChildViewById is generic, so each result takes the type of the variable it is assigned
      // to. A view with the right id but an incompatible class fails with ClassCastException at
      // the assignment rather than returning null.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnActionApp;
      MaterialButton btnActionApp = ViewBindings.findChildViewById(rootView, id);
      if (btnActionApp == null) {
        break missingId;
      }

      id = R.id.btnActionLink;
      MaterialButton btnActionLink = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLink == null) {
        break missingId;
      }

      id = R.id.btnActionNone;
      MaterialButton btnActionNone = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNone == null) {
        break missingId;
      }

      id = R.id.btnActionScreenshot;
      MaterialButton btnActionScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (btnActionScreenshot == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnGrantPermissions;
      MaterialButton btnGrantPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btnGrantPermissions == null) {
        break missingId;
      }

      id = R.id.btnHours;
      MaterialButton btnHours = ViewBindings.findChildViewById(rootView, id);
      if (btnHours == null) {
        break missingId;
      }

      id = R.id.btnMinutes;
      MaterialButton btnMinutes = ViewBindings.findChildViewById(rootView, id);
      if (btnMinutes == null) {
        break missingId;
      }

      id = R.id.btnPickApp;
      MaterialButton btnPickApp = ViewBindings.findChildViewById(rootView, id);
      if (btnPickApp == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      MaterialButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnRepeatHours;
      MaterialButton btnRepeatHours = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatHours == null) {
        break missingId;
      }

      id = R.id.btnRepeatLoop;
      MaterialButton btnRepeatLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatLoop == null) {
        break missingId;
      }

      id = R.id.btnRepeatMinutes;
      MaterialButton btnRepeatMinutes = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatMinutes == null) {
        break missingId;
      }

      id = R.id.btnRepeatOnce;
      MaterialButton btnRepeatOnce = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatOnce == null) {
        break missingId;
      }

      id = R.id.btnScheduleDateTime;
      MaterialButton btnScheduleDateTime = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleDateTime == null) {
        break missingId;
      }

      id = R.id.btnScheduleInterval;
      MaterialButton btnScheduleInterval = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleInterval == null) {
        break missingId;
      }

      id = R.id.btnSelectDateTime;
      MaterialButton btnSelectDateTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDateTime == null) {
        break missingId;
      }

      id = R.id.btnSnoozeEnd;
      MaterialButton btnSnoozeEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnSnoozeEnd == null) {
        break missingId;
      }

      id = R.id.btnSnoozeStart;
      MaterialButton btnSnoozeStart = ViewBindings.findChildViewById(rootView, id);
      if (btnSnoozeStart == null) {
        break missingId;
      }

      id = R.id.cardPermissions;
      MaterialCardView cardPermissions = ViewBindings.findChildViewById(rootView, id);
      if (cardPermissions == null) {
        break missingId;
      }

      id = R.id.characterChips;
      LinearLayout characterChips = ViewBindings.findChildViewById(rootView, id);
      if (characterChips == null) {
        break missingId;
      }

      id = R.id.durationChips;
      LinearLayout durationChips = ViewBindings.findChildViewById(rootView, id);
      if (durationChips == null) {
        break missingId;
      }

      id = R.id.emptyState;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.etActionData;
      TextInputEditText etActionData = ViewBindings.findChildViewById(rootView, id);
      if (etActionData == null) {
        break missingId;
      }

      id = R.id.etCharacterPhrase;
      TextInputEditText etCharacterPhrase = ViewBindings.findChildViewById(rootView, id);
      if (etCharacterPhrase == null) {
        break missingId;
      }

      id = R.id.etInterval;
      TextInputEditText etInterval = ViewBindings.findChildViewById(rootView, id);
      if (etInterval == null) {
        break missingId;
      }

      id = R.id.etRepeatInterval;
      TextInputEditText etRepeatInterval = ViewBindings.findChildViewById(rootView, id);
      if (etRepeatInterval == null) {
        break missingId;
      }

      id = R.id.etTaskTitle;
      TextInputEditText etTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTaskTitle == null) {
        break missingId;
      }

      id = R.id.layoutActionData;
      TextInputLayout layoutActionData = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionData == null) {
        break missingId;
      }

      id = R.id.layoutDateTimeSchedule;
      LinearLayout layoutDateTimeSchedule = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateTimeSchedule == null) {
        break missingId;
      }

      id = R.id.layoutIntervalSchedule;
      LinearLayout layoutIntervalSchedule = ViewBindings.findChildViewById(rootView, id);
      if (layoutIntervalSchedule == null) {
        break missingId;
      }

      id = R.id.layoutRepeatInterval;
      LinearLayout layoutRepeatInterval = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatInterval == null) {
        break missingId;
      }

      id = R.id.layoutSnoozeTimes;
      LinearLayout layoutSnoozeTimes = ViewBindings.findChildViewById(rootView, id);
      if (layoutSnoozeTimes == null) {
        break missingId;
      }

      id = R.id.recordStatus;
      TextView recordStatus = ViewBindings.findChildViewById(rootView, id);
      if (recordStatus == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.soundChips;
      LinearLayout soundChips = ViewBindings.findChildViewById(rootView, id);
      if (soundChips == null) {
        break missingId;
      }

      id = R.id.switchSnooze;
      SwitchCompat switchSnooze = ViewBindings.findChildViewById(rootView, id);
      if (switchSnooze == null) {
        break missingId;
      }

      // Each toggle group is a separate required view, independent of the buttons looked up above;
      // bind makes no link between a group and any button.
      id = R.id.toggleActionType;
      MaterialButtonToggleGroup toggleActionType = ViewBindings.findChildViewById(rootView, id);
      if (toggleActionType == null) {
        break missingId;
      }

      id = R.id.toggleActionTypeScreenshot;
      MaterialButtonToggleGroup toggleActionTypeScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (toggleActionTypeScreenshot == null) {
        break missingId;
      }

      id = R.id.toggleRepeatIntervalType;
      MaterialButtonToggleGroup toggleRepeatIntervalType = ViewBindings.findChildViewById(rootView, id);
      if (toggleRepeatIntervalType == null) {
        break missingId;
      }

      id = R.id.toggleRepeatType;
      MaterialButtonToggleGroup toggleRepeatType = ViewBindings.findChildViewById(rootView, id);
      if (toggleRepeatType == null) {
        break missingId;
      }

      id = R.id.toggleScheduleMode;
      MaterialButtonToggleGroup toggleScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleScheduleMode == null) {
        break missingId;
      }

      id = R.id.toggleScheduleType;
      MaterialButtonToggleGroup toggleScheduleType = ViewBindings.findChildViewById(rootView, id);
      if (toggleScheduleType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all 45 lookups succeeded. The cast of rootView happens here, last, so a
      // top view that is not a CoordinatorLayout throws ClassCastException only when every child
      // was found.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appBar, btnActionApp,
          btnActionLink, btnActionNone, btnActionScreenshot, btnAdd, btnGrantPermissions, btnHours,
          btnMinutes, btnPickApp, btnRecord, btnRepeatHours, btnRepeatLoop, btnRepeatMinutes,
          btnRepeatOnce, btnScheduleDateTime, btnScheduleInterval, btnSelectDateTime, btnSnoozeEnd,
          btnSnoozeStart, cardPermissions, characterChips, durationChips, emptyState, etActionData,
          etCharacterPhrase, etInterval, etRepeatInterval, etTaskTitle, layoutActionData,
          layoutDateTimeSchedule, layoutIntervalSchedule, layoutRepeatInterval, layoutSnoozeTimes,
          recordStatus, recycler, soundChips, switchSnooze, toggleActionType,
          toggleActionTypeScreenshot, toggleRepeatIntervalType, toggleRepeatType,
          toggleScheduleMode, toggleScheduleType, toolbar);
    }
    // getResourceName gives the full package:type/entry form. For example,
    // "com.velmevio.app:id/btnAdd" if btnAdd is the first view not found. If id is unknown to
    // these resources, this call throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning keeps the rule that no binding exists with a null field. The
    // exception type is NullPointerException, so a caller that wants to handle a layout mismatch
    // must catch that type. The message is the fixed prefix joined to the resource name obtained
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
