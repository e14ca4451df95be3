/*
 * Gives typed access to the views of the fragment_home layout. inflate builds the layout from
 * resources, optionally adds it to a parent, and hands the root to bind. bind looks up ten
 * required child views by ID in a fixed order and stores them in final public fields. A binding
 * object therefore exists only when every view is present. The first ID not found is reported by
 * resource name in a NullPointerException, and the root must be a LinearLayout because bind casts
 * it.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.cymevia.stock.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; kept private so callers reach the container itself only through
   * the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView boardList;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final LinearLayout indexRow;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final SwitchMaterial switchMonitor;

  @NonNull
  public final TextView tvBoardTitle;

  @NonNull
  public final TextView tvBreadth;

  @NonNull
  public final TextView tvDataSource;

  @NonNull
  public final TextView tvWatchTitle;

  @NonNull
  public final RecyclerView watchList;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView boardList,
      @NonNull TextView btnSearch, @NonNull LinearLayout indexRow,
      @NonNull SwipeRefreshLayout swipe, @NonNull SwitchMaterial switchMonitor,
      @NonNull TextView tvBoardTitle, @NonNull TextView tvBreadth, @NonNull TextView tvDataSource,
      @NonNull TextView tvWatchTitle, @NonNull RecyclerView watchList) {
    this.rootView = rootView;
    this.boardList = boardList;
    this.btnSearch = btnSearch;
    this.indexRow = indexRow;
    this.swipe = swipe;
    this.switchMonitor = switchMonitor;
    this.tvBoardTitle = tvBoardTitle;
    this.tvBreadth = tvBreadth;
    this.tvDataSource = tvDataSource;
    this.tvWatchTitle = tvWatchTitle;
    this.watchList = watchList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the returned view is the layout root rather than the
    // parent; the parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, after a break out of this labelled block, it
    // still holds the ID that failed.
    missingId: {
      id = R.id.boardList;
      RecyclerView boardList = ViewBindings.findChildViewById(rootView, id);
      if (boardList == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.indexRow;
      LinearLayout indexRow = ViewBindings.findChildViewById(rootView, id);
      if (indexRow == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.switchMonitor;
      SwitchMaterial switchMonitor = ViewBindings.findChildViewById(rootView, id);
      if (switchMonitor == null) {
        break missingId;
      }

      id = R.id.tvBoardTitle;
      TextView tvBoardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardTitle == null) {
        break missingId;
      }

      id = R.id.tvBreadth;
      TextView tvBreadth = ViewBindings.findChildViewById(rootView, id);
      if (tvBreadth == null) {
        break missingId;
      }

      id = R.id.tvDataSource;
      TextView tvDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSource == null) {
        break missingId;
      }

      id = R.id.tvWatchTitle;
      TextView tvWatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchTitle == null) {
        break missingId;
      }

      id = R.id.watchList;
      RecyclerView watchList = ViewBindings.findChildViewById(rootView, id);
      if (watchList == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, boardList, btnSearch, indexRow, swipe,
          switchMonitor, tvBoardTitle, tvBreadth, tvDataSource, tvWatchTitle, watchList);
    }
    // Example: if tvBreadth is the first view not found, the seven lookups before it pass, id
    // equals R.id.tvBreadth, and the message ends with its resource name, in the form
    // package:id/tvBreadth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
