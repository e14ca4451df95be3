/*
 * Binds the item_board_score layout, whose LinearLayout root holds five TextViews: score, info,
 * level, name and sug. inflate builds the view tree and passes its root to bind. bind resolves the
 * five views by ID in that order and returns an immutable holder, or throws a NullPointerException
 * naming the first ID it cannot find.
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

public final class ItemBoardScoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvScoreInfo;

  @NonNull
  public final TextView tvScoreLevel;

  @NonNull
  public final TextView tvScoreName;

  @NonNull
  public final TextView tvScoreSug;

  /**
   * Private so instances come only from bind, which has already ensured none of the five views is
   * null.
   */
  private ItemBoardScoreBinding(@NonNull LinearLayout rootView, @NonNull TextView tvScore,
      @NonNull TextView tvScoreInfo, @NonNull TextView tvScoreLevel, @NonNull TextView tvScoreName,
      @NonNull TextView tvScoreSug) {
    this.rootView = rootView;
    this.tvScore = tvScore;
    this.tvScoreInfo = tvScoreInfo;
    this.tvScoreLevel = tvScoreLevel;
    this.tvScoreName = tvScoreName;
    this.tvScoreSug = tvScoreSug;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attaching is left to addView below so
    // the return value stays the inflated root.
    View root = inflater.inflate(R.layout.item_board_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardScoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so on a break it names the view that was not found.
    missingId: {
      id = R.id.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tvScoreInfo;
      TextView tvScoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreInfo == null) {
        break missingId;
      }

      id = R.id.tvScoreLevel;
      TextView tvScoreLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreLevel == null) {
        break missingId;
      }

      id = R.id.tvScoreName;
      TextView tvScoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreName == null) {
        break missingId;
      }

      id = R.id.tvScoreSug;
      TextView tvScoreSug = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreSug == null) {
        break missingId;
      }

      return new ItemBoardScoreBinding((LinearLayout) rootView, tvScore, tvScoreInfo, tvScoreLevel,
          tvScoreName, tvScoreSug);
    }
    // Example: with tvScore and tvScoreInfo found but tvScoreLevel missing, the lookups for
    // tvScoreName and tvScoreSug never run and the message names tvScoreLevel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
