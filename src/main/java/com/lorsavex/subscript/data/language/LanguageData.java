/*
 * Holds one language file's code, language name, creation string and Subscript list; only the
 * language and the subscript list can be read back.
 */
package com.lorsavex.subscript.data.language;

import java.util.List;

/**
 * One language file: its code, language name, creation date and subscripts.
 */
public class LanguageData {
	private String code;
	private String language;
	private String created;
	/**
	 * Null until setSubscript is called; no empty list is made in its place.
	 */
	private List<Subscript> subscript;
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public List<Subscript> getSubscript() {
		return subscript;
	}
	public void setSubscript(List<Subscript> subscript) {
		this.subscript = subscript;
	}
}
