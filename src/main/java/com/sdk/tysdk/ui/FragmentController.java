package com.sdk.tysdk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;

public final class FragmentController {
    private static FragmentController controller;
    private FragmentActivity activity;
    private int containerId;
    private FragmentManager fragmentManager = null;
    private ArrayList<Fragment> fragments;

    public FragmentController(int i, FragmentActivity fragmentActivity, ArrayList<Fragment> arrayList) {
        this.containerId = i;
        this.activity = fragmentActivity;
        this.fragmentManager = this.activity.getSupportFragmentManager();
        this.fragments = arrayList;
        InitFragment(arrayList);
    }

    private void InitFragment(ArrayList<Fragment> arrayList) {
        FragmentTransaction fragtran = this.fragmentManager.beginTransaction();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Fragment frg = (Fragment) it.next();
            if (frg.isAdded()) {
                fragtran.remove(frg);
                fragtran.add(this.containerId, frg);
            } else {
                fragtran.add(this.containerId, frg);
            }
        }
        fragtran.commitAllowingStateLoss();
    }

    public void showFragment(int i) {
        hideFragment();
        FragmentTransaction fragtran = this.fragmentManager.beginTransaction();
        fragtran.show((Fragment) this.fragments.get(i));
        fragtran.commitAllowingStateLoss();
    }

    public void hideFragment() {
        if (!this.activity.isFinishing()) {
            if (this.fragments == null || this.fragments.size() == 0) return;
            FragmentTransaction fragtran = this.fragmentManager.beginTransaction();
            Iterator it = this.fragments.iterator();
            while (it.hasNext()) {
                Fragment frg = (Fragment) it.next();
                if (frg != null) {
                    fragtran.hide(frg);
                }
            }
            fragtran.commitAllowingStateLoss();
        }
    }
}
