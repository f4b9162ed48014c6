package com.garbenor.gdwx.cosnt;

/**
 * Entries of the course list's price-order spinner: the first sorts by price ascending, the
 * second descending.
 */
public class ConstantSpinner {

	public static final String[] PRICE_ORDER = { "价格从低到高", "价格从高到低" };
}
