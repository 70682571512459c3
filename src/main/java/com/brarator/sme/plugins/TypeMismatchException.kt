package com.brarator.sme.plugins

/**
 * 数据类型以及格式不符合要求
 */
class TypeMismatchException : Exception()
