/*
 * Shows two return-flight setting pages, each a Logbook_Setting_ReturnFlight fragment told its
 * mode through an argument. A ViewPager holds the pages and ActionBar tabs mirror them. Swiping
 * selects the matching tab, and choosing a tab moves the pager, so the two stay in step.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import europe.de.ftdevelop.aviation.logbook.R;

public class LogBook_Setting_ReturnFlight_TabHostNew extends AppCompatActivity implements ActionBar.TabListener
{

  private SectionsPagerAdapter mSectionsPagerAdapter;
  private ViewPager mViewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    final ActionBar actionBar = getSupportActionBar();
    // Tab navigation mode must be set before tabs are added below.
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    actionBar.setTitle("Return Flight Setting");

    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

    mViewPager = (ViewPager) findViewById(R.id.pager);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    // Keeps the selected tab in step when the user swipes between pages.
    mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        actionBar.setSelectedNavigationItem(position);
      }
    });

    // Adds one tab per page, titled from getPageTitle, with this activity as listener.
    for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++)
    {
      actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
    }
  }


  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
  {
    // Moves the pager to the page whose index matches the chosen tab.
    mViewPager.setCurrentItem(tab.getPosition());
  }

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
      // Only positions 0 and 1 are handled by getItem and getPageTitle; any other index yields
      // null.
      return 2;
    }


    @Override
    public Fragment getItem(int position)
    {
      Fragment ReturnValue = null;

      Bundle args = new Bundle();
      switch (position)
      {
        case 0:
        {
          // Both pages use the same fragment class; the string under INTENT selects
          // ACTION_BACK_TO_DEP here and ACTION_NEW_DEST on page 1.
          ReturnValue = new Logbook_Setting_ReturnFlight();
          args.putString(Logbook_Setting_ReturnFlight.INTENT, Logbook_Setting_ReturnFlight.ACTION_BACK_TO_DEP);
          ReturnValue.setArguments(args);
          break;
        }
        case 1:
        {
          ReturnValue = new Logbook_Setting_ReturnFlight();
          args.putString(Logbook_Setting_ReturnFlight.INTENT, Logbook_Setting_ReturnFlight.ACTION_NEW_DEST);
          ReturnValue.setArguments(args);
          break;
        }
      }
      return ReturnValue;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      switch (position)
      {
        case 0:
          return getString(R.string.Setting_RetrurnFlight_BackToDep);
        case 1:
          return getString(R.string.Setting_RetrurnFlight_ToNewDest);
      }
      return null;
    }
  }  
  
}
