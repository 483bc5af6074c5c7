/*
 * Shows the user's apps as swipeable tabs. The "all apps" page is always added, and an
 * offline-apps page is added only when the compatibility mode ordinal is 5 or higher; below that,
 * the tab strip is hidden because there is only one page. closeSheet and onActivityResult pass
 * through to every child page, so the pages react as if they had received the calls themselves.
 */
package ap.bpm.ui.fragments;

import ap.bpm.R;
import app.auth.AppSettings;

import adapters.AppsPagerAdapter;

import app.dialog.BaseDialogFragment;
import app.dialog.AppsFragment;

import app.support.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class MyAppsFragment extends BaseDialogFragment
{
  public TabLayout tabLayout;
  public ViewPager viewPager;

  @Override
  public final void onViewCreated(View v, Bundle savedInstanceState)
  {
    AppUtils.configureToolbar((AppCompatActivity)this.requireActivity(), this);

    tabLayout = (TabLayout)v.findViewById(R.id.tab_layout);
    viewPager = (ViewPager)v.findViewById(R.id.view_pager);

    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_primary, null));
    tabLayout.setupWithViewPager(viewPager);

    // The child fragment manager nests the pages under this fragment, which is what lets
    // closeSheet and onActivityResult find them later.
    AppsPagerAdapter adapter = new AppsPagerAdapter(this.getChildFragmentManager());
    adapter.addPage(new AppsFragment(1, true), this.requireContext().getString(R.string.all_apps));

    // Both checks use the same threshold: ordinal 5 or more gives two tabs with the strip visible,
    // and anything lower gives one page with the strip gone.
    if (AppSettings.instance.compatibilityMode.ordinal() >= 5)
      adapter.addPage(new AppsFragment(2, false), this.requireContext().getString(R.string.title_offline_apps));

    if (AppSettings.instance.compatibilityMode.ordinal() < 5)
      this.tabLayout.setVisibility(View.GONE);

    this.viewPager.setAdapter(adapter);
  }

  @Override
  public final void closeSheet()
  {
    // Only children that are BaseDialogFragment have closeSheet, so any other child is skipped.
    List<Fragment> fragments = this.getChildFragmentManager().getFragments();
    if (fragments != null)
    {
      for (Fragment fragment : fragments)
      {
        if (fragment instanceof BaseDialogFragment)
        {
          ((BaseDialogFragment)fragment).closeSheet();
        }
      }
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Each child gets the result before the superclass handles it.
    List<Fragment> fragments = this.getChildFragmentManager().getFragments();
    if (fragments != null)
    {
      for (Fragment fragment : fragments)
      {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_my_apps_layout, group, false);
  }
}
