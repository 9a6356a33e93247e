package com.drararia.westore;

/**
 * The signed-in session: the member and the shop that the app acts for.
 */
public class CartCounter {
}
