/*
 * Declares an empty class with no fields or methods.
 */
package com.welleno.rubberhose.me.adapter;

public class MeAdapter {
}
