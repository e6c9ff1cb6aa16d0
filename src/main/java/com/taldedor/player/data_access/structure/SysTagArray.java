/*
 * A plain record of public fields holding one parent-and-child pair, with no behaviour of its own.
 */
package com.taldedor.player.data_access.structure;

/**
 * A system tag paired with its child tag: the parent's id and name, and the child's name as the
 * value.
 */
public class SysTagArray {
	public int id;
	public String name;
	public String value;
}
