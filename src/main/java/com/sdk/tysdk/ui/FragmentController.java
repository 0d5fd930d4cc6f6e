/*
 * Manages a fixed list of support-library fragments in one container so that only one of them is
 * visible at a time. The constructor adds every fragment to the container in a single transaction.
 * showFragment then hides all of them and shows the one at the given index. Every transaction uses
 * commitAllowingStateLoss, so it does not throw after the activity state has been saved.
 */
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

    public FragmentController(int containerId, FragmentActivity fragmentActivity, ArrayList<Fragment> fragments) {
        this.containerId = containerId;
        this.activity = fragmentActivity;
        this.fragmentManager = this.activity.getSupportFragmentManager();
        this.fragments = fragments;
        InitFragment(fragments);
    }

    private void InitFragment(ArrayList<Fragment> fragments) {
        FragmentTransaction fragtran = this.fragmentManager.beginTransaction();
        Iterator<Fragment> it = fragments.iterator();
        while (it.hasNext()) {
            Fragment frg = it.next();
            // A fragment that is already added is removed and re-added in the same transaction, so
            // it ends up in this container.
            if (frg.isAdded()) {
                fragtran.remove(frg);
                fragtran.add(this.containerId, frg);
            } else {
                fragtran.add(this.containerId, frg);
            }
        }
        fragtran.commitAllowingStateLoss();
    }

    public void showFragment(int index) {
        hideFragment();
        FragmentTransaction fragtran = this.fragmentManager.beginTransaction();
        // The index must be within the list, or get throws IndexOutOfBoundsException; the hide and
        // the show are two separate commits.
        fragtran.show(this.fragments.get(index));
        fragtran.commitAllowingStateLoss();
    }

    public void hideFragment() {
        // Nothing is hidden while the activity is finishing, or when the list is null or empty.
        if (!this.activity.isFinishing()) {
            if (this.fragments == null || this.fragments.size() == 0) return;
            FragmentTransaction fragtran = this.fragmentManager.beginTransaction();
            Iterator<Fragment> it = this.fragments.iterator();
            while (it.hasNext()) {
                Fragment frg = it.next();
                if (frg != null) {
                    fragtran.hide(frg);
                }
            }
            fragtran.commitAllowingStateLoss();
        }
    }
}
