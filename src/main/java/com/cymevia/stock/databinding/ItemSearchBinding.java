/*
 * Exposes the two TextViews of the item_search layout, tvSearchInfo and tvSearchName, under a
 * LinearLayout root. Callers get a holder from inflate, which creates and optionally attaches the
 * row, or from bind on an existing row. Either way, bind checks both children before returning.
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

public final class ItemSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSearchInfo;

  @NonNull
  public final TextView tvSearchName;

  private ItemSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSearchInfo,
      @NonNull TextView tvSearchName) {
    this.rootView = rootView;
    this.tvSearchInfo = tvSearchInfo;
    this.tvSearchName = tvSearchName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false applies the parent's layout parameters to the row
    // without adding it. The row is added on the next lines, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is tvSearchInfo then tvSearchName, so when both are absent the exception names
    // tvSearchInfo.
    missingId: {
      id = R.id.tvSearchInfo;
      TextView tvSearchInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchInfo == null) {
        break missingId;
      }

      id = R.id.tvSearchName;
      TextView tvSearchName = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchName == null) {
        break missingId;
      }

      return new ItemSearchBinding((LinearLayout) rootView, tvSearchInfo, tvSearchName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
