/*
 * Shows work logs in a pager with a personal list page and, for permission 2, a group page, plus
 * an optional search action. setupViews finds the views, builds the pager adapter, reuses or
 * creates both fragments, passes them "commentEnable", and constructs WorkLogPresenter2 with this
 * activity, both fragments and the "member" extra. The presenter field is assigned only through
 * setPresenter, which also starts it; the presenter then drives the screen through setPremission,
 * setActionBarPanel, showDialog, showMessage and setTitle. Taps on the tab labels and swipes
 * between pages both pass through selectTab, which informs the presenter and restyles the labels.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.dallelix.insurance.modules.worklog.fragment.SearchFragmentDialog;
import com.dallelix.insurance.modules.worklog.fragment.WorkLogGroupFragment;
import com.dallelix.insurance.modules.worklog.fragment.WorkLogListFragment;
import com.dallelix.insurance.modules.worklog.presenter.WorkLogPresenter2;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class WorkLogActivity extends ActivityBase
    implements ViewPager.OnPageChangeListener, View.OnClickListener,
    WorkLogContract.WorkLogActionBarView {

  /**
   * Pages are not created here; the activity adds ready fragments, so it controls which pages
   * exist and in what order.
   */
  static class WorkLogPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public WorkLogPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      // Zero pages until setPremission adds them.
      return fragments == null ? 0 : fragments.size();
    }

    public void addFragment(Fragment fragment, int index) {
      if (fragments == null) {
        fragments = new ArrayList<>();
      }

      // A negative index appends; any other index inserts and shifts later pages, so
      // addFragment(f, 0) on [a] gives [f, a].
      if (index < 0) {
        fragments.add(fragment);
      } else {
        fragments.add(index, fragment);
      }
    }
  }

  private static final String TAG = WorkLogActivity.class.getSimpleName();

  private ConstraintLayout titleLayout;
  private TextView personalLogView;
  private TextView groupLogView;
  private ViewPager viewPager;

  private WorkLogListFragment listFragment;
  private WorkLogGroupFragment groupFragment;
  private WorkLogPagerAdapter pagerAdapter;
  private WorkLogContract.WorkLogPresenter presenter;

  private ActionBarPanel.Panel leftPanel ;
  private ActionBarPanel.Panel rightPanel;
  /**
   * Read from the launching intent and passed to both fragments as the "commentEnable" argument.
   */
  private boolean commentEnable = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_work_log);
    setupViews();
  }

  private void setupViews() {
    titleLayout = (ConstraintLayout) findViewById(R.id.title_layout);
    personalLogView = (TextView) findViewById(R.id.personal_log);
    groupLogView = (TextView) findViewById(R.id.group_log);

    viewPager = (ViewPager) findViewById(R.id.viewpager);
    pagerAdapter = new WorkLogPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(this);

    personalLogView.setOnClickListener(this);
    // Each label's tag holds its page index, which onClick passes to selectTab and selectTab
    // compares against: 0 for personal, 1 for group.
    personalLogView.setTag(0);
    groupLogView.setOnClickListener(this);
    groupLogView.setTag(1);

    // A recreated activity reuses the pages that the fragment manager restored, as the pager shows them.
    Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    listFragment = restored instanceof WorkLogListFragment ? (WorkLogListFragment) restored : new WorkLogListFragment();
    restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
    groupFragment = restored instanceof WorkLogGroupFragment ? (WorkLogGroupFragment) restored : new WorkLogGroupFragment();

    TeamMember member = (TeamMember) getIntent().getSerializableExtra("member");
    commentEnable = getIntent().getBooleanExtra("commentEnable",false);

    Bundle bundle = new Bundle();
    bundle.putBoolean("commentEnable",commentEnable);
    // A restored fragment already keeps its saved arguments, and setting arguments on an active
    // fragment throws IllegalStateException.
    if (!listFragment.isAdded()) {
      listFragment.setArguments(bundle);
    }
    if (!groupFragment.isAdded()) {
      groupFragment.setArguments(bundle);
    }


    // The constructed presenter is not stored here; this activity's presenter field changes only
    // in setPresenter.
    new WorkLogPresenter2(this,groupFragment, listFragment, member);
  }

  @Override
  public void setActionBarPanel(boolean isSearch) {
    leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
    rightPanel = new ActionBarPanel.Panel(this,ActionBarPanel.PanelType.RIGHT);
    Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_back);
    Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_me_bur_search);
    leftPanel.addItem(leftDrawable,"返回");
    leftPanel.setItemVisible(0,true);
    rightPanel.addItem(rightDrawable,null);
    // The search icon is always added but shown only when isSearch is true, keeping it at index 0
    // either way.
    rightPanel.setItemVisible(0,isSearch);

    setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
      @Override
      public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view,
          int index) {
        if (panelType == ActionBarPanel.PanelType.LEFT) {
          if (index == 0) {
            WorkLogActivity.this.finish();
          }
        } else if (panelType == ActionBarPanel.PanelType.RIGHT) {
          if(index == 0){
            SearchFragmentDialog dialogFragment = new SearchFragmentDialog();
            // The new dialog is attached to the presenter before it is shown, so the dialog acts
            // as the list view for search results.
            presenter.attachListView(dialogFragment);
            dialogFragment.show(getSupportFragmentManager(),"search_dialog");
          }
        }
      }
    });
  }

  @Override
  public void setPresenter(WorkLogContract.WorkLogPresenter presenter) {
    this.presenter = presenter;
    // WorkLogPresenter2 is constructed last in setupViews, so by the time start runs the pager
    // adapter and both fragments already exist.
    this.presenter.start();
  }

  @Override
  public void setPremission(int premission) {
    // The personal list is always page 0; the group page is appended only for permission 2, and
    // the tab strip is hidden for any other value.
    pagerAdapter.addFragment(listFragment,0);
    if(premission == 2){
      pagerAdapter.addFragment(groupFragment,-1);
      titleLayout.setVisibility(View.VISIBLE);
    }
    else
      titleLayout.setVisibility(View.GONE);

    // The pager must see the new page count before selectTab moves it to page 0.
    pagerAdapter.notifyDataSetChanged();
    selectTab(0);

  }

  @Override
  public void showDialog(boolean isDialog) {
    ZALog.i("showDialog:" + isDialog);
    showProgressDialog(isDialog);
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void setTitle(String title) {
    setActionBarTitle(title);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Clicking the label that is already selected does nothing.
    if ((id == R.id.group_log || id == R.id.personal_log) && !v.isSelected()) {
      int index = (Integer) v.getTag();
      selectTab(index);
    }
  }

  private void selectTab(final int tabIndex) {
    // If the page actually changes, ViewPager calls onPageSelected, which runs selectTab again
    // with the same index; that nested setCurrentItem targets the current page, fires no callback,
    // and ends the chain.
    viewPager.setCurrentItem(tabIndex);
    presenter.onPageChanged(tabIndex);

    // Walks the title layout's children and restyles only the TextViews by comparing each tag with
    // tabIndex; for example, tabIndex 1 selects the group label and resets the personal one. Every
    // TextView child must carry an Integer tag, or the cast below fails.
    Observable.range(0, titleLayout.getChildCount())
        .map(new Func1<Integer, View>() {
          @Override
          public View call(Integer index) {
            return titleLayout.getChildAt(index);
          }
        })
        .filter(new Func1<View, Boolean>() {
          @Override
          public Boolean call(View view) {
            return view instanceof TextView;
          }
        })
        .map(new Func1<View, TextView>() {
          @Override
          public TextView call(View view) {
            return (TextView) view;
          }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<TextView>() {
          @Override
          public void call(TextView textView) {
            if (tabIndex == (Integer) textView.getTag()) {
              textView.setTextAppearance(getApplication(),
                  R.style.work_log_personal_log_label_selected_style);
              textView.setSelected(true);
            } else {
              textView.setTextAppearance(getApplication(),
                  R.style.work_log_personal_log_label_normal_style);
              textView.setSelected(false);
            }
          }
        });
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Called for swipes as well as for setCurrentItem, so the labels follow the page however it
    // changes.
    Log.i(TAG, "onPageSelected:" + position);
    selectTab(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public WorkLogContract.WorkLogPresenter getPresenter() {
    return presenter;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result is only logged; no request code is acted on here.
    ZALog.i(TAG,"onActivityResult requestCode:" + requestCode + "\tresultCode:" + resultCode);
  }
}
