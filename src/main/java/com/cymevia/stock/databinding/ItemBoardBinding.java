/*
 * Binds the item_board layout: a LinearLayout root with four TextViews for info, leader, name and
 * percentage. inflate creates the tree, attaches it to the parent only on request, and delegates
 * to bind, which finds each view by ID and builds the holder only when all four exist.
 */
package com.cymevia.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cymevia.stock.R;

public final class ItemBoardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBoardInfo;

  @NonNull
  public final TextView tvBoardLeader;

  @NonNull
  public final TextView tvBoardName;

  @NonNull
  public final TextView tvBoardPct;

  /**
   * Private so that only bind, after checking each view for null, can create an instance.
   */
  private ItemBoardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBoardInfo,
      @NonNull TextView tvBoardLeader, @NonNull TextView tvBoardName,
      @NonNull TextView tvBoardPct) {
    this.rootView = rootView;
    this.tvBoardInfo = tvBoardInfo;
    this.tvBoardLeader = tvBoardLeader;
    this.tvBoardName = tvBoardName;
    this.tvBoardPct = tvBoardPct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root itself, which
    // is what bind needs to search.
    View root = inflater.inflate(R.layout.item_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labelled block with id set to the missing view, so
    // the code after the block reports that one view and no later ones.
    missingId: {
      id = R.id.tvBoardInfo;
      TextView tvBoardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardInfo == null) {
        break missingId;
      }

      id = R.id.tvBoardLeader;
      TextView tvBoardLeader = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardLeader == null) {
        break missingId;
      }

      id = R.id.tvBoardName;
      TextView tvBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardName == null) {
        break missingId;
      }

      id = R.id.tvBoardPct;
      TextView tvBoardPct = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardPct == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view error when the root is not a
      // LinearLayout.
      return new ItemBoardBinding((LinearLayout) rootView, tvBoardInfo, tvBoardLeader, tvBoardName,
          tvBoardPct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
