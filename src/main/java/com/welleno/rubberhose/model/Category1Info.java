/*
 * Declares a class with no fields or methods of its own.
 */
package com.welleno.rubberhose.model;

public class Category1Info {
}
