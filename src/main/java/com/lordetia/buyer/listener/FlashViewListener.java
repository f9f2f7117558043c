/*
 * Callback contract that reports a click together with the position it happened at.
 */
package com.lordetia.buyer.listener;

public interface FlashViewListener {

	public abstract void onClick(int position);

}
