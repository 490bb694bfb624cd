/*
 * Marker interface with no members; GenericLanguagepackDetail implements it without adding
 * anything.
 */
package com.brivimex.plugins.sonar;

public interface LanguagepackDetails {
}
