/*
 * Builds a three-tab bottom bar and swaps fragments in one container as tabs change. initData
 * creates a custom view for each entry in tabItems and styles the first tab as selected. The
 * listener registered in initObserver restyles tabs on select and unselect. updateTab does that
 * styling and, on selection, also hides the visible fragments and shows the chosen one, adding it
 * the first time under a tag built from class name and position.
 */
package com.branevan.qsbz.shelf.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.dialog.ExitDialog
import com.branevan.qsbz.shelf.mine.MineFragment
import com.branevan.qsbz_utils.base.BaseActivity
import com.lxj.xpopup.XPopup
import app.config.StringCrypto
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {
    data class TabItem(
        val fragment: Fragment,
        val selectIcon: Int,
        val unSelectIcon: Int,
        val title: String
    )

    // List order must match tab order, because updateTab looks entries up by tab.position; each
    // fragment instance is created once with the activity.
    private val tabItems = listOf(
        TabItem(
            HomeItemFragment().withPosition(0).withCategory(null),
            R.mipmap.ic_main_video_sel,
            R.mipmap.ic_main_video_normal,
            StringCrypto.decrypt("")
        ),
        TabItem(
            HomeItemFragment().withPosition(1).withCategory(null),
            R.mipmap.ic_main_static_sel,
            R.mipmap.ic_main_static_normal,
            StringCrypto.decrypt("")
        ),
        TabItem(
            MineFragment(),
            R.mipmap.ic_main_me_sel,
            R.mipmap.ic_main_me_normal,
            StringCrypto.decrypt("")
        )
    )

    override fun getLayoutId() = R.layout.activity_home

    override fun initView() {

    }

    override fun initData() {
        tabItems.forEachIndexed { index, item ->
            val tab = tabLayout.newTab()
            val tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null, false)
            tabView.findViewById<TextView>(R.id.tvName).text = item.title
            tab.customView = tabView
            tabLayout.addTab(tab)
            // Passing true for index 0 also runs the fragment transaction, so the first tab's
            // fragment is shown at startup.
            updateTab(tab, index == 0)
        }
    }

    override fun initObserver() {
        super.initObserver()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                updateTab(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                updateTab(tab, false)
            }

            // Reselecting the current tab changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun updateTab(tab: TabLayout.Tab, select: Boolean) {
        val view = tab.customView ?: return
        // Assumes tabs were added in tabItems order, so position 1 maps to the second entry.
        val item = tabItems[tab.position]
        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.setTextColor(if (select) Color.BLACK else ContextCompat.getColor(this, R.color.tab_text_normal))
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(if (select) item.selectIcon else item.unSelectIcon)
        if (select) {
            // Hide every fragment, then show the selected tab's one, adding it on first use
            val ft = supportFragmentManager.beginTransaction()
            // Hides every fragment the manager holds, not just tab fragments.
            supportFragmentManager.fragments.forEach {
                ft.hide(it)
            }
            // Position is part of the tag because the first two tabs share a fragment class;
            // position 1 gives "<class name>_1".
            val tag = "${item.fragment.javaClass.name}_${tab.position}"
            // A fragment already present under the tag, such as one restored by the manager, is
            // reused; otherwise the list's instance is added.
            supportFragmentManager.findFragmentByTag(tag)?.let {
                ft.show(it)
            } ?: run {
                ft.add(R.id.container, item.fragment, tag).show(item.fragment)
            }
            // Allows the commit after state is saved instead of throwing, at the cost of losing
            // the change on restore.
            ft.commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // super is not called, so back only opens the exit dialog and does not finish the activity
        // here.
        XPopup.Builder(this).asCustom(ExitDialog(this)).show()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
