/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.brarator.sme.act;

public abstract class ActBase {
}
