/*
 * Feeds ViewPager2 one page per ContactCategoryContainer, in the order passed to setTabs, and
 * answers title, icon and position lookups against that same list. createFragment hands back the
 * fragment already held by the container rather than building a new one, so positions and tab
 * names stay tied to the last setTabs call.
 */
package com.dortevik.mobile.ui.contacts

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName

class MultiContactsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val tabList = mutableListOf<ContactCategoryContainer>()

    override fun createFragment(position: Int): Fragment {
        return tabList[position].fragment
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    /**
     * Returns null when the tab's withTitle flag is false, otherwise its title resource.
     */
    fun getTabTitle(position: Int): Int? {
        return tabList[position].tab.takeIf { it.withTitle }?.tabName?.getTitleId()
    }

    fun getTabIcon(position: Int): Int {
        return tabList[position].tab.tabName.getIconId()
    }

    fun setTabs(tabs: List<ContactCategoryContainer>) {
        tabList.clear()
        tabList.addAll(tabs)
    }

    fun getTab(position: Int): ContactsTabName {
        return tabList[position].tab.tabName
    }

    /**
     * Linear search by tab name; -1 when no container holds that tab.
     */
    fun getPosition(tab: ContactsTabName): Int {
        tabList.forEachIndexed { index, item ->
            if (item.tab.tabName == tab) return index
        }
        return -1
    }
}
