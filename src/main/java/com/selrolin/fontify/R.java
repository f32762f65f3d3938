package com.selrolin.fontify;

public final class R {
	public static final class attr {
		/**
		 * Custom attributes
		 */
		public static final int font = 0x7f0100c9;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a Fontify
		 * 
		 * @see #Fontify_font
		 */
		public static final int[] Fontify = { 0x7f0100c9 };
		/**
		 * <p>
		 * This symbol is the offset where the <code>
		 * com.selrolin.fontify.font</code>
		 * attribute's value can be found in the {@link #Fontify} array.
		 * 
		 * @attr name com.selrolin.fontify:font
		 */
		public static final int Fontify_font = 0;
	};
}
