/*
 * Holds the five TextViews of the item_zt layout under its LinearLayout root as public final
 * fields. inflate builds the row and, if asked, adds it to the parent itself before calling bind.
 * bind resolves every child by id and throws when one is absent, so a returned holder never has an
 * unset field.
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

public final class ItemZtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvZtBadge;

  @NonNull
  public final TextView tvZtCode;

  @NonNull
  public final TextView tvZtInfo;

  @NonNull
  public final TextView tvZtName;

  @NonNull
  public final TextView tvZtPct;

  private ItemZtBinding(@NonNull LinearLayout rootView, @NonNull TextView tvZtBadge,
      @NonNull TextView tvZtCode, @NonNull TextView tvZtInfo, @NonNull TextView tvZtName,
      @NonNull TextView tvZtPct) {
    this.rootView = rootView;
    this.tvZtBadge = tvZtBadge;
    this.tvZtCode = tvZtCode;
    this.tvZtInfo = tvZtInfo;
    this.tvZtName = tvZtName;
    this.tvZtPct = tvZtPct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row, not the parent. The manual addView
    // below keeps the attach option while bind still receives the row.
    View root = inflater.inflate(R.layout.item_zt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZtBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is badge, code, info, name, pct, and the break leaves id at the first failure. A row
    // lacking only tvZtPct passes four lookups and then reports tvZtPct.
    missingId: {
      id = R.id.tvZtBadge;
      TextView tvZtBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvZtBadge == null) {
        break missingId;
      }

      id = R.id.tvZtCode;
      TextView tvZtCode = ViewBindings.findChildViewById(rootView, id);
      if (tvZtCode == null) {
        break missingId;
      }

      id = R.id.tvZtInfo;
      TextView tvZtInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvZtInfo == null) {
        break missingId;
      }

      id = R.id.tvZtName;
      TextView tvZtName = ViewBindings.findChildViewById(rootView, id);
      if (tvZtName == null) {
        break missingId;
      }

      id = R.id.tvZtPct;
      TextView tvZtPct = ViewBindings.findChildViewById(rootView, id);
      if (tvZtPct == null) {
        break missingId;
      }

      return new ItemZtBinding((LinearLayout) rootView, tvZtBadge, tvZtCode, tvZtInfo, tvZtName,
          tvZtPct);
    }
    // This line runs only after a break. The message joins a fixed prefix with the resource name
    // of the missing child, and the exception type is NullPointerException even though no null was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
