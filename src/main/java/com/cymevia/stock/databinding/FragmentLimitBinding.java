/*
 * Binds the fragment_limit layout: inflate creates the view tree, and bind resolves four required
 * children by ID in the order recycler, swipe, tabs, tvSummary before building an immutable holder
 * whose root is cast to LinearLayout. A missing child stops the lookups and raises a
 * NullPointerException naming that ID, while a root of another type fails at the cast with
 * ClassCastException.
 */
package com.cymevia.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.cymevia.stock.R;

public final class FragmentLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvSummary;

  private FragmentLimitBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout swipe, @NonNull TabLayout tabs, @NonNull TextView tvSummary) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.swipe = swipe;
    this.tabs = tabs;
    this.tvSummary = tvSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the returned value is always the layout root
    // and bind receives the right view; attaching happens only through addView.
    View root = inflater.inflate(R.layout.fragment_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLimitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: with recycler and swipe found but tabs absent, the break leaves id at R.id.tabs,
    // and tvSummary is never looked up.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new FragmentLimitBinding((LinearLayout) rootView, recycler, swipe, tabs, tvSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
