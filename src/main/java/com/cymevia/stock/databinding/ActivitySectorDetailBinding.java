/*
 * Binds the sector detail layout, exposing eight views under its LinearLayout root: a ChartView, a
 * RecyclerView, a SwipeRefreshLayout and five text views. Callers get an instance from inflate,
 * which inflates R.layout.activity_sector_detail, optionally attaches it to a parent and then
 * calls bind. They can also call bind directly on a tree inflated elsewhere. bind fills the fields
 * in one pass and the private constructor only stores them, so the public fields stay the same
 * views for the life of the binding.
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

import com.cymevia.stock.R;
import com.cymevia.stock.ui.ChartView;

public final class ActivitySectorDetailBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns the same LinearLayout that bind was
   * given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChartView chart;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TextView tvAnalysis;

  @NonNull
  public final TextView tvIndicators;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPct;

  private ActivitySectorDetailBinding(@NonNull LinearLayout rootView, @NonNull ChartView chart,
      @NonNull RecyclerView recycler, @NonNull SwipeRefreshLayout swipe,
      @NonNull TextView tvAnalysis, @NonNull TextView tvIndicators, @NonNull TextView tvInfo,
      @NonNull TextView tvName, @NonNull TextView tvPct) {
    this.rootView = rootView;
    this.chart = chart;
    this.recycler = recycler;
    this.swipe = swipe;
    this.tvAnalysis = tvAnalysis;
    this.tvIndicators = tvIndicators;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvPct = tvPct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySectorDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySectorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that bind sees the layout's own root rather than
    // the parent. When attachToParent is true the root is added afterwards, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.activity_sector_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySectorDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    // Checks run in field order, chart first and tvPct last. For example, if both swipe and tvName
    // were absent, the block stops at swipe and only its ID is reported.
    missingId: {
      id = R.id.chart;
      ChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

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

      id = R.id.tvAnalysis;
      TextView tvAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (tvAnalysis == null) {
        break missingId;
      }

      id = R.id.tvIndicators;
      TextView tvIndicators = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicators == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPct;
      TextView tvPct = ViewBindings.findChildViewById(rootView, id);
      if (tvPct == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. The five TextView parameters
      // share a type, so swapping two of them still compiles but binds the wrong views.
      return new ActivitySectorDetailBinding((LinearLayout) rootView, chart, recycler, swipe,
          tvAnalysis, tvIndicators, tvInfo, tvName, tvPct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
