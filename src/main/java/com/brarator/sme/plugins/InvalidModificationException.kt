package com.brarator.sme.plugins

/**
 * 数据被篡改
 */
class InvalidModificationException : Exception()
