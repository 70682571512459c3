/*
 * An exception type that carries no message and no state of its own, so only its type sets it
 * apart.
 */
package com.brarator.sme.plugins

class NoModificationAllowedException : Exception() {

}
