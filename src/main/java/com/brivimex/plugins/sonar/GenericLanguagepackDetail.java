/*
 * Empty class that implements the member-less LanguagepackDetails interface and adds no behavior.
 */
package com.brivimex.plugins.sonar;

public class GenericLanguagepackDetail implements LanguagepackDetails {
}
