/*
 * Binds the stock detail layout, whose root is a ScrollView, to thirty-five child views found by
 * ID. These are three RecyclerViews, a ChartView, a MinuteChartView, a TabLayout, three
 * HorizontalScrollView rows, and twenty-six text views, seventeen of them chip-named. Both inflate
 * overloads inflate R.layout.activity_stock_detail detached, optionally add it to a parent and
 * pass it to bind, and bind can also be called on its own for an existing tree. bind looks the
 * views up one by one in a fixed order. It builds the binding only if every lookup succeeds and
 * otherwise throws for the first missing ID, so no field is ever null.
 */
package com.cymevia.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.cymevia.stock.R;
import com.cymevia.stock.ui.ChartView;
import com.cymevia.stock.ui.MinuteChartView;

public final class ActivityStockDetailBinding implements ViewBinding {
  /**
   * This root is typed ScrollView, unlike the LinearLayout or FrameLayout roots of the other
   * bindings here. getRoot returns this type, so callers get ScrollView methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * annList, newsList and recycler are three separate RecyclerViews. The binding sets no adapter
   * or layout manager on any of them.
   */
  @NonNull
  public final RecyclerView annList;

  @NonNull
  public final TextView btnWatch;

  @NonNull
  public final ChartView chart;

  /**
   * The seven chipK fields follow alphabetical name order rather than the numbers in their names,
   * so chipK5 comes after chipK30. bind checks them in this same order.
   */
  @NonNull
  public final TextView chipK1;

  @NonNull
  public final TextView chipK15;

  @NonNull
  public final TextView chipK30;

  @NonNull
  public final TextView chipK5;

  @NonNull
  public final TextView chipK60;

  @NonNull
  public final TextView chipKDay;

  @NonNull
  public final TextView chipKWeek;

  /**
   * The chipMain and chipSub fields are separate groups of text views. The binding only holds them
   * and sets no listeners or state on any of them.
   */
  @NonNull
  public final TextView chipMainBoll;

  @NonNull
  public final TextView chipMainMA;

  /**
   * The four chipR fields also sort as strings, so chipR1y sits between chipR1m and chipR3m.
   */
  @NonNull
  public final TextView chipR1m;

  @NonNull
  public final TextView chipR1y;

  @NonNull
  public final TextView chipR3m;

  @NonNull
  public final TextView chipR6m;

  @NonNull
  public final TextView chipSubKdj;

  @NonNull
  public final TextView chipSubMacd;

  @NonNull
  public final TextView chipSubRsi;

  @NonNull
  public final TextView chipSubVol;

  /**
   * indicatorRow, periodRow and rangeRow are HorizontalScrollView containers found by ID in the
   * same tree as the chips. bind does not check which chips sit inside which row.
   */
  @NonNull
  public final HorizontalScrollView indicatorRow;

  @NonNull
  public final MinuteChartView minuteChart;

  @NonNull
  public final RecyclerView newsList;

  @NonNull
  public final HorizontalScrollView periodRow;

  @NonNull
  public final HorizontalScrollView rangeRow;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TabLayout tabMode;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvIndustry;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPct;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProfile;

  @NonNull
  public final TextView tvScore;

  /**
   * Parameter order here must match the argument list in bind. Most parameters are TextView, so
   * swapping two of them still compiles and silently binds one view under the other's name.
   */
  private ActivityStockDetailBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView annList, @NonNull TextView btnWatch, @NonNull ChartView chart,
      @NonNull TextView chipK1, @NonNull TextView chipK15, @NonNull TextView chipK30,
      @NonNull TextView chipK5, @NonNull TextView chipK60, @NonNull TextView chipKDay,
      @NonNull TextView chipKWeek, @NonNull TextView chipMainBoll, @NonNull TextView chipMainMA,
      @NonNull TextView chipR1m, @NonNull TextView chipR1y, @NonNull TextView chipR3m,
      @NonNull TextView chipR6m, @NonNull TextView chipSubKdj, @NonNull TextView chipSubMacd,
      @NonNull TextView chipSubRsi, @NonNull TextView chipSubVol,
      @NonNull HorizontalScrollView indicatorRow, @NonNull MinuteChartView minuteChart,
      @NonNull RecyclerView newsList, @NonNull HorizontalScrollView periodRow,
      @NonNull HorizontalScrollView rangeRow, @NonNull RecyclerView recycler,
      @NonNull TabLayout tabMode, @NonNull TextView tvCode, @NonNull TextView tvIndustry,
      @NonNull TextView tvLevel, @NonNull TextView tvName, @NonNull TextView tvPct,
      @NonNull TextView tvPrice, @NonNull TextView tvProfile, @NonNull TextView tvScore) {
    // The constructor only stores references. All checking has already been done in bind, which is
    // its only caller.
    this.rootView = rootView;
    this.annList = annList;
    this.btnWatch = btnWatch;
    this.chart = chart;
    this.chipK1 = chipK1;
    this.chipK15 = chipK15;
    this.chipK30 = chipK30;
    this.chipK5 = chipK5;
    this.chipK60 = chipK60;
    this.chipKDay = chipKDay;
    this.chipKWeek = chipKWeek;
    this.chipMainBoll = chipMainBoll;
    this.chipMainMA = chipMainMA;
    this.chipR1m = chipR1m;
    this.chipR1y = chipR1y;
    this.chipR3m = chipR3m;
    this.chipR6m = chipR6m;
    this.chipSubKdj = chipSubKdj;
    this.chipSubMacd = chipSubMacd;
    this.chipSubRsi = chipSubRsi;
    this.chipSubVol = chipSubVol;
    this.indicatorRow = indicatorRow;
    this.minuteChart = minuteChart;
    this.newsList = newsList;
    this.periodRow = periodRow;
    this.rangeRow = rangeRow;
    this.recycler = recycler;
    this.tabMode = tabMode;
    this.tvCode = tvCode;
    this.tvIndustry = tvIndustry;
    this.tvLevel = tvLevel;
    this.tvName = tvName;
    this.tvPct = tvPct;
    this.tvPrice = tvPrice;
    this.tvProfile = tvProfile;
    this.tvScore = tvScore;
  }

  /**
   * Returns the stored root without another lookup, so repeated calls give the same ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent. The caller has to attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own ScrollView instead of the
    // parent, which bind needs for its cast. parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_stock_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    // Thirty-five lookups run in field order, and each first stores the ID it tries. For example,
    // if chipK5 and tvScore were both missing, the block breaks at chipK5 and tvScore is never
    // looked up.
    missingId: {
      id = R.id.annList;
      RecyclerView annList = ViewBindings.findChildViewById(rootView, id);
      if (annList == null) {
        break missingId;
      }

      // btnWatch is looked up as a plain TextView, and the binding attaches no click handling to
      // it.
      id = R.id.btnWatch;
      TextView btnWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatch == null) {
        break missingId;
      }

      id = R.id.chart;
      ChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chipK1;
      TextView chipK1 = ViewBindings.findChildViewById(rootView, id);
      if (chipK1 == null) {
        break missingId;
      }

      id = R.id.chipK15;
      TextView chipK15 = ViewBindings.findChildViewById(rootView, id);
      if (chipK15 == null) {
        break missingId;
      }

      id = R.id.chipK30;
      TextView chipK30 = ViewBindings.findChildViewById(rootView, id);
      if (chipK30 == null) {
        break missingId;
      }

      id = R.id.chipK5;
      TextView chipK5 = ViewBindings.findChildViewById(rootView, id);
      if (chipK5 == null) {
        break missingId;
      }

      id = R.id.chipK60;
      TextView chipK60 = ViewBindings.findChildViewById(rootView, id);
      if (chipK60 == null) {
        break missingId;
      }

      id = R.id.chipKDay;
      TextView chipKDay = ViewBindings.findChildViewById(rootView, id);
      if (chipKDay == null) {
        break missingId;
      }

      id = R.id.chipKWeek;
      TextView chipKWeek = ViewBindings.findChildViewById(rootView, id);
      if (chipKWeek == null) {
        break missingId;
      }

      id = R.id.chipMainBoll;
      TextView chipMainBoll = ViewBindings.findChildViewById(rootView, id);
      if (chipMainBoll == null) {
        break missingId;
      }

      id = R.id.chipMainMA;
      TextView chipMainMA = ViewBindings.findChildViewById(rootView, id);
      if (chipMainMA == null) {
        break missingId;
      }

      id = R.id.chipR1m;
      TextView chipR1m = ViewBindings.findChildViewById(rootView, id);
      if (chipR1m == null) {
        break missingId;
      }

      id = R.id.chipR1y;
      TextView chipR1y = ViewBindings.findChildViewById(rootView, id);
      if (chipR1y == null) {
        break missingId;
      }

      id = R.id.chipR3m;
      TextView chipR3m = ViewBindings.findChildViewById(rootView, id);
      if (chipR3m == null) {
        break missingId;
      }

      id = R.id.chipR6m;
      TextView chipR6m = ViewBindings.findChildViewById(rootView, id);
      if (chipR6m == null) {
        break missingId;
      }

      id = R.id.chipSubKdj;
      TextView chipSubKdj = ViewBindings.findChildViewById(rootView, id);
      if (chipSubKdj == null) {
        break missingId;
      }

      id = R.id.chipSubMacd;
      TextView chipSubMacd = ViewBindings.findChildViewById(rootView, id);
      if (chipSubMacd == null) {
        break missingId;
      }

      id = R.id.chipSubRsi;
      TextView chipSubRsi = ViewBindings.findChildViewById(rootView, id);
      if (chipSubRsi == null) {
        break missingId;
      }

      id = R.id.chipSubVol;
      TextView chipSubVol = ViewBindings.findChildViewById(rootView, id);
      if (chipSubVol == null) {
        break missingId;
      }

      id = R.id.indicatorRow;
      HorizontalScrollView indicatorRow = ViewBindings.findChildViewById(rootView, id);
      if (indicatorRow == null) {
        break missingId;
      }

      id = R.id.minuteChart;
      // A view found under this ID but of another class fails with ClassCastException at the typed
      // assignment, before the null check is reached.
      MinuteChartView minuteChart = ViewBindings.findChildViewById(rootView, id);
      if (minuteChart == null) {
        break missingId;
      }

      id = R.id.newsList;
      RecyclerView newsList = ViewBindings.findChildViewById(rootView, id);
      if (newsList == null) {
        break missingId;
      }

      id = R.id.periodRow;
      HorizontalScrollView periodRow = ViewBindings.findChildViewById(rootView, id);
      if (periodRow == null) {
        break missingId;
      }

      id = R.id.rangeRow;
      HorizontalScrollView rangeRow = ViewBindings.findChildViewById(rootView, id);
      if (rangeRow == null) {
        break missingId;
      }

      // The sector detail and search layouts use the recycler and chart ID names too. The lookup
      // only searches the descendants of rootView, so it resolves to this layout's view.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tabMode;
      TabLayout tabMode = ViewBindings.findChildViewById(rootView, id);
      if (tabMode == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvIndustry;
      TextView tvIndustry = ViewBindings.findChildViewById(rootView, id);
      if (tvIndustry == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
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

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProfile;
      TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      // Built only when all thirty-five lookups returned views. The cast throws ClassCastException
      // if bind is called on a tree whose root is not a ScrollView.
      return new ActivityStockDetailBinding((ScrollView) rootView, annList, btnWatch, chart,
          chipK1, chipK15, chipK30, chipK5, chipK60, chipKDay, chipKWeek, chipMainBoll, chipMainMA,
          chipR1m, chipR1y, chipR3m, chipR6m, chipSubKdj, chipSubMacd, chipSubRsi, chipSubVol,
          indicatorRow, minuteChart, newsList, periodRow, rangeRow, recycler, tabMode, tvCode,
          tvIndustry, tvLevel, tvName, tvPct, tvPrice, tvProfile, tvScore);
    }
    // getResourceName returns the full "package:type/entry" form, for example
    // "com.cymevia.stock:id/tvScore", for whichever ID was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is thrown for every missing view, with only the resource name in the
    // message telling which one was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
