/*
 * Reminder levels, each paired with a display text; init maps such a text back to its constant.
 */
package com.belrorex.plugin.invoice.recovery.actions;

public enum EnumReminderType {

	NEW("--"), FIRST_REMINDER("First Reminder"), SECOND_REMINDER("Second Reminder"), INJUNCTION("Injunction")  ;
	private String value;
	
	private EnumReminderType(String _value){
		this.value = _value;
	}
	
	
	/**
	 * The constant it is called on does not matter. Any text matching none of the three reminder
	 * texts gives NEW, and a null argument throws NullPointerException.
	 */
	public EnumReminderType init(String _value){
		if(_value.equals(FIRST_REMINDER.getReminderValue())){
			return FIRST_REMINDER;
		}
		else if(_value.equals(SECOND_REMINDER.getReminderValue())){
			return SECOND_REMINDER;
		}
		else if(_value.equals(INJUNCTION.getReminderValue())){
			return INJUNCTION;
		}
		else
			return NEW;
	}
	
	public String getReminderValue(){
		return value;
	}
}
