/*
 * Binds the fragment_quant layout, which holds thirteen required views: three RecyclerViews, two
 * LinearLayout containers, an EditText and seven TextViews. inflate turns the layout resource into
 * a view tree, attaching it to a parent only when asked, and passes the root to bind. bind
 * resolves each child by ID in declaration order and then calls the private constructor, so every
 * public field is set once and never null. The first missing ID aborts the lookups with a
 * NullPointerException naming that resource, and the root must be a LinearLayout because bind
 * casts it.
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

public final class FragmentQuantBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the interface method is the one way to reach the
   * container itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView boardList;

  @NonNull
  public final TextView btnWencai;

  /**
   * docList and strategyList are typed as LinearLayout, so children go in through the ViewGroup
   * API rather than through an adapter as with the three RecyclerView fields.
   */
  @NonNull
  public final LinearLayout docList;

  /**
   * The only editable view in this binding; typed as EditText so callers can read its text without
   * a cast.
   */
  @NonNull
  public final EditText etWencai;

  @NonNull
  public final RecyclerView multiList;

  @NonNull
  public final LinearLayout strategyList;

  @NonNull
  public final TextView tvBoardTitle;

  @NonNull
  public final TextView tvDocTitle;

  @NonNull
  public final TextView tvMultiTitle;

  @NonNull
  public final TextView tvScanState;

  @NonNull
  public final TextView tvStrategyTitle;

  @NonNull
  public final TextView tvWencaiState;

  @NonNull
  public final RecyclerView wencaiList;

  /**
   * Private so that instances exist only after bind has found all thirteen views.
   */
  private FragmentQuantBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView boardList,
      @NonNull TextView btnWencai, @NonNull LinearLayout docList, @NonNull EditText etWencai,
      @NonNull RecyclerView multiList, @NonNull LinearLayout strategyList,
      @NonNull TextView tvBoardTitle, @NonNull TextView tvDocTitle, @NonNull TextView tvMultiTitle,
      @NonNull TextView tvScanState, @NonNull TextView tvStrategyTitle,
      @NonNull TextView tvWencaiState, @NonNull RecyclerView wencaiList) {
    this.rootView = rootView;
    this.boardList = boardList;
    this.btnWencai = btnWencai;
    this.docList = docList;
    this.etWencai = etWencai;
    this.multiList = multiList;
    this.strategyList = strategyList;
    this.tvBoardTitle = tvBoardTitle;
    this.tvDocTitle = tvDocTitle;
    this.tvMultiTitle = tvMultiTitle;
    this.tvScanState = tvScanState;
    this.tvStrategyTitle = tvStrategyTitle;
    this.tvWencaiState = tvWencaiState;
    this.wencaiList = wencaiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is given to the inflater only for layout params; attachToParent is never
    // forwarded, so attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_quant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuantBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before looking it up, so a break leaves id pointing at the view that
    // failed and skips the later lookups.
    missingId: {
      id = R.id.boardList;
      RecyclerView boardList = ViewBindings.findChildViewById(rootView, id);
      if (boardList == null) {
        break missingId;
      }

      id = R.id.btnWencai;
      TextView btnWencai = ViewBindings.findChildViewById(rootView, id);
      if (btnWencai == null) {
        break missingId;
      }

      id = R.id.docList;
      LinearLayout docList = ViewBindings.findChildViewById(rootView, id);
      if (docList == null) {
        break missingId;
      }

      id = R.id.etWencai;
      EditText etWencai = ViewBindings.findChildViewById(rootView, id);
      if (etWencai == null) {
        break missingId;
      }

      id = R.id.multiList;
      RecyclerView multiList = ViewBindings.findChildViewById(rootView, id);
      if (multiList == null) {
        break missingId;
      }

      id = R.id.strategyList;
      LinearLayout strategyList = ViewBindings.findChildViewById(rootView, id);
      if (strategyList == null) {
        break missingId;
      }

      id = R.id.tvBoardTitle;
      TextView tvBoardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardTitle == null) {
        break missingId;
      }

      id = R.id.tvDocTitle;
      TextView tvDocTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDocTitle == null) {
        break missingId;
      }

      id = R.id.tvMultiTitle;
      TextView tvMultiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiTitle == null) {
        break missingId;
      }

      id = R.id.tvScanState;
      TextView tvScanState = ViewBindings.findChildViewById(rootView, id);
      if (tvScanState == null) {
        break missingId;
      }

      id = R.id.tvStrategyTitle;
      TextView tvStrategyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStrategyTitle == null) {
        break missingId;
      }

      id = R.id.tvWencaiState;
      TextView tvWencaiState = ViewBindings.findChildViewById(rootView, id);
      if (tvWencaiState == null) {
        break missingId;
      }

      id = R.id.wencaiList;
      RecyclerView wencaiList = ViewBindings.findChildViewById(rootView, id);
      if (wencaiList == null) {
        break missingId;
      }

      return new FragmentQuantBinding((LinearLayout) rootView, boardList, btnWencai, docList,
          etWencai, multiList, strategyList, tvBoardTitle, tvDocTitle, tvMultiTitle, tvScanState,
          tvStrategyTitle, tvWencaiState, wencaiList);
    }
    // Example: if every view up to tvScanState is found but tvStrategyTitle is not, id is
    // R.id.tvStrategyTitle here and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
