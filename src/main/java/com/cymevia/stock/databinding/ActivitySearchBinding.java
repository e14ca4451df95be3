/*
 * Binds the search screen layout: the inflated LinearLayout root plus a cancel text view, a
 * keyword edit field and a RecyclerView, each looked up by ID. Both inflate overloads end in bind.
 * bind checks the three views in field order and throws a NullPointerException naming the first
 * missing one, so a returned binding never holds a null view.
 */
package com.cymevia.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cymevia.stock.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final RecyclerView recycler;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull EditText etKeyword, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.etKeyword = etKeyword;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument overload reaches this point with a null parent and false, which gives a
    // detached root. Passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.etKeyword;
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      // Other layouts here also use the recycler ID name. The lookup only searches below rootView,
      // so it finds this layout's list.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new ActivitySearchBinding((LinearLayout) rootView, btnCancel, etKeyword, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
