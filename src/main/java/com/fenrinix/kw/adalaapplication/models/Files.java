/*
 * Declares an empty model type with no fields or methods of its own.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Files {
}
