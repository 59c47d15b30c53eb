/*
 * Per-pool summary that never changes after construction: the pool's key class, how many of its
 * clients count as volatile, and the pool size.
 */
package com.belrorex.plugin.it.debug;

public class VolatileBean {
	private Class<?> clazz;
	private int volatiles;
	private int total;
	
	public VolatileBean(Class<?> _clazz, int _volatiles, int _total) {
		clazz = _clazz;
		volatiles = _volatiles;
		total = _total;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public int getVolatiles() {
		return volatiles;
	}


	public int getTotal() {
		return total;
	}
	
	/**
	 * Example: class Foo with 2 volatile clients out of 5 gives "Foo : 2/5".
	 */
	public String getName() { return clazz.getSimpleName()+" : "+volatiles+"/"+total; }
	
	

}
