/*
 * Binds the item_strategy layout, a LinearLayout holding five TextViews, into a holder with one
 * public final field per child. Both inflate overloads create the row and delegate to bind. bind
 * can also wrap a row built elsewhere, and it throws rather than return a partly filled holder.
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

public final class ItemStrategyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvStrategyCount;

  @NonNull
  public final TextView tvStrategyDesc;

  @NonNull
  public final TextView tvStrategyHits;

  @NonNull
  public final TextView tvStrategyMore;

  @NonNull
  public final TextView tvStrategyName;

  private ItemStrategyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvStrategyCount, @NonNull TextView tvStrategyDesc,
      @NonNull TextView tvStrategyHits, @NonNull TextView tvStrategyMore,
      @NonNull TextView tvStrategyName) {
    this.rootView = rootView;
    this.tvStrategyCount = tvStrategyCount;
    this.tvStrategyDesc = tvStrategyDesc;
    this.tvStrategyHits = tvStrategyHits;
    this.tvStrategyMore = tvStrategyMore;
    this.tvStrategyName = tvStrategyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStrategyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStrategyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes a null parent, so the root's own layout attributes get no
    // parent to resolve against. The three-argument form with a real parent lets the inflater use
    // that parent's parameters while still not attaching.
    View root = inflater.inflate(R.layout.item_strategy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStrategyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are searched in the order count, desc, hits, more, name, and that order decides
    // which missing id is reported. id records each attempt, so a row missing both tvStrategyHits
    // and tvStrategyName reports tvStrategyHits, the earlier one.
    missingId: {
      id = R.id.tvStrategyCount;
      TextView tvStrategyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStrategyCount == null) {
        break missingId;
      }

      id = R.id.tvStrategyDesc;
      TextView tvStrategyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStrategyDesc == null) {
        break missingId;
      }

      id = R.id.tvStrategyHits;
      TextView tvStrategyHits = ViewBindings.findChildViewById(rootView, id);
      if (tvStrategyHits == null) {
        break missingId;
      }

      id = R.id.tvStrategyMore;
      TextView tvStrategyMore = ViewBindings.findChildViewById(rootView, id);
      if (tvStrategyMore == null) {
        break missingId;
      }

      id = R.id.tvStrategyName;
      TextView tvStrategyName = ViewBindings.findChildViewById(rootView, id);
      if (tvStrategyName == null) {
        break missingId;
      }

      // All five lookups succeeded; the root is cast to LinearLayout, which throws
      // ClassCastException for any other root type.
      return new ItemStrategyBinding((LinearLayout) rootView, tvStrategyCount, tvStrategyDesc,
          tvStrategyHits, tvStrategyMore, tvStrategyName);
    }
    // The raw int id is turned into its resource name so the message identifies the child, for
    // instance a name ending in id/tvStrategyHits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
