/*
 * Shows a list of text/value pairs in a dialog and applies the tapped row in one of two ways.
 * showDialog replaces the adapter, the item list, the target view and the callback on every call,
 * and onItemClick reads them back. Without a callback, the chosen text is written into the target
 * view and the value is stored as its tag. With a callback, the pair goes to the callback instead.
 * Either way the dialog then closes.
 */
package com.velsanix.zaipin.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.adapter.TextValueAdapter;
import com.velsanix.zaipin.base.BaseDialog;
import com.velsanix.zaipin.inteface.SelectInterface;
import com.velsanix.zaipin.model.TextValueObj;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;

import java.util.List;

public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

  private ListView lisView;
  private TextValueAdapter adapter;
  private List<TextValueObj> lists;
  private View transformView;
  private SelectInterface sInterface;

  public ListDialog(Context mContext) {
    super(mContext, R.layout.dlg_list_layout);
  }

  @Override
  public void initViewAfterOnCreate() {
    getWindow().setWindowAnimations(R.style.load_anim);
    lisView = findById(R.id.lv_listview);
    lisView.setOnItemClickListener(this);
  }

  public void showDialog(Context mContext, List<TextValueObj> list, View view) {
    adapter = new TextValueAdapter(mContext, list);
    lisView.setAdapter(adapter);
    transformView = view;
    this.lists = list;
    // Clears any callback left by an earlier four-argument call, so a reused dialog falls back to
    // writing into the view.
    sInterface = null;
    try {
      show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showDialog(Context mContext, List<TextValueObj> list, View view, SelectInterface selectInterface) {
    adapter = new TextValueAdapter(mContext, list);
    lisView.setAdapter(adapter);
    lisView.setOnItemClickListener(this);
    transformView = view;
    this.lists = list;
    sInterface = selectInterface;
    try {
      show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
      dismiss();
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void dismiss() {
    // Errors from super.dismiss are printed instead of thrown, so onItemClick and onTouchEvent can
    // call it without guarding.
    try {
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The position indexes the same list handed to the adapter, so each row maps to its own item.
    TextValueObj item = lists.get(position);
    // The view is only written when there is no callback; if both are set, only the callback runs.
    if (transformView != null && sInterface == null) {
      if (transformView instanceof NormalItemView) {
        NormalItemView nv = (NormalItemView) transformView;
        nv.setContentText(item.text);
        nv.setTag(Integer.valueOf(item.value));
      } else {
        TextView nv = (TextView) transformView;
        nv.setText(item.text);
        nv.setTag(Integer.valueOf(item.value));
      }
    }
    if (sInterface != null) {
      sInterface.select(item.value, item.text);
    }
    dismiss();
  }
}
