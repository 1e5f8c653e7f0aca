/*
 * Gives typed access to the views of the activity_quick_entry_summary layout, whose root is a
 * ScrollView. A caller either inflates the layout through one of the inflate overloads, which hand
 * the new root to bind, or passes an existing root to bind directly. bind looks up twenty-five
 * children by ID in a fixed order and turns the toolbar view into its own binding object. It
 * builds the instance only when all of them are present; otherwise it throws with the name of the
 * first missing ID. Every field is final, so the object stays fixed after construction.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityQuickEntrySummaryBinding {
  /**
   * The root ScrollView. getRoot returns it as a plain View and getRootLayout returns it with its
   * concrete type; both are the same object.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The four ImageButton fields, named after description, direction, floor and location, are all
   * required, and bind fails if any one is absent.
   */
  @NonNull
  public final ImageButton btnDescriptionLookup;

  @NonNull
  public final ImageButton btnDirectionLookup;

  @NonNull
  public final ImageButton btnFloorLookup;

  @NonNull
  public final ImageButton btnLocationLookup;

  /**
   * btnQuickEntry is a plain Button, so its lookup casts to Button and accepts any Button subclass
   * placed under that ID.
   */
  @NonNull
  public final Button btnQuickEntry;

  /**
   * A CheckBox, not a SwitchCompat. Changing the widget type in the layout without changing this
   * field breaks bind with a ClassCastException.
   */
  @NonNull
  public final CheckBox chkAlwaysUseQE;

  @NonNull
  public final EditText editAreaSuite;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final EditText editDirection;

  @NonNull
  public final EditText editFloor;

  @NonNull
  public final EditText editLocation;

  /**
   * Unlike the other five EditText fields, this one has no LinearLayout or TextView field sharing
   * its suffix.
   */
  @NonNull
  public final EditText editLocationSummary;

  @NonNull
  public final LinearLayout llAreaSuite;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final LinearLayout llDirection;

  @NonNull
  public final LinearLayout llFloor;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llQuickLoc;

  /**
   * Holds the binding that MyToolbarBinding.bind built from the view with ID my_toolbar, not the
   * view itself.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvAreaSuite;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDirection;

  @NonNull
  public final TextView tvFloor;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLocationLabel;

  /**
   * Private, so every instance comes from bind after all twenty-five children were found. The
   * argument order must match the call at the end of bind, and because many neighbouring
   * parameters share a type, a swap there would still compile.
   */
  private ActivityQuickEntrySummaryBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton btnDescriptionLookup, @NonNull ImageButton btnDirectionLookup,
      @NonNull ImageButton btnFloorLookup, @NonNull ImageButton btnLocationLookup,
      @NonNull Button btnQuickEntry, @NonNull CheckBox chkAlwaysUseQE,
      @NonNull EditText editAreaSuite, @NonNull EditText editDescription,
      @NonNull EditText editDirection, @NonNull EditText editFloor, @NonNull EditText editLocation,
      @NonNull EditText editLocationSummary, @NonNull LinearLayout llAreaSuite,
      @NonNull LinearLayout llDescription, @NonNull LinearLayout llDirection,
      @NonNull LinearLayout llFloor, @NonNull LinearLayout llLocation,
      @NonNull LinearLayout llQuickLoc, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvAreaSuite, @NonNull TextView tvDescription, @NonNull TextView tvDirection,
      @NonNull TextView tvFloor, @NonNull TextView tvLocation, @NonNull TextView tvLocationLabel) {
    this.rootView = rootView;
    this.btnDescriptionLookup = btnDescriptionLookup;
    this.btnDirectionLookup = btnDirectionLookup;
    this.btnFloorLookup = btnFloorLookup;
    this.btnLocationLookup = btnLocationLookup;
    this.btnQuickEntry = btnQuickEntry;
    this.chkAlwaysUseQE = chkAlwaysUseQE;
    this.editAreaSuite = editAreaSuite;
    this.editDescription = editDescription;
    this.editDirection = editDirection;
    this.editFloor = editFloor;
    this.editLocation = editLocation;
    this.editLocationSummary = editLocationSummary;
    this.llAreaSuite = llAreaSuite;
    this.llDescription = llDescription;
    this.llDirection = llDirection;
    this.llFloor = llFloor;
    this.llLocation = llLocation;
    this.llQuickLoc = llQuickLoc;
    this.myToolbar = myToolbar;
    this.tvAreaSuite = tvAreaSuite;
    this.tvDescription = tvDescription;
    this.tvDirection = tvDirection;
    this.tvFloor = tvFloor;
    this.tvLocation = tvLocation;
    this.tvLocationLabel = tvLocationLabel;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ScrollView getRootLayout() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and gets no layout parameters from a
   * parent. The caller is responsible for placing getRoot() into a view tree.
   */
  @NonNull
  public static ActivityQuickEntrySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickEntrySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, because inflating that way would
    // return parent instead of the layout root, and bind needs the root. parent still supplies
    // layout parameters here.
    View root = inflater.inflate(R.layout.activity_quick_entry_summary, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickEntrySummaryBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its ID set for the error message.
    int id;
    // The order of lookups decides which ID is reported when more than one view is missing. For
    // example, if both editFloor and tvFloor are absent, the message names editFloor because it is
    // checked earlier.
    missingId: {
      id = R.id.btnDescriptionLookup;
      // Each typed cast throws a ClassCastException, not the missing-view error, when a view with
      // the right ID has the wrong class.
      ImageButton btnDescriptionLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDescriptionLookup == null) {
        break missingId;
      }

      id = R.id.btnDirectionLookup;
      ImageButton btnDirectionLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDirectionLookup == null) {
        break missingId;
      }

      id = R.id.btnFloorLookup;
      ImageButton btnFloorLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnFloorLookup == null) {
        break missingId;
      }

      id = R.id.btnLocationLookup;
      ImageButton btnLocationLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationLookup == null) {
        break missingId;
      }

      id = R.id.btnQuickEntry;
      Button btnQuickEntry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnQuickEntry == null) {
        break missingId;
      }

      id = R.id.chkAlwaysUseQE;
      CheckBox chkAlwaysUseQE = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkAlwaysUseQE == null) {
        break missingId;
      }

      id = R.id.editAreaSuite;
      EditText editAreaSuite = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editAreaSuite == null) {
        break missingId;
      }

      id = R.id.editDescription;
      EditText editDescription = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.editDirection;
      EditText editDirection = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editDirection == null) {
        break missingId;
      }

      id = R.id.editFloor;
      EditText editFloor = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editFloor == null) {
        break missingId;
      }

      id = R.id.editLocation;
      EditText editLocation = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editLocation == null) {
        break missingId;
      }

      id = R.id.editLocationSummary;
      EditText editLocationSummary = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editLocationSummary == null) {
        break missingId;
      }

      id = R.id.llAreaSuite;
      LinearLayout llAreaSuite = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAreaSuite == null) {
        break missingId;
      }

      id = R.id.llDescription;
      LinearLayout llDescription = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.llDirection;
      LinearLayout llDirection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDirection == null) {
        break missingId;
      }

      id = R.id.llFloor;
      LinearLayout llFloor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFloor == null) {
        break missingId;
      }

      id = R.id.llLocation;
      LinearLayout llLocation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.llQuickLoc;
      LinearLayout llQuickLoc = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llQuickLoc == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Built as soon as the toolbar view is found, before the six TextView lookups that follow.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvAreaSuite;
      TextView tvAreaSuite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAreaSuite == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDirection;
      TextView tvDirection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDirection == null) {
        break missingId;
      }

      id = R.id.tvFloor;
      TextView tvFloor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFloor == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvLocationLabel;
      TextView tvLocationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLocationLabel == null) {
        break missingId;
      }

      // The root is cast to ScrollView without a check, and the arguments go in constructor order.
      return new ActivityQuickEntrySummaryBinding((ScrollView) rootView, btnDescriptionLookup,
          btnDirectionLookup, btnFloorLookup, btnLocationLookup, btnQuickEntry, chkAlwaysUseQE,
          editAreaSuite, editDescription, editDirection, editFloor, editLocation, editLocationSummary,
          llAreaSuite, llDescription, llDirection, llFloor, llLocation, llQuickLoc, binding_myToolbar,
          tvAreaSuite, tvDescription, tvDirection, tvFloor, tvLocation, tvLocationLabel);
    }
    // Resolves the int ID to a full resource name, such as com.solmevik.scanseries:id/editFloor,
    // which becomes the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates through either inflate overload to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
