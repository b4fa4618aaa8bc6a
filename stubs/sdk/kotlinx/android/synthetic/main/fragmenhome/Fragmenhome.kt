// Stands in for the Kotlin Android Extensions view accessors of layout fragmenhome.
package kotlinx.android.synthetic.main.fragmenhome

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.ScrollView
import android.widget.TextView
import com.cybelor.fosunhealth.R
import com.dallelix.insurance.widget.BannerViewPagerIndicator
import com.dallelix.insurance.widget.TabViewPager

/**
 * Throws while the fragment has no view, where the plugin's accessor gives null; nothing is
 * cached.
 */
val Fragment.sv_main_home: ScrollView get() = view!!.findViewById<ScrollView>(R.id.sv_main_home)!!
val Fragment.titleTextView: TextView get() = view!!.findViewById<TextView>(R.id.titleTextView)!!
val Fragment.bannerViewPager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.bannerViewPager)!!
val Fragment.bpi_indicator: BannerViewPagerIndicator get() = view!!.findViewById<BannerViewPagerIndicator>(R.id.bpi_indicator)!!
val Fragment.tabViewPager: TabViewPager get() = view!!.findViewById<TabViewPager>(R.id.tabViewPager)!!
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
