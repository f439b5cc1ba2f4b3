package com.prilaren.lazyslide.window.switchh;

/**
 * Contract for reading and changing a switch's integer state; Ret pairs a success flag with a
 * value.
 */
public interface IStatus {

	public int query();

	public Ret<Integer> modify();

	public static final class Ret<T> {
		public final boolean suc;
		public final T ret;

		public Ret(boolean suc, T ret) {
			this.suc = suc;
			this.ret = ret;
		}
	}
}
