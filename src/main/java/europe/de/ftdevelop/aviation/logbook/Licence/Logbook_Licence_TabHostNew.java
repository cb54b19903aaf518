/*
 * Builds a four-page ViewPager with one action bar tab per page and keeps the two in step both
 * ways: swiping calls setSelectedNavigationItem, and choosing a tab calls setCurrentItem.
 * SectionsPagerAdapter supplies both the fragment and the tab title for each position, so
 * getCount, getItem and getPageTitle must agree on positions 0 to 3.
 */
package europe.de.ftdevelop.aviation.logbook.Licence;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import europe.de.ftdevelop.aviation.logbook.R;

/**
 * The licence check of the desktop: licence validity, landings by day, landings by night and
 * approaches, one tab each, in a ViewPager kept in step with the action bar tabs.
 */
public class Logbook_Licence_TabHostNew extends AppCompatActivity implements ActionBar.TabListener
{

  private SectionsPagerAdapter mSectionsPagerAdapter;
  private ViewPager mViewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    actionBar.setTitle("Licence Check");

    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

    mViewPager = (ViewPager) findViewById(R.id.pager);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    // The page listener and the tab listener call each other's selection setters, so moving one
    // side moves the other to the same position.
    mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        actionBar.setSelectedNavigationItem(position);
      }
    });

    // Tabs are added in position order, so tab index i matches adapter page i; onTabSelected
    // relies on this when it passes tab.getPosition to the pager.
    for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++)
    {
      actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
    }
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
  {
    mViewPager.setCurrentItem(tab.getPosition());
  }

  /**
   * Reselecting or leaving a tab needs no action, because the pager already shows the selected
   * page.
   */
  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
  {
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
  {
  }

  public class SectionsPagerAdapter extends FragmentPagerAdapter
  {

    public SectionsPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public int getCount()
    {
      // The page count is fixed. A new page needs a matching case in both getItem and
      // getPageTitle; otherwise getItem returns null and the title is null.
      return 4;
    }

    @Override
    public Fragment getItem(int position)
    {
      Fragment ReturnValue = null;

      // A fresh Bundle is made on each call, and only the two landing pages receive arguments.
      Bundle args = new Bundle();
      switch (position)
      {
        case 0:
          ReturnValue = new LogBook_Licence_Check();
          break;
        case 1:
          // Both landing pages use the same fragment class; the argument sets day or night.
          ReturnValue = new LogBook_Licence_LDG();
          args.putString(LogBook_Licence_LDG.INTENT, LogBook_Licence_LDG.ACTION_LICENCE_LDG_DAY);
          ReturnValue.setArguments(args);
          break;
        case 2:
          ReturnValue = new LogBook_Licence_LDG();
          args.putString(LogBook_Licence_LDG.INTENT, LogBook_Licence_LDG.ACTION_LICENCE_LDG_NIGHT);
          ReturnValue.setArguments(args);
          break;
        case 3:
          ReturnValue = new LogBook_Licence_Approach();
          break;
      }
      return ReturnValue;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      switch (position)
      {
        case 0:
          return getString(R.string.LicenceTab_Host_Licence);
        case 1:
          return getString(R.string.LicenceTab_Host_LDG_Day);
        case 2:
          return getString(R.string.LicenceTab_Host_LDG_Night);
        case 3:
          return getString(R.string.LicenceTab_Host_Approach);
      }
      return null;
    }
  }

}
