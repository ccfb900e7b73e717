/*
 * Groups one report: an int type plus a list of line rows and a list of company rows, each list
 * stored and returned as the same reference it was given.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

import java.util.List;

public class Form extends BaseEntity {
	
	private	int type;
	
	private List<FormLine> line;
	
	private List<FormCompany> fila;

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public List<FormLine> getLine() {
		return line;
	}
	
	public void setLine(List<FormLine> line) {
		this.line = line;
	}
	
	public List<FormCompany> getFila() {
		return fila;
	}
	
	public void setFila(List<FormCompany> fila) {
		this.fila = fila;
	}
	
	
}
