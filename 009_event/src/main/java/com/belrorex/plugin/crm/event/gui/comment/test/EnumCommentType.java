/*
 * Kinds of comment target; each carries the string passed to the comment loader.
 */
package com.belrorex.plugin.crm.event.gui.comment.test;

public enum EnumCommentType { 
		PROJECT("project"),
		ACCOUNT("account"),
		ORDER("order"),
		CONTACT("contact");
		
		String value ;

		private EnumCommentType(String _value){
			this.value = _value;
		}
		
		public String getValue4Db(){
			return this.value;
		}
		
	}
