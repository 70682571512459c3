/*
 * Subclasses the AndroidX FileProvider without changes, giving it a class name inside this
 * package.
 */
package com.brarator.sme.provider;

public class FileProvider extends androidx.core.content.FileProvider {
}
