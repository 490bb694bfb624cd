/*
 * Stand-in for the language pack of the commercial collector, which cannot be had
 * here (see README). It carries nothing: the stand-in collector reads a report that is already
 * written.
 */
package com.miretra.assemblies.seaview.any;

public class AnyLanguagePack {
}
