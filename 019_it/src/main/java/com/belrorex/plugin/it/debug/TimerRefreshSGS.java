package com.belrorex.plugin.it.debug;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.plugin.it.Activator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.action.Action;

public class TimerRefreshSGS {
	
	private static TimerRefreshSGS timerRefresh = null;
	/**
	 * One instance per UI session, provided by SingletonProviderGeneric.
	 */
	public static synchronized TimerRefreshSGS getInstance() { return (TimerRefreshSGS)SingletonProviderGeneric.getUiSessionInstance4Class(TimerRefreshSGS.class, Activator.class.getClassLoader()); }

	
	private HashMap<String,Timer> timersMap = null;
	private HashMap<String,TimerAction> tasksMap = null;
	
	private TimerRefreshSGS() {
		timersMap = new HashMap<String, Timer>();
		tasksMap = new HashMap<String, TimerRefreshSGS.TimerAction>();
	}
	

	/** 
	 * @param id identifiant unique du timer
	 * @param _interval intervalle entre chaque appel
	 * @param _repetition repetition
	 */
	public boolean addAndStartRefreshTask(String id, long _interval, long _repetition, Action _action) {
		// Null or empty ids are rejected. Any other id starts a new timer; a timer already stored
		// under that id is cancelled and replaced.
		if (id==null || id.equals(""))
			return false;
		
		this.createTimeAction(id, _interval, _repetition, _action);
		
		return true;
	}
	
	/**
	 * Permet de mettre "en pause" / relancer un timer 
	 * @param id
	 */
	public void switchStatus(String id){
		TimerAction task = tasksMap.get(id);
		
		if (task!=null) {
			// A cancelled TimerTask can't be rescheduled, so resuming builds a new task and Timer,
			// starting from the remaining repetition count.
			if (task.isCancel)
				this.createTimeAction(id, task.interval, task.repetition, task.action);
			
			else
				task.cancel();
		}
	}
	
	
	
	private void createTimeAction(String id, long _interval, long _repetition, Action _action) {
		TimerAction task = new TimerAction(_repetition, _interval, _action );
		Timer oldTimer = timersMap.get(id);
		if (oldTimer != null)
			oldTimer.cancel();
		Timer timer = new Timer();
		// The first run is immediate, then one run every _interval ms on the Timer's own thread
		// rather than the UI thread. An interval of zero or less throws IllegalArgumentException.
		timer.schedule(task, 0, _interval);

		TimerRefreshSGS.this.timersMap.put(id, timer);
		tasksMap.put(id, task);
	}
	
	

	class TimerAction extends TimerTask {
		volatile boolean isCancel;
		long interval;
		volatile long repetition;
		Action action;
		

		public TimerAction(long _repetition, long _interval, Action _action) {
			repetition = _repetition;
			interval = _interval;
			action = _action;
			isCancel = false;
			
		}
		
		@Override public void run() {
			// -1 indique une repetition infini
			if (repetition <=0 && repetition!=-1) {
				this.cancel();
				return;
			}
			// Lancement de l'action
			action.run();
			
			if (repetition>0 )
				repetition--;
		}
		
		/** Memorise l'annulation pour permettre la relance */
		@Override public boolean cancel() {
			// The flag lets switchStatus tell a paused task apart and relaunch it.
			isCancel = true;
			return super.cancel();
		}
		
	}
}
