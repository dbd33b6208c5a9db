/*
 * Declares an empty public class with no fields or methods.
 */
package com.welleno.rubberhose.chat;

public class test {
}
