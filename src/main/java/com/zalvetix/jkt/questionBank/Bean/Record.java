/*
 * A Tiku row that also carries the option indexes chosen for it, sortable by id.
 */
package com.zalvetix.jkt.questionBank.Bean;

import java.util.ArrayList;

/**
 * 答题记录
 * 
 */
public class Record extends Tiku implements Comparable<Record> {

	/**
	 * Starts as an empty list; setMyselect swaps in another reference.
	 */
	public ArrayList<Integer> Myselect;

	public Record() {
		super();
		Myselect = new ArrayList<Integer>();
	}

	public ArrayList<Integer> getMyselect() {
		return Myselect;
	}

	public void setMyselect(ArrayList<Integer> myselect) {
		Myselect = myselect;
	}

	@Override
	public int compareTo(Record another) {
		// Ascending by id, using comparisons instead of subtraction so that large ids cannot
		// overflow.
		return another.getId() > this.getId() ? -1
				: (another.getId() < this.getId() ? 1 : 0);
	}

}
