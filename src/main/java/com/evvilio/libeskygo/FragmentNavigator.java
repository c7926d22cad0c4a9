/*
 * Tracks the fragments in one container as a stack of FragmentEntry records, kept in step with the
 * FragmentManager back stack. Each fragment is added with its integer key as a decimal tag, so
 * lookups by key go through the manager. performTransaction is the single path for changes: it
 * creates the fragment from the entry's class, applies arguments and animations, performs the
 * chosen op, then commits and runs the transaction at once. The root must be added first with
 * OP_DEFAULT. OP_PUSH and OP_BACK then grow and shrink the stack, and resetToRoot trims it back to
 * that first entry.
 */
package com.evvilio.libeskygo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Constructor;
import java.util.Stack;

/**
 * A navigator base class for handling fragment navigation using stack-alike approach.
 * 
 */
public class FragmentNavigator {

	private static final String TAG = "axFragMan";
	
	static public final int OP_DEFAULT = 0;
	static public final int OP_PUSH = 1;
	static public final int OP_BACK = 2;
	static public final int OP_SHOW = 5;
	static public final int OP_HIDE = 6;
	static public final int OP_ADD = 7;
	static public final int OP_REMOVE = 8;
	
	FragmentActivity activity;
	FragmentManager fragmentManager;
	Fragment currentFragment;
	int containerId;
	/**
	 * Stays -1 until OP_DEFAULT adds the first fragment.
	 */
	int currentKey;
	
	/**
	 * Index 0 holds the root added by OP_DEFAULT; the top holds the visible fragment.
	 */
	Stack<FragmentNavigator.FragmentEntry> entries = new Stack<FragmentNavigator.FragmentEntry>();
	
	/**
	 * Applied only when all four are positive resource ids.
	 */
	int enterAnim, exitAnim, popEnterAnim, popExitAnim;

	public static class FragmentEntry {

		int key;
		String tag;
		Class<?> fragmentClass;
		Bundle arguments;

		public FragmentEntry(int key, String tag, Class<?> fragmentClass, Bundle arguments) {
			this.key = key;
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.arguments = arguments;
			this.fragment = null;
		}

		Fragment fragment;

		/**
		 * Needs a no-argument constructor. On failure the error is logged and fragment keeps its
		 * previous value, which is null for a fresh entry; each successful call replaces the
		 * stored fragment.
		 */
		public void instantiate() {
			try {
				Constructor<?> ctor = fragmentClass.getDeclaredConstructor();
				fragment = (Fragment) ctor.newInstance();
			}
			catch (Exception e) {
				Logger.error(TAG, "Exception: e=%s", e.toString());
				e.printStackTrace();
			}
		}
	}

	public FragmentNavigator(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		this.currentKey = -1;
		this.fragmentManager = activity.getSupportFragmentManager();
	}
	
	public void setAnimations(int enter, int exit, int popEnter, int popExit) {
		enterAnim = enter;
		exitAnim = exit;
		popEnterAnim = popEnter;
		popExitAnim = popExit;
	}

	public boolean isBackStackEmpty() {
		return fragmentManager.getBackStackEntryCount() == 0;
	}

	public int getCurrentKey() {
		return currentKey;
	}
	
	public Fragment getFragment(int key) {
		Fragment fragment = findFragmentByKey(key);
		if (fragment == null) {
			Logger.error(TAG, "Fragment not found, id=%d", key);
		}
		return fragment;
	}
	
	public Fragment findFragmentByKey(int key) {
		// Example: key 3 is looked up by tag "3", the tag each add op gives.
		return fragmentManager.findFragmentByTag(""+key);
	}

	/**
	 * Preserve root fragment. Remove all other fragments.
	 * 
	 */
	public void resetToRoot() {

		// Pop the whole back stack and keep only the root entry.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// entries must hold at least the root; the pop above is only queued on the manager, not
		// run at this point.
		FragmentEntry root = entries.get(0);
		currentFragment = root.fragment;
		currentKey = root.key;

		entries.clear();
		entries.push(root);	
	}

	public void performTransaction(int op, FragmentNavigator.FragmentEntry entry, Bundle arguments) {
		
		Fragment newFragment = null;
		if (entry != null) {
			// Show and remove act on the fragment added earlier; the other ops make a new one.
			if (op != OP_SHOW && op != OP_REMOVE) entry.instantiate();
			newFragment = entry.fragment;
		}
		
		// The arguments parameter, not entry.arguments, is what the fragment receives.
		if (newFragment != null && arguments != null) {
			newFragment.setArguments(arguments);
			Logger.info(TAG, "args=%s", newFragment.getArguments());
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		if (enterAnim > 0 && exitAnim > 0 && popEnterAnim > 0 && popExitAnim > 0) {
			ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
		}
		
		switch (op) {
		
		case OP_DEFAULT:
			Logger.info(TAG, "<OP_DEFAULT>");
			ft.add(containerId, entry.fragment, "" + entry.key);
			currentFragment = entry.fragment;
			currentKey = entry.key;
			entries.push(entry);
			break;

		case OP_PUSH:
			Logger.info(TAG, "<OP_PUSH>");
			// The back stack record is named after the key being hidden. That fragment is hidden
			// rather than removed, so popping brings it back with its state.
			ft.addToBackStack("" + currentKey);
			ft.hide(currentFragment);
			ft.add(containerId, entry.fragment, "" + entry.key);
			entries.push(entry);
			currentFragment = entry.fragment;
			currentKey = entry.key;
			break;

		case OP_BACK:
			Logger.info(TAG, "<OP_BACK>");
			// The pop runs on the manager directly and leaves ft empty. entries drop their top, so
			// the entry below becomes current again; with an empty back stack nothing changes.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
				entries.pop();
				entry = entries.peek();
				currentFragment = entry.fragment;
				currentKey = entry.key;
			}
			break;

		case OP_SHOW:
			Logger.info(TAG, "<OP_SHOW>");
			ft.show(newFragment);
			break;

		case OP_HIDE:
			Logger.info(TAG, "<OP_HIDE>");
			// Hides the current fragment whatever entry is passed, and leaves entries and
			// currentKey unchanged.
			ft.hide(currentFragment);
			break;

		case OP_ADD:
			Logger.info(TAG, "<OP_ADD>");
			// Added with no container, so it has no view in the layout. As with show and remove,
			// entries and currentKey are not touched.
			ft.add(entry.fragment, "" + entry.key);
			break;

		case OP_REMOVE:
			Logger.info(TAG, "<OP_REMOVE>");
			ft.remove(entry.fragment);
			break;

		default:
			break;
		}

		ft.commit();
		// Runs the commit at once, so findFragmentByKey and the next call see the result.
		fragmentManager.executePendingTransactions();
	}

}
