/*
 * Lets the user choose a location for a work log and returns it to the caller. onCreate creates a
 * LocationPresenter, builds the list and starts the presenter, which pushes results back through
 * setCurrentLocation, setOtherLocation, hideOtherLocation and locationError. Tapping a list row
 * records its Poi in the adapter and reports it with onLocationSelected. The save item asks
 * getSelectedLocation and, after a confirmation dialog, returns that location under "location"
 * with RESULT_OK. The refresh view calls rePosition to request a new fix, and onDestroy stops the
 * presenter.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.Poi;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.Location;
import com.dallelix.insurance.modules.worklog.presenter.LocationPresenter;
import com.dallelix.insurance.widget.LocationItem;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.List;

public class LocationActivity extends ActivityBase implements WorkLogContract.LocationView {

  private static final String TAG = LocationActivity.class.getSimpleName();

  private int selectedIndex = 0;

  private LocationAdapter adapter;
  private WorkLogContract.LocationPresenter presenter;

  /**
   * Row for the current fix, bound from the layout; its tag holds the Poi last passed to
   * setCurrentLocation, which may be null.
   */
  LocationItem currentLocation;

  RecyclerView otherLocationRecycler;

  TextView refreshTextView;

  TextView otherTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_work_log_location);
    setActionBarTitle("选择定位");
    // Views must be bound before setupLocationList, which dereferences them. The adapter must
    // exist before the presenter can push POIs through setOtherLocation.
    ButterKnife.bind(this);
    presenter = new LocationPresenter(this);
    setupLocationList();
    presenter.start();
    setActionBarPanel();
  }

  public void setActionBarPanel(){
    ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(this,ActionBarPanel.PanelType.LEFT);
    ActionBarPanel.Panel rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
    leftPanel.addItem(getResources().getDrawable(R.mipmap.icon_back), "返回");
    // Each panel has one item, so index 0 is the back item and the only one the left branch
    // handles.
    leftPanel.setItemVisible(0, true);
    rightPanel.addItem(null, "保存");
    rightPanel.setItemVisible(0, true);

    setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
      @Override
      public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view,
          int index) {
        if (panelType == ActionBarPanel.PanelType.LEFT) {
          if (index == 0) {
            LocationActivity.this.finish();
          }
        } else {
          // Any right-panel index opens the confirmation, unlike the left branch, which checks for
          // index 0.
          confromDialog();
        }
      }
    });
  }

  public void confromDialog(){
    final Location location = presenter.getSelectedLocation();
    // A null selection means no location is available yet, so a toast is shown instead of the
    // dialog.
    if(location != null){
      // setCancelable(false) means the dialog can only be closed through one of its two buttons,
      // not by back or an outside tap.
      new AlertDialog.Builder(this).setMessage("定位选择后不可更改，确认使用该定位么？")
          .setCancelable(false)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent();
              intent.putExtra("location", location);
              setResult(RESULT_OK,intent);
              finish();
            }
          })
      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).show();

    } else {
      Toast.makeText(this,"正在定位中，请稍后",Toast.LENGTH_SHORT).show();
    }
  }

  private void setupLocationList() {
    otherLocationRecycler.setLayoutManager(new LinearLayoutManager(this));
    adapter = new LocationAdapter();
    otherLocationRecycler.setAdapter(adapter);
    // The standalone current-location row gets the same last-item flag that the adapter sets only
    // on its final position.
    currentLocation.setLastItem(true);
  }

  public void rePosition(){
    presenter.loadCurrentLocation();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with presenter.start in onCreate.
    presenter.stop();
  }

  @Override
  public void setPresenter(WorkLogContract.LocationPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void setCurrentLocation(Poi poi, String address) {
    // A null poi still shows the address with an empty name, and the null is stored as the tag.
    currentLocation.setLocation(poi == null ? "" : poi.getName(), address);
    currentLocation.setTag(poi);
  }

  @Override
  public void setOtherLocation(String address, List<Poi> pois) {
    // The adapter keeps the given list reference, not a copy, and rebinds all rows before the
    // section is made visible.
    adapter.setData(address,pois);
    otherTextView.setVisibility(View.VISIBLE);
    otherLocationRecycler.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideOtherLocation() {
    otherTextView.setVisibility(View.GONE);
    otherLocationRecycler.setVisibility(View.GONE);
  }

  @Override
  public void locationError(String s) {
    Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
  }

  @Override
  public WorkLogContract.LocationPresenter getPresenter() {
    return presenter;
  }

  /**
   * Pairs a LocationItem with the Poi it currently shows, so a click handler made once in
   * createHolder can read whatever Poi the recycled row holds now.
   */
  static class LocationViewHolder extends RecyclerView.ViewHolder {

    public Poi poi;
    public LocationItem item;

    public LocationViewHolder(LocationItem itemView) {
      super(itemView);
      this.item = itemView;
    }
  }

  class LocationAdapter extends RecyclerView.Adapter {
    private List<Poi> pois;
    private String otherTitle;
    /**
     * Compared by reference in bindHolder; after setData with new Poi objects, no row is
     * highlighted until the next tap.
     */
    private Poi selectedPoi;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((LocationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      // Items are created in code without parent layout params, so width and height are set once
      // the row is attached.
      matchParentWidth((LocationViewHolder) holder);
    }

    public LocationViewHolder createHolder(ViewGroup parent, int viewType) {
      LocationItem item = new LocationItem(parent.getContext());
      final LocationViewHolder holder = new LocationViewHolder(item);
      item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // holder.poi is read at click time, not when the listener is made, because the holder is
          // rebound to other positions as it is recycled.
          selectedPoi = holder.poi;
          presenter.onLocationSelected(holder.poi);
          // Clearing the current-location row and rebinding every row leaves exactly one
          // highlighted choice on screen.
          currentLocation.setSelected(false);
          notifyDataSetChanged();
        }
      });
      return holder;
    }

    public void bindHolder(LocationViewHolder holder, int position) {
      Poi poi = pois.get(position);
      holder.item.setLocation(poi.getName(), otherTitle);
      holder.poi = poi;
      if(poi == selectedPoi)
        holder.item.setSelected(true);
      else
        holder.item.setSelected(false);
      // Only the final position gets the flag; for example, with 3 pois only position 2 is marked
      // as last.
      holder.item.setLastItem(position == getItemCount()-1 ? true : false);
    }

    public void matchParentWidth(LocationViewHolder holder) {
      ViewGroup parent = (ViewGroup) holder.item.getParent();
      // A holder with no parent is left unchanged.
      if (parent != null) {
        ViewGroup.LayoutParams layoutParams = holder.item.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parent.updateViewLayout(holder.item, layoutParams);
      }
    }

    @Override
    public int getItemCount() {
      // Before the first setData, pois is null and the list has zero rows.
      return pois == null ? 0 : pois.size();
    }

    public void setData(String address, List<Poi> pois) {
      this.pois = pois;
      otherTitle = address;
      notifyDataSetChanged();
    }
  }
}
