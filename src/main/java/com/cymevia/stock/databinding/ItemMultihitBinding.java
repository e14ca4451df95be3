/*
 * Binds the item_multihit layout, a LinearLayout holding four TextViews, to public final fields so
 * callers skip repeated id lookups. Both inflate overloads build a fresh view and pass it to bind.
 * bind can also wrap a view inflated elsewhere, and it either returns a complete holder or throws.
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

public final class ItemMultihitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMhName;

  @NonNull
  public final TextView tvMhPct;

  @NonNull
  public final TextView tvMhScore;

  @NonNull
  public final TextView tvMhStrategies;

  private ItemMultihitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMhName,
      @NonNull TextView tvMhPct, @NonNull TextView tvMhScore, @NonNull TextView tvMhStrategies) {
    this.rootView = rootView;
    this.tvMhName = tvMhName;
    this.tvMhPct = tvMhPct;
    this.tvMhScore = tvMhScore;
    this.tvMhStrategies = tvMhStrategies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultihitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultihitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can take layout parameters from it. Attaching
    // stays false and is done by hand below, so bind always gets the item root and not the parent.
    View root = inflater.inflate(R.layout.item_multihit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultihitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last id tried, so a break reports the first missing child. If tvMhPct is
    // absent, tvMhScore and tvMhStrategies are never searched and the message names tvMhPct.
    missingId: {
      id = R.id.tvMhName;
      TextView tvMhName = ViewBindings.findChildViewById(rootView, id);
      if (tvMhName == null) {
        break missingId;
      }

      id = R.id.tvMhPct;
      TextView tvMhPct = ViewBindings.findChildViewById(rootView, id);
      if (tvMhPct == null) {
        break missingId;
      }

      id = R.id.tvMhScore;
      TextView tvMhScore = ViewBindings.findChildViewById(rootView, id);
      if (tvMhScore == null) {
        break missingId;
      }

      id = R.id.tvMhStrategies;
      TextView tvMhStrategies = ViewBindings.findChildViewById(rootView, id);
      if (tvMhStrategies == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ItemMultihitBinding((LinearLayout) rootView, tvMhName, tvMhPct, tvMhScore,
          tvMhStrategies);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
