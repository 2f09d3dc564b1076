/*
 * Pages one CardFragment per plan string, giving each its position, its plan and the shared
 * coupon. The constructor pre-fills the fragments list with placeholders, one per plan.
 * instantiateItem then overwrites each slot with the fragment the pager actually uses, so
 * getCardViewAt and getCount read from that list.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenrinix.kw.adalaapplication.CardFragment;

import java.util.ArrayList;

public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {
    private static String[] PlansItems;
    private static String Coupon;
    private ArrayList<CardFragment> fragments;
    private float baseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation,String[] plansItems,String coupon) {
        super(fm);
        this.PlansItems=plansItems;
        fragments = new ArrayList<>();
        this.baseElevation = baseElevation;
        this.Coupon=coupon;
        // One placeholder per plan, so getCount equals plansItems.length.
        for (int i = 0; i < PlansItems.length; i++) {
            addCardFragment(new CardFragment());
        }
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return fragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
      @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment from the position; the instance the pager keeps is recorded in
        // instantiateItem.
        return CardFragment.getInstance(position,PlansItems[position],Coupon);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // set needs the slot to exist already, which the constructor's placeholders ensure.
        fragments.set(position, (CardFragment) fragment);
        return fragment;
    }

    public void addCardFragment(CardFragment fragment) {
        fragments.add(fragment);
    }



}
