/*
 * Keeps a lazily created singleton list of weak references to pushed activities, so finishAll can
 * close each one still alive without holding them in memory.
 */
package com.talvirio.kaikaitravel.wallet;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class WalletManager {
	/**
	 * activity管理链表
	 */
	private List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();
	/**
	 * 单例对象
	 */
	private static WalletManager instance;
	
	private WalletManager(){}
	/**
	 * 获取单例对象
	 */
	public static WalletManager getInstance(){
		if(instance == null)
			instance = new WalletManager();
		return instance;
	}
	
	public void push(Activity activity){
		activities.add(new WeakReference<>(activity));
	}
	
	
	/**
	 * Entries whose activity has been collected are skipped, and the list itself is left
	 * unchanged.
	 */
	public void finishAll(){
		for(WeakReference<Activity> act : activities){
			if (act != null) 
			{
				if (act.get() != null)
				{
					act.get().finish();
				}
			}
		}
	}
	
}
