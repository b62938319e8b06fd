/*
 * Supplies pager pages from lists of fragments and titles that addFragment fills in parallel.
 * getCount and getPageTitle read those lists. Positions 0–2 get a newly built home, chat or
 * profile fragment that carries the shared OverViewListener.
 */
package com.t.android_smartfitness.Home.presentation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.t.android_smartfitness.Chat.presentation.fragment.ChatFragment
import com.t.android_smartfitness.Home.presentation.activities.OverViewListener
import com.t.android_smartfitness.HomeFragment
import com.t.android_smartfitness.Profile.presentation.fragments.ProfileFragment

class SectionAdapter(val fragmentManager: FragmentManager, private  val listener: OverViewListener) : FragmentStatePagerAdapter(fragmentManager) {

    var fragmentList = ArrayList<Fragment>()
    var titleList = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        // Indexing happens before the position check, so the list must hold at least position + 1
        // fragments even for positions 0–2.
        var fragment:Fragment = fragmentList[position]
        // Positions 0, 1 and 2 each return a new instance; any higher position returns the
        // fragment added at that index.
        when(position){
            0 -> return HomeFragment().apply { listener = this@SectionAdapter.listener }
            1 -> return ChatFragment().apply { listener = this@SectionAdapter.listener }
            2 -> return ProfileFragment().apply { listener = this@SectionAdapter.listener }
            else -> return fragment
        }
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
