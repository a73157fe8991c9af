/*
 * Supplies the home pager's two pages, a home fragment and a mine fragment, and builds a custom
 * tab view with icon and title for each. titles holds the labels by position, and getCount fixes
 * the page count at two, matching the two titles and the two switch cases in getTabView. The pager
 * asks getItem for fragments; the host asks getTabView for each tab's view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.base.BaseExamFragment;
import app.oral.exam.HomeFragment;
import app.oral.exam.ui.fragment.MineFragment;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.UMPoint;
import com.umeng.analytics.MobclickAgent;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public String[] titles = {"首页","我的"};
    public Context context;
    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        BaseExamFragment fragment;
        // Position 0 is home and every other position is mine. The analytics event fires each time
        // getItem builds a fragment for that position.
        if (position == 0) {
            fragment = new HomeFragment();
            //友盟统计
            MobclickAgent.onEvent(context, UMPoint.click_index_btn.value());
        } else {
            fragment = new MineFragment();
            //友盟统计
            MobclickAgent.onEvent(context, UMPoint.click_index_my.value());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with titles and the cases in getTabView; a larger count would make
        // getItem return a MineFragment for every extra page.
        return 2;
    }

    /**
     * Inflates with a null parent, so layout params from the root of item_tab_layout are not
     * applied; positions other than 0 and 1 return the layout without setting its icon or text.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_layout, null);
        ImageView tabIcon = view.findViewById(R.id.tab_iv);
        TextView tabText = view.findViewById(R.id.tab_tv);
        switch (position) {
            case 0:
                tabIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.home_icon_selector));
                tabText.setText(titles[position]);
                break;
            case 1:
                tabIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.mine_icon_selector));
                tabText.setText(titles[position]);
                break;
        }
        return view;
    }
}
