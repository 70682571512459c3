/*
 * Defines FileExistsException, a plain Exception subclass with no message or cause.
 */
package com.brarator.sme.plugins

class FileExistsException : Exception()
