/*
 * Binds the item_advice layout, a LinearLayout holding three TextViews for level, name and text.
 * bind checks them in that order by ID and throws a NullPointerException naming the first one not
 * found; otherwise it returns a holder whose fields are set once.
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

public final class ItemAdviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAdviceLevel;

  @NonNull
  public final TextView tvAdviceName;

  @NonNull
  public final TextView tvAdviceText;

  private ItemAdviceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAdviceLevel,
      @NonNull TextView tvAdviceName, @NonNull TextView tvAdviceText) {
    this.rootView = rootView;
    this.tvAdviceLevel = tvAdviceLevel;
    this.tvAdviceName = tvAdviceName;
    this.tvAdviceText = tvAdviceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view is not attached, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; when attachToParent is true the view is added here
    // instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_advice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tvAdviceLevel;
      TextView tvAdviceLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdviceLevel == null) {
        break missingId;
      }

      id = R.id.tvAdviceName;
      TextView tvAdviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdviceName == null) {
        break missingId;
      }

      id = R.id.tvAdviceText;
      TextView tvAdviceText = ViewBindings.findChildViewById(rootView, id);
      if (tvAdviceText == null) {
        break missingId;
      }

      return new ItemAdviceBinding((LinearLayout) rootView, tvAdviceLevel, tvAdviceName,
          tvAdviceText);
    }
    // Example: if only tvAdviceText is missing, the first two lookups pass, id is
    // R.id.tvAdviceText, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
